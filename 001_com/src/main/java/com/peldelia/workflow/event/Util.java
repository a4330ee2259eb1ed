/*
 * Static helpers that build activity-instance and work-item participant objects from definitions
 * and edit the WFContext node inside a relative-data XML document. They also terminate unfinished
 * work items through ITaskScheduler and turn time-limit and remind settings into numbers via
 * CalenderUtil. Both XML editors locate the "data" element through getDataElementFromRelDoc first,
 * so a document without it fails before any change. The limit and remind parsers share one
 * three-part dot format, and getLimitNumber reaches the process's relative data through the
 * instance pool.
 */
package com.peldelia.workflow.event;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.consts.DefineConstUtil;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.task.api.ITaskScheduler;
import com.peldelia.workflow.task.api.TaskContextFactory;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class Util {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(Util.class);

	/**
	 * Builds an activity instance from the definition with state 1, priority converted by
	 * DefineConstUtil, creation time set to now, an empty end time and subprocess ID 0.
	 */
	public static WFActivityInstInternal createActInstObjectByDefine(Activity actDef) {
		WFActivityInstInternal ai = new WFActivityInstInternal();
		ai.setActivityInstName(actDef.getName());
		ai.setActivityInstDesc(actDef.getDescription());
		ai.setActivityType(actDef.getType());
		ai.setCurrentState(1);
		ai.setPriority(DefineConstUtil.getPriorityInt(actDef.getPriority()));
		ai.setCreateTime(CalenderUtil.getCurrentTimeString());
		ai.setEndTime("");
		ai.setSubProcessID(0l);
		ai.setActivityDefID(actDef.getId());
		// 刚开始都是处于回退不启动状态
		ai.setRollbackFlag("0");
		return ai;
	}

	public static WFWIParticipant getWIPariticipant(Participant parti) throws WFEventException {
		WFWIParticipant w = new WFWIParticipant();
		w.setParticipantType(parti.getParticipantType());
		w.setParticipantID(parti.getParticipantID());
		w.setParticipantName(parti.getParticipantName());

		return w;
	}

	/**
	 * Looks for the "data" node directly under the document root; a missing node and an
	 * XMLException both surface as WFEventException whose message includes the whole document
	 * text.
	 */
	public static Element getDataElementFromRelDoc(Document relDom) throws WFEventException {
		try {
			Element ret = (Element) XML.findSingleNode(relDom.getDocumentElement(), "data");
			if (ret == null)
				throw new WFEventException("Event Exception,Can't find data elem. xml=" + XML.node2String(relDom));
			return ret;
		} catch (XMLException e) {
			throw new WFEventException("Event Exception,Can't parse reldata. xml=" + XML.node2String(relDom));
		}
	}

	public static void addWFContextNode(WFProcessInstInternal wfProcInst, Document relDataDom)
			throws DataAccessException, WFEventException {
		Element procElem = null;

		Element dataE = getDataElementFromRelDoc(relDataDom);

		Element ctxNode = relDataDom.createElement("WFContext");
		if (procElem != null) {
			ctxNode.appendChild(procElem);
		}

		// Any WFContext child that XML.getElement finds under data is removed before the new one
		// is appended, so repeated calls replace that node instead of stacking copies.
		Node oldNode = XML.getElement(dataE, "WFContext");
		if (oldNode != null) {
			dataE.removeChild(oldNode);
		}
		dataE.appendChild(ctxNode);
	}

	/**
	 * Leaves the document unchanged when data has no WFContext child, but still throws if the data
	 * element itself is missing.
	 */
	public static void removeWFContextNode(Document relDataDom) throws WFEventException {
		Element dataE = getDataElementFromRelDoc(relDataDom);
		Element ctxNode = XML.getElement(dataE, "WFContext");
		if (ctxNode != null) {
			dataE.removeChild(ctxNode);
		}
	}

	public static void logEvent(WFEvent e, boolean isSuccess) {

	}

	/**
	 * 遍历流程实例中所有人工活动的workitem，终止其中尚未结束的workitem
	 */

	public static void terminateUnFinishedWorkItemInProcInst(WFProcessInstInternal procInst, WFPrivateInfo pi)
			throws WFException {
		// Work items are fetched only in states 10, 4 and 8; among those, any item in state 12, 13
		// or 14 is skipped again before termination.
		List<Integer> sl = new ArrayList<>();
		sl.add(new Integer(10));
		sl.add(new Integer(4));
		sl.add(new Integer(8));

		List actinsts = procInst.getProcessInstContext().findAllActInstances();
		// A null or empty activity list means there is nothing to terminate.
		if (actinsts == null || actinsts.size() == 0) {
			return;
		}

		Iterator itactinsts = actinsts.iterator();
		while (itactinsts.hasNext()) {
			WFActivityInstInternal ai = (WFActivityInstInternal) itactinsts.next();
			// Only activity instances whose type equals "manual" are searched; work items of other
			// activity types are left alone.
			if (ai.getActivityType().equals("manual")) {
				List wis = ai.getActivityInstContext().findWorkItemsInStatesList(sl);
				if (wis != null && wis.size() > 0) {
					Iterator it = wis.iterator();
					while (it.hasNext()) {
						WFWorkItemInternal wi = (WFWorkItemInternal) it.next();
						if (wi.getCurrentState() != 12
								&& wi.getCurrentState() != 13
								&& wi.getCurrentState() != 14) {
							ITaskScheduler.INSTANCE.terminateWorkItem(TaskContextFactory.getTaskContext(), wi
									.getWorkItemID());
						}
					}
				}
			}
		}

	}

	/**
	 * 终止列表中尚未结束的workitem
	 */
	public static void terminateUnFinishedWorkItem(List wiList) throws DataAccessException {
		// Each item not in state 12, 13 or 14 is terminated in list order. A
		// TaskSchedulerException stops the loop at that item, leaves earlier terminations in place
		// and is rethrown as WFRuntimeException. A null list throws NullPointerException at
		// size().
		for (int i = 0; i < wiList.size(); i++) {
			WFWorkItemInternal wi = (WFWorkItemInternal) wiList.get(i);
			if (wi.getCurrentState() != 12
					&& wi.getCurrentState() != 13
					&& wi.getCurrentState() != 14) {
				
				try {
					ITaskScheduler.INSTANCE.terminateWorkItem(TaskContextFactory.getTaskContext(), wi
							.getWorkItemID());
				} catch (TaskSchedulerException e) {
					e.printStackTrace();
					throw new WFRuntimeException(e);
				}
			}
			
		}
	}

	public static long getLimitNumber(TimeLimitInfo tli, long processInstID) throws WFDefinitionException,
			WFEventException, DataAccessException {
		long limitNumber = 0;

		// "limit_strategy_designate" takes the configured value as is, and
		// "limit_strategy_reldata" reads a dot-separated string from the process instance's
		// relative data at the configured xpath; any other strategy throws WFDefinitionException.
		if (tli.getTimeLimitStrategy().equals("limit_strategy_designate")) {
			limitNumber = tli.getTimeLimitValue();
		} else if (tli.getTimeLimitStrategy().equals("limit_strategy_reldata")) {
			String xpath = tli.getTimeLimitValuePath();
			// 得到相关数据的xpath定位表达式
			if (StringUtil.isNull(xpath)) {
				throw new WFDefinitionException("process limit xpath must be set. processInstID=" + processInstID);
			}

			WFRelativeDataContextEntity rdEntity = ServiceFactory.getInstancePool()
					.findProcessInstanceByID(processInstID).getProcessInstContext().getRelativeDataContextEntity();

			Object limitValue = rdEntity.get(xpath);
			String slimitNumber = limitValue == null ? null : limitValue.toString();// 从相关数据获取的limit值
			// A missing or blank relative-data value is logged and yields 0 instead of an
			// exception, so callers get 0 both for an unset value and for a zero limit.
			if (slimitNumber == null || StringUtil.isNull(slimitNumber)) {
				WFEventException ex = new WFEventException("process limit xpath value must be set.");
				logger.log(30000, "limit number be null", ex);
				return 0;
			}

			// 计算limit（截止）时间
			try {
				limitNumber = getLimitFromString(slimitNumber);

			} catch (WFEventException e) {
				// Parse failures are reported again with the process instance ID in the message;
				// the parser's own detail stays in its log entry.
				throw new WFEventException("error number format while get limit ,instid=" + processInstID);
			}
		} else {
			throw new WFDefinitionException("Error time limit strategy:" + tli.getTimeLimitStrategy());
		}
		return limitNumber;
	}

	/**
	 * ’XX.XX.XX 解析这样的截止或预计完成时间
	 */
	private static long getLimitFromString(String slimitNumber) throws WFEventException {
		// 计算limit（截止）时间
		long limitNumber = 0;
		String sD = "0";
		String sH = "0";
		String sM = "0";
		StringTokenizer st = new StringTokenizer(slimitNumber, ".");

		int li_Count = st.countTokens();
		if (li_Count != 3) {
			logger.log(40000, "the format of limit time in relative data is not XX.XX.XX");
			throw new WFEventException("the format of limit time in relative data is not XX.XX.XX");
		}
		if (st.hasMoreTokens()) {
			sD = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			sH = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			sM = st.nextToken();
		}

		int iD, iH, iM;
		// Integer.parseInt accepts a leading sign, so "-1.0.0" parses to -1, 0, 0; a non-numeric
		// part such as in "a.1.2" throws WFEventException wrapping the NumberFormatException.
		try {
			iD = Integer.parseInt(sD);
			iH = Integer.parseInt(sH);
			iM = Integer.parseInt(sM);
		} catch (NumberFormatException nfe) {
			logger.log(40000, "sD = " + sD + " sH=" + sH + " sM=" + sM, nfe);
			throw new WFEventException(nfe, "the format of limit sD = " + sD + " sH=" + sH + " sM=" + sM);
		}

		limitNumber = CalenderUtil.getTimeLongFromDHM(iD, iH, iM);
		return limitNumber;
	}

	/**
	 * ’XX.XX.XX 解析这样的提醒时间
	 */
	public static long getRemindTimeFromString(String as_RemindPreTime) throws WFEventException {
		// 计算提醒时间差
		long l_RemindPreTime = 0;
		String sD = "0";
		String sH = "0";
		String sM = "0";
		// Uses the same three-part dot format and token rules as the limit parser, so "0.1.15"
		// yields getTimeLongFromDHM(0, 1, 15).
		StringTokenizer st = new StringTokenizer(as_RemindPreTime, ".");

		int li_Count = st.countTokens();
		if (li_Count != 3) {
			logger.log(40000, "the format of remind time in relative data is not XX.XX.XX");
			throw new WFEventException("the format of remind time in relative data is not XX.XX.XX");
		}
		if (st.hasMoreTokens()) {
			sD = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			sH = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			sM = st.nextToken();
		}

		int iD, iH, iM;
		try {
			iD = Integer.parseInt(sD);
			iH = Integer.parseInt(sH);
			iM = Integer.parseInt(sM);
		} catch (NumberFormatException nfe) {
			logger.log(40000, "sD = " + sD + " sH=" + sH + " sM=" + sM, nfe);
			throw new WFEventException(nfe, "the format of remind sD = " + sD + " sH=" + sH + " sM=" + sM);
		}

		l_RemindPreTime = CalenderUtil.getTimeLongFromDHM(iD, iH, iM);
		return l_RemindPreTime;
	}

	/**
	 * Blank input per StringUtil.isNull gives an empty array. Otherwise String.split drops
	 * trailing empty strings but keeps leading ones and does not trim, so "1,2," gives ["1","2"]
	 * and ",1, 2" gives ["","1"," 2"].
	 */
	public static String[] getMutliSubProcessInstIDs(String s) {
		if (StringUtil.isNull(s)) {
			return new String[0];
		} else {
			return s.split(",");
		}
	}
}
