/*
 * Declares an SDO data object for a dictionary type: id, name, level, a parent and list of child
 * types forming a tree, and the DictEntry objects that belong to it. FACTORY creates instances
 * through the SDO DataFactory from TYPE.
 */
package com.allavan.foundation;

import com.allavan.data.sdo.IObjectFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

import java.util.List;

public interface DictType extends DataObject {
	Type TYPE = TypeHelper.INSTANCE.getType("com.allavan.foundation", "DictType");
	String QNAME = "com.allavan.foundation.DictType";
	IObjectFactory<DictType> FACTORY = new IObjectFactory<DictType>() {
		public DictType create() {
			return (DictType) DataFactory.INSTANCE.create(TYPE);
		}
	};

	String getDictTypeId();

	void setDictTypeId(String dictTypeId);

	String getDictTypeName();

	void setDictTypeName(String dictTypeName);

	/**
	 * Level is a String here, whereas DictEntry keeps its level as an int.
	 */
	String getLevel();

	void setLevel(String level);

	DictType getParent();

	void setParent(DictType parent);

	List<DictType> getChild();

	void setChild(List<DictType> child);

	List<DictEntry> getDictEntries();

	void setDictEntries(List<DictEntry> dictEntries);

}
