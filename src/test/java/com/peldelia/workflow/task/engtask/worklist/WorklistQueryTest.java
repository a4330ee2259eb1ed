/*
 * Reads a person's worklist in four ways: plain, by criteria on the work item (open, joined to a
 * business entity, finished), with a condition on mapped business information, and a counted page
 * of finished items with business information. Each test publishes approve.xml under its own
 * process name, so its instances are told apart from those of other tests by process instance id.
 * Business rows are WFBizInfo entries inserted through DataAccessService and tied to an instance
 * by processInstID and to a table name; WFBizMapping rows say which workflow column holds a
 * business field (amount in nmField1).
 */
package com.peldelia.workflow.task.engtask.worklist;

import static org.junit.Assert.assertEquals;

import com.allavan.das.entity.DASManager;
import com.allavan.das.entity.ExpressionHelper;
import com.allavan.foundation.data.DataObjectUtil;
import com.allavan.foundation.database.CriteriaUtil;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFBizInfo;
import com.peldelia.workflow.service.das.model.entities.WFBizMapping;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.task.engine.IWorklistQueryWithBizInfo;

import commonj.sdo.DataObject;
import commonj.sdo.helper.XSDHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A person's worklist holds the open work items handed to that person, and only those. Queried
 * with business information (WorklistQueryWithBizInfoImpl), it holds those whose instance's
 * business row meets the condition on a mapped business field, with that field's value. Queried by
 * criteria on the work item, the open and the finished lists hold the person's items that meet it;
 * joined to a business entity, the open list holds them with the entity's values.
 */
