/*
 * Parses an XML string into a DOM document by handing it to XML.parseString; failures surface as
 * XMLException.
 */
package com.peldelia.workflow.commons.utility;

import org.w3c.dom.Document;

/**
 * Reads XML documents.
 */
public class XMLReaderFactory {

	private XMLReaderFactory() {
	}

	public static Document parseString(String xml) throws XMLException {
		return XML.parseString(xml);
	}
}
