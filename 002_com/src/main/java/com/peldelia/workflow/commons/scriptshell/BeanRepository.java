/*
 * Tracks bean names in one list per scope and answers whether a name is known in any of them.
 * addBean picks the list from a one-letter scope code, and checkVariable searches the lists.
 * getBeanType resolves a stored type name to a Class through the loader given at construction.
 */
package com.peldelia.workflow.commons.scriptshell;

import java.util.Hashtable;
import java.util.Vector;

public class BeanRepository {

	private Vector sessionBeans;

	private Vector requestBeans;

	private Vector pageFlowBeans;

	private Vector relativeBeans;

	private Vector appBeans;

	private java.util.Hashtable beanTypes;

	/**
	 * Used only by getBeanType to turn a stored type name into a Class.
	 */
	private ClassLoader loader = null;

	public BeanRepository(ClassLoader loader) {
		this.loader = loader;

		// Each list starts with room for 11 names and grows as needed.
		requestBeans = new Vector(11);
		sessionBeans = new Vector(11);
		appBeans = new Vector(11);

		pageFlowBeans = new Vector(11);
		relativeBeans = new Vector(11);

		beanTypes = new java.util.Hashtable();
	}

	/**
	 * A null scope files the name as relative. "s", "a" and "r" go to session, application and
	 * request, and "f" also goes to the request list. Any other code is dropped silently, and the
	 * type argument is not recorded.
	 */
	public void addBean(String bean, String type, String scope) {

		if (scope == null) {
			this.relativeBeans.addElement(bean);
		} else if (scope.equals("s")) {
			this.sessionBeans.addElement(bean);
		} else if (scope.equals("a")) {
			this.appBeans.addElement(bean);
		} else if (scope.equals("r")) {
			this.requestBeans.addElement(bean);
		} else if (scope.equals("f")) {
			this.requestBeans.addElement(bean);
		}
	}

	public Class getBeanType(String bean) {
		Class clazz = null;
		try {
			// A ClassNotFoundException is printed and the method returns null.
			clazz = loader.loadClass((String) beanTypes.get(bean));
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		return clazz;
	}

	/**
	 * Searches the relative, session, request and application lists in that order and stops at the
	 * first hit.
	 */
	public boolean checkVariable(String bean) {
		return (checkRelativeBeansn(bean) || checkSessionBean(bean)
				|| checkRequestBean(bean) || checkApplicationBean(bean));
	}

	private void putBeanType(String bean, String type) {
		beanTypes.put(bean, type);
	}

	private boolean checkRelativeBeansn(String bean) {
		return this.relativeBeans.contains(bean);
	}

	private boolean checkSessionBean(String bean) {
		return this.sessionBeans.contains(bean);
	}

	private boolean checkApplicationBean(String bean) {
		return this.appBeans.contains(bean);
	}

	private boolean checkRequestBean(String bean) {
		return this.requestBeans.contains(bean);
	}

	private boolean checkPageFlowBean(String bean) {
		return this.pageFlowBeans.contains(bean);
	}
}