public class WorklistQueryTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void worklistHoldsTheParticipantsOpenWorkItem() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.worklist", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.worklist");

		// Narrowed to this test's instance, since other tests of the class share the engine and
		// may leave items in tiger's list.
		List<WFWorkItemInternal> tigers = EngineTestSupport.inInstance(EngineTestSupport.worklistOf(session, "tiger"), procInstID);
		assertEquals(1, tigers.size());
		assertEquals("Approve", tigers.get(0).getWorkItemName());
		assertEquals(0, EngineTestSupport.inInstance(EngineTestSupport.worklistOf(session, "lion"), procInstID).size());

		EngineTestSupport.finishWorkItem(session, tigers.get(0).getWorkItemID());
		// Once finished, the item is no longer in tiger's open list.
		assertEquals(0, EngineTestSupport.inInstance(EngineTestSupport.worklistOf(session, "tiger"), procInstID).size());
	}

	@Test
	public void worklistByCriteriaHoldsThePersonsWorkItems() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.worklist.criteria", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.worklist.criteria");
		long workItemID = EngineTestSupport.inInstance(EngineTestSupport.worklistOf(session, "tiger"), procInstID).get(0).getWorkItemID();

		// The criteria limit the open list to this instance, so exactly the item found above is
		// expected.
		List<WFWorkItemInternal> open = EngineTestSupport.worklist().commonQueryPersonWorkItems(session, "tiger", "ALL",
				"ALL", ofInstance(procInstID), new PageCond(10));
		assertEquals(1, open.size());
		assertEquals(workItemID, open.get(0).getWorkItemID());
		assertEquals("Approve", open.get(0).getWorkItemName());

		// A business row on T_ORDER for this instance, amount 1 and strField1 "C-1", which the
		// joined entity below reads.
		WFBizInfo bizInfo = order(procInstID, 1L);
		bizInfo.setStrField1("C-1");
		WFServiceFactory.getService(DataAccessService.class).insertObject(bizInfo);
		// An application's business entity on the business rows, sharing the column processInstID.
		XSDHelper.INSTANCE.define("<schema xmlns='http://www.w3.org/2001/XMLSchema' targetNamespace='com.example'><complexType name='WFBizInfo'>"
				+ "<sequence><element name='processInstID' type='long'/><element name='strField1' type='string'/></sequence></complexType></schema>");
		// The first form selects the defined entity where strField1 is "C-1", the second the work
		// items of this instance; the join string pairs processInstID on each side, so the one
		// item comes back carrying the entity's values.
		List<WFWorkItemInternal> withBiz = EngineTestSupport.worklist().commonQueryPersonBizEntity(session, "tiger", "ALL", "ALL",
				form("com.example.WFBizInfo", "strField1", "C-1"), form(WFWorkItem.class.getName(), "processInstID", String.valueOf(procInstID)),
				"processInstID,processInstID", new PageCond(10));
		assertEquals(1, withBiz.size());
		assertEquals(workItemID, withBiz.get(0).getWorkItemID());
		assertEquals("C-1", withBiz.get(0).getBizObject().get("strField1"));

		EngineTestSupport.finishWorkItem(session, workItemID);
		// After the finish, the finished list under the same criteria holds that item.
		List<WFWorkItemInternal> finished = EngineTestSupport.worklist().commonQueryPersonFinishedWorkItems(session,
				"tiger", "ALL", ofInstance(procInstID), true, new PageCond(10));
		assertEquals(1, finished.size());
		assertEquals(workItemID, finished.get(0).getWorkItemID());
	}

	/** Criteria on the work items of that instance, as an application gives them. */
	private static WFQueryCriteria ofInstance(long procInstID) {
		return new WFQueryCriteria(DASManager.createCriteria(WFWorkItem.class.getName()).add(ExpressionHelper.eq("processInstID", procInstID)));
	}

	/** A query form on that entity, with one condition. */
	private static DataObject form(String entity, String property, String value) {
		// A criteria data object whose _entity names the queried entity, with one property = value
		// condition appended.
		DataObject form = DataObjectUtil.createDataObject(CriteriaUtil.CRITERIA);
		form.setString("_entity", entity);
		CriteriaUtil.appendExpr(form, null, property, value);
		return form;
	}

	@Test
	public void worklistWithABusinessConditionHoldsTheMatchingInstance() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.worklist.biz", "approve.xml");
		// Two instances whose business rows get amounts 500 and 50 below.
		long large = EngineTestSupport.startInstance(session, "test.worklist.biz");
		long small = EngineTestSupport.startInstance(session, "test.worklist.biz");
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		// Tells the query that amount on T_ORDER is stored in the workflow column nmField1.
		WFBizMapping mapping = new WFBizMapping();
		mapping.setBizTableName("T_ORDER");
		mapping.setBizFieldName("amount");
		mapping.setWfFieldName("nmField1");
		das.insertObject(mapping);
		das.insertObject(order(large, 500L));
		das.insertObject(order(small, 50L));

		// With "amount > ?" and the value "100", 500 passes and 50 does not, so only the large
		// instance is returned; the row of amount 1 from the criteria test on T_ORDER is excluded
		// too.
		List<WFWorkItemInternal> workItems = EngineTestSupport.engine(IWorklistQueryWithBizInfo.class,
				new WorklistQueryWithBizInfoImpl()).queryPersonWorkItemsWithBizInfo(session, "tiger", "ALL", "ALL",
				"T_ORDER", "", "amount > ?", new ArrayList<String>(), Arrays.asList("100"), new PageCond(10));

		assertEquals(1, workItems.size());
		assertEquals(large, workItems.get(0).getProcessInstID());
		// The business object carries amount read back from nmField1.
		assertEquals(500L, workItems.get(0).getBizObject().get("amount"));
	}

	@Test
	public void aFullPageOfFinishedWorkItemsWithBusinessInformationCountsTheRunningOnes() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.worklist.biz.count", "approve.xml");
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		WFBizMapping mapping = new WFBizMapping();
		mapping.setBizTableName("T_COUNTED");
		mapping.setBizFieldName("amount");
		mapping.setWfFieldName("nmField1");
		das.insertObject(mapping);
		// Two instances, each with a T_COUNTED business row and its only work item finished.
		for (int i = 0; i < 2; i++) {
			long procInstID = EngineTestSupport.startInstance(session, "test.worklist.biz.count");
			WFBizInfo bizInfo = order(procInstID, 1L);
			// Replaces the T_ORDER set by order(), keeping these rows apart from the other tests'
			// rows.
			bizInfo.setBizTableName("T_COUNTED");
			das.insertObject(bizInfo);
			EngineTestSupport.finishWorkItem(session, EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID());
		}

		// A one-item page with counting asked for: both finished items match, one is returned and
		// the page's count is expected to be 2.
		PageCond page = new PageCond(0, 1, true);
		List<WFWorkItemInternal> workItems = EngineTestSupport.engine(IWorklistQueryWithBizInfo.class, new WorklistQueryWithBizInfoImpl())
				.queryPersonFinishedWorkItemsWithBizInfo(session, "tiger", "ALL", true, "T_COUNTED", "", "",
						new ArrayList<String>(), new ArrayList<String>(), page);

		assertEquals(1, workItems.size());
		assertEquals(2, page.getCount());
	}

	/**
	 * A business row on T_ORDER with the amount in nmField1; callers change the table name or add
	 * string fields as needed.
	 */
	private static WFBizInfo order(long procInstID, long amount) {
		WFBizInfo bizInfo = new WFBizInfo();
		bizInfo.setProcessInstID(procInstID);
		bizInfo.setBizTableName("T_ORDER");
		bizInfo.setNmField1(amount);
		return bizInfo;
	}
}
