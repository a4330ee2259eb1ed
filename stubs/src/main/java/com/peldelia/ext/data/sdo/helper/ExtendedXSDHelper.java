/* Stand-in for the hosting application platform: reads XML schemas (also the schemas inside WSDL files) into SDO types: named complex types with their elements and attributes, extensions, global elements, and named simple types; an element with sdoXML:propertyType (namespace "commonj.sdo/xml") is a reference to a data object of that type, not contained. */
package com.peldelia.ext.data.sdo.helper;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.peldelia.ext.data.sdo.ExtendedProperty;
import com.peldelia.ext.data.sdo.ExtendedType;

import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.XSDHelper;

/**
 * Reads XML schemas into SDO types registered with ExtendedTypeHelper, but this stub covers fewer
 * schema constructs than a full XSD-to-SDO mapping. Its schema walk reads only top-level
 * complexType, simpleType and element children. It follows no xsd:include or xsd:import: a type
 * from another namespace is found only through the type helper's own lookup. Global attributes
 * never become global properties.
 */
public class ExtendedXSDHelper implements XSDHelper {

	public static final ExtendedXSDHelper eINSTANCE = new ExtendedXSDHelper();

	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

	private static final String SDO_JAVA_NS = "commonj.sdo/java";

	private static final String SDO_XML_NS = "commonj.sdo/xml";

	private static final Map<String, String> BUILT_IN = new HashMap<String, String>();

	static {
		String[][] map = { { "string", "String" }, { "normalizedString", "String" }, { "token", "String" },
				{ "anyURI", "URI" }, { "QName", "URI" }, { "NCName", "String" }, { "Name", "String" }, { "ID", "String" },
				{ "IDREF", "String" }, { "language", "String" }, { "NMTOKEN", "String" }, { "NMTOKENS", "Strings" },
				{ "int", "Int" }, { "integer", "Integer" }, { "long", "Long" }, { "short", "Short" }, { "byte", "Byte" },
				{ "boolean", "Boolean" }, { "double", "Double" }, { "float", "Float" }, { "decimal", "Decimal" },
				{ "date", "Date" }, { "dateTime", "DateTime" }, { "time", "Time" }, { "duration", "Duration" },
				{ "gDay", "Day" }, { "gMonth", "Month" }, { "gMonthDay", "MonthDay" }, { "gYear", "Year" },
				{ "gYearMonth", "YearMonth" }, { "base64Binary", "Bytes" }, { "hexBinary", "Bytes" },
				{ "unsignedInt", "Long" }, { "unsignedShort", "Int" }, { "unsignedByte", "Short" },
				{ "unsignedLong", "Integer" }, { "positiveInteger", "Integer" }, { "negativeInteger", "Integer" },
				{ "nonNegativeInteger", "Integer" }, { "nonPositiveInteger", "Integer" }, { "anySimpleType", "Object" },
				{ "anyType", "DataObject" } };
		for (String[] m : map) {
			BUILT_IN.put(m[0], m[1]);
		}
	}

	private final ExtendedTypeHelper typeHelper = ExtendedTypeHelper.eINSTANCE;

	private ExtendedXSDHelper() {
	}

	public List define(String xsd) {
		return define(new StringReader(xsd), null);
	}

	public List define(Reader xsdReader, String schemaLocation) {
		return defineSchemas(schemasOf(parse(new InputSource(xsdReader))));
	}

	/**
	 * schemaLocation only enters the error message here, so relative schema locations are never
	 * resolved.
	 */
	public List define(InputStream xsdInputStream, String schemaLocation) {
		if (xsdInputStream == null) {
			throw new IllegalArgumentException("no schema to read" + (schemaLocation == null ? "" : ": " + schemaLocation));
		}
		return defineSchemas(schemasOf(parse(new InputSource(xsdInputStream))));
	}

	/** Reads the schemas of all the files (.xsd, or .wsdl with schemas in its types) together, so they may name each other's types. */
	public List defineWithWSDL(URL[] urls) {
		List<Element> schemas = new ArrayList<Element>();
		for (URL url : urls) {
			try {
				InputStream in = url.openStream();
				try {
					schemas.addAll(schemasOf(parse(new InputSource(in))));
				} finally {
					in.close();
				}
			} catch (java.io.IOException e) {
				throw new IllegalStateException("cannot read " + url, e);
			}
		}
		return defineSchemas(schemas);
	}

