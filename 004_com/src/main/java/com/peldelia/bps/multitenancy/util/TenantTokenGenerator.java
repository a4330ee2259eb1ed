/*
 * Builds and reads tenant tokens. generatorToken joins tenant ID, password and time into a
 * comma-separated key=value string, encrypts it with the key read from the multi-tenancy
 * configuration, and Base64-encodes the result. getTenantIDFromToken reverses those steps and
 * pulls out the TenantID entry. Any failure in either direction is rethrown as WFRuntimeException.
 */
package com.peldelia.bps.multitenancy.util;

import com.allavan.system.utility.CryptoUtil;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TenantTokenGenerator {
	private static final String PASSWORD = "Password";
	
	private static final String Time = "Time";

	private static final String TENANT_ID = "TenantID";

	//Token的密钥为wfengine-config.xml中multi_tenancy/multi_tenancy/token_key的值
	private static final String TOKEN_KEY = "token_key";

	private static String tokenKey() {
		return WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration()
				.getConfigValue("multi_tenancy", "multi_tenancy", TOKEN_KEY);
	}

	/**
	 * 将TenaintID,TenantPassword 生成一个Token;
	 * 
	 * @param id
	 * @param password
	 * @return
	 */
	public static String generatorToken(String id, String password,String time) {
		String token = null;
		StringBuilder tenantInfo = new StringBuilder();
		// For id aaa, password p and time t, the plaintext is TenantID=aaa,Password=p,Time=t.
		tenantInfo.append(TENANT_ID).append("=").append(id).append(",").append(
				PASSWORD).append("=").append(password)
				.append(",").append(Time).append("=").append(time);
		try {
			token = CryptoUtil.encrypt(tenantInfo.toString(), tokenKey());
			// The encrypted string is turned into bytes with the platform default charset before
			// Base64 encoding, and decoding rebuilds it the same way.
			token = CryptoUtil.base64Encode(token.getBytes());
			return token;
		} catch (Exception e) {
			throw new WFRuntimeException(e);
		}
	}

	/**
	 * 从Token中获取TenantID
	 * 
	 * @param token
	 * @return TenantID
	 */
	public static String getTenantIDFromToken(String token) {
		try {
			byte bytes[] = CryptoUtil.base64Decode(token);
			String value = CryptoUtil.decrypt(new String(bytes), tokenKey());
			// Each comma-separated part must hold an equals sign; a value containing a comma or
			// equals sign is split at it, and a part without one throws
			// ArrayIndexOutOfBoundsException, rethrown below.
			String[] infos = value.split(",");
			Map<String, String> map = new HashMap<String, String>();
			for (String s : infos) {
				String[] arr = s.split("=");
				map.put(arr[0].trim(), arr[1].trim());
			}
			return map.get(TENANT_ID);
		} catch (Exception e) {
			throw new WFRuntimeException(e);
		}
	}
	
	/**
	 * Round-trips a sample token and prints it with the tenant ID read back from it.
	 */
	public static void main(String[] args){
		String token = generatorToken("aaa","bps000000",new Date().toString());
		System.out.println(token);
		String id = getTenantIDFromToken(token);
		System.out.println(id);
	}
}
