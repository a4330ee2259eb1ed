/*
 * Decides whether a remote caller may connect, using the allow and validate switches and a list of
 * known users. UserConfigService builds it from the workflow configuration. validateUser checks
 * the switches first and compares passwords only when validation is on.
 */
package com.peldelia.workflow.deploy.usrcfg;

import com.allavan.system.utility.CryptoUtil;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.ToStringHelp;

public class UserConfig {
	private WFTraceLogger logger=WFTraceLogger.getWFTraceLogger(UserConfig.class);
    boolean allow = false;
    boolean validate = false;
    UserList userList = new UserList();
    UserConfig(boolean allow, boolean validate) {
        this.allow = allow;
        this.validate = validate;
    }
    /**
     * The order matters: a disallowed connection fails even with correct credentials, and with
     * validation off any name and password pass. An incoming password that carries PASSWORD_PREFIX
     * is decrypted after the prefix is removed, while an unprefixed one is compared as given, so
     * either form can match the decrypted configured password.
     */
    public boolean validateUser(String userName, String password) {
        if (!isAllow()) {
        	logger.log(20000,"!not allow connect!");
            return false;
        }
        if (!isValidate()) {
        	logger.log(20000,"!not check user, allow all!");
            return true;				                                          //不检查,是否合法
        }
        if(password != null && password.length() > 0){
            if (password.startsWith(UserConfigService.PASSWORD_PREFIX)) {
              password = password.substring(UserConfigService.PASSWORD_PREFIX
                                            .length());
              // A prefixed value whose remaining text is the literal null maps to the empty string
              // instead of being decrypted.
              password = !password.equals("null") ? CryptoUtil.decrypt(password)
                  : "";

            }
          }


        User us = this.getUserList().findUser(userName);
        if (us == null) {
            return false;
        } else {
            String enginePwd = us.getPassword();                      //配置中的密码
            // The comparison is exact and case-sensitive, and an unknown user name fails at the
            // lookup above.
            if (enginePwd.equals(password)) {
                return true;
            } else {
                return false;
            }
        }
    }
    public boolean isAllow() {
        return allow;
    }

    public UserList getUserList() {
        return userList;
    }

    public boolean isValidate() {
        return validate;
    }
    public String toString()
    {
        String ret = ToStringHelp.getPreLineString() + "UserConfig:   ";
        ret += ToStringHelp.getFieldString("allow",String.valueOf(allow));
        ret += ToStringHelp.getFieldString("validate",String.valueOf(validate));
        ret += this.userList;
        return ret;
    }
}
