/*
 * Switches WS-Security on or off for a set of Axis2 web service endpoints and checks incoming
 * username tokens. While security is off, each registered service holds the InflowSecurity
 * parameter taken off its Axis2 configuration, and enabling puts it back. The flag and credentials
 * come from the cluster configuration on first use, and changing the flag re-applies the new state
 * to every registered service. Password callbacks are checked only while the policy is enabled.
 */
package com.peldelia.workflow.api.webservice.security;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.core.TraceLoggerFactory;
import com.allavan.system.logging.Logger;
import com.allavan.system.utility.CryptoUtil;
import com.peldelia.sca.host.webapp.WebAppServletHost;
import com.peldelia.workflow.commons.config.WFClusterConfiguration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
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

public class SecurityServiceManager {
	
	private final static Logger logger = TraceLoggerFactory.getLogger(SecurityServiceManager.class); 
	
	/**
	 * Starts as the shared default token, so the credentials loadConfig writes into it are the
	 * ones handle checks, unless another token is set.
	 */
	private UserNameToken validUserNameToken = UserNameToken.DEFALUT;
	
	private boolean isSecurityPolicyEnable = false;

	/**
	 * Set only once a cluster configuration was found, so loading is retried on each call until
	 * one exists.
	 */
	private boolean isLoaded = false;
	
	private ConcurrentHashMap<String, SecurityService> securityServiceMap = new ConcurrentHashMap<String, SecurityService>();
	
	public final static SecurityServiceManager INSTANCE = new SecurityServiceManager();

	private SecurityServiceManager(){
	}

	/**
	 * Sets the flag through setSecurityPolicyEnable, so loading a true value also enables every
	 * service already registered; the stored password is decrypted before use.
	 */
	private void loadConfig() {
		if(!isLoaded){
			WFClusterConfiguration configuration = WFConfigurationHelper.retrieveWFConfiguration().getClusterConfig();
			if (configuration != null) {
				String eableStr = configuration.getSecurityEnable();
				String user = configuration.getUser();
				String pass = configuration.getPassword();
				INSTANCE.setSecurityPolicyEnable(Boolean.parseBoolean(eableStr));
				UserNameToken.DEFALUT.setUserName(user);
				UserNameToken.DEFALUT.setPassword(CryptoUtil.decrypt(pass));
				isLoaded = true;
			}
		}
	}
	
	public boolean isSecurityPolicyEnable() {
		loadConfig();
		// Enabled only when the flag is set and a token with a user name exists, so a
		// configuration without a user keeps security off.
		return isSecurityPolicyEnable && validUserNameToken != null 
			&& validUserNameToken.getUserName() != null;
	}

	public void setSecurityPolicyEnable(boolean securityPolicyEnable) {
		try{
			// Services are only touched on a real change; the flag is updated after them, so a
			// failed switch leaves the old value, and runtime failures are rethrown after logging.
			if(this.isSecurityPolicyEnable != securityPolicyEnable){
				fireEnableChange(securityPolicyEnable);
			}
			this.isSecurityPolicyEnable = securityPolicyEnable;
		}catch(Throwable e){
			logger.error(e);
			if(e instanceof RuntimeException){
				throw (RuntimeException)e;
			}
		}
	}
	
	public UserNameToken getValidUserNameToken() {
		return validUserNameToken;
	}

	public void setValidUserNameToken(UserNameToken validUserNameToken) {
		this.validUserNameToken = validUserNameToken;
	}
	
	public void addSecurityService(String serviceName){
		if(serviceName == null){
			return;
		}
		SecurityService checkedService = new SecurityService(serviceName);
		// putIfAbsent makes a repeated name reuse the stored entry, keeping any parameters it
		// saved, and the current state is then applied to it.
		SecurityService existedService = securityServiceMap.putIfAbsent(serviceName, checkedService);
		if(existedService != null){
			checkedService = existedService;
		}
		if(isSecurityPolicyEnable()){
			enableSecurityPolicy(checkedService);
		}else{
			disableSecurityPolicy(checkedService);
		}
	}
	
	public void removeSecurityService(String serviceName){
		if(serviceName == null){
			return;
		}
		// Before the service is forgotten, enabling it puts any saved InflowSecurity parameter
		// back on its Axis2 configuration.
		SecurityService checkedService = securityServiceMap.remove(serviceName);
		if(checkedService != null){
			enableSecurityPolicy(checkedService);
		}
	}
	
