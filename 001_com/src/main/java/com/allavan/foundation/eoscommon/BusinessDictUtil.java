/*
 * Exposes the runtime's business dictionaries to flows as Bizlet operations. These reload the
 * dictionaries, look up a dictionary name by type and id, fill name properties on DataObjects from
 * their code properties, and convert dictionary entries into DataObjects. Every fill path ends in
 * the private fill, which calls getDictName, so the blank-parameter checks and the lookup error
 * apply to all of them. getDictInfoByType and its sorted variant go through handleEntries, which
 * recurses into children and links each child to its parent object. The last three public methods
 * only delegate.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.foundation.common.utils.StringUtil;
import com.allavan.foundation.data.DataContextUtil;
import com.allavan.foundation.data.DataObjectUtil;
import com.allavan.server.dict.DictEntry;
import com.allavan.server.dict.DictManager;
import com.allavan.server.dict.DictType;
import com.allavan.server.dict.impl.DictEntryImpl;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.system.annotation.ParamType;
import com.allavan.system.exception.EOSRuntimeException;

import commonj.sdo.DataObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 业务字典处理类
 * 
 */
@Bizlet("业务字典管理")
public class BusinessDictUtil {

	/**
	 * Entity name used for every DataObject this class builds; the PROPERTY_ constants below are
	 * the property names set on it.
	 */
	private static final String ENTITY_DICT_ENTRY = "com.allavan.foundation.DictEntry";

	private static final String PROPERTY_DICT_ID = "dictID";

	private static final String PROPERTY_DICT_NAME = "dictName";

	private static final String PROPERTY_LEVEL = "level";

	private static final String PROPERTY_FILTER1 = "filter1";

	private static final String PROPERTY_FILTER2 = "filter2";

	private static final String PROPERTY_PARENT = "parent";

	private static final String PROPERTY_CHILDREN = "children";

	private static final String PROPERTY_RANK = "rank";

	private static final String PROPERTY_STATUS = "status";

	private static final String PROPERTY_SORT_NO = "sortNo";

	private static final String PROPERTY_SEQ_NO = "seqNo";

	/**
	 * 重载业务字典
	 * 
	 */
	@Bizlet("重载业务字典")
	public static void reLoad() {
		// Reloads all dictionaries through DictManager, so later lookups in this class see the
		// reloaded data.
		DictManager.reloadAllDict();
	}

