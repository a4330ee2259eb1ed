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

	private Map<String, Object> attributes = new HashMap<String, Object>();

	public WFParticipant() {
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
}
