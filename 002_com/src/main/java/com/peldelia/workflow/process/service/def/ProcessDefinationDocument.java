/*
 * Builds and wraps a workflow process definition as a DOM document whose root, workflowProcess,
 * holds five branches: processHeader, activities, transitions, notes and resource. A document is
 * made empty through init, or read from an existing DOM by looking up each branch by name. It can
 * also be filled from a WFProcess, which first builds the empty shell and then hands each branch
 * element to helper methods. The branch fields point at live nodes of the same document, so writes
 * through the getters change what toString serializes.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.commons.utility.XMLRunTimeException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 流程定义文档。<br>
 * 根节点workflowProcess下包含processHeader、activities、transitions、notes、resource各分支。
 */

public class ProcessDefinationDocument {

	/**
	 * Owns every element held in the fields below; toString serializes this whole document.
	 */
	private Document procDefDocument = null;
	
	private Element root = null;
	
	private Element processHeader = null;
	
	private Element activities = null;
	
	private Element transitions = null;
	
	private Element notes = null;
	
	private Element resource = null;
	
	/**
	 * 创建一个空壳流程定义文档
	 */
	public ProcessDefinationDocument()
	{
		init();
	}
	
	/**
	 * 从已有的DOM中读取流程定义文档的各个分支
	 * @param dom
	 */
	public ProcessDefinationDocument(Document dom) {
		
		// Keeps the given DOM itself rather than a copy, so later changes made through the getters
		// alter the caller's document.
		procDefDocument = dom;
		root = procDefDocument.getDocumentElement();
		// Each branch is looked up by its tag name under the root; init is not called here, so no
		// branch is created by this constructor.
		processHeader = XML.getElement(root, "processHeader");
		activities = XML.getElement(root,"activities");
		transitions = XML.getElement(root,"transitions");
		notes = XML.getElement(root,"notes");
		resource = XML.getElement(root,"resource");
	}
	
	
	/**
	 * 通过一个流程对象来生成流程定义文档
	 * @param process
	 */
	public ProcessDefinationDocument(WFProcess process)
	{
		// Runs the no-argument constructor first, so every branch element exists before the
		// helpers append into it.
		this();
		Element processElement=this.root;
		processElement.setAttribute("productVersion", "6.0");
		//1 创建流程定义分支
		ProcessDefinationDocumentHelp.createProcessHeaderElement(process,processHeader);
		//2 创建分支
		List<Activity> acts=process.getActivitys();
		// Each activity gets its own new activity child, appended in list order, which the helper
		// then fills.
		for(Activity activity:acts){
			Element elem = XML.appendChild(activities,"activity");
			ProcessDefinationDocumentHelp.createActivityElement(activity,elem);
		}
		//3 创建连接线
		ProcessDefinationDocumentHelp.createTransitionsElement(process,transitions);
		//4 创建notes
		ProcessDefinationDocumentHelp.createNotesElement(process,notes);
		//5 创建资源
		BusinessResourceConvertReverse.createProcessResourceElement(process,resource);		
	}	
	/**
	 * 通过Activity对象来生成相应的DOM
	 * @param activity
	 * @param elem
	 */
	public static void createActivityElement(Activity activity,Element elem)
	{
		// Static entry that delegates to the helper, so a single activity element can be filled
		// without a document instance.
		ProcessDefinationDocumentHelp.createActivityElement(activity,elem);
	}
	/**
	 * 创建流程定义各个分支
	 *
	 */
	private void init() 
	{	
		//创建流程根节点
		procDefDocument = XML.createDocument("workflowProcess");
		root = procDefDocument.getDocumentElement();
		root.setAttribute("productVersion", "6.0");
		
		// Branches are appended in this order, so the serialized output lists processHeader,
		// activities, transitions, notes, then resource.
		processHeader = XML.appendChild(root,"processHeader");
		
		activities = XML.appendChild(root,"activities");
		
		transitions = XML.appendChild(root,"transitions");
		
		notes = XML.appendChild(root,"notes");
		//创建资源节点
		resource = XML.appendChild(root,"resource");
	}
	
	
	/**
	 * 将处理流程定义的XML文件转换成String类型并返回
	 * 
	 * @return  流程定义的XML字符串
	 */
	@Override
	public String toString()
	{
		return XML.node2String(procDefDocument);
	}
	
	public Element getProcessHeaderElement()
	{
		return processHeader;
	}
	
	public Element getTransitionsElement()
	{
		return transitions;
	}
	public Element getNotesElement()
	{
		return notes;
	}
	
	public Element getActivitiesElement()
	{
		return activities;
	}
	
	public Element getWorkflowProcessRootElement()
	{
		return root;
	}
	
	
	public Document getProcDefDocument() {
		return procDefDocument;
	}


	public Element getResource() {
		return resource;
	}
	
	/**
	 * Prints the empty shell built by init: a workflowProcess root with its productVersion
	 * attribute and five empty branches.
	 */
	public static void main(String[] args) throws XMLRunTimeException, XMLException {
		ProcessDefinationDocument pdd = new ProcessDefinationDocument();
		System.out.println(pdd.toString());
	}	
}
