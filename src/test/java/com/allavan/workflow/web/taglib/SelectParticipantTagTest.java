/*
 * Renders SelectParticipantTag through Spring's mock page context and compares the response text
 * with the expected button markup. It also parses the bundled tag library descriptor with XPath,
 * and renders an OrgParticipantInput directly to check the selector parameters it builds.
 */
package com.allavan.workflow.web.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldelia.workflow.web.taglib.component.OrgParticipantInput;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.w3c.dom.Document;

/**
 * The participant selection button, as a JSP container drives the tag: it carries the attributes
 * that were set (its id, which the tag library declares), a variable ("@root") read from the
 * request, each parameter apart from the next even when one is not set.
 */
public class SelectParticipantTagTest {

	@Test
	public void theButtonCarriesTheAttributesThatWereSet() throws Exception {
		MockPageContext page = new MockPageContext();
		// The "@root" value on the tag points at this request attribute. Its org{12}|role form is
		// expected to appear as typeCode=org,id=12$typeCode=role in the onclick parameters.
		page.setAttribute("root", "org{12}|role", MockPageContext.REQUEST_SCOPE);
		SelectParticipantTag tag = new SelectParticipantTag();
		tag.setId("chooser");
		tag.setForm("order");
		tag.setHiddenType("id");
		tag.setRoot("@root");
		tag.setMaxNum("1");
		tag.setSelectTypes("org,role");
		// The form name and hidden type appear in the FormElement call. The two fields between
		// them are never set and render as the text null.
		assertEquals("<input type=\"button\" id=\"chooser\" onclick=\"selectParticipant ('chooser',"
				+ "'root=typeCode=org,id=12$typeCode=role&maxNum=1&selectTypes=org,role',"
				+ "new FormElement('order','null','null','id'))\"/>", render(tag, page));
		Document tld = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(SelectParticipantTag.class.getResourceAsStream("/META-INF/workflow.tld"));
		// Reads /META-INF/workflow.tld from the class path and requires the id attribute of
		// selectParticipant to be declared as not required.
		assertEquals("false", XPathFactory.newInstance().newXPath()
				.evaluate("//tag[name='selectParticipant']/attribute[name='id']/required", tld));
	}

	@Test
	public void anUnsetMaxNumStaysApartFromTheNextParameter() throws Exception {
		SelectParticipantTag tag = new SelectParticipantTag();
		tag.setHiddenType("id");
		tag.setSelectTypes("role");
		// Only hiddenType and selectTypes are set, so maxNum renders empty but keeps its &
		// separator before selectTypes.
		assertTrue(render(tag, new MockPageContext()).contains("'maxNum=&selectTypes=role'"));
	}

	@Test
	public void theParticipantInputPassesItsRootLimitAndKindsToTheSelector() {
		OrgParticipantInput input = new OrgParticipantInput();
		input.setRootType("organization");
		input.setRootID("12");
		input.setMaxPartiNum("3");
		input.setIsSelPerson("true");
		// In this output the separators are &amp;, and an isSelPerson of "true" yields
		// selectTypes=person.
		assertTrue(input.render().contains("'root=typeCode=organization,id=12&amp;maxNum=3&amp;selectTypes=person'"));
	}

	private static String render(SelectParticipantTag tag, MockPageContext page) throws Exception {
		// Drives the tag the way a container would: page context first, then the start and end
		// tags. The writer is flushed so that the mock response holds the full output.
		tag.setPageContext(page);
		tag.doStartTag();
		tag.doEndTag();
		page.getOut().flush();
		return ((MockHttpServletResponse) page.getResponse()).getContentAsString();
	}
}
