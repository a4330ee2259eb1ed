/* Stand-in for the hosting application platform: BASE64 decoding; line breaks and other characters outside the alphabet are skipped. */
package com.peldelia.ext.infra.security;

import java.util.Base64;

public class BASE64Decoder {

	public byte[] decodeBuffer(String data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
