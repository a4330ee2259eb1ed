/* Stand-in for the hosting application platform: turns objects (data contexts, data objects, beans) into XML and back, through XStream. */
package com.allavan.data.serialize;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class XMLSerializer {

	private final XStream xstream;

	public XMLSerializer() {
		xstream = new XStream(new DomDriver("UTF-8"));
		xstream.allowTypesByWildcard(new String[] { "com.allavan.**", "com.peldelia.**", "java.**", "commonj.**" });
	}

	public String marshallToString(Object obj) {
		return xstream.toXML(obj);
	}

	public Node marshall(Object obj) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().parse(new InputSource(new StringReader(marshallToString(obj)))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("cannot marshall " + obj, e);
		}
	}

	public Object unmarshall(String xml) {
		return xstream.fromXML(xml);
	}

	public Object unmarshall(Element element) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(element), new StreamResult(w));
			return unmarshall(w.toString());
		} catch (Exception e) {
			throw new IllegalStateException("cannot unmarshall " + element.getNodeName(), e);
		}
	}
}
