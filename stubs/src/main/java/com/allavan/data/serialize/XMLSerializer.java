/* Stand-in for the hosting application platform: turns objects (data contexts, data objects, beans) into XML and back, through XStream; the types of data objects and their properties are written by name and read back as the registered ones, DOM elements and documents as their XML text. */
package com.allavan.data.serialize;

import com.allavan.system.utility.XmlUtil;
import com.peldelia.ext.data.sdo.ExtendedProperty;
import com.peldelia.ext.data.sdo.ExtendedType;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import commonj.sdo.Property;
import commonj.sdo.Type;

import org.w3c.dom.Document;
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
		xstream.allowTypeHierarchy(Node.class);
		xstream.registerConverter(new ReflectionConverter(xstream.getMapper(), xstream.getReflectionProvider()) {
			public boolean canConvert(Class c) {
				return c == ExtendedType.class || c == ExtendedProperty.class;
			}

			/** A type, or a property of a type, by the uri and name of the type (and the property's name); an open-content property in full. */
			public void marshal(Object o, HierarchicalStreamWriter w, MarshallingContext c) {
				Type t = o instanceof Type ? (Type) o : ((Property) o).getContainingType();
				if (t == null) {
					super.marshal(o, w, c);
					return;
				}
				w.addAttribute("uri", t.getURI());
				w.addAttribute("name", t.getName());
				if (o instanceof Property) {
					w.addAttribute("property", ((Property) o).getName());
				}
			}

			public Object unmarshal(HierarchicalStreamReader r, UnmarshallingContext c) {
				if (r.getAttribute("name") == null) {
					return super.unmarshal(r, c);
				}
				Type t = ExtendedTypeHelper.eINSTANCE.getType(r.getAttribute("uri"), r.getAttribute("name"));
				return r.getAttribute("property") == null ? t : t.getProperty(r.getAttribute("property"));
			}
		});
		xstream.registerConverter(new Converter() {
			public boolean canConvert(Class c) {
				return c != null && (Element.class.isAssignableFrom(c) || Document.class.isAssignableFrom(c));
			}

			public void marshal(Object o, HierarchicalStreamWriter w, MarshallingContext c) {
				w.setValue(XmlUtil.node2String((Node) o));
			}

			public Object unmarshal(HierarchicalStreamReader r, UnmarshallingContext c) {
				Document d = XmlUtil.parseString(r.getValue());
				return Document.class.isAssignableFrom(c.getRequiredType()) ? d : d.getDocumentElement();
			}
		});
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
