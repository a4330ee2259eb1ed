/*
 * Builds BPS process XML from templates stored on the classpath under META-INF/template/. Each
 * activity and transition template is parsed once, when the class is initialised, and its root
 * element is cached in a static field. newProcessDoc parses a fresh process document on every
 * call. The newXxxElement methods then deep-copy a cached root into a given document, and the
 * caller attaches that copy to the document.
 */
package com.peldelia.bps.aris.common;

import com.allavan.system.utility.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * BPS文件模板
 * 
 */
public final class BPSTemplate {
	private static final String TEMPLATE_DIR = "META-INF/template/";

	private static final String PROCESS_TEMPLATE_FILE = "process.vm";

	private static final String MANUAL_TEMPLATE_FILE = "manual.vm";

	private static final String MANUALSTART_TEMPLATE_FILE = "manualstart.vm";

	private static final String AUTO_TEMPLATE_FILE = "auto.vm";

	private static final String ROUTE_TEMPLATE_FILE = "route.vm";

	private static final String SUBFLOW_TEMPLATE_FILE = "subflow.vm";

	private static final String UNKNOWN_TEMPLATE_FILE = "unknown.vm";

	private static final String TRANSITION_TEMPLATE_FILE = "transition.vm";

	private static final String TRANSITION_UNDEFAULT_TEMPLATE_FILE = "transition_undefault.vm";

	/**
	 * These static initialisers read and parse each template at class-load time, so a template
	 * resource that cannot be read fails when the class is first used, not when a method is
	 * called.
	 */
	private static Element manualElement = createRootElement(MANUAL_TEMPLATE_FILE);

	private static Element manualstartElement = createRootElement(MANUALSTART_TEMPLATE_FILE);

	private static Element autoElement = createRootElement(AUTO_TEMPLATE_FILE);

	private static Element routeElement = createRootElement(ROUTE_TEMPLATE_FILE);

	private static Element subflowElement = createRootElement(SUBFLOW_TEMPLATE_FILE);

	private static Element unknownElement = createRootElement(UNKNOWN_TEMPLATE_FILE);

	private static Element transitionElement = createRootElement(TRANSITION_TEMPLATE_FILE);

	private static Element transitionUnDefaultElement = createRootElement(TRANSITION_UNDEFAULT_TEMPLATE_FILE);

	private static Document createDoc(String resourceName) {
		// The .vm resources are parsed as XML, and the path is resolved through this class's class
		// loader by joining TEMPLATE_DIR with the file name, as in "META-INF/template/manual.vm".
		return XmlUtil.parseStream(BPSTemplate.class.getClassLoader().getResourceAsStream(TEMPLATE_DIR+resourceName));
	}

	private static Element createRootElement(String resourceName) {
		return XmlUtil.getRoot(createDoc(resourceName));
	}

	/**
	 * Unlike the element templates, this document is re-parsed on every call, so each caller gets
	 * its own document.
	 */
	public static Document newProcessDoc() {
		return createDoc(PROCESS_TEMPLATE_FILE);
	}

	public static Element newManualElement(Document doc) {
		// importNode with deep=true returns a copy owned by doc. The cached template is never
		// changed and can be reused, but the copy is not yet attached, so the caller must append
		// it.
		return (Element) doc.importNode(manualElement, true);
	}
	public static Element newManualstartElement(Document doc) {
		return (Element) doc.importNode(manualstartElement, true);
	}
	public static Element newAutoElement(Document doc) {
		return (Element) doc.importNode(autoElement, true);
	}

	public static Element newRouteElement(Document doc) {
		return (Element) doc.importNode(routeElement, true);
	}

	public static Element newSubflowElement(Document doc) {
		return (Element) doc.importNode(subflowElement, true);
	}

	public static Element newUnknownElement(Document doc) {
		return (Element) doc.importNode(unknownElement, true);
	}

	public static Element newTransitionElement(Document doc) {
		return (Element) doc.importNode(transitionElement, true);
	}

	public static Element newUnDefaultTransitionElement(Document doc) {
		return (Element) doc.importNode(transitionUnDefaultElement, true);
	}

}
