/*
 * Stand-in for the hosting application platform: the registry of business dictionaries. Modules
 * register dictionary factories by class name; their dictionaries are read on first use and again
 * on reloadAllDict. Entry names are given in the current locale where a translation was added.
 */
package com.allavan.server.dict;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Group;
import com.allavan.infra.config.Configuration.Value;
import com.allavan.server.dict.impl.DictEntryImpl;
import com.allavan.system.utility.ClassUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DictManager {

	private static final Map<String, DictFactory> factories = new LinkedHashMap<String, DictFactory>();

	private static Map<String, DictType> dictTypes;

	public static synchronized void registerFactory(String className) {
		try {
			factories.put(className, (DictFactory) ClassUtil.newInstance(className, null));
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create dictionary factory " + className, e);
		}
		dictTypes = null;
	}

	public static synchronized void unregisterFactory(String className) {
		if (factories.remove(className) != null) {
			dictTypes = null;
		}
	}

	/** Registers the factories named by the values of the group "DictFactory" of the given settings module. */
	public static void initDictFactory(Configuration.Module module) {
		Group group = module == null ? null : module.getGroup("DictFactory");
		if (group == null) {
			return;
		}
		for (Value v : group.getValues().values()) {
			if (v.getValue() != null && v.getValue().trim().length() > 0) {
				registerFactory(v.getValue().trim());
			}
		}
	}

	public static synchronized void reloadAllDict() {
		Map<String, DictType> all = new LinkedHashMap<String, DictType>();
		for (Map.Entry<String, DictFactory> f : factories.entrySet()) {
			try {
				Map<String, DictType> types = f.getValue().loadAllDictTypes();
				if (types != null) {
					all.putAll(types);
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot load the dictionaries of " + f.getKey(), e);
			}
		}
		dictTypes = all;
		for (String dictTypeId : all.keySet()) {
			for (DictEntry e : getDictEntries(dictTypeId)) {
				if (e instanceof DictEntryImpl) {
					((DictEntryImpl) e).setDictTypeId(dictTypeId);
				}
			}
		}
	}

	private static synchronized Map<String, DictType> types() {
		if (dictTypes == null) {
			reloadAllDict();
		}
		return dictTypes;
	}

	public static DictType getDictType(String dictTypeId) {
		return types().get(dictTypeId);
	}

	/** All entries of the dictionary, children after their parent; empty when there is no such dictionary. */
	public static List<DictEntry> getDictEntries(String dictTypeId) {
		List<DictEntry> all = new ArrayList<DictEntry>();
		DictType type = getDictType(dictTypeId);
		if (type != null) {
			collect(type.getDictEntries(), all);
		}
		return all;
	}

	private static void collect(List<DictEntry> entries, List<DictEntry> into) {
		if (entries == null) {
			return;
		}
		for (DictEntry e : entries) {
			into.add(e);
			collect(e.getChildren(), into);
		}
	}

	/** The entry's name, translated for the current locale where possible; null when there is no such entry. */
	public static String getDictName(String dictTypeId, String dictId) {
		for (DictEntry e : getDictEntries(dictTypeId)) {
			if (e.getDictId() != null && e.getDictId().equals(dictId)) {
				return getDictName(dictTypeId, dictId, e.getDictName());
			}
		}
		return null;
	}

	/** The entry's name translated for the current locale where a translation was added, else the name given. */
	public static String getDictName(String dictTypeId, String dictId, String dictName) {
		Locale locale = DataContextManager.current().getCurrentLocale();
		String name = locale == null ? null : DictHelper.getDictEntryI18n(locale.toString(), dictTypeId, dictId);
		return name != null ? name : dictName;
	}
}
