/*
 * Supplies the UserConfig used to check remote access, reading the two switches, the accessor name
 * and its password from WFConfiguration. The configured password is stored decrypted in the single
 * User that is created. If the password was stored unprefixed, it is written back encrypted with
 * PASSWORD_PREFIX and the configuration is saved.
 */
package com.peldelia.workflow.deploy.usrcfg;

import com.allavan.system.utility.CryptoUtil;
import com.peldelia.workflow.commons.config.WFConfiguration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.XMLException;

public  abstract class  UserConfigService {
	private static WFTraceLogger logger=WFTraceLogger.getWFTraceLogger(UserConfigService.class);
    public static  UserConfig userConfig = null;
    final static String PASSWORD_PREFIX="{3DES}";
    /**
     * Returns the userConfig field when it is set; otherwise it returns a newly built
     * configuration. It is synchronized, so concurrent callers run one at a time, and any build
     * error is logged and yields null.
     */
    public synchronized static UserConfig getUserConfig() {
    	if (userConfig != null ){
            return userConfig;
        }else{
        	try {
				return getUserConfigInner ();
			} catch (Exception e) {
				logger.log(50000, e.getMessage(), e);
				e.printStackTrace ();
			}
        	return null;
        }
    }
    
    private static UserConfig getUserConfigInner () throws XMLException{
    	
        WFConfiguration configuration = WFConfigurationHelper.retrieveWFConfiguration ();
    	boolean validate =configuration.needRMIAuthorValidate ();
    	boolean allow = configuration.allowRMIAccess ();

    	UserConfig uc = new UserConfig (allow,validate);
    	
    	String name = configuration.getAccessorName ();
    	String password = configuration.getAccessorPassword ();
    	
        if(password != null && password.length() > 0){
            // A prefixed password is decrypted for later comparison. An unprefixed one is treated
            // as plain text: it is kept as is for the User, and its encrypted form replaces it in
            // the stored configuration.
            if (password.startsWith(PASSWORD_PREFIX)) {
              password = password.substring(PASSWORD_PREFIX.length());
              password = CryptoUtil.decrypt(password);

            }else
            {
            	// store the plain password back in encrypted form
            	configuration.setAccessPassword (PASSWORD_PREFIX+ CryptoUtil.encrypt (password));
            	configuration.getSysConfig ().save ();
            }
        }
    	
    	User usr = new User (name, password, "");
    	
    	uc.getUserList().add (usr);
    	
    	return uc;
    }
    

    /**
     * Prints PASSWORD_PREFIX followed by an encrypted sample, which is the same form that gets
     * written back to the configuration.
     */
    public static void main(String[] args) {
          System.out.println(PASSWORD_PREFIX + CryptoUtil.encrypt("000000"));
    }
}
