/*
 * Calls a SOAP web service described by a WSDL for one workflow application step. invoke looks for
 * the WSDL first on the classpath and then through ResourceHelper. It gathers body arguments, SOAP
 * header values and file attachments from the workflow data context, and resolves the endpoint
 * URL, possibly from user configuration. It then hands Caller.call to the synchronous or
 * asynchronous runner. wsdlCacheFiles is state shared across calls to the singleton and records
 * which classpath WSDL locations have already had their schemas registered.
 */
package com.peldelia.workflow.service.application.invoke.impl;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.data.datacontext.DataContextService;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.wsclient.Caller;
import com.allavan.infra.wsclient.CallerFactory;
import com.allavan.system.utility.StringUtil;
import com.peldelia.ext.data.sdo.helper.ExtendedXSDHelper;
import com.peldelia.ext.infra.wsclient.AttachmentObject;
import com.peldelia.ext.runtime.resource.ResourceHelper;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.wsdl.WSDL;
import com.peldelia.workflow.model.definition.wsdl.WebService;
import com.peldelia.workflow.model.variable.IWFVariableType;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.exception.WFApplicationException;
import com.peldelia.workflow.service.application.invoke.AbstractInvoker;
import com.peldelia.workflow.service.application.invoke.IInvoker;
import com.peldelia.workflow.service.application.invoke.IRunner;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 实现WebService调用的Caller.
 */
