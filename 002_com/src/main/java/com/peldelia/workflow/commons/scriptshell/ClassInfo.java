/*
 * Per-run holder that a compiler builds before generation, pairing a BeanRepository with script
 * text and gathering import names and dependants for the generator to read.
 */
package com.peldelia.workflow.commons.scriptshell;

import java.util.List;
import java.util.Vector;

public class ClassInfo {
	private Vector imports = new Vector();

	private Vector dependants = new Vector();

	private BeanRepository beanRepository;

	private String scriptCode;

	public ClassInfo(BeanRepository beanRepository, String scriptCode) {
		this.scriptCode = scriptCode;
		this.beanRepository = beanRepository;
	}

	public void addImports(List imports) {
		// Appends in list order and keeps duplicates.
		this.imports.addAll(imports);
	}

	public Vector getDependants() {
		return dependants;
	}

	public void setDependants(Vector dependants) {
		this.dependants = dependants;
	}

	public BeanRepository getBeanRepository() {
		return beanRepository;
	}

	public void setImports(Vector imports) {
		// Replaces the list outright, so imports added earlier are lost.
		this.imports = imports;
	}

	public void addImport(String imp) {
		this.imports.add(imp);
	}

	public List getImports() {
		return this.imports;
	}

}
