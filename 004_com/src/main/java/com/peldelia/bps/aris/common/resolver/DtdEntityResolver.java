/*
 * Resolves every external entity to the bytes of emptyDtd, so the parser does not load the
 * referenced DTD.
 */
package com.peldelia.bps.aris.common.resolver;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 将外部 DTD 解析为空内容
 */
public class DtdEntityResolver implements EntityResolver {
	static String emptyDtd = "";
	
	static ByteArrayInputStream byteis = new ByteArrayInputStream(emptyDtd.getBytes());

	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException, IOException {
		// Every call wraps the same static stream, so all resolutions share one read position.
		return new InputSource(byteis);
	}
}
