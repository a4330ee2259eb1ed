/*
 * Builds and holds a DOM document for a workflow process definition whose root element has four
 * sections: processHeader, activities, transitions and notes. The no-argument constructor creates
 * an empty skeleton through init. The Document constructor wraps an existing DOM and looks the
 * four sections up by name. The WFProcess constructor starts from the skeleton and fills each
 * section through ProcessDefinationDocumentHelp, adding one activity element per activity. The
 * getters return the live elements, so a caller that edits them changes the document this object
 * holds.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;
import com.peldelia.workflow.util.XMLRunTimeException;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProcessDefinationDocument {
	private Document procDefDocument = null;
	private Element root = null;
	private Element processHeader = null;
	private Element activities = null;
	private Element transitions = null;
	private Element notes = null;

	public ProcessDefinationDocument() {
		init();
	}

	/**
	 * Expects the root to already contain the four section elements. What a field holds when a
	 * section is absent depends on XML.getElement.
	 */
	public ProcessDefinationDocument(Document dom) {
		procDefDocument = dom;
		root = procDefDocument.getDocumentElement();
		processHeader = XML.getElement(root, "processHeader");
		activities = XML.getElement(root, "activities");
		transitions = XML.getElement(root, "transitions");
		notes = XML.getElement(root, "notes");
	}
	
	public ProcessDefinationDocument(WFProcess process){
		this();
		Element procElement = this.root;
		procElement.setAttribute("productVersion", "6.0");  //设置版本标记位

		ProcessDefinationDocumentHelp.createProcessHeaderElement(process, processHeader);
		List<Activity> acts = process.getActivitys();
	    // Activities are appended in the order getActivitys returns them, and that order becomes
	    // their element order in the output.
	    for(Activity activity : acts) {
	    	Element elem = XML.appendChild(activities, "activity");
	    	ProcessDefinationDocumentHelp.createActivityElement(activity, elem);
	    }
	    ProcessDefinationDocumentHelp.createTransitionsElement(process, transitions);
	    ProcessDefinationDocumentHelp.createNotesElement(process, notes);
	}

	/**
	 * Lets a caller render a single activity into an element it supplies, without building a whole
	 * process document.
	 */
	public static void createActivityElement(Activity act, Element elem){
		ProcessDefinationDocumentHelp.createActivityElement(act, elem);
	}
	
	/**
	 * 初始化内部document
	 */
	private void init() {
		procDefDocument = XML.createDocument("workflowProcess");
		root = procDefDocument.getDocumentElement();
		root.setAttribute("productVersion", "6.0");  //设置版本标记位
		processHeader = XML.appendChild(root, "processHeader");
		activities = XML.appendChild(root, "activities");
		transitions = XML.appendChild(root, "transitions");
		notes = XML.appendChild(root, "notes");
	}

	public String toString() {
		return XML.node2String(procDefDocument);
	}

	public Element getProcessHeaderElement() {
		return processHeader;
	}

	public Element getTransitionsElement() {
		return transitions;
	}

	public Element getNotesElement() {
		return notes;
	}

	public Element getActivitiesElement() {
		return activities;
	}

	public Element getWorkflowProcessRootElement(){
		return root;
	}

	public Document getProcDefDocument() {
		return procDefDocument;
	}

	public static void main(String[] args) throws XMLRunTimeException, XMLException {
		ProcessDefinationDocument pdd = new ProcessDefinationDocument();
		System.out.println(pdd.toString());
	}
}
