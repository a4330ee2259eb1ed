/* Stand-in for the maker's form product: the form data provider, over a form's business-object XML (the document's root
   element, whose first child element is the primary key), read and written with the JDK's DOM, XPath and transformer. */
package com.peldelia.bfs.client.api;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

class FormDataProvider implements IFormDataProvider {

	public String setPrimeryKeyValue(String formDefName, String dataXml, String keyValue) {
		try {
			Document doc = parse(dataXml);
			Node key = doc.getDocumentElement().getFirstChild();
			while (key.getNodeType() != Node.ELEMENT_NODE) {
				key = key.getNextSibling();
			}
			key.setTextContent(keyValue);
			StringWriter out = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot set the primary key of " + formDefName, e);
		}
	}

	public String[] getDataValueByBoXpathBatch(String dataXml, String[] xpaths) {
		try {
			Document doc = parse(dataXml);
			XPath xpath = XPathFactory.newInstance().newXPath();
			String[] values = new String[xpaths.length];
			for (int i = 0; i < xpaths.length; i++) {
				values[i] = xpath.evaluate(xpaths[i], doc);
			}
			return values;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the business object's values", e);
		}
	}

	public String getDataValueByBoXpath(String dataXml, String xpath) {
		return getDataValueByBoXpathBatch(dataXml, new String[] { xpath })[0];
	}

	private static Document parse(String dataXml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(dataXml)));
	}
}
