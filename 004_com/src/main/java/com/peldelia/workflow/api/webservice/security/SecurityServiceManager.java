/*
 * Switches WS-Security checking on and off for the engine's Axis2 web services and checks incoming
 * username tokens against one server-side token. A single instance reads the cluster configuration
 * lazily on first use, storing the enable flag and the decrypted credentials into
 * UserNameToken.DEFALUT. Each registered service name maps to a SecurityService holder. Disabling
 * moves the servlet's "InflowSecurity" parameter out of its Axis configuration into the holder,
 * and enabling puts held parameters back. Flag changes are pushed to every registered service
 * before the new flag is stored, and handle is the password-callback entry that validates each
 * message.
 */
package com.peldelia.workflow.api.webservice.security;

import com.allavan.runtime.core.TraceLoggerFactory;
import com.allavan.system.logging.Logger;
import com.allavan.system.utility.CryptoUtil;
import com.peldelia.sca.host.webapp.WebAppServletHost;
import com.peldelia.workflow.commons.config.WFClusterConfiguration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.Servlet;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.description.Parameter;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.tuscany.sca.binding.ws.axis2.Axis2ServiceServlet;
import org.apache.ws.security.WSPasswordCallback;

public class SecurityServiceManager{
    
	private static final Logger logger = TraceLoggerFactory.getLogger(SecurityServiceManager.class);
   
	/**
	 * Starts as the shared DEFALUT token, which loadConfig fills in place, so configured
	 * credentials reach this field unless setValidUserNameToken replaced it beforehand.
	 */
	private UserNameToken validUserNameToken = UserNameToken.DEFALUT;
	
	/**
	 * 整个流程引擎的安全策略
	 */
	private boolean securityPolicyEnable = false;
	
	/**
	 * Set only after a cluster configuration was found, so a missing configuration is looked up
	 * again on every later call.
	 */
	private boolean isLoaded = false;
	
	/**
	 * Keyed by service name; putIfAbsent in addSecurityService keeps one holder per name.
	 */
	private ConcurrentHashMap<String, SecurityService> securityServiceMap = new ConcurrentHashMap<String, SecurityService>();
	
	//单例
	public static final SecurityServiceManager INSTANCE = new SecurityServiceManager();
	
	private SecurityServiceManager(){
	}
	
	//从配置文件中加载安全策略
	private void loadConfig(){
		if(isLoaded)
			return;
		WFClusterConfiguration configuration = WFConfigurationHelper.retrieveWFConfiguration().getClusterConfig();
		if(configuration == null){
			return;
		}
		String securityEnable = configuration.getSecurityEnable();
		String user = configuration.getUser();
		String password = configuration.getPassword();
		// parseBoolean gives false for null or any text other than "true" in any case; going
		// through the setter pushes the change to services already registered.
		INSTANCE.setSecurityPolicyEnable(Boolean.parseBoolean(securityEnable));
		UserNameToken.DEFALUT.setUserName(user);
		// The configured password is kept encrypted and decrypted here once.
		UserNameToken.DEFALUT.setPassword(CryptoUtil.decrypt(password));
		isLoaded = true;
	}
	
	/**
	 * 获取流程引擎是否启用了安全策略
	 */
	public boolean isSecurityPolicyEnable(){
		loadConfig();
		// An enabled flag with no configured user name behaves as disabled everywhere, including
		// in handle.
		return securityPolicyEnable && validUserNameToken !=null && validUserNameToken.getUserName() != null;
	}

	/**
	 * 设置流程引擎的安全策略
	 */
	public void setSecurityPolicyEnable(boolean isEnable) {
		try{
			// Services are updated before the flag is stored, so if an update throws, the old flag
			// stays; RuntimeExceptions are rethrown after logging, other Throwables are only
			// logged.
			if(this.securityPolicyEnable != isEnable){
				fireEnableChange(isEnable);
			}
			this.securityPolicyEnable = isEnable;
		}catch (Throwable e) {
			logger.error(e);
			if(e instanceof RuntimeException){
				throw (RuntimeException)e;
			}
		}
	}

