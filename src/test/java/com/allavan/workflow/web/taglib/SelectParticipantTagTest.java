package com.allavan.workflow.web.taglib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/**
 * The participant selection button, as a JSP container drives the tag: it carries the attributes
 * that were set.
 */
public class SelectParticipantTagTest {

	@Test
	public void theButtonCarriesTheAttributesThatWereSet() throws Exception {
		MockPageContext page = new MockPageContext();
		SelectParticipantTag tag = new SelectParticipantTag();
		tag.setPageContext(page);
		tag.setId("chooser");
		tag.setForm("order");
		tag.setHiddenType("id");
		tag.setRoot("org{12}|role");
		tag.setMaxNum("1");
		tag.setSelectTypes("org,role");
		tag.doStartTag();
		tag.doEndTag();
		page.getOut().flush();
		assertEquals("<input type=\"button\" id=\"chooser\" onclick=\"selectParticipant ('chooser',"
				+ "'root=typeCode=org,id=12$typeCode=role&maxNum=1&selectTypes=org,role',"
				+ "new FormElement('order','null','null','id'))\"/>",
				((MockHttpServletResponse) page.getResponse()).getContentAsString());
	}
}
