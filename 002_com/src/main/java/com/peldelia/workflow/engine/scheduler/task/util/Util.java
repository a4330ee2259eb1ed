/*
 * Static helpers used by the scheduler's task handling. They build an activity instance or a work
 * item participant from definition objects, and edit the WFContext element under the data element
 * of a relative data XML document. They terminate work items through WFTaskScheduler.INSTANCE,
 * either across the manual activities of a process instance or from a given list. They also turn a
 * limit or reminder string of the form D.H.M or H.M into a long via
 * CalenderUtil.getTimeLongFromDHM. getLimitNumber decides whether the limit comes straight from
 * the definition or from the process instance's relative data, and the class keeps no state apart
 * from its logger.
 */
package com.peldelia.workflow.engine.scheduler.task.util;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.engine.scheduler.event.handle.task.WFTaskScheduler;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.consts.DefineConstUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 一些辅助工具类
 * 
 */
public abstract class Util {
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(Util.class);

    /**
     * 根据定义对象创建活动运行时对象
     * 
     * @param actDef 活动定义对象
     * @return WFActivityInstInternal 活动运行时对象
     */
    public static WFActivityInstInternal createActInstObjectByDefine(Activity actDef) {
        // Name, description, type and ID come from the definition. The other fields get fixed
        // starting values: current state 1, an empty end time, sub-process ID 0 and rollback flag
        // "0", with the create time read from the current clock.
        WFActivityInstInternal ai = new WFActivityInstInternal();
        ai.setActivityInstName(actDef.getName());
        ai.setActivityInstDesc(actDef.getDescription());
        ai.setActivityType(actDef.getType());
        ai.setCurrentState(1);
        // The definition's priority goes through DefineConstUtil.getPriorityInt before it is
        // stored as an int.
        ai.setPriority(DefineConstUtil.getPriorityInt(actDef.getPriority()));
        ai.setCreateTime(CalenderUtil.getCurrentTimeString());
        ai.setEndTime("");
        ai.setSubProcessID(0L);
        ai.setActivityDefID(actDef.getId());
        ai.setRollbackFlag("0");
        return ai;
    }

    /**
     * 获得关联参与者
     * 
     * @param parti 参与者定义
     * @return WFWIParticipant
     * @throws WFEventException
     */
    public static WFWIParticipant getWIPariticipant(Participant parti) throws WFEventException {
        // Only type, ID and name are copied from the definition.
        WFWIParticipant w = new WFWIParticipant();
        w.setParticipantType(parti.getParticipantType());
        // 内部ID
        w.setParticipantID(parti.getParticipantID());
        // 显示用名称
        w.setParticipantName(parti.getParticipantName());
        return w;
    }

    /**
     * 取数据元素
     * 
     * @param relDOM
     * @return
     * @throws WFEventException
     */
    public static Element getDataElementFromRelDoc(Document relDOM) throws WFEventException {
        try {
            // Looks for a single node named data below the root element. A missing data element
            // and an XMLException both end in WFEventException, and both messages carry the whole
            // document serialized by XML.node2String.
            Element ret = (Element) XML.findSingleNode(relDOM.getDocumentElement(), "data");
            if (null == ret) {
                throw new WFEventException("Event Exception,Can't find data elem. xml=" + XML.node2String(relDOM));
            }
            return ret;
        } catch (XMLException e) {
            throw new WFEventException("Event Exception,Can't parse reldata. xml=" + XML.node2String(relDOM));
        }
    }

    /**
     * 给RelativeData中，增加WFContext节点
     * 
     * @param wfProcInst
     * @param relDataDom
     * @throws DataAccessException
     * @throws WFEventException
     */
    public static void addWFContextNode(WFProcessInstInternal wfProcInst, Document relDataDom) throws DataAccessException, WFEventException {
        Element procElem = null;
        // Fails with WFEventException before the document is changed if it has no data element.
        Element dataE = getDataElementFromRelDoc(relDataDom);
        // WFContext节点
        Element ctxNode = relDataDom.createElement("WFContext");
        // 设置值
        if (procElem != null) {
            ctxNode.appendChild(procElem);
        }
        // 把原来存在的WFContext节点清除
        Node oldNode = XML.getElement(dataE, "WFContext");
        if (oldNode != null) {
            dataE.removeChild(oldNode);
        }
        // 增加WFCxtNode
        dataE.appendChild(ctxNode);
    }

    /**
     * 给RelativeData中，移除WFContext节点
     * 
     * @param relDataDom
     * @throws WFEventException
     */
    public static void removeWFContextNode(Document relDataDom) throws WFEventException {
        // Uses the same lookup as addWFContextNode: no data element means WFEventException, and no
        // WFContext child leaves the document as is.
        Element dataE = getDataElementFromRelDoc(relDataDom);
        Element ctxNode = XML.getElement(dataE, "WFContext");
        if (ctxNode != null) {
            dataE.removeChild(ctxNode);
        }
    }

