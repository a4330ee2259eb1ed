/*
 * Stand-in for the hosting application platform: symmetric encryption (AES) of short texts, and
 * Base64. The key of the one-argument forms is read from the system settings (module "Security",
 * group "Crypto", key "Key"); where the settings give none, the platform's own default key is used.
 */
package com.allavan.system.utility;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.infra.config.Configuration;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final String DEFAULT_KEY = "allavan-platform";

	private static String settingsKey() {
		try {
			Configuration conf = ConfigurationFactory.getSystemConfiguration();
			String key = conf == null ? null : conf.getConfigValue("Security", "Crypto", "Key");
			return key == null || key.trim().length() == 0 ? DEFAULT_KEY : key.trim();
		} catch (RuntimeException e) {
			return DEFAULT_KEY;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
		return c;
	}

	public static String encrypt(String plain, String key) {
		try {
			return base64Encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF8)));
		} catch (Exception e) {
			throw new IllegalStateException("encryption failed", e);
		}
	}

	public static String decrypt(String cipherText, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(base64Decode(cipherText)), UTF8);
		} catch (Exception e) {
			throw new IllegalArgumentException("decryption failed", e);
		}
	}

	public static String encrypt(String plain) {
		return encrypt(plain, settingsKey());
	}

	public static String decrypt(String cipherText) {
		return decrypt(cipherText, settingsKey());
	}

	public static String base64Encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] base64Decode(String text) {
		return Base64.getDecoder().decode(text.trim());
	}
}