public class WebServiceInvoker extends AbstractInvoker implements IInvoker {
	
	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WebServiceInvoker.class);
	
	/**
	 * Keys are the slash-form WSDL paths and values the original locations; a present key makes
	 * loadWSDLFileFromClassLoader skip schema registration.
	 */
	private Map wsdlCacheFiles = new HashMap();
	
	private static class SingletonHolder {
		static WebServiceInvoker instance = new WebServiceInvoker();
	}

	public static WebServiceInvoker getInstance() {
		return SingletonHolder.instance;
	}
	
	public void invoke(IInvokeContext invoke) throws Throwable {
		WebService webServiceInfo = invoke.getApplicationInfo().getWebService();
		WSDL wsdlInfo = webServiceInfo.getWsdl();
		URL wsdlURL = null;
		// The classpath lookup returns null when the resource is absent, which triggers the
		// working-directory fallback.
		wsdlURL = loadWSDLFileFromClassLoader(wsdlInfo);

		if (wsdlURL == null)
			wsdlURL = loadWSDLFileFromEOSWorkingDir(wsdlInfo);

		// Endpoint plus operation, used only as a label for parameter building and log messages.
		String logOperateName = wsdlInfo.getLocationURL() + wsdlInfo.getOperation();

		//准备Web Service请求的参数
		List parameterValues = new ArrayList();
		List parameterTypes = new ArrayList();
		buildInvokeParameter(logOperateName, webServiceInfo.getWsdl().getInputParameters(), parameterTypes, parameterValues);

		//准备Web Service的SOAP Header的参数
		// 从各种scope中取得数据上下文
		IWFDataContext context = (IWFDataContext) DataContextService.current().getDefaultContext();

		Map soapHeader = buildSOAPHeader(logOperateName, webServiceInfo.getSoapHeader().getInputParameter(), context);

		//准备Web Service的Soap Attachment的参数
		Map soapAttachment = buildSOAPAttachment(logOperateName, webServiceInfo.getSoapAttachment().getInputParameters(), context);

		String locationURL = parseLocationURL(wsdlInfo);
		Caller targetObj = CallerFactory.newCaller(wsdlURL);

		// The order of these values must match the Class[] signature given to the runner:
		// endpoint, service, port, operation, body arguments, header map and attachment map.
		Object[] values = new Object[] { new URL(locationURL), wsdlInfo.getService(), wsdlInfo.getPort(), wsdlInfo.getOperation(), parameterValues.toArray(), soapHeader, soapAttachment };

		if (invoke.getInvokePattern().equals("synchronous")) {
			IRunner.SYNRUNNER.run(invoke, this, targetObj, "call", new Class[] { URL.class, String.class, String.class, String.class, Object[].class, Map.class, Map.class }, values);
		} else if (invoke.getInvokePattern().equals("asynchronous") || invoke.getInvokePattern().equals("synbyasy")) {
			IRunner.ASYRUNNER.run(invoke, this, targetObj, "call", new Class[] { URL.class, String.class, String.class, String.class, Object[].class, Map.class, Map.class }, values);
		} else {

			throw new WFRuntimeException(21070009, new Object[] { invoke.getInvokePattern() });

		}

	}

	/**
	 * Replaces a location ending in "${name}" with the user configuration value
	 * WsLocation/Property/name; for example, "${svcUrl}" has length 9 with "}" at 8, so "svcUrl"
	 * is looked up. Any text before "${" is discarded, and a missing or blank value raises
	 * WFRuntimeException.
	 */
	private String parseLocationURL(WSDL wsdlInfo) {
		String locationURL;
		locationURL = wsdlInfo.getLocationURL();
		int prefix = locationURL.indexOf("${");
		if(prefix>=0){
			// indexOf finds the first "}", so a location containing another "}" after it fails the
			// end check and is returned unchanged.
			int suffix = locationURL.indexOf("}");
			// locationURI必须以 ${variableName} 格式
			if(suffix==(locationURL.length()-1)){
				String locationVar = locationURL.substring(prefix+2, suffix);
				Configuration userConf = ConfigurationFactory.getUserConfiguration();
				try{
					locationURL = userConf.getConfigValue("WsLocation", "Property", locationVar);
				}catch (Throwable t) {
					throw new WFRuntimeException("Variable " + locationVar + " is not configured in the user-config.xml");
				}
				if(StringUtil.isNullOrBlank(locationURL)){
					throw new WFRuntimeException("Get LocationURL from variable " + locationVar + " is null");
				}
			}
		}
		return locationURL;
	}
	
	/**
	 * Converts a dotted location such as "com.acme.Foo.wsdl" to "com/acme/Foo.wsdl", resolves it
	 * from the classpath root, and takes "com/acme" as the directory for schema loading. The
	 * location must contain ".wsdl", or substring(0, -1) throws.
	 */
	private URL loadWSDLFileFromClassLoader(WSDL wsdlInfo) {
		String locationURL = wsdlInfo.getWsdlLocation();
		int suffex = locationURL.lastIndexOf(".wsdl");
		locationURL = wsdlInfo.getWsdlLocation().substring(0, suffex);
		locationURL = locationURL.replace(".", "/");
		locationURL = locationURL.concat(".wsdl"); 
		int pathSuffex = locationURL.lastIndexOf("/");
		String wsdlFileDir = null ;
		if(pathSuffex >=0){
			wsdlFileDir = locationURL.substring(0, pathSuffex);
		}
		URL wsdlURL;
		if (!locationURL.startsWith("/")) 
			wsdlURL = getClass().getResource("/" + locationURL);
		else 
			wsdlURL = getClass().getResource(locationURL);
		// The cache check comes after the lookup, so a cached location still returns a fresh URL;
		// only schema loading is skipped.
		if(wsdlCacheFiles.get(locationURL)!=null){
			return wsdlURL;
		}
		// This also runs when wsdlURL is null; loadXSD then does nothing, yet the location is
		// still recorded as loaded.
		loadXSD(wsdlURL,wsdlFileDir);
	    wsdlCacheFiles.put(locationURL,wsdlInfo.getWsdlLocation());
	    return wsdlURL;
	}
	
	/**
	 * 根据 wsdlURL 获取 wsdl 目录下的 xsd 和 wsdl 文件清单并加载
	 */
	private void loadXSD(URL wsdlURL,String wsdlDir){
		if(wsdlURL!=null){
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			// The directory is resolved through the context class loader, and its URL path is
			// treated as a file-system directory; a null wsdlDir resolves the classpath root.
			URL wsdFilelURL = classLoader.getResource(wsdlDir == null ? "" : wsdlDir);
			File wsdlFileDir = new File(wsdFilelURL.getPath());
			File[] xsdFiles = wsdlFileDir.listFiles(new FileFilter() {
				
				public boolean accept(File pathname) {
					String fileName = pathname.getName().toLowerCase();
					return fileName.endsWith(".xsd")||fileName.endsWith(".wsdl");
				}
			});
			// listFiles returns null when the path is not a readable directory, and then only the
			// WSDL itself is registered.
			if (xsdFiles == null) {
				ExtendedXSDHelper.eINSTANCE.defineWithWSDL(new URL[] { wsdlURL });
				return;
			}
			// Every .xsd and .wsdl file in the directory, including the target WSDL, is registered
			// in one defineWithWSDL call.
			URL[] defineWithWSDLXSD = new URL[xsdFiles.length] ;
			for (int i = 0; i < defineWithWSDLXSD.length; i++) {
				URL xsdOrWsdlUrl = null;
				try {
					xsdOrWsdlUrl = xsdFiles[i].toURL();
					defineWithWSDLXSD[i] = xsdOrWsdlUrl;
				} catch (MalformedURLException e) {
					e.printStackTrace();
					throw new RuntimeException("Load "+xsdOrWsdlUrl.toString()+ "Failed."+e.getMessage());
				}
			}
			ExtendedXSDHelper.eINSTANCE.defineWithWSDL(defineWithWSDLXSD);
		}
	}
	
	/**
	 * Uses the same dotted-to-path conversion as the classpath loader but resolves through
	 * ResourceHelper. It returns null when the resource is absent or URL conversion fails, and
	 * registers no schemas.
	 */
	private URL loadWSDLFileFromEOSWorkingDir(WSDL wsdlInfo) {
		URL wsdlURL = null;
		String locationURL = wsdlInfo.getWsdlLocation();
		int suffex = locationURL.lastIndexOf(".wsdl");
		locationURL = wsdlInfo.getWsdlLocation().substring(0, suffex);
		locationURL = locationURL.replace(".", "/");
		locationURL = locationURL.concat(".wsdl");
		
		File resource = ResourceHelper.getResource(locationURL);
		try {
			if (resource != null)
				wsdlURL = resource.toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return wsdlURL;
	}

	/**
	 * 构造Soap Header，如果参数值为空，则忽略
	 */
	public Map buildSOAPHeader(String logOperateName, List<WFParameter> parameters, IWFDataContext context) throws WFApplicationException {
		Map soapHeaderMap = new HashMap();
		if (parameters != null) {
			Iterator iter = parameters.iterator();
			while (iter.hasNext()) {
				WFParameter parameter = (WFParameter) iter.next();
				IWFVariableType declaredVarType = null;
				declaredVarType = parameter.getWfvariabletype();
				if (declaredVarType == null) {
					throw new WFApplicationException(21070003);
				}
				Object valueObj = getVariable(logOperateName, context, parameter, declaredVarType);
				if(valueObj!=null){
					soapHeaderMap.put(parameter.getName(), valueObj);
				}else{
					if(logger.isDebugEnabled()){
						logger.log("Webservice caller method "+logOperateName+",Null SOAP Header "+" value of "+parameter.getName()+" parameter is ignored. ");
					}
				}
			}
		}
		return soapHeaderMap;
	}
	
	
	/**
	 * A constant parameter uses its own value, and any other parameter names an entry in the data
	 * context. The value is taken as a file path and paired with the parameter's catalog. Later
	 * parameters with the same name overwrite earlier ones, and a null list gives an empty map.
	 */
	public Map buildSOAPAttachment(String logOperateName, List<WFParameter> parameters, IWFDataContext context) throws WFApplicationException {
		Map soapAttachmentMap = new HashMap();
		if (parameters != null) {
			Iterator iter = parameters.iterator();
			while (iter.hasNext()) {
				WFParameter parameter = (WFParameter) iter.next();
				IWFVariableType declaredVarType = null;
				Object valueObj = null;
				if ("constant".equals(parameter.getValueType())) {
					try {
						valueObj = parameter.getValue();
					} catch (NumberFormatException ex) {
						throw new WFApplicationException(21070004, new Object[] { declaredVarType.getJavaTypeName() });
					}
				} else {
					valueObj = context.get(parameter.getValue());
				}
				File file = new File((String)valueObj);
				AttachmentObject attachmentObject = new AttachmentObject(parameter.getCatalog(), file);
				soapAttachmentMap.put(parameter.getName(), attachmentObject);
			}
		}
		return soapAttachmentMap;
	}	
	/**
	 * Runs a variant of the brace check on a sample: "${SERVICElo}}" has length 13 and its first
	 * "}" is at 11, so the string is printed unchanged.
	 */
	public static void main(String[] args) {
		String locationURL = "${SERVICElo}}";
		int prefix = locationURL.indexOf("${");
		if(prefix==0){
			int suffix = locationURL.indexOf("}");
			if(suffix==(locationURL.length())){
				String locationVar = locationURL.substring(prefix, suffix+1);
				locationURL = locationVar;
			}
		}
		System.out.println(locationURL);
	}
}
