package com.allavan.workflow.web.taglib;

import static org.junit.Assert.assertEquals;

import com.peldelia.ext.common.muo.MUODataContextHelper;
import com.peldelia.ext.data.datacontext.IMapContextFactory;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.definition.FormField;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/**
 * The tags, as a JSP container drives them on the running engine: the participant type tag writes
 * the display name of the type that was given, or of the type found in request scope; the start
 * form tag gives each start field of a definition, in turn, under its id.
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

	@Test
	public void theStartFormListsTheStartFieldsUnderItsId() throws Exception {
		EngineTestSupport.start();
		WFSessionHandle session = EngineTestSupport.session("tiger");
		String field = "<formField><name>%s</name><path>%s</path><dataType>textInput</dataType>"
				+ "<accessType>write</accessType></formField>";
		long defID = EngineTestSupport.publishDefinition(session, "test.startform", EngineTestSupport.definition(
				"approve.xml").replace("<startActivity/>", "<startActivity><formFields>" + String.format(field, "Amount",
						"amount") + String.format(field, "Note", "note") + "</formFields></startActivity>"));
		MockPageContext page = new MockPageContext();
		ShowProcessStartFormTag tag = new ShowProcessStartFormTag();
		tag.setPageContext(page);
		tag.setId("field");
		tag.setProcessID(String.valueOf(defID));
		List<String> names = new ArrayList<String>();
		// The page's user: the tag opens a session for the fields (which the licence check refuses, and
		// the tag logs).
		IMapContextFactory user = MUODataContextHelper.bind(MUODataContextHelper.getCustomMUO("tiger"));
		try {
			for (int next = tag.doStartTag(); next != ShowProcessStartFormTag.SKIP_BODY; next = tag.doAfterBody()) {
				names.add(((FormField) page.getAttribute("field")).getName());
			}
			tag.doEndTag();
		} finally {
			MUODataContextHelper.unbind(user);
		}
		assertEquals("[Amount, Note]", names.toString());
	}
}
