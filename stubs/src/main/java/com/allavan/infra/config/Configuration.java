/* Stand-in for the hosting application platform: a settings file of modules, groups and values
 * (<module name><group name><configValue key>value</configValue>), read from and saved to disk. */
package com.allavan.infra.config;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Configuration implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;

	private final Map<String, Module> modules = new LinkedHashMap<String, Module>();

	public Configuration(String path) {
		this.path = path;
	}

	/**
	 * Reads the settings file at the path; null when there is no such file.
	 */
	public static Configuration initConfiguration(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		Configuration config = new Configuration(path);
		config.reload();
		return config;
	}

	/**
	 * Reads the settings file; null when there is no such file.
	 */
	public static Configuration initConfiguration(File file) {
		return file == null ? null : initConfiguration(file.getPath());
	}

	public synchronized void reload() {
		modules.clear();
		if (path == null || !new File(path).isFile()) {
			return;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
			for (Element m : children(doc.getDocumentElement(), "module")) {
				Module module = module(m.getAttribute("name"), true);
				for (Element g : children(m, "group")) {
					Group group = module.group(g.getAttribute("name"), true);
					for (Element v : children(g, "configValue")) {
						group.put(v.getAttribute("key"), v.getTextContent().trim());
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Can't read configuration " + path + ": " + e.getMessage(), e);
		}
	}

	public synchronized void save() {
		if (path == null) {
			return;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("application");
			doc.appendChild(root);
			for (Module module : modules.values()) {
				Element m = doc.createElement("module");
				m.setAttribute("name", module.getName());
				root.appendChild(m);
				for (Group group : module.getGroups().values()) {
					Element g = doc.createElement("group");
					g.setAttribute("name", group.getName());
					m.appendChild(g);
					for (Value value : group.getValues().values()) {
						Element v = doc.createElement("configValue");
						v.setAttribute("key", value.getName());
						v.setTextContent(value.getValue() == null ? "" : value.getValue());
						g.appendChild(v);
					}
				}
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(doc), new StreamResult(new File(path)));
		} catch (Exception e) {
			throw new IllegalStateException("Can't save configuration " + path + ": " + e.getMessage(), e);
		}
	}

	public Map<String, Module> getModules() {
		return modules;
	}

	public Module getModule(String name) {
		return modules.get(name);
	}

	public Group getGroup(String module, String group) {
		Module m = modules.get(module);
		return m == null ? null : m.getGroup(group);
	}

	/**
	 * The value, or null where the module, group or key is absent.
	 */
	public String getConfigValue(String module, String group, String key) {
		Group g = getGroup(module, group);
		return g == null ? null : g.getConfigValue(key);
	}

	public synchronized void setValue(String module, String group, String key, String value) {
		module(module, true).setValue(group, key, value);
	}

	private Module module(String name, boolean create) {
		Module m = modules.get(name);
		if (m == null && create) {
			m = new Module(name);
			modules.put(name, m);
		}
		return m;
	}

	private static Iterable<Element> children(Element parent, String tag) {
		java.util.List<Element> list = new java.util.ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	public static class Module implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String name;
		private final Map<String, Group> groups = new LinkedHashMap<String, Group>();

		public Module(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Map<String, Group> getGroups() {
			return groups;
		}

		public Group getGroup(String name) {
			return groups.get(name);
		}

		public void setValue(String group, String key, String value) {
			group(group, true).put(key, value);
		}

		Group group(String name, boolean create) {
			Group g = groups.get(name);
			if (g == null && create) {
				g = new Group(name);
				groups.put(name, g);
			}
			return g;
		}
	}

	public static class Group implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String name;
		private final Map<String, Value> values = new LinkedHashMap<String, Value>();

		public Group(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Map<String, Value> getValues() {
			return values;
		}

		public Value getValue(String key) {
			return values.get(key);
		}

		public String getConfigValue(String key) {
			Value v = values.get(key);
			return v == null ? null : v.getValue();
		}

		void put(String key, String value) {
			Value v = values.get(key);
			if (v == null) {
				values.put(key, new Value(key, value));
			} else {
				v.value = value;
			}
		}
	}

	public static class Value implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String name;
		private String value;

		public Value(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
