/*
 * Plain value object for one organisation-model participant. equals and hashCode use only id and
 * typeCode. Two objects with the same id and type therefore count as one in a HashSet or in a list
 * contains check, even when their names or attributes differ.
 */
package com.allavan.workflow.omservice;

import com.allavan.workflow.data.WFUserObject;

import commonj.sdo.DataObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 参与者：组织模型中的一个参与者（人员、机构、角色等），以 id、名称和类型代码标识，另可带扩展属性（如 email）。
 */
public class WFParticipant extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String typeCode;

	/**
	 * The attributes have no bean getter, so getDataObject never copies them.
	 */
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public WFParticipant() {
	}

	/**
	 * 只知 id 和类型代码的参与者，名称为空。
	 */
	public WFParticipant(String id, String typeCode) {
		this(id, null, typeCode);
	}

	public WFParticipant(String id, String name, String typeCode) {
		this.id = id;
		this.name = name;
		this.typeCode = typeCode;
	}

	/**
	 * 由 WFParticipant 类型的数据对象（属性 id、name、typeCode）构造。
	 */
	public WFParticipant(DataObject dataObject) {
		// Reads dataObject directly, so a null argument throws NullPointerException.
		this(dataObject.getString("id"), dataObject.getString("name"), dataObject.getString("typeCode"));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	/**
	 * 两个参与者的 id 和类型代码都相同时相等（名称和扩展属性不比较），用于参与者列表去重。
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof WFParticipant)) {
			return false;
		}
		WFParticipant other = (WFParticipant) obj;
		return same(id, other.id) && same(typeCode, other.typeCode);
	}

	public int hashCode() {
		// Matches equals. For example, id "tom" with a null type code hashes to "tom".hashCode() *
		// 31 + 0.
		return (id == null ? 0 : id.hashCode()) * 31 + (typeCode == null ? 0 : typeCode.hashCode());
	}

	private static boolean same(String a, String b) {
		// A null-safe comparison: two nulls are equal, while null and a value are not.
		return a == null ? b == null : a.equals(b);
	}
}
