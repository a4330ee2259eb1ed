package com.peldelia.workflow.service.persistence;

import com.peldelia.workflow.persistence.connection.ConnectionProvider;
import com.peldelia.workflow.service.persistence.connection.ConnectionProviderFactory;
import com.peldelia.workflow.service.persistence.database.RelationalDatabase;
import com.peldelia.workflow.service.persistence.database.RelationalDatabaseFactory;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;
import com.peldelia.workflow.service.persistence.map.ColumnMap;
import com.peldelia.workflow.service.persistence.map.DatabaseMap;
import com.peldelia.workflow.service.persistence.map.TableMap;
import com.peldelia.workflow.service.persistence.sql.PlTypes;

import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads object-relational mappings from XML and builds the {@link PersistenceManagerFactory}.
 * The mapping of a class <code>a.b.C</code> added by {@link #addClass(Class)} is the resource
 * <code>a/b/C.pl.xml</code> beside it. A mapping file holds one or more elements
 * <pre>
 * &lt;class name="a.b.C" table="T" historyTable="T_H" sdoType="..." xmlName="..."&gt;
 *   &lt;attribute name="id" column="id" key="primary"/&gt;
 *   &lt;attribute name="text" column="text" type="STRING"/&gt;
 *   &lt;attribute name="stamp" column="stamp" timestamp="true"/&gt;
 * &lt;/class&gt;
 * </pre>
 * where type names a constant of {@link PlTypes} (by default the type of the bean property).
 * The database product, and with it the SQL rules, is taken from a connection of the engine's
 * connection provider.
 */
public class XMLConfigLoader implements ConfigLoader {

	private List classMaps = new ArrayList();

	private PersistenceManagerFactory factory;

	private DatabaseMap databaseMap;

	public void loadConfig() throws PlException {
		// every file is read as it is added
	}

	public ConfigLoader addFile(String fileName) throws PlException {
		return addFile(fileName, Thread.currentThread().getContextClassLoader());
	}

	public ConfigLoader addFile(String fileName, ClassLoader loader) throws PlException {
		// A null loader, or one that cannot see the file, falls back to the loader of this class.
		InputStream in = loader == null ? null : loader.getResourceAsStream(fileName);
		if (in == null) {
			in = XMLConfigLoader.class.getClassLoader().getResourceAsStream(fileName);
		}
		if (in == null) {
			throw new PlException("mapping file not found: " + fileName);
		}
		// First index of this file's class maps, so only they are joined below when a factory
		// already exists.
		int from = classMaps.size();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			Document doc = dbf.newDocumentBuilder().parse(in);
			Element root = doc.getDocumentElement();
			// A root that is itself a class element is one mapping; otherwise every class element
			// beneath the root, at any depth, is read.
			NodeList classes = "class".equals(root.getNodeName()) ? null : root.getElementsByTagName("class");
			if (classes == null) {
				classMaps.add(readClassMap(root, loader));
			} else {
				for (int i = 0; i < classes.getLength(); i++) {
					classMaps.add(readClassMap((Element) classes.item(i), loader));
				}
			}
			// a class added after the factory is built joins it at once
			for (int i = from; factory != null && i < classMaps.size(); i++) {
				join((ClassMap) classMaps.get(i));
			}
		} catch (PlException e) {
			// PlException passes through unchanged; parser and reflection errors are wrapped with
			// the file name.
			throw e;
		} catch (Exception e) {
			throw new PlException(e, "cannot read mapping file " + fileName);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
		return this;
	}

	public ConfigLoader addClass(Class persistentClass) throws PlException {
		// E.g. com.x.Order maps to com/x/Order.pl.xml, read with that class's own loader.
		return addFile(persistentClass.getName().replace('.', '/') + ".pl.xml", persistentClass.getClassLoader());
	}

	private ClassMap readClassMap(Element element, ClassLoader loader) throws PlException {
		TableMap tableMap = new TableMap();
		tableMap.setTableName(element.getAttribute("table"));
		if (element.hasAttribute("historyTable")) {
			tableMap.setHistoryTableName(element.getAttribute("historyTable"));
		}
		ClassMap classMap = new ClassMap(element.getAttribute("name"), loader, tableMap);
		if (element.hasAttribute("sdoType")) {
			classMap.setSdoType(element.getAttribute("sdoType"));
		}
		if (element.hasAttribute("xmlName")) {
			classMap.setXmlName(element.getAttribute("xmlName"));
		}
		NodeList attributes = element.getElementsByTagName("attribute");
		for (int i = 0; i < attributes.getLength(); i++) {
			Element a = (Element) attributes.item(i);
			String name = a.getAttribute("name");
			// The column defaults to the attribute name.
			ColumnMap columnMap = new ColumnMap(a.hasAttribute("column") ? a.getAttribute("column") : name, tableMap);
			if (a.hasAttribute("type")) {
				try {
					// type must name a public static int field of PlTypes, e.g. type="STRING"
					// stores PlTypes.STRING; any other name throws PlException.
					columnMap.setPlType(PlTypes.class.getField(a.getAttribute("type")).getInt(null));
				} catch (Exception e) {
					throw new PlException(e, "unknown type " + a.getAttribute("type") + " of " + name);
				}
			}
			// Only the exact value primary marks a key; any other value sets no key type here.
			if ("primary".equals(a.getAttribute("key"))) {
				columnMap.setKeyType(ColumnMap.KEY_PRIMARY);
			}
			AttributeMap attributeMap = new AttributeMap(name, columnMap);
			if ("true".equals(a.getAttribute("timestamp"))) {
				classMap.setTimestampAttributeMap(attributeMap);
			} else {
				classMap.addAttributeMap(attributeMap);
			}
		}
		return classMap;
	}

	public PersistenceManagerFactory buildPersistenceManagerFactory() throws PlException {
		loadConfig();
		ConnectionProvider provider = ConnectionProviderFactory.getConnectionProvider();
		RelationalDatabase database;
		try {
			// One connection is opened only to detect the database product and is closed even if
			// detection fails.
			Connection conn = provider.getConnection();
			try {
				database = RelationalDatabaseFactory.getRelationDatabase(conn, new Properties());
			} finally {
				provider.closeConnection(conn);
			}
		} catch (PlException e) {
			throw e;
		} catch (com.peldelia.workflow.persistence.exception.PlException e) {
			throw new PlException(e);
		}
		databaseMap = new DatabaseMap("default", database);
		// A second call builds a new factory and joins all classes to it; later addFile calls join
		// only the newest.
		factory = new PersistenceManagerFactory();
		factory.setConnectionProvider(provider);
		factory.addRelationalDatabase(database);
		for (int i = 0; i < classMaps.size(); i++) {
			join((ClassMap) classMaps.get(i));
		}
		return factory;
	}

	/** Puts the class's table in the database and the class in the factory. */
	private void join(ClassMap classMap) throws PlException {
		classMap.getTableMap().setDatabaseMap(databaseMap);
		factory.addClassMap(classMap);
	}
}
