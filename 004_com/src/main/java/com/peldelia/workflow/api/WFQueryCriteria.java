/*
 * Wraps a query criteria, either an IDASCriteria or an SDO DataObject, and adds a tenantID
 * equality condition when the current engine context has a tenant ID and the query targets one of
 * six workflow entity classes. The check runs once, in the constructor, and changes the passed
 * object in place; the getters hand back that same object. Only the getter matching the
 * constructor used returns non-null.
 */
package com.peldelia.workflow.api;

import com.allavan.das.entity.ExpressionHelper;
import com.allavan.das.entity.IDASCriteria;
import com.allavan.workflow.data.WFActivityInst;
import com.allavan.workflow.data.WFAgent;
import com.allavan.workflow.data.WFNotificationInst;
import com.allavan.workflow.data.WFProcessDefine;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.ext.data.sdo.ExtendedType;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.api.engine.EngineContextManager;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class WFQueryCriteria {
	/**
	 * Fully qualified class names of the entities that get the tenant filter; any other name
	 * leaves the query unchanged.
	 */
	private static HashSet<String> tenantObjectSet = new HashSet<String>();

	static {
		tenantObjectSet.add(WFProcessInst.class.getName());
		tenantObjectSet.add(WFActivityInst.class.getName());
		tenantObjectSet.add(WFWorkItem.class.getName());
		tenantObjectSet.add(WFProcessDefine.class.getName());
		tenantObjectSet.add(WFAgent.class.getName());
		tenantObjectSet.add(WFNotificationInst.class.getName());
	}

	IDASCriteria criteria = null;
	
	DataObject dataObject = null;

	public WFQueryCriteria(IDASCriteria criteria) {
		this.criteria = criteria;
		String name = criteria.getEntityOrClassName();
		String tenantID = EngineContextManager.current().getTenantID();
		if (null != tenantID && tenantObjectSet.contains(name)) {
			criteria.add(ExpressionHelper.eq("tenantID", tenantID));
		}
	}
	public WFQueryCriteria(DataObject dataobject) {
		dataObject = dataobject;
		// The entity name comes from the "_entity" property and must be a fully qualified class
		// name to match the set.
		String name = dataObject.getString("_entity");
		String tenantID = EngineContextManager.current().getTenantID();
		if (null != tenantID && tenantObjectSet.contains(name)) {
			appendExpr(dataobject, "_expr", new String[]{"tenantID", tenantID, "_op", "="});
		}
	}
	public IDASCriteria getCriteria() {
		return criteria;
	}
	public DataObject getDataObject() {
		return dataObject;
	}
	
	private void appendExpr(DataObject criteria, String path, String[] exprValue) {
		String entityName = "com.peldelia.das.criteria.exprType";
		ExtendedType type = (ExtendedType) ExtendedTypeHelper.eINSTANCE.getType(entityName);

		DataObject expr = DataFactory.INSTANCE.create(type);
		// exprValue holds name/value pairs
		for (int i = 0; i < exprValue.length; i++, i++) {
			expr.set(exprValue[i], exprValue[i + 1]);
		}

		List exprs = criteria.getList(path);
		// A missing list is created and set; an empty one is set again after the add, while a
		// non-empty list is appended in place.
		if (exprs == null || exprs.size() == 0) {
			if (exprs == null) {
				exprs = new ArrayList();
			}

			exprs.add(expr);
			criteria.setList(path, exprs);
		} else {
			exprs.add(expr);
		}
	}
}