    /**
     * 记录日志，主要记录事件处理的动作
     * 
     * @param e 事件对象
     * @param isSuccess
     */
    public static void logEvent(WFEvent e, boolean isSuccess) {}

    /**
     * terminate process inst all active workitem
     * 
     * @param procInst
     * @param pi
     * @throws WFException
     */
    public static void terminateUnFinishedWorkItemInProcInst(WFProcessInstInternal procInst, WFPrivateInfo pi) throws WFException {
        // 取得所有未结束的workitem状态
        List<Integer> sl = new ArrayList<Integer>();
        // These are the same three states that WFTaskUtil.isAlive treats as alive; only work items
        // in these states are looked up.
        sl.add(new Integer(10));
        sl.add(new Integer(4));
        sl.add(new Integer(8));
        List actinsts = procInst.getProcessInstContext().findAllActInstances();
        // A process instance with no activity instances has nothing to terminate.
        if (actinsts == null || actinsts.size() == 0) {
            return;
        }
        // terminate all unfinished work item
        Iterator itactinsts = actinsts.iterator();
        while (itactinsts.hasNext()) {
            WFActivityInstInternal ai = (WFActivityInstInternal) itactinsts.next();
            // Only activity instances of type manual are searched for work items; all others are
            // passed over.
            if (ai.getActivityType().equals("manual")) {
                // find the work items of the activity instance in the unfinished states
                List wis = ai.getActivityInstContext().findWorkItemsInStatesList(sl);
                if (null != wis && wis.size() > 0) {
                    Iterator it = wis.iterator();
                    while (it.hasNext()) {
                        WFWorkItemInternal wi = (WFWorkItemInternal) it.next();
                        // skip work items in states 12, 13 and 14
                        if (!(12 == wi.getCurrentState()
                          || 13 == wi.getCurrentState() || 14 == wi
                          .getCurrentState())) {
                            // Each work item found, other than one in state 12, 13 or 14, is
                            // terminated by ID through the scheduler. If that call throws, the
                            // loop ends and later items are not reached.
                            WFTaskScheduler.INSTANCE.terminateWorkItem(wi.getWorkItemID());
                        }
                    }
                }
            }
        }
    }

    /**
     * terminate the work items of the list that are not in states 12, 13 or 14
     * 
     * @param wiList
     * @throws WFServiceException
     */
    public static void terminateUnFinishedWorkItem(List wiList) throws WFServiceException {
        // Walks the list by index. The list must be non-null and hold only WFWorkItemInternal
        // objects, or a NullPointerException or ClassCastException ends the call.
        for (int i = 0; i < wiList.size(); i++) {
            WFWorkItemInternal wi = (WFWorkItemInternal) wiList.get(i);
            // workitem is not finished
            if (12 != wi.getCurrentState()
              && 13 != wi.getCurrentState() && 14 != wi.getCurrentState()) {
                // Unlike terminateUnFinishedWorkItemInProcInst, no state list is applied first.
                // Any state other than 12, 13 or 14 is terminated, including states outside 10, 4
                // and 8.
                WFTaskScheduler.INSTANCE.terminateWorkItem(wi.getWorkItemID());
            }
        }
    }

    /**
     * @param tli
     * @param processInstID
     * @return
     * @throws WFDefinitionException
     * @throws WFEventException
     * @throws DataAccessException
     */
    public static long getLimitNumber(TimeLimitInfo tli, long processInstID) throws WFDefinitionException, WFEventException, DataAccessException {
        // The strategy string picks the source. limit_strategy_designate takes the definition's
        // value unchanged, limit_strategy_reldata reads a D.H.M or H.M string from the process
        // instance's relative data, and any other strategy is a definition error.
        long limitNumber = 0;
        if (tli.getTimeLimitStrategy().equals("limit_strategy_designate")) {
            limitNumber = tli.getTimeLimitValue();
        } else if (tli.getTimeLimitStrategy().equals("limit_strategy_reldata")) { // 从relative data
            // 中获取
            String xpath = tli.getTimeLimitValuePath();
            if (StringUtil.isNull(xpath)) {
                throw new WFDefinitionException("process limit xpath must be set. processInstID=" + processInstID);
            }
            // Loads the process instance through the IWFInstancePool service and reads the value
            // at the configured xpath from its relative data.
            WFRelativeDataContextEntity rdEntity = WFServiceFactory.getService(IWFInstancePool.class)
                    .findProcessInstanceByID(processInstID).getProcessInstContext().getRelativeDataContextEntity();
            String slimitNumber = rdEntity.get(xpath).toString();
            // An unset value is logged and treated as a limit of 0 rather than as a failure.
            if (StringUtil.isNull(slimitNumber)) {
                WFEventException e2 = new WFEventException("process limit xpath value must be set.");
                logger.log(30000, "limit number be null", e2);
                return 0;
            }
            try {
                limitNumber = getLimitFromString(slimitNumber);
            } catch (WFEventException e) {
                throw new WFEventException("error number format while get limit ,instid=" + processInstID);
            }
        } else {
            throw new WFDefinitionException("Error time limit strategy:" + tli.getTimeLimitStrategy());
        }
        return limitNumber;
    }

