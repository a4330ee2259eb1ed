/* Stand-in for the hosting application platform: a dictionary entry as read from a dictionary file. */
package com.allavan.server.dict.impl;

import com.allavan.server.dict.DictEntry;
import com.allavan.server.dict.DictManager;

import java.util.ArrayList;
import java.util.List;

public class DictEntryImpl implements DictEntry {

	private final String dictId;

	private final String dictName;

	private final DictEntry parent;

	private final int level;

	private String filter1;

	private String filter2;

	private int rank;

	private String seqno;

	private int sortno;

	private int status;

	private final List<DictEntry> children = new ArrayList<DictEntry>();

	/** Set when DictManager serves the entry, which then answers its name in the current locale. */
	private String dictTypeId;

	public DictEntryImpl(String dictId, String dictName, DictEntry parent) {
		this.dictId = dictId;
		this.dictName = dictName;
		this.parent = parent;
		this.level = parent == null ? 1 : parent.getLevel() + 1;
	}

	public String getDictId() {
		return dictId;
	}

	public String getDictName() {
		return dictTypeId == null ? dictName : DictManager.getDictName(dictTypeId, dictId, dictName);
	}

	public void setDictTypeId(String dictTypeId) {
		this.dictTypeId = dictTypeId;
	}

	public int getLevel() {
		return level;
	}

	public DictEntry getParent() {
		return parent;
	}

	public List<DictEntry> getChildren() {
		return children;
	}

	public String getFilter1() {
		return filter1;
	}

	public void setFilter1(String filter1) {
		this.filter1 = filter1;
	}

	public String getFilter2() {
		return filter2;
	}

	public void setFilter2(String filter2) {
		this.filter2 = filter2;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public int getSortno() {
		return sortno;
	}

	public void setSortno(int sortno) {
		this.sortno = sortno;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