	/**
	 * 获取流程引擎使用的服务器端用户名令牌
	 */
	public UserNameToken getValidUserNameToken() {
		return validUserNameToken;
	}
	
	/**
	 * 设置流程引擎使用的服务器端用户名令牌
	 */
	public void setValidUserNameToken(UserNameToken validUserNameToken) {
		this.validUserNameToken = validUserNameToken;
	}
	
	/**
	 * 用新增的服务名称更新安全策略
	 */
	public void addSecurityService(String serviceName) {
		if(serviceName == null){
			return;
		}
		SecurityService checkedService = new SecurityService(serviceName);
		// A repeated add reuses the existing holder, so parameters it already holds are kept.
		SecurityService existedService = securityServiceMap.putIfAbsent(serviceName, checkedService);
		if(existedService != null){
			checkedService = existedService;
		}
		// Applies the current policy to the servlet at once; for example, when disabled, a new
		// servlet's InflowSecurity is moved into the holder immediately.
		if(isSecurityPolicyEnable()){
			enableSecurityPolicy(checkedService);
		}else{
			disableSecurityPolicy(checkedService);
		}
	}

	/**
	 * 用删除的服务名称更新安全策略
	 */
	public void removeSecurityService(String serviceName) {
		if(serviceName == null){
			return;
		}
		// Before the holder is dropped, any parameters it holds are put back into the servlet
		// configuration.
		SecurityService checkedService = securityServiceMap.remove(serviceName);
		if(checkedService != null){
			enableSecurityPolicy(checkedService);
		}
	}

	/**
	 * 检查是否合法的安全计算
	 * <p>
	 * 如果客户端计算为合法，SOAP消息通过安全检查，否则不合法，产生异常<br/>
	 * 该方法通过WSPasswordCallback，取出消息携带的用户及密码和服务器端的用户名令牌比较。
	 * </p>
	 * 
	 * @param pwcb
	 * @throws UnsupportedCallbackException
	 * @throws IllegalArgumentException
	 */
	public void handle(WSPasswordCallback pwcb) throws UnsupportedCallbackException, IllegalArgumentException {
		this.loadConfig();
		// With the policy off, every message passes without checks.
		if(!isSecurityPolicyEnable()){
			return;
		}
		if(validUserNameToken == null ){
			throw new UnsupportedCallbackException(pwcb, "The username-token in server side is null.");
		}
		if(validUserNameToken.getUserName() == null && pwcb.getIdentifer() != null){
			throw new IllegalArgumentException("Invalid Username (" + pwcb.getIdentifer() + ") !");
		}
		if(!validUserNameToken.getUserName().equals(pwcb.getIdentifer())){
			throw new IllegalArgumentException("Invalid Username (" + pwcb.getIdentifer() + ")!");
		}
		// For a null or digest password type, the callback receives the expected password so the
		// WS-Security processing can verify it; plain passwords are compared here instead.
		if(pwcb.getPasswordType() == null || "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest".equals(pwcb.getPasswordType())){
			pwcb.setPassword(validUserNameToken.getPassword());
		}else{
			if(validUserNameToken.getPassword() == null && pwcb.getPassword() != null) {
				throw new IllegalArgumentException("Invalid Username/Password (" + pwcb.getIdentifer() + ")!");
			}
			if(!validUserNameToken.getPassword().equals(pwcb.getPassword()) ) {
				throw new IllegalArgumentException("Invalid Username/Password (" + pwcb.getIdentifer() + ")!");
			}
		}
	}
	
	
	/**
	 * 安全策略状态变化时通知所有的服务
	 */
	private void fireEnableChange(boolean isEnable){
		for(SecurityService checkedService : securityServiceMap.values()){
			if(isEnable){
				enableSecurityPolicy(checkedService);
			}else{
				disableSecurityPolicy(checkedService);
			}
		}
	}
	
	
	/**
	 * 取出 paramList 中存储的 InflowSecurity 并将其加入到 Axis2ServiceServlet config
	 */
	private void enableSecurityPolicy(SecurityService sevice){
		ConfigurationContext configurationContext = getConfigurationContext(sevice);
		if(configurationContext == null){
			return;
		}
		AxisConfiguration axisConfiguration = configurationContext.getAxisConfiguration();
		List<Parameter> params = sevice.getParams();
		// Walks backwards so each remove(i) leaves lower indexes valid; with two held params,
		// index 1 then 0 is moved, the list ends empty, and a second enable adds nothing.
		for(int i = params.size() - 1 ; i>= 0 ; i--){
			try {
				axisConfiguration.addParameter(params.remove(i));
			} catch (AxisFault e) {
				throw new RuntimeException("Bind params failed,", e);
			}
		}
	}
	
