package com.allavan.workflow.web.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.ext.common.muo.MUODataContextHelper;
import com.peldelia.ext.data.datacontext.IMapContextFactory;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.license.WFLicenseException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

/**
 * The work item tags, as a JSP container drives them on the running engine: an action shows its
 * body where the work item's action mask allows it, and a process graph is drawn for a known
 * process name only.
 */
public class WorkItemTagsTest {

	private static WFSessionHandle session;

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
		session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.tag.role", "approve-by-role.xml");
		EngineTestSupport.publish(session, "test.tag.person", "approve.xml");
	}

	@Test
	public void getShowsTheBodyWhereTheMaskAllowsGetting() throws Exception {
		// A role's work item can be taken; a person's is assigned to that person.
		assertEquals(Tag.EVAL_BODY_INCLUDE, getAction("test.tag.role"));
		assertEquals(Tag.SKIP_BODY, getAction("test.tag.person"));
	}

	@Test
	public void onlyAKnownProcessNameBuildsTheGraph() throws Exception {
		ProcessGraphTag unknown = graph("test.tag.none");
		assertEquals(Tag.EVAL_BODY_INCLUDE, unknown.doStartTag());
		assertNull(unknown.getGraphics());
		// Building the graphics object opens a session of the page's user: the licence check refuses it.
		IMapContextFactory user = MUODataContextHelper.bind(MUODataContextHelper.getCustomMUO("tiger"));
		try {
			graph("test.tag.role").doStartTag();
			fail("the session went past the licence check");
		} catch (JspException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof WFLicenseException);
		} finally {
			MUODataContextHelper.unbind(user);
		}
	}

	@Test
	public void anUnknownProcessNameEndsTheTagWithoutAGraph() throws Exception {
		ProcessGraphTag unknown = graph("test.tag.none");
		assertEquals(Tag.EVAL_BODY_INCLUDE, unknown.doStartTag());
		assertEquals(Tag.SKIP_BODY, unknown.doAfterBody());
		assertEquals(Tag.EVAL_PAGE, unknown.doEndTag());
	}

	private static int getAction(String processName) throws Exception {
		long procInstID = EngineTestSupport.startInstance(session, processName);
		MockPageContext page = new MockPageContext();
		WorkItemActionListTag list = new WorkItemActionListTag();
		list.setPageContext(page);
		list.setWorkItemID(String.valueOf(EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID()));
		assertEquals(Tag.EVAL_BODY_INCLUDE, list.doStartTag());
		WorkItemActionTag action = new WorkItemActionTag();
		action.setPageContext(page);
		action.setParent(list);
		action.setType("GET");
		action.setValue('Y');
		return action.doStartTag();
	}

	private static ProcessGraphTag graph(String processName) {
		ProcessGraphTag tag = new ProcessGraphTag();
		tag.setPageContext(new MockPageContext());
		tag.setProcessName(processName);
		return tag;
	}
}
