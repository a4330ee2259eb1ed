/*
 * Reads the whole stream into memory, looks for a declared encoding in the first 200 bytes, skips
 * a UTF-8 byte order mark, and decodes the rest.
 */
package com.peldelia.workflow.manager.def;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a process definition file as text, in the encoding its XML declaration names (UTF-8 when
 * it names none).
 */
public class WFFileReader {

	private static final Pattern ENCODING = Pattern.compile("<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._\\-]+)[\"']");

	public static String readFileBySpecificEncoding(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		byte[] content = bytes.toByteArray();
		// ISO-8859-1 maps each byte to one char, so the ASCII declaration can be matched whatever
		// the real encoding is. A declaration starting beyond byte 200 is not seen.
		String head = new String(content, 0, Math.min(content.length, 200), "ISO-8859-1");
		String encoding = "UTF-8";
		Matcher m = ENCODING.matcher(head);
		// A declared charset that the JVM does not support falls back to UTF-8 instead of failing.
		if (m.find() && Charset.isSupported(m.group(1))) {
			encoding = m.group(1);
		}
		int start = 0;
		// Only the UTF-8 mark is skipped. For example, bytes EF BB BF 3C give start 3, so the
		// decoded text begins with '<'.
		if ("UTF-8".equalsIgnoreCase(encoding) && content.length >= 3 && (content[0] & 0xFF) == 0xEF && (content[1] & 0xFF) == 0xBB
				&& (content[2] & 0xFF) == 0xBF) {
			start = 3;
		}
		return new String(content, start, content.length - start, encoding);
	}
}
