/*
 * Static wrappers that pass strings unchanged to CryptoUtil's default-key encrypt and decrypt,
 * plus a main method that prints a UsernameToken password digest computed from fixed arguments.
 */
package com.peldelia.workflow.governor.util;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.utility.CryptoUtil;

import org.apache.ws.security.message.token.UsernameToken;

@Bizlet(value="加密解密工具")
public class CryptoUtils {
	
	@Bizlet(value="使用缺省密钥加密")
	public static final String encrypt(String plain) {
		return CryptoUtil.encrypt(plain);
	}

	@Bizlet(value="使用缺省密钥解密")
	public static final String decrypt(String cryptograph) {
		return CryptoUtil.decrypt(cryptograph);
	}
	
	public static void main(String[] args) {
		System.out.println(UsernameToken.doPasswordDigest("4ZIg2cfHU/KSvBitGV01qD==",
                "2009-03-17T11:20:57.467Z", "000000"));
	}
}
