package com.peldelia.workflow.commons.utility;

import com.allavan.system.utility.CryptoUtil;

/**
 * Encrypts and decrypts passwords with the platform's default key.
 */
public class CryptoUtils {

	private CryptoUtils() {
	}

	/**
	 * Delegates to the platform's CryptoUtil, whose key and cipher decide the text; decrypt3DES
	 * reverses it.
	 */
	public static String encode3DES(String plain) {
		return CryptoUtil.encrypt(plain);
	}

	public static String decrypt3DES(String cryptograph) {
		return CryptoUtil.decrypt(cryptograph);
	}
}