	/**
	 * Accepts either an array or a List of DataObjects and fills each element. A null container is
	 * ignored, and any other container type raises EOSRuntimeException carrying its class name.
	 * Each element is cast to DataObject, so a non-DataObject element fails the cast.
	 */
	@Bizlet(value = "根据字典码为list或者数组中的DataObject添加一个字典名称字段", params = {
			@BizletParam(index = 1, type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT),
			@BizletParam(index = 3, type = ParamType.CONSTANT) })
	public static void fillPropertyWithDictValue(Object dataObjects,
			String dictTypeId, String dictIdPropertyName,
			String filledPropertyName) {
		if (dataObjects == null)
			return;

		// Arrays are read through reflection, so any array type works as long as each element is a
		// DataObject.
		if (dataObjects.getClass().isArray()) {
			int len = Array.getLength(dataObjects);
			for (int i = 0; i < len; i++) {
				fill((DataObject) Array.get(dataObjects, i), dictTypeId,
						dictIdPropertyName, filledPropertyName);
			}
		} else if (dataObjects instanceof List) {
			List list = (List) dataObjects;
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				DataObject dataObject = (DataObject) iter.next();
				fill(dataObject, dictTypeId, dictIdPropertyName,
						filledPropertyName);
			}
		} else {
			throw new EOSRuntimeException("24000008",
					new String[] { dataObjects.getClass().getName() });
		}
	}

	/**
	 * 获取字典名称
	 */
	@Bizlet(value = "获取字典名称")
	public static String getDictName(String dictTypeId, String dictId) {
		// A blank type or id is rejected with the offending parameter name before any lookup
		// happens.
		checkStringParams(new String[] { "dictTypeId", "dictId" },
				new String[] { dictTypeId, dictId });
		try {
			return DictManager.getDictName(dictTypeId, dictId);
		} catch (NullPointerException e) {
			throw new EOSRuntimeException("24000024", new String[] { dictTypeId,
					dictId });
		}
	}

	/**
	 * 根据字典码为数组中的DataObject添加一个或多个字典名称字段
	 * 
	 * @param dataObjects
	 *            数据对象集合
	 * @param params
	 *            依次为字典码属性名、字典类型Id、待填充属性名的三元组
	 */
	@Bizlet(value = "根据字典码为数组中的DataObject添加一个或多个字典名称字段", params = { @BizletParam(index = 1, type = ParamType.CONSTANT) })
	public static void fillEntitiesWithDictValues(DataObject[] dataObjects,
			String... params) {
		// A null or empty array and an empty param list both return silently; the triple-count
		// check runs per object in fillEntityWithDictValues.
		if (dataObjects == null || dataObjects.length == 0)
			return;
		if (params.length == 0)
			return;
		for (DataObject dataObject : dataObjects) {
			fillEntityWithDictValues(dataObject, params);
		}
	}

	/**
	 * 根据字典码为DataObject添加一个或多个字典名称字段
	 */
	@Bizlet(value = "根据字典码为DataObject添加一个或多个字典名称字段", params = { @BizletParam(index = 1, type = ParamType.CONSTANT) })
	public static void fillEntityWithDictValues(DataObject dataObject,
			String... params) {
		if (dataObject == null)
			return;
		if (params.length == 0)
			return;

		// Params come in triples ordered as code property, dictionary type, target property. A
		// count not divisible by three raises EOSRuntimeException listing the params joined by
		// commas.
		int paramLength = params.length;
		if (paramLength % 3 != 0)
			throw new EOSRuntimeException("24000015",
					new String[] { StringUtil.collectionToString(params, ",") });
		for (int i = 0; i < paramLength; i += 3) {
			// The triple order differs from fill's argument order, so index 1 is passed first; for
			// example ("sex", "gender", "sexName") becomes fill(obj, "gender", "sex", "sexName").
			fill(dataObject, params[i + 1], params[i + 0], params[i + 2]);
		}
	}

	/**
	 * Writes the dictionary name for the object's code into filledPropertyName. A null object or
	 * any blank name argument makes the call a no-op.
	 */
	private static void fill(DataObject dataObject, String dictTypeId,
			String dictIdPropertyName, String filledPropertyName) {
		if (dataObject == null)
			return;
		if (StringUtil.isBlank(filledPropertyName)
				|| StringUtil.isBlank(dictTypeId)
				|| StringUtil.isBlank(dictIdPropertyName))
			return;

		// On a closed type the target property must already exist, otherwise EOSRuntimeException
		// names the property and the entity. Open types can gain the property through the set
		// below.
		if (!dataObject.getType().isOpen()) {
			if (dataObject.getInstanceProperty(filledPropertyName) == null)
				throw new EOSRuntimeException("24000022", new String[] {
						filledPropertyName,
						DataObjectUtil.getEntityName(dataObject) });
		}

		String dictId = dataObject.getString(dictIdPropertyName);
		// An object with a blank code is skipped and its target property is left unchanged,
		// instead of letting getDictName reject the blank id.
		if (StringUtil.isBlank(dictId))
			return;
		String dictValue = getDictName(dictTypeId, dictId);
		dataObject.set(filledPropertyName, dictValue);
	}

	/**
	 * Checks names and values pairwise by index; the first blank value stops with an error that
	 * names that parameter.
	 */
	private static void checkStringParams(String[] paramNames,
			String[] paramValues) {
		for (int i = 0; i < paramValues.length; i++) {
			if (StringUtil.isBlank(paramValues[i]))
				throw new EOSRuntimeException("24000001",
						new String[] { paramNames[i] });
		}
	}

	/**
	 * Lists the entries of the child type whose parent id equals parentDictId; a null parentDictId
	 * selects entries that have no parent. The returned objects carry only id and name.
	 */
	@Bizlet("根据下一级业务字典的类型和父字典值获得下一级业务字典")
	public static DataObject[] getChildDictInfo(String childDictTypeId,
			String parentDictId) {
		if (StringUtil.isBlank(childDictTypeId)) {
			throw new EOSRuntimeException("24000001",
					new String[] { "childDictTypeId" });
		}
		List<DictEntry> dictEntrties = DictManager
				.getDictEntries(childDictTypeId);
		List<DataObject> results = new ArrayList<DataObject>();
		for (int i = 0; i < dictEntrties.size(); i++) {
			DictEntry child = dictEntrties.get(i);
			// equals is called on the parent's id, so an entry that has a parent never matches a
			// null parentDictId.
			if (child.getParent() == null ? parentDictId == null : child
					.getParent().getDictId().equals(parentDictId)) {
				DataObject dictObj = DataObjectUtil
						.createDataObject(ENTITY_DICT_ENTRY);
				dictObj.set(PROPERTY_DICT_ID, child.getDictId());
				dictObj.set(PROPERTY_DICT_NAME, child.getDictName());

				results.add(dictObj);
			}
		}
		return results.toArray(new DataObject[0]);
	}

	/**
	 * 取得当前业务字典
	 */
	@Bizlet("取得当前业务字典")
	public static DataObject[] getCurrentDictInfoByType(String dictTypeId) {
		// Converts every entry of the type, in DictManager's order, into an object holding only id
		// and name. The array is sized up front because no entry is filtered out.
		if (StringUtil.isBlank(dictTypeId)) {
			throw new EOSRuntimeException("24000001",
					new String[] { "dictTypeId" });
		}
		List<DictEntry> dictEntrties = DictManager.getDictEntries(dictTypeId);
		DataObject[] results = new DataObject[dictEntrties.size()];
		for (int i = 0; i < dictEntrties.size(); i++) {
			DictEntry entry = dictEntrties.get(i);
			DataObject dictObj = DataObjectUtil
					.createDataObject(ENTITY_DICT_ENTRY);

			dictObj.set(PROPERTY_DICT_ID, entry.getDictId());
			dictObj.set(PROPERTY_DICT_NAME, entry.getDictName());

			results[i] = dictObj;
		}
		return results;
	}

	@Bizlet(value = "根据字典类型获得字典信息", params = { @BizletParam(index = 0, type = ParamType.CONSTANT) })
	public static DataObject[] getDictInfoByType(String dictTypeId) {
		if (StringUtil.isBlank(dictTypeId))
			throw new EOSRuntimeException("24000001",
					new String[] { "dictTypeId" });
		DictType type = DictManager.getDictType(dictTypeId);
		// An unknown type yields an empty array instead of an error.
		if (type == null)
			return new DataObject[0];
		List<DataObject> lsSDO = handleEntries(type.getDictEntries(), null,
				null);
		return (DataObject[]) lsSDO.toArray(new DataObject[lsSDO.size()]);
	}

	@Bizlet(value = "根据字典类型获得字典信息并按指定属性排序", params = { @BizletParam(index = 0, type = ParamType.CONSTANT) })
	public static DataObject[] getDictInfoByTypeAndSort(String dictTypeId,
			String orderPropertyName, boolean asc) {
		if (StringUtil.isBlank(dictTypeId))
			throw new EOSRuntimeException("24000001",
					new String[] { "dictTypeId" });
		if (StringUtil.isBlank(orderPropertyName))
			throw new EOSRuntimeException("24000001",
					new String[] { "orderPropertyName" });
		DictType type = DictManager.getDictType(dictTypeId);
		if (type == null)
			return new DataObject[0];
		// DataObjectComparator orders entries by the named property, and handleEntries applies it
		// at every level of the tree.
		List<DataObject> lsSDO = handleEntries(type.getDictEntries(), null,
				new DataContextUtil.DataObjectComparator(orderPropertyName, asc));
		return (DataObject[]) lsSDO.toArray(new DataObject[lsSDO.size()]);
	}

	/**
	 * Builds one DataObject per entry and recurses into non-null child lists, so the result
	 * mirrors the dictionary tree. Each child gets a parent reference to the object built for its
	 * parent, and the child list is stored under children.
	 */
	private static List<DataObject> handleEntries(List<DictEntry> entries,
			DataObject parent, Comparator<DataObject> c) {
		List<DataObject> sdoes = new ArrayList<DataObject>();
		for (DictEntry dictEntry : entries) {
			DataObject sdoEntry = DataObjectUtil
					.createDataObject(ENTITY_DICT_ENTRY);
			sdoEntry.set(PROPERTY_DICT_ID, dictEntry.getDictId());
			sdoEntry.set(PROPERTY_DICT_NAME, dictEntry.getDictName());
			sdoEntry.set(PROPERTY_LEVEL, Integer.valueOf(dictEntry.getLevel()));
			sdoEntry.set(PROPERTY_FILTER1, dictEntry.getFilter1());
			sdoEntry.set(PROPERTY_FILTER2, dictEntry.getFilter2());

			// Rank, sequence number, sort number and status are read only from DictEntryImpl;
			// other DictEntry implementations leave those properties unset.
			if (dictEntry instanceof DictEntryImpl) {
				DictEntryImpl impl = (DictEntryImpl) dictEntry;
				sdoEntry.set(PROPERTY_RANK, Integer.valueOf(impl.getRank()));
				sdoEntry.set(PROPERTY_SEQ_NO, impl.getSeqno());
				sdoEntry.set(PROPERTY_SORT_NO,
						Integer.valueOf(impl.getSortno()));
				sdoEntry.set(PROPERTY_STATUS, Integer.valueOf(impl.getStatus()));
			}
			if (null != parent) { // 如果不为空 说明有父亲
				sdoEntry.set(PROPERTY_PARENT, parent);
			}
			List<DictEntry> children = dictEntry.getChildren();
			if (null != children) {
				List<DataObject> sdoChildren = handleEntries(children,
						sdoEntry, c);
				sdoEntry.set(PROPERTY_CHILDREN, sdoChildren);
			}
			sdoes.add(sdoEntry);
		}
		// Sorting runs after the loop, so each children list has already been sorted by its
		// recursive call before the current level is sorted.
		if (c != null)
			Collections.sort(sdoes, c);
		return sdoes;
	}

	/**
	 * 等同于 fillPropertyWithDictValue
	 */
	public static void appendFieldByDictID(Object dataObjs, String dictTypeId,
			String valueField, String newField) {
		fillPropertyWithDictValue(dataObjs, dictTypeId, valueField, newField);
	}

	/**
	 * 等同于 fillEntitiesWithDictValues
	 */
	public static void getEntitiesDesc(DataObject[] dataObjects,
			String... params) {
		fillEntitiesWithDictValues(dataObjects, params);
	}

	/**
	 * 等同于 fillEntityWithDictValues
	 */
	public static void getEntityDesc(DataObject dataObject, String... params) {
		fillEntityWithDictValues(dataObject, params);
	}

}
