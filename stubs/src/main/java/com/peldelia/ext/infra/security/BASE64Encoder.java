/* Stand-in for the hosting application platform: BASE64 encoding (MIME style, lines of 76 characters). */
package com.peldelia.ext.infra.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

	public String encode(byte[] data) {
		return new String(Base64.getMimeEncoder(76, new byte[] { '\n' }).encode(data), StandardCharsets.US_ASCII);
	}
}
