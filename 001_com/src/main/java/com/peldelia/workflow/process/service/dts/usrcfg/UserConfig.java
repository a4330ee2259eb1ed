/*
 * Decides whether a connecting user may proceed by combining two switches with a name and password
 * lookup in the held UserList. A false allow flag refuses everyone, and then a false validate flag
 * admits everyone. Only when both flags are true are the name and password passed through
 * RSADecoder.decrypt and checked against the list.
 */
package com.peldelia.workflow.process.service.dts.usrcfg;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.util.ToStringHelp;

public class UserConfig {
	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(UserConfig.class);
	boolean allow;
	boolean validate;
	UserList userList = new UserList();

	/**
	 * Package-private: UserConfigService creates instances and fills the user list after
	 * construction.
	 */
	UserConfig(boolean allow, boolean validate) {
		this.allow = allow;
		this.validate = validate;
	}

	public boolean validateUser(String userName,String pwd){
		if(!isAllow()){
			logger.log(20000,"!not allow connect!");
			return false;
		}
		if(!isValidate()){
			logger.log(20000,"!not check user, allow all!");
			return true;
		}
		logger.log(20000,"!preTransform user,userName="+userName);
		userName=RSADecoder.decrypt(userName);
		pwd=RSADecoder.decrypt(pwd);
		logger.log(20000,"!now to check user,userName="+userName);
		User us=getUserList().findUser(userName);
		if(us==null){return false;}
		if(passwordMatches(us.getPassword(),pwd)){return true;}
		return false;
	}

	/**
	 * Does not stop at the first mismatch. The length difference seeds diff, and each character of
	 * actual is XORed with expected's character, or with 0 past its end. For expected "ab" and
	 * actual "abc", diff starts at 2^3=1, so the result is false.
	 */
	private static boolean passwordMatches(String expected, String actual) {
		int diff = expected.length() ^ (actual == null ? 0 : actual.length());
		if (actual == null) {
			return false;
		}
		for (int i = 0; i < actual.length(); i++) {
			char c = i < expected.length() ? expected.charAt(i) : 0;
			diff |= c ^ actual.charAt(i);
		}
		return diff == 0;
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

	public String toString() {
		String ret = ToStringHelp.getPreLineString() + "UserConfig:   ";
		ret += ToStringHelp.getFieldString("allow", String.valueOf(allow));
		ret += ToStringHelp.getFieldString("validate", String.valueOf(validate));
		ret += userList;
		return ret;
	}

}
