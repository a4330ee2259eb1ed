/*
 * Calls a WSDL-described web service operation as one workflow application step. invoke finds the
 * WSDL on the classpath first, registering the XSD and WSDL files beside it once per path, and
 * falls back to the working directory. It then gathers body parameters, SOAP headers and
 * attachments from the current data context and resolves the endpoint. Finally it passes a
 * seven-argument call to a synchronous or asynchronous runner. The singleton instance keeps one
 * path cache shared by all invocations.
 */
package com.peldelia.workflow.service.application.invoke.impl;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.data.datacontext.DataContextManager;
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
 * Description: 通过WSDL调用Webservice应用
 * <p>
 */
public class WebServiceInvoker extends AbstractInvoker implements IInvoker{

	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WebServiceInvoker.class);
	
	
	/**
	 * Keys are classpath WSDL paths such as com/acme/order.wsdl; a present key means the schemas
	 * beside that WSDL were already registered, so loadXSD runs only on the first call for a path.
	 */
	private Map wsdlCacheFiles=new HashMap();
	
	/**
	 * Holder idiom: the instance is created when getInstance first touches this nested class, so
	 * class initialization gives one-time creation.
	 */
	private static class SingletonHolder {
		static WebServiceInvoker instance = new WebServiceInvoker();
	}

	public static WebServiceInvoker getInstance() {
		
		return SingletonHolder.instance;
	}


	
	/**
	 * @see com.peldelia.workflow.service.application.invoke.IInvoker#invoke(com.peldelia.workflow.service.application.IInvokeContext)
	 */
	public void invoke(IInvokeContext invoke) throws Throwable {
		

		WebService webServiceInfo = invoke.getApplicationInfo().getWebService();
		WSDL wsdlInfo=webServiceInfo.getWsdl();
		
		URL wsdlURL=null;
		//从EOS类加载器中来加载WSDL
		wsdlURL=loadWSDLFileFromClassLoader(wsdlInfo);
    	// The classpath copy wins; the working directory is consulted only when the classpath has
    	// no resource at the converted path, and wsdlURL can still be null after both.
    	if(wsdlURL==null){
    		//从临时工作目录中加载WSDL
    		wsdlURL=loadWSDLFileFromEOSWorkingDir(wsdlInfo);	
    	}
    	
    	// Used only as a label in log messages: the location URL followed directly by the
    	// operation name.
    	String logOperateName = wsdlInfo.getLocationURL()+wsdlInfo.getOperation();

		// Parameters
		List parameterValues = new ArrayList(); // Object[]
		List parameterTypes = new ArrayList(); //Class[]
		buildInvokeParameter(logOperateName, webServiceInfo.getWsdl().getInputParameters(), parameterTypes, parameterValues); 

		// Header
		IWFDataContext context = (IWFDataContext) DataContextManager.current().getDefaultContext();
		Map soapHeader = buildSOAPHeader(logOperateName, webServiceInfo.getSoapHeader().getInputParameter(), context);
		
		Map soapAttachment = buildSOAPAttachment(logOperateName,webServiceInfo.getSoapAttachment().getInputParameters(),context);
		// Invoker
		String locationURL = parseLocationURL(wsdlInfo);

		Caller targetObj = CallerFactory.newCaller(wsdlURL);
		// The seven slots must stay in the same order as the Class[] given to the runner below,
		// since both describe one call(URL, String, String, String, Object[], Map, Map) on the
		// Caller.
		Object[] values = new Object[7];
		values[0] = new URL(locationURL);// url
		values[1] = wsdlInfo.getService(); // service
		values[2] = wsdlInfo.getPort(); // port
		values[3] = wsdlInfo.getOperation(); // operation
		values[4] = parameterValues.toArray(); // parameter value
		values[5] = soapHeader;// soap header map
		values[6] = soapAttachment;//soap attachment map
		
		// 根据不同同步方式执行Webservice调用。
		if (invoke.getInvokePattern().equals("synchronous")) {
			IRunner.SYNRUNNER.run(invoke,this,targetObj,"call",new Class[] { URL.class, String.class, String.class, String.class, Object[].class,Map.class,Map.class }, values);
		}
		else if(invoke.getInvokePattern().equals("asynchronous")|| invoke.getInvokePattern().equals("synbyasy")){
			IRunner.ASYRUNNER.run(invoke,this,targetObj,"call",new Class[] { URL.class, String.class, String.class, String.class, Object[].class,Map.class,Map.class }, values);
		}else{
			throw new WFRuntimeException(21070009,new Object[]{invoke.getInvokePattern()});
		}
		
	}

	/**
	 * 获取invoke的LocationURL <p>
	 * @param wsdlInfo
	 * @return String
	 */
	private String parseLocationURL(WSDL wsdlInfo) {
		
		String locationURL =  wsdlInfo.getLocationURL();
		
		//先判断是否存在，如果存在再判断是否为最后一个字符。
		int prefix = locationURL.indexOf("${");
		if(prefix>=0){
			int suffix = locationURL.indexOf("}");
			if(suffix ==  locationURL.length()-1 ){//是最后一个字符
				String locationVar = locationURL.substring(prefix+2,suffix);
				Configuration userConf = ConfigurationFactory.getUserConfiguration();
				try{
					// Any failure of this lookup is reported as the variable not being configured;
					// a blank result is rejected separately below.
					locationURL = userConf.getConfigValue("WsLocation", "Property", locationVar);
				}catch(Throwable t){					
					throw new WFRuntimeException("Variable "+ locationVar + " is not configured in the user-config.xml");
				}

				if(StringUtil.isNullOrBlank(locationURL)){
					throw new WFRuntimeException("Get LocationURL from variable "+ locationVar +" is null");		
				} 
				
			}
		}
		
		return locationURL;
	}

	/**
	 * 利用EOS类加载器来加载本地WSDL文件
	 * @param wsdlInfo
	 * @return
	 */
	private URL loadWSDLFileFromClassLoader(WSDL wsdlInfo) {
		
		String locationURL =  wsdlInfo.getWsdlLocation();
		// Dotted location to classpath path: com.acme.order.wsdl becomes com/acme/order.wsdl, with
		// directory com/acme, because only the text before .wsdl has its dots turned into slashes.
		int suffex=locationURL.lastIndexOf(".wsdl");
		locationURL=wsdlInfo.getWsdlLocation().substring(0,suffex);					
		locationURL=locationURL.replace(".","/");					
		locationURL=locationURL.concat(".wsdl");
		int pathSuffex=locationURL.lastIndexOf("/");
		String wsdlFileDir=null;
		if(pathSuffex>=0){
			wsdlFileDir=locationURL.substring(0,pathSuffex);
		}
		
		URL wsdlURL = null;
		if (!locationURL.startsWith("/")) {
			wsdlURL = getClass().getResource("/" + locationURL);
		} else {
			wsdlURL = getClass().getResource(locationURL);
		}
		
		// The URL is still resolved on every call; only schema registration is skipped for cached
		// paths.
		if(wsdlCacheFiles.get(locationURL)!=null){
			return wsdlURL;
		}
		
		loadXSD(wsdlURL, wsdlFileDir);
		
		// The path is cached even when wsdlURL was null, in which case loadXSD did nothing.
		wsdlCacheFiles.put( locationURL,wsdlInfo.getWsdlLocation());
		
		return wsdlURL;
	}

	/**
	 * 批量加载WSDL文件所在目录下的所有XSD和WSDL文件 <p>
	 * @param wsdlURL
	 * 		WSDL文件的URL，为null时不加载
	 * @param wsdlDir
	 * 		WSDL文件的父目录
	 * @return void
	 */
	private void loadXSD(URL wsdlURL, String wsdlDir) {
		
		if(wsdlURL!=null){
			
			ClassLoader classLoader=Thread.currentThread().getContextClassLoader();
			// The directory is resolved through the thread context class loader and turned into a
			// File from the URL path; listFiles returns null when that path is not a readable
			// directory, for example a package inside a jar, and then only the WSDL is registered.
			URL wsdFilelURL=classLoader.getResource(wsdlDir==null?"":wsdlDir);
			File wsdlFileDir=new File(wsdFilelURL.getPath());
			File[] xsdFiles = wsdlFileDir.listFiles( new FileFilter() { 
				public boolean accept(File pathname) { 
					String fileName = pathname.getName().toLowerCase();
					return fileName.endsWith(".xsd") || fileName.endsWith(".wsdl"); 
				} 
			} );
			if(xsdFiles==null){
				ExtendedXSDHelper.eINSTANCE.defineWithWSDL(new URL[]{wsdlURL});
				return;
			}
			// Every .xsd and .wsdl file in the directory, matched case-insensitively and including
			// the WSDL itself, is registered in one defineWithWSDL call.
			URL[] defineWithWSDLXSD=new URL[xsdFiles.length];
			for(int i=0;i<defineWithWSDLXSD.length;i++){
				URL xsdOrWsdlUrl=null;
				try {
					xsdOrWsdlUrl=xsdFiles[i].toURL();
					defineWithWSDLXSD[i]=xsdOrWsdlUrl;
				} catch (MalformedURLException e) {
					e.printStackTrace();
					throw new RuntimeException("Load "+xsdOrWsdlUrl.toString()+"Failed."+e.getMessage());
				}

			}
			ExtendedXSDHelper.eINSTANCE.defineWithWSDL(defineWithWSDLXSD);
		}
		

	}

	/**
	 * 从EOS工作目录加载WSDL文件
	 * @param wsdlInfo
	 * @return
	 */
	private URL loadWSDLFileFromEOSWorkingDir(WSDL wsdlInfo) {
		
		URL wsdlURL= null;
		String locationURL =  wsdlInfo.getWsdlLocation();
		int suffex=locationURL.lastIndexOf(".wsdl");
		locationURL=wsdlInfo.getWsdlLocation().substring(0,suffex);					
		locationURL=locationURL.replace(".","/");					
		locationURL=locationURL.concat(".wsdl");	
		
		// Same dotted-to-path conversion as the classpath lookup, resolved here by ResourceHelper;
		// a null resource or a URL conversion error both yield null.
		File resource = ResourceHelper.getResource(locationURL);//获取工作目录下
		try {
			if(resource!=null){
				wsdlURL = resource.toURL();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return wsdlURL;
	}

	

	/**
	 * 构建soap header输入参数值。
	 * 
	 * @param logOperateName
	 * @param parameters
	 *            参数定义列表
	 * @param context
	 *            数据上下文
	 */
	public Map buildSOAPHeader(String logOperateName,List<WFParameter> parameters, IWFDataContext context) throws WFApplicationException {
		
		Map soapHeaderMap=new HashMap();
		if (parameters == null) return soapHeaderMap;

		Iterator iter = parameters.iterator();
		while (iter.hasNext()) {
			WFParameter parameter = (WFParameter) iter.next();
			
			IWFVariableType declaredVarType = null;
			
	           
        	declaredVarType=parameter.getWfvariabletype();
			
			// A parameter with no declared variable type fails the whole header build with error
			// 21070003.
			if (declaredVarType == null){
				throw new WFApplicationException(21070003);
			}
		
				// 获取值：如果为constant，则为常量；如果为variable，则为变量
				
				Object valueObj = getVariable(logOperateName, context, parameter, declaredVarType);
				
        		// Null values are left out of the map, so that header is omitted rather than sent
        		// empty; the omission is visible only in debug logging.
        		if(valueObj!=null ){
        			soapHeaderMap.put(parameter.getName(), valueObj);
        		}else if(logger.isDebugEnabled()){
					logger.log("Webservice caller method "+logOperateName+"," + "Null SOAP Header "+ " value of " + parameter.getName()+" parameter is ignored. ");
        		}
		}
		
		return soapHeaderMap;
	}
	
	/**
	 * 构造SOAP Attachment参数
	 * @param logOperateName
	 * @param parameters
	 * @param context
	 * @return Map 
	 */
	public Map buildSOAPAttachment(String logOperateName,List<WFParameter> parameters, IWFDataContext context) throws WFApplicationException {
		
		Map soapAttachmentMap=new HashMap();
		
		if (parameters==null) return soapAttachmentMap; 
		
		Iterator iter = parameters.iterator();
		while (iter.hasNext()) {
			WFParameter parameter = (WFParameter) iter.next();
			IWFVariableType declaredVarType=null;
			Object valueObj=null;
			
			// A constant uses the parameter's value text itself; otherwise that text is a key into
			// the data context.
			if("constant".equals(parameter.getValueType())){
				try{
					valueObj=parameter.getValue();
				}catch (NumberFormatException ex){
					throw new WFApplicationException(21070004,new Object[]{declaredVarType.getJavaTypeName()});
				}
			}else{
				 valueObj=context.get(parameter.getValue());
			}
			
			String categery=parameter.getCatalog();
			// The resolved value must be a String file path; it is wrapped in a File together with
			// the parameter's catalog as the attachment category.
			File file=new File((String)valueObj);
			AttachmentObject attachmentObject=new AttachmentObject(categery,file);
			soapAttachmentMap.put(parameter.getName(), attachmentObject);
		}
		
		return soapAttachmentMap;
		
	}
	
	/**
	 * Prints the test string unchanged: the first closing brace is at index 11 of a 13-character
	 * string, and indexOf never returns the length, so no substitution happens.
	 */
	public static void main(String[] args) {
		
		String locationURL =  "${SERVICElo}}";
		//先判断是否存在，如果存在再判断是否为最后一个字符。
		int prefix = locationURL.indexOf("${");
		if(prefix==0){
			int suffix = locationURL.indexOf("}");
			if(suffix ==  locationURL.length()  ){//是最后一个字符
				String locationVar = locationURL.substring(prefix,suffix+1);
				locationURL=locationVar;
			}
			
		}
		System.out.println(locationURL);
	}
	
	
}
