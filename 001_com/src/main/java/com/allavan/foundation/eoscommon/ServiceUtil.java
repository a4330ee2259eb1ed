/*
 * Invokes operations on SCA services, either locally or on a remote repository, and on web
 * services, all through one invoker path. Each public method first obtains an IServiceInvoker. SCA
 * services are located by qualified name, prefixed with the application name and "$" when one is
 * given; web service invokers are created from a WSDL element. The invoker is then handed, with
 * the operation name and arguments, to callService.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.access.client.ServiceContext;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.utility.StringUtil;
import com.peldelia.ext.sca.client.SCAClientFactory;
import com.peldelia.ext.sca.host.IServiceInvoker;

@Bizlet("服务调用操作类")
public class ServiceUtil {

	/*
	 * 远程调用SCA方法
	 */
	@Bizlet("调用SCA服务")
	public static Object[] callScaService(String repositoryHost,
			int port, String webcontext, String appName,
			String serviceQName, String operationName,
			Object... args) throws Exception{	
		IServiceInvoker invoker = getScaServiceInvoker(repositoryHost, port,
				webcontext, appName, serviceQName);
		return callService(invoker, operationName, args);
	}
	
	
	/*
	 * 调用SCA方法
	 */
	@Bizlet("调用SCA服务")
	public static Object[] callScaService(String appName, String serviceQName,String operationName,Object... args) throws Exception{	
		IServiceInvoker invoker = getScaServiceInvoker(appName, serviceQName);
		return callService(invoker, operationName, args);
	}
	
	
	/*
	 * 调用WebService
	 */
	@Bizlet("调用WebService")
	public static Object[] callWebService(String wsdlElement, String operationName, Object... args) throws Exception{	
		
		// The sentinel string "_eosNullObject" as the only argument means one real null argument,
		// so {"_eosNullObject"} becomes {null}. Otherwise a null array or a single null becomes
		// zero arguments, so {null} becomes {}. The sentinel check must come first, or a null
		// argument could never be passed.
		if(args != null && args.length == 1 && "_eosNullObject".equals(args[0])){
			args = new Object[1];
			args[0] = null;
		}else if (args == null || (args.length == 1 && args[0] == null)) {
			args = new Object[]{};
		}
		
		IServiceInvoker invoker = getWebServiceInvoker(wsdlElement);
		return callService(invoker, operationName, args);
	}
	
	/*
	 * 获取SCA访问对象
	 */
	private static IServiceInvoker getScaServiceInvoker(String appName, String serviceQName) throws Exception{
		ServiceContext ctx = new ServiceContext();
		if (StringUtil.isNotNullAndBlank(appName)) {
			// A non-blank appName gives a name of the form appName$serviceQName; a null or blank
			// one leaves serviceQName unchanged.
			serviceQName = StringUtil.concat(new Object[]{appName, "$", serviceQName});
		}

		return ctx.locateService(serviceQName);
	}
	
	/*
	 * 获取SCA访问对象
	 */
	private static IServiceInvoker getScaServiceInvoker(String repositoryHost,
			int port, String webcontext, String appName,
			String serviceQName) throws Exception{

		// The port is passed to ServiceContext as a string, so 8080 becomes "8080"; the last
		// constructor argument is null.
		ServiceContext ctx = new ServiceContext(repositoryHost, port + "",
				webcontext, null);
		if (StringUtil.isNotNullAndBlank(appName)) {
			serviceQName = StringUtil.concat(new Object[]{appName, "$", serviceQName});
		}

		// 获取SCA远程访问对象
		return ctx.locateService(serviceQName);
	}
	
	/**
	 * 获取WebService访问对象
	 */
	private static IServiceInvoker getWebServiceInvoker(String wsdlElement) throws Exception {
		return SCAClientFactory.createWebServiceInvoker(wsdlElement);
	}
	
	/**
	 * 调用业务服务
	 */
	private static Object[] callService(
			IServiceInvoker invoker, String operationName,
			Object... args) throws Exception{
		// 调用目标服务相应方法
		if (invoker == null) {
			// A null invoker yields an empty result array instead of an invocation.
			return new Object[] {};
		}
		return invoker.invoke(operationName, args);
	}
}