    /**
     * 工具方法，取授权时限
     * 
     * @param slimitNumber
     * @return
     */
    private static long getLimitFromString(String slimitNumber) throws WFEventException {
        // Splits on dots, and any part that is not given stays 0. Two tokens are hours and
        // minutes, and three are days, hours and minutes. So 2.3.15 gives D=2, H=3, M=15, and 3.30
        // gives D=0, H=3, M=30. StringTokenizer skips empty tokens, so 3..30 also counts as two
        // tokens.
        String sD = "0";
        String sH = "0";
        String sM = "0";
        StringTokenizer st = new StringTokenizer(slimitNumber, ".");
        int li_Count = st.countTokens();
        if (li_Count == 2) // XX.XX
        {
            if (st.hasMoreTokens()) {
                sH = st.nextToken();
            }
            if (st.hasMoreTokens()) {
                sM = st.nextToken();
            }
        } else if (li_Count == 3) {// XX.XX.XX
            if (st.hasMoreTokens()) {
                sD = st.nextToken();
            }
            if (st.hasMoreTokens()) {
                sH = st.nextToken();
            }
            if (st.hasMoreTokens()) {
                sM = st.nextToken();
            }
        } else {
            logger.log(40000, "the format of limit time in relative data is not XX.XX.XX Or XX.XX ");
            throw new WFEventException("the format of limit time in relative data is not XX.XX.XX Or XX.XX ");
        }
        int iD;
        int iH;
        int iM;
        try {
            // Each part must parse as an int. A value such as 1.x fails here, and the exception
            // names all three parts. Negative parts such as -1.30 pass because they parse.
            iD = Integer.parseInt(sD);
            iH = Integer.parseInt(sH);
            iM = Integer.parseInt(sM);
        } catch (NumberFormatException nfe) {
            logger.log(40000, "sD = " + sD + " sH=" + sH + " sM=" + sM, nfe);
            throw new WFEventException(nfe, "the format of limit sD = " + sD + " sH=" + sH + " sM=" + sM);
        }
        return CalenderUtil.getTimeLongFromDHM(iD, iH, iM);
    }

    /**
     * 工具方法，取预警提前时限,包括天、时、分.
     * 
     * @param as_RemindPreTime
     * @return
     */
    public static long getRemindTimeFromString(String as_RemindPreTime) throws WFEventException {
        // Parses the reminder lead time with the same rules as getLimitFromString, so 0.1.30 gives
        // 0 days, 1 hour and 30 minutes. Other token counts or non-int parts throw
        // WFEventException, and the messages say remind instead of limit.
        String sD = "0";
        String sH = "0";
        String sM = "0";
        StringTokenizer st = new StringTokenizer(as_RemindPreTime, ".");
        int li_Count = st.countTokens();
        if (li_Count == 2) // XX.XX
        {
            if (st.hasMoreTokens()) {
                sH = st.nextToken();
            }
            if (st.hasMoreTokens()) {
                sM = st.nextToken();
            }
        } else if (li_Count == 3) {// XX.XX.XX
            if (st.hasMoreTokens()) {
                sD = st.nextToken();
            }
            if (st.hasMoreTokens()) {
                sH = st.nextToken();
            }
            if (st.hasMoreTokens()) {
                sM = st.nextToken();
            }
        } else {
            logger.log(40000, "the format of remind time in relative data is not XX.XX.XX Or XX.XX ");
            throw new WFEventException("the format of remind time in relative data is not XX.XX.XX Or XX.XX ");
        }
        int iD;
        int iH;
        int iM;
        try {
            iD = Integer.parseInt(sD);
            iH = Integer.parseInt(sH);
            iM = Integer.parseInt(sM);
        } catch (NumberFormatException nfe) {
            logger.log(40000, "sD = " + sD + " sH=" + sH + " sM=" + sM, nfe);
            throw new WFEventException(nfe, "the format of remind sD = " + sD + " sH=" + sH + " sM=" + sM);
        }
        return CalenderUtil.getTimeLongFromDHM(iD, iH, iM);
    }

    /**
     * 取得子流程实例ID:subProcInstIDs.
     * 
     * @param s
     * @return
     */
    public static String[] getMutliSubProcessInstIDs(String s) {
        // Input that StringUtil.isNull accepts gives an empty array, not null.
        if (StringUtil.isNull(s)) {
            return new String[0];
        }
        // Splits on commas without trimming. 101,102 gives two IDs, while 101, 102 keeps a leading
        // space on the second, and String.split drops trailing empty entries.
        return s.split(",");
    }
}
