package com.allavan.workflow.web.taglib;

import static org.junit.Assert.assertEquals;

import com.peldelia.workflow.EngineTestSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/**
 * The participant type tag, as a JSP container drives it on the running engine: it writes the
 * display name of the type that was given, or of the type found in request scope.
 */
public class ConvertParticipantTypeTagTest {

	@Test
	public void writesTheConvertedTypes() throws Exception {
		EngineTestSupport.start();
		MockPageContext page = new MockPageContext();
		page.setAttribute("type", "role", MockPageContext.REQUEST_SCOPE);
		for (String typeCode : new String[] { "person", "organization", "@type" }) {
			ConvertParticipantTypeTag tag = new ConvertParticipantTypeTag();
			tag.setPageContext(page);
			tag.setTypeCode(typeCode);
			tag.doStartTag();
			tag.doEndTag();
			page.getOut().print(';');
		}
		page.getOut().flush();
		assertEquals("Person;Org;Role;", ((MockHttpServletResponse) page.getResponse()).getContentAsString());
	}
}
