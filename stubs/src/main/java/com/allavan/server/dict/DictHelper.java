/*
 * Stand-in for the hosting application platform: reads dictionary files and keeps the translated
 * names of dictionaries and entries. A dictionary file holds
 *   <dicts><dicttype id=".." name=".."><dictentry id=".." name=".." [filter1 filter2 rank seqno
 *   sortno status]>[child dictentry elements]</dictentry>...</dicttype>...</dicts>
 */
package com.allavan.server.dict;

import com.allavan.server.dict.impl.DictEntryImpl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class DictHelper {

	/** locale -> "typeId" or "typeId/dictId" -> name */
	private static final Map<String, Map<String, String>> i18n = new ConcurrentHashMap<String, Map<String, String>>();

	public static Map<String, DictType> getDictTypes(InputStream in) throws Exception {
		if (in == null) {
			throw new IllegalArgumentException("no dictionary file");
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		Map<String, DictType> types = new LinkedHashMap<String, DictType>();
		for (Element t : children(root, "dicttype")) {
			List<DictEntry> entries = new ArrayList<DictEntry>();
			for (Element e : children(t, "dictentry")) {
				entries.add(entry(e, null));
			}
			types.put(t.getAttribute("id"), new SimpleDictType(t.getAttribute("name"), entries));
		}
		return types;
	}

	private static DictEntry entry(Element e, DictEntry parent) {
		DictEntryImpl entry = new DictEntryImpl(e.getAttribute("id"), e.getAttribute("name"), parent);
		entry.setFilter1(attr(e, "filter1"));
		entry.setFilter2(attr(e, "filter2"));
		entry.setSeqno(attr(e, "seqno"));
		entry.setRank(number(e, "rank"));
		entry.setSortno(number(e, "sortno"));
		entry.setStatus(number(e, "status"));
		for (Element c : children(e, "dictentry")) {
			entry.getChildren().add(entry(c, entry));
		}
		return entry;
	}

	private static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static int number(Element e, String name) {
		String v = attr(e, name);
		return v == null || v.trim().length() == 0 ? 0 : Integer.parseInt(v.trim());
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				l.add((Element) n);
			}
		}
		return l;
	}

	private static Map<String, String> names(String locale) {
		Map<String, String> m = i18n.get(locale);
		if (m == null) {
			i18n.put(locale, m = new ConcurrentHashMap<String, String>());
		}
		return m;
	}

	public static synchronized void addDictTypeI18n(String locale, String dictTypeId, String name) {
		names(locale).put(dictTypeId, name);
	}

	public static synchronized void addDictEntryI18n(String locale, String dictTypeId, String dictId, String name) {
		names(locale).put(dictTypeId + "/" + dictId, name);
	}

	/** The entry's name in the locale, or null when there is no translation. */
	static String getDictEntryI18n(String locale, String dictTypeId, String dictId) {
		Map<String, String> m = i18n.get(locale);
		return m == null ? null : m.get(dictTypeId + "/" + dictId);
	}

	private static final class SimpleDictType implements DictType {

		private final String name;

		private final List<DictEntry> entries;

		SimpleDictType(String name, List<DictEntry> entries) {
			this.name = name;
			this.entries = Collections.unmodifiableList(entries);
		}

		public String getDictTypeName() {
			return name;
		}

		public List<DictEntry> getDictEntries() {
			return entries;
		}
	}
}