	public void handle(WSPasswordCallback pwcb) throws UnsupportedCallbackException, IllegalArgumentException{
		loadConfig();
		if(isSecurityPolicyEnable()){
			if(validUserNameToken == null){
				throw new UnsupportedCallbackException(pwcb, "The username-token in server side is null.");
			}
			if(validUserNameToken.getUserName() == null && pwcb.getIdentifer() != null){
				throw new IllegalArgumentException("Invalid Username ("+pwcb.getIdentifer()+") !");
			}
			// The server user name must equal the one sent; a request without a user name fails
			// here.
			if(!validUserNameToken.getUserName().equals(pwcb.getIdentifer())){
				throw new IllegalArgumentException("Invalid Username ("+pwcb.getIdentifer()+")!");
			}
			// For digest or untyped passwords the server password is handed back through the
			// callback for the security library to verify; only plain-text passwords are compared
			// here.
			if(pwcb.getPasswordType() == null || "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest".equals(pwcb.getPasswordType())){
				// Digest or unspecified type: supply the server-side password for verification
				pwcb.setPassword(validUserNameToken.getPassword());
				return;
			}
			if(validUserNameToken.getPassword() == null && pwcb.getPassword() != null){
				throw new IllegalArgumentException("Invalid Username/Password ("+pwcb.getIdentifer()+")!");
			}
			if(!validUserNameToken.getPassword().equals(pwcb.getPassword())){
				throw new IllegalArgumentException("Invalid Username/Password ("+pwcb.getIdentifer()+")!");
			}
		}
	}
	
	private void fireEnableChange(boolean eableSecurityPolicy){
		Iterator<SecurityService> iterator = securityServiceMap.values().iterator();
		SecurityService checkedService = null;
    	while(iterator.hasNext()){
    		checkedService = iterator.next();
    		if(eableSecurityPolicy){
    			enableSecurityPolicy(checkedService);
    		}else{
    			disableSecurityPolicy(checkedService);
    		}
    	}
	}

	private void enableSecurityPolicy(SecurityService sevice) {
		ConfigurationContext configurationContext = getConfigurationContext(sevice);
		if(configurationContext == null){
			return;
		}
		AxisConfiguration axisConfiguration = configurationContext.getAxisConfiguration();
		
		List<Parameter> params = sevice.getParams();
		// Walks from the end so removing by index keeps the remaining indexes valid; the list ends
		// empty, so enabling twice adds nothing again.
		for(int i = params.size()-1; i >= 0; i--){
			try {
				axisConfiguration.addParameter(params.remove(i));
			} catch (AxisFault e) {
				throw new RuntimeException("Bind params failed,",e);
			}
		}
	}

	private void disableSecurityPolicy(SecurityService sevice) {
		ConfigurationContext configurationContext = getConfigurationContext(sevice);
		if(configurationContext == null){
			return;
		}
		AxisConfiguration axisConfiguration = configurationContext.getAxisConfiguration();
		
		// Missing when security is already off, so disabling twice saves nothing extra; otherwise
		// the removed parameter is kept on the service for enableSecurityPolicy.
		Parameter param = axisConfiguration.getParameter("InflowSecurity");
		if(param != null){
			try {
				axisConfiguration.removeParameter(param);
			} catch (AxisFault e) {
				throw new RuntimeException("Unbind params failed,",e);
			}
			sevice.addParam(param);
		}
	}

	private ConfigurationContext getConfigurationContext(SecurityService sevice) {
		Axis2ServiceServlet servlet = sevice.getServlet();
		if(servlet == null){
			return null;
		}
		try {
			// Reads the servlet's private tmpconfigContext field by reflection; getDeclaredField
			// looks only in the servlet's own runtime class, and any failure becomes a
			// RuntimeException.
			Field tmpConfigContextField = servlet.getClass().getDeclaredField("tmpconfigContext");
			tmpConfigContextField.setAccessible(true);
			ConfigurationContext configurationContext = (ConfigurationContext)tmpConfigContextField.get(servlet);
			return configurationContext;
		} catch (Throwable e) {
			throw new RuntimeException("Cannot get ConfigurationContext, ",e);
		}
	}
	
	/**
	 * Per-service record of the name and the Axis2 parameters held back while security is off.
	 */
	private static class SecurityService{
		
		private String serviceName;
		
		private List<Parameter> params = new ArrayList<Parameter>();

		public SecurityService(String serviceName) {
			super();
			this.serviceName = serviceName;
		}

		public List<Parameter> getParams() {
			return params;
		}

		public void setParams(List<Parameter> params) {
			this.params = params;
		}
		
		public void addParam(Parameter param){
			params.add(param);
		}

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}
		
		public Axis2ServiceServlet getServlet(){
			Map<String, Servlet> servletMap = WebAppServletHost.getInstance().getWSservlets();
			String webContext = ApplicationContext.getInstance().getWebContextPath();
			// Endpoints are keyed by web context and service name, for example context wf and
			// service WSAgentManagerService give /wf/WSAgentManagerService; a missing entry also
			// fails the instanceof check.
			Servlet servlet = servletMap.get("/"+webContext+"/"+serviceName);  
			if(!(servlet instanceof Axis2ServiceServlet)){
				logger.warn("Not found Axis2Servlet for path '/"+webContext+"/"+serviceName+"'.");
				return null;
			}
			return (Axis2ServiceServlet)servlet;
		}
		
	}

}