	private static Document parse(InputSource source) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().parse(source);
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read the schema", e);
		}
	}

	private static List<Element> schemasOf(Document doc) {
		List<Element> result = new ArrayList<Element>();
		NodeList list = doc.getElementsByTagNameNS(XSD_NS, "schema");
		for (int i = 0; i < list.getLength(); i++) {
			result.add((Element) list.item(i));
		}
		return result;
	}

	private static class Pending {
		ExtendedType type;

		Element definition;

		Element schema;
	}

	private synchronized List defineSchemas(List<Element> schemas) {
		List<Type> defined = new ArrayList<Type>();
		List<Pending> pending = new ArrayList<Pending>();
		List<Element[]> globals = new ArrayList<Element[]>();
		for (Element schema : schemas) {
			typeHelper.markLoaded(schema.getAttribute("targetNamespace"));
		}
		// first the names of all types, so that the properties may refer to any of them; a type
		// defined already (the same schema read again) is kept as it is
		for (Element schema : schemas) {
			String tns = schema.getAttribute("targetNamespace");
			for (Element child : children(schema)) {
				String kind = child.getLocalName();
				String name = child.getAttribute("name");
				Type known = name.length() == 0 ? null : typeHelper.registered(tns, name);
				if (known != null && !"element".equals(kind)) {
					defined.add(known);
				} else if ("complexType".equals(kind)) {
					pending.add(complexType(tns, name, child, schema));
				} else if ("simpleType".equals(kind)) {
					Type base = simpleBase(child, schema);
					ExtendedType t = new ExtendedType(tns, name, true, base == null ? String.class : base.getInstanceClass());
					typeHelper.register(t);
					defined.add(t);
				} else if ("element".equals(kind)) {
					Element anonymous = firstChild(child, "complexType");
					if (anonymous != null && known == null) {
						pending.add(complexType(tns, name, anonymous, schema));
					}
					globals.add(new Element[] { child, schema });
				}
			}
		}
		for (Pending p : pending) {
			typeHelper.register(p.type);
			defined.add(p.type);
		}
		for (Pending p : pending) {
			fill(p.type, p.definition, p.schema);
		}
		for (Element[] g : globals) {
			Element element = g[0];
			String tns = g[1].getAttribute("targetNamespace");
			String name = element.getAttribute("name");
			Type type = firstChild(element, "complexType") != null ? typeHelper.getType(tns, name)
					: typeOf(element.getAttribute("type"), element, g[1]);
			typeHelper.registerGlobalProperty(tns, new ExtendedProperty(name, type, false, !type.isDataType(), null, null,
					"true".equals(element.getAttribute("nillable"))));
		}
		return defined;
	}

	private Pending complexType(String tns, String name, Element definition, Element schema) {
		Class<?> instanceClass = null;
		String ic = definition.getAttributeNS(SDO_JAVA_NS, "instanceClass");
		if (ic.length() == 0) {
			ic = (tns.length() == 0 ? "" : tns + ".") + name;
		}
		try {
			Class<?> c = Class.forName(ic, false, ExtendedXSDHelper.class.getClassLoader());
			if (c.isInterface()) {
				instanceClass = c;
			}
		} catch (ClassNotFoundException e) {
			// a type without a Java interface of its own
		} catch (LinkageError e) {
			// likewise
		}
		ExtendedType type = new ExtendedType(tns, name, false, instanceClass);
		type.setAbstract("true".equals(definition.getAttribute("abstract")));
		Pending p = new Pending();
		p.type = type;
		p.definition = definition;
		p.schema = schema;
		return p;
	}

	private void fill(ExtendedType type, Element definition, Element schema) {
		for (Element child : children(definition)) {
			String kind = child.getLocalName();
			if ("complexContent".equals(kind) || "simpleContent".equals(kind)) {
				for (Element derivation : children(child)) {
					String base = derivation.getAttribute("base");
					if (base.length() > 0 && "extension".equals(derivation.getLocalName())) {
						Type baseType = typeOf(base, derivation, schema);
						if (baseType != null && !baseType.isDataType()) {
							type.getBaseTypes().add(baseType);
						} else if (baseType != null) {
							type.getDeclaredProperties().add(new ExtendedProperty("value", baseType, false, false, type, null, true));
						}
					}
					fill(type, derivation, schema);
				}
			} else if ("sequence".equals(kind) || "all".equals(kind) || "choice".equals(kind)) {
				fill(type, child, schema);
			} else if ("element".equals(kind)) {
				type.getDeclaredProperties().add(elementProperty(type, child, schema));
			} else if ("attribute".equals(kind)) {
				String name = child.getAttribute("name");
				if (name.length() == 0) {
					continue;
				}
				Type t = child.getAttribute("type").length() > 0 ? typeOf(child.getAttribute("type"), child, schema)
						: simpleBase(firstChild(child, "simpleType"), schema);
				type.getDeclaredProperties().add(new ExtendedProperty(name, t == null ? sdo("String") : t, false, false, type,
						defaultValue(child, t), true));
			} else if ("any".equals(kind) || "anyAttribute".equals(kind)) {
				type.setOpen(true);
			}
		}
	}

	private Property elementProperty(ExtendedType owner, Element element, Element schema) {
		String name = element.getAttribute("name");
		Type type;
		String ref = element.getAttribute("ref");
		if (name.length() == 0 && ref.length() > 0) {
			name = local(ref);
			Property global = typeHelper.getOpenContentProperty(namespaceOf(ref, element, schema), name);
			type = global != null ? global.getType() : typeHelper.getType(namespaceOf(ref, element, schema), name);
		} else if (element.getAttribute("type").length() > 0) {
			type = typeOf(element.getAttribute("type"), element, schema);
		} else if (firstChild(element, "complexType") != null) {
			String tns = schema.getAttribute("targetNamespace");
			Pending p = complexType(tns, owner.getName() + "_" + name, firstChild(element, "complexType"), schema);
			typeHelper.register(p.type);
			fill(p.type, p.definition, p.schema);
			type = p.type;
		} else if (firstChild(element, "simpleType") != null) {
			type = simpleBase(firstChild(element, "simpleType"), schema);
		} else {
			type = sdo("Object");
		}
		if (type == null) {
			type = sdo("Object");
		}
		// a reference to a data object held elsewhere (not contained): sdoXML:propertyType names its type
		boolean containment = !type.isDataType();
		String referenced = element.getAttributeNS(SDO_XML_NS, "propertyType");
		if (referenced.length() > 0) {
			type = typeOf(referenced, element, schema);
			containment = false;
		}
		String max = element.getAttribute("maxOccurs");
		boolean many = "unbounded".equals(max) || (max.length() > 0 && Integer.parseInt(max) > 1);
		return new ExtendedProperty(name, type, many, containment, owner, defaultValue(element, type),
				"true".equals(element.getAttribute("nillable")));
	}

	private static Object defaultValue(Element element, Type type) {
		String d = element.getAttribute("default");
		if (d.length() == 0 || type == null || !type.isDataType()) {
			return null;
		}
		return com.peldelia.ext.data.sdo.DataUtil.toSDOValue(type, d);
	}

	private Type simpleBase(Element simpleType, Element schema) {
		if (simpleType == null) {
			return null;
		}
		Element restriction = firstChild(simpleType, "restriction");
		if (restriction != null && restriction.getAttribute("base").length() > 0) {
			return typeOf(restriction.getAttribute("base"), restriction, schema);
		}
		if (firstChild(simpleType, "list") != null) {
			return sdo("Strings");
		}
		return sdo("String");
	}

	/** The type a qualified name in the schema stands for. */
	private Type typeOf(String qname, Element context, Element schema) {
		String ns = namespaceOf(qname, context, schema);
		String local = local(qname);
		if (XSD_NS.equals(ns)) {
			String sdoName = BUILT_IN.get(local);
			return sdo(sdoName == null ? "String" : sdoName);
		}
		Type t = typeHelper.getType(ns, local);
		return t == null ? sdo("Object") : t;
	}

	private static String namespaceOf(String qname, Element context, Element schema) {
		int colon = qname.indexOf(':');
		String prefix = colon < 0 ? null : qname.substring(0, colon);
		String ns = context.lookupNamespaceURI(prefix);
		if (ns == null) {
			ns = colon < 0 ? schema.getAttribute("targetNamespace") : "";
		}
		return ns;
	}

	private static String local(String qname) {
		int colon = qname.indexOf(':');
		return colon < 0 ? qname : qname.substring(colon + 1);
	}

	private Type sdo(String name) {
		return typeHelper.getType(ExtendedTypeHelper.SDO_URI, name);
	}

	private static List<Element> children(Element parent) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && XSD_NS.equals(n.getNamespaceURI())) {
				result.add((Element) n);
			}
		}
		return result;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Element e : children(parent)) {
			if (localName.equals(e.getLocalName())) {
				return e;
			}
		}
		return null;
	}

	public String getLocalName(Type type) {
		return type.getName();
	}

	public String getLocalName(Property property) {
		return property.getName();
	}

	/**
	 * A global property is made with no containing type, so this gives null for it instead of the
	 * namespace of the schema that declared it.
	 */
	public String getNamespaceURI(Property property) {
		return property.getContainingType() == null ? null : property.getContainingType().getURI();
	}

	public String getNamespaceURI(Type type) {
		return type.getURI();
	}

	/**
	 * Always false in this stub, even for properties read from xsd:attribute, whereas the SDO
	 * XSDHelper reports true for a property declared as an attribute.
	 */
	public boolean isAttribute(Property property) {
		return false;
	}

	/**
	 * Always true in this stub, attributes included.
	 */
	public boolean isElement(Property property) {
		return true;
	}

	/**
	 * Always false here, and the mixed attribute of a complex type is never read.
	 */
	public boolean isMixed(Type type) {
		return false;
	}

	public boolean isXSD(Type type) {
		return !ExtendedTypeHelper.SDO_URI.equals(type.getURI());
	}

	/**
	 * isElement is ignored, and since only top-level elements are registered as global properties,
	 * a global attribute is never found.
	 */
	public Property getGlobalProperty(String uri, String propertyName, boolean isElement) {
		return typeHelper.getOpenContentProperty(uri, propertyName);
	}

	/** This host keeps no schema annotations. */
	public String getAppinfo(Type type, String source) {
		return null;
	}

	public String getAppinfo(Property property, String source) {
		return null;
	}

	/** This host writes no schemas. */
	public String generate(List types) {
		throw new UnsupportedOperationException("this host does not write schemas");
	}

	public String generate(List types, Map namespaceToSchemaLocation) {
		throw new UnsupportedOperationException("this host does not write schemas");
	}
}
