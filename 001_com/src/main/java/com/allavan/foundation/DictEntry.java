/*
 * Declares an SDO data object for one dictionary entry: id, name, numeric level, two filter
 * strings, rank, sort number, status, sequence number, and a parent plus list of children forming
 * a tree. Instances are built by FACTORY, which asks the SDO DataFactory to create an object of
 * TYPE.
 */
package com.allavan.foundation;

import com.allavan.data.sdo.IObjectFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

import java.util.List;

public interface DictEntry extends DataObject {
	/**
	 * Resolved once, when the interface is first initialized, so the type must already be
	 * registered with TypeHelper under this namespace and name.
	 */
	Type TYPE = TypeHelper.INSTANCE.getType("com.allavan.foundation", "DictEntry");
	String QNAME = "com.allavan.foundation.DictEntry";
	IObjectFactory<DictEntry> FACTORY = new IObjectFactory<DictEntry>() {
		public DictEntry create() {
			return (DictEntry) DataFactory.INSTANCE.create(TYPE);
		}
	};

	String getDictId();

	void setDictId(String dictId);

	String getDictName();

	void setDictName(String dictName);

	int getLevel();

	void setLevel(int level);

	String getFilter1();

	void setFilter1(String filter1);

	String getFilter2();

	void setFilter2(String filter2);

	void setRank(int rank);

	int getRank();

	void setSortNo(int sortNo);

	int getSortNo();

	void setStatus(int status);

	int getStatus();

	void setSeqNo(String seqNo);

	String getSeqNo();

	DictEntry getParent();

	void setParent(DictEntry parent);

	List<DictEntry> getChildren();

	void setChildren(List<DictEntry> children);

}