	/**
	 * 设置当前的安全策略为 不要安全计算. <br/>
	 * 取出 Axis2ServiceServlet config 中的 InflowSecurity<br/> 
	 * 加入到 paramList <br/> 
	 */
	private void disableSecurityPolicy(SecurityService sevice){
		ConfigurationContext configurationContext = getConfigurationContext(sevice);
		if(configurationContext == null){
			return;
		}
		AxisConfiguration axisConfiguration = configurationContext.getAxisConfiguration();
		// Only "InflowSecurity" is moved; when it is already absent nothing happens, so repeated
		// disables add no duplicates to the holder.
		Parameter param = axisConfiguration.getParameter("InflowSecurity");
		if(param != null){
			try {
				axisConfiguration.removeParameter(param);
			} catch (AxisFault e) {
				throw new RuntimeException("Unbind params failed,", e);
			}
			sevice.addParam(param);
		}
	}
	
	/**
	 * 通过反射获取 Axis2ServiceServlet 的 tmpconfigContext 属性. <br/>
	 */
	private ConfigurationContext getConfigurationContext(SecurityService sevice){
		Axis2ServiceServlet servlet = sevice.getServlet();
		if(servlet == null){
			return null;
		}
		try {
			// getDeclaredField looks only at the servlet's runtime class, and any reflection
			// failure is wrapped in a RuntimeException.
			Field field_tmpconfigContext = servlet.getClass().getDeclaredField("tmpconfigContext");
			field_tmpconfigContext.setAccessible(true);
			ConfigurationContext configurationContext = (ConfigurationContext)field_tmpconfigContext.get(servlet);
			return configurationContext;
		} catch (Throwable e) {
			throw new RuntimeException("Cannot get ConfigurationContext, ", e);
		}
	}
	
	
	/**
	 * Holds a service name and the Axis parameters removed from its servlet while security is
	 * disabled.
	 */
	private static class SecurityService{
		private String serviceName;
		private List<Parameter> params = new ArrayList<Parameter>();

		public SecurityService(String serviceName) {
			this.serviceName = serviceName;
		}

		public List<Parameter> getParams() {
			return params;
		}
		public void setParams(List<Parameter> params) {
			this.params = params;
		}
		
		public void addParam(Parameter param){
			this.params.add(param);
		}
		public String getServiceName() {
			return serviceName;
		}
		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}
		
		/**
		 * Searches the host's servlet map on each call; a key such as "/ws/OrderService" matches
		 * serviceName "OrderService", the first match in map order wins, and no match logs a
		 * warning and returns null.
		 */
		public Axis2ServiceServlet getServlet(){
			Map<String, Servlet> servletMap = WebAppServletHost.getInstance().getWSservlets();
			for(Map.Entry<String, Servlet> entry : servletMap.entrySet()){
				String key = entry.getKey();
				Servlet servlet = entry.getValue();
				if(key.endsWith("/"+serviceName) && servlet instanceof Axis2ServiceServlet){
					return (Axis2ServiceServlet)servlet;
				}
			}
			logger.warn("Not found Axis2Servlet for serviceName:" + serviceName + "'.");
			return null;
		}
	}
}
