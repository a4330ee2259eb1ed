/*
 * Dispatches work items for one manual activity instance to its participants, following the
 * activity's multi-work-item settings. Callers fill the fields through the setters and then call
 * dispatch, which reads them all. Iteration-variable mode creates one dispatch per element of an
 * array or list held in relative data. Otherwise dispatch sends one call for the whole list, one
 * per resolved leaf person ("operator-number"), or one per listed participant
 * ("participant-number"). In sequential modes only the first work item is created now, and the
 * full participant sequence is stored in process attributes through WFTaskSequenceHelper, keyed by
 * that work item's id.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity;

import com.allavan.data.datacontext.DataContextFactory;
import com.allavan.data.datacontext.IDataContext;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.ArrayUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.util.ParticipantUtil;
import com.peldelia.workflow.engine.scheduler.event.handle.task.ActivityWorkItemDispatchUtil;
import com.peldelia.workflow.engine.scheduler.task.sequence.WFTaskSequenceHelper;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.MultiWiIterationInfo;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.MultiWorkItemInfo;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * dispatch dereferences multiWorkItemInfo, participantList and activityInstance on every call, and
 * manualActivity in iteration mode, so these must be set and non-null first.
 */
public class ActivityWorkItemDispatcher {
    private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ActivityWorkItemDispatcher.class);

    /**
     * Passed unchanged, together with runTimeUrl, to every ActivityWorkItemDispatchUtil call.
     */
    private String runTimeUrlType;

    private String runTimeUrl;

    private MultiWorkItemInfo multiWorkItemInfo;

    /**
     * The list configured for the activity; in iteration mode it can be replaced per element by
     * participants read from the iterated object.
     */
    private List<Participant> participantList;

    private WFActivityInstInternal activityInstance;

    private ManualActivity manualActivity;

    /**
     * 获得启动工作项的活动实例
     * @return
     */
    public WFActivityInstInternal getActivityInstance() {
        return activityInstance;
    }

    /**
     * 设置启动工作项的活动实例
     * @param activityInstance
     *            的活动实例
     */
    public void setActivityInstance(WFActivityInstInternal activityInstance) {
        this.activityInstance = activityInstance;
    }

    /**
     * 获得多人工作项信息
     * @return
     */
    public MultiWorkItemInfo getMultiWorkItemInfo() {
        return multiWorkItemInfo;
    }

    /**
     * 设置多人工作项信息
     * @param multiWorkItemInfo
     *            的多人工作项信息
     */
    public void setMultiWorkItemInfo(MultiWorkItemInfo multiWorkItemInfo) {
        this.multiWorkItemInfo = multiWorkItemInfo;
    }

    /**
     * 获得参与者列表
     * @return
     */
    public List<Participant> getParticipantList() {
        return participantList;
    }

    /**
     * 设置参与者列表
     * @param participantList
     *            的参与者列表
     */
    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }

    /**
     * 获得运行时URL
     * 
     * @return
     */
    public String getRunTimeUrl() {
        return runTimeUrl;
    }

    /**
     * 设置运行时URL
     * 
     * @param runTimeUrl
     *            的运行时URL
     */
    public void setRunTimeUrl(String runTimeUrl) {
        this.runTimeUrl = runTimeUrl;
    }

    /**
     * 获得运行时URL类型
     * 
     * @return
     */
    public String getRunTimeUrlType() {
        return runTimeUrlType;
    }

    /**
     * 设置运行时URL类型
     * 
     * @param runTimeUrlType
     *            的运行时URL类型
     */
    public void setRunTimeUrlType(String runTimeUrlType) {
        this.runTimeUrlType = runTimeUrlType;
    }

    /**
     * 获得人工活动
     * @return
     */
    public ManualActivity getManualActivity() {
        return manualActivity;
    }

    /**
     * 设置人工活动
     * @param manualActivity
     */
    public void setManualActivity(ManualActivity manualActivity) {
        this.manualActivity = manualActivity;
    }

    /**
     * Iteration mode is checked first, so the empty-participant check below does not apply to it.
     */
    public void dispatch() throws WFServiceException {
        // 判断是否执行迭代多工作项
        if (isIterateMultiWi()) {
            createWorkItemByIteration();

            return;
        }

        // Rejects an empty list before any work item is created, with error 21040516 carrying the
        // activity instance id.
        if (participantList.size() == 0)
            // 参与者列表为空
            throw new WFEventException(21040516, new Object[] {Long.valueOf(activityInstance.getActivityInstID())});

        boolean isMulWIValid = multiWorkItemInfo.isMulWIValid();
        if (!isMulWIValid) { // 如果不是多工作项，则一个工作项一个参与者
            // Not multi-work-item: the whole list goes in one call, leaving it to the utility to
            // create the work item for all these participants.
            ActivityWorkItemDispatchUtil.dispatchWorkItemToParticipantList(participantList, activityInstance, runTimeUrl,
                    runTimeUrlType);

            return;
        }
        String strategy = multiWorkItemInfo.getWorkitemNumStrategy();
        boolean isSeqexe = multiWorkItemInfo.isSequentialExecute();
        if (strategy.equals("operator-number")) { // strategy
                                                     // =operator-number
            List<Participant> realParticipantList = ActivityExecuterHelpPartiListUtil.expandPartiList(activityInstance
                    .getActivityInstContext().getOwnerProcessInstance(), activityInstance, participantList);
            Collection<WFParticipant> omPersonCol = WFParticipantUtil.getAllLeafsInParticipantList(realParticipantList);
            int max = WFConfigurationHelper.retrieveWFConfiguration().getMaxDirectParticipantNum();
            // With a configured maximum of 50 and 60 resolved persons, error 21040517 reports the
            // instance id, 50 and 60.
            if (omPersonCol.size() > max)
                // 参与者列表人数超多最大限制
                throw new WFEventException(21040517, new Object[] {
                        Long.valueOf(activityInstance.getActivityInstID()), Integer.valueOf(max), Integer.valueOf(omPersonCol.size())});
            // Expansion can yield no persons even when participantList was not empty, so the check
            // is repeated here, with a warning logged first.
            if (omPersonCol.size() == 0) {
                logger.log(40000, "!!!Warnning : the participant list is empty. DEFID = " + activityInstance.getActivityDefID());
                // 参与者列表为空
                throw new WFEventException(21040518, "partList=" + realParticipantList, new Object[] {
                        Long.valueOf(activityInstance.getActivityInstID())});
            }

            WFParticipant pp;
            Iterator<WFParticipant> it = omPersonCol.iterator();
            if (!isSeqexe) { // 并发执行
                while (it.hasNext()) {
                    pp = it.next();
                    ActivityWorkItemDispatchUtil.dispatchWorkItem(pp, activityInstance, runTimeUrl, runTimeUrlType);
                }
            } else { // 顺序执行
                // Sequential: only the first person gets a work item now; the whole collection,
                // the first person included, is recorded as the sequence under its workItemID.
                WFParticipant fristPartor = it.next();
                long workItemID = ActivityWorkItemDispatchUtil.dispatchWorkItem(fristPartor, activityInstance, runTimeUrl,
                        runTimeUrlType);
                WFTaskSequenceHelper.createParicipantsSequenceInProcessAttribute(omPersonCol, activityInstance, workItemID);
            }
        } else if (strategy.equals("participant-number")) { // strategy
                                                               // =
                                                               // participant-number
            if (!isSeqexe) { // 并发执行
                Iterator it = participantList.iterator();
                Participant part;
                // When distinct participants are configured, duplicates are skipped by equals via
                // the seen list: [A, B, A] gives two work items, otherwise three.
                boolean isDistinct = WFConfigurationHelper.retrieveWFConfiguration().isDistinctParticipant();
                List unit = new java.util.ArrayList();

                List tmpList = new java.util.ArrayList();
                while (it.hasNext()) {
                    part = (Participant) it.next();
                    if (isDistinct) {
                        if (unit.contains(part))
                            continue;
                        unit.add(part);
                    }
                    // One list object is reused, so it is cleared to hold exactly one participant
                    // for each call.
                    tmpList.clear();
                    tmpList.add(part);

                    ActivityWorkItemDispatchUtil.dispatchWorkItemToParticipantList(tmpList, activityInstance, runTimeUrl, runTimeUrlType);
                }
            } else { // 顺序执行
                // Sequential: the first configured participant gets the work item, and the whole
                // list is converted to WFParticipants to form the stored sequence.
                Participant fristPartor = participantList.get(0);

                List pList = new java.util.ArrayList();
                pList.add(fristPartor);

                long workItemID = ActivityWorkItemDispatchUtil.dispatchWorkItemToParticipantList(pList, activityInstance, runTimeUrl,
                        runTimeUrlType);
                List<WFParticipant> list = WFParticipantUtil.getWFPartiList(participantList);
                WFTaskSequenceHelper.createParicipantsSequenceInProcessAttribute(list, activityInstance, workItemID);
            }
        } else {
            // Any other strategy value is a definition error 30006 that names the strategy.
            throw new WFDefinitionException(30006, "strategy :[" + strategy + "]");
        }
    }

    private boolean isIterateMultiWi() {
        // Iteration mode needs both a valid multi-work-item setting and the strategy
        // "iteration-variable".
        return multiWorkItemInfo.isMulWIValid() && multiWorkItemInfo.getWorkitemNumStrategy().equals("iteration-variable");
    }

    /**
     * True when participants come from relevant data inside the iteration variable. With
     * iterVarName "emp", paths "emp", "emp/manager" and "emp[2]" match, but "employee" does not,
     * since a "/" or "[" must follow the name.
     */
    private boolean isParticipantFromRelaData() {
        ParticipantInfo participantInfo = manualActivity.getParticipantInfo();
        String iterVarName = multiWorkItemInfo.getIterationVariableName(); //迭代变量名

        String relaDataPath = participantInfo.getRelaDataPath();
        return (participantInfo.getParticipantType().equals("relevantdata"))
                && (relaDataPath.equals(iterVarName)//迭代变量是参与者
                || relaDataPath.startsWith(iterVarName + "/") //参与者为一个组，在组下寻找参与者
                || relaDataPath.startsWith(iterVarName + "["));//参与者为一个组中一人，在组下寻找参与者
    }

    /**
     * Reads the iterated collection from the process instance's relative data and dispatches once
     * per element, publishing the current element in the engine context during each call.
     */
    private void createWorkItemByIteration() throws WFServiceException {
        String iterName = multiWorkItemInfo.getIterationVariableName(); //迭代变量名
        String iterPath = multiWorkItemInfo.getIterationPath(); //迭代变量的相对路径

        WFRelativeDataContextEntity relDataEntry = activityInstance.getActivityInstContext().getOwnerProcessInstance()
                .getProcessInstContext().getRelativeDataContextEntity();
        Object iteratedElement = relDataEntry.get(iterPath);//获取迭代的数组
        if (iteratedElement == null) { //检测迭代数组的存在性
            throw new WFServiceException("The iteration path is not defined in relative data. iteration path=" + iterPath);
        }
        List<Object> iterObjs;

        //将迭代的数组转化为统一形式：List
        if (iteratedElement instanceof List) {
            // Iterates over a copy of the list rather than over the relative data's own list
            // object.
            iterObjs = new ArrayList<Object>((List) iteratedElement);
        } else if (iteratedElement.getClass().isArray()) {
            // Arrays, primitive ones included, go through ArrayUtil.convertPrimitiveArray and are
            // wrapped as a fixed-size list.
            iterObjs = Arrays.asList(ArrayUtil.convertPrimitiveArray(iteratedElement));
        } else {
            throw new WFServiceException("The iterated data must be Array or List. iteration path=" + iterPath);
        }
        // An empty array or list is an error, so at least one dispatch is made once this passes.
        if (iterObjs == null || iterObjs.isEmpty()) {
            throw new WFServiceException("The iterated data is empty. iteration path=" + iterPath);
        }
        // Every element uses the configured list unless the participant path points into the
        // iteration variable, in which case it is read from the element.
        List<Participant> partiList = participantList;
        for (int i = 0; i < iterObjs.size(); i++) {
            Object iterObj = iterObjs.get(i);
            if (isParticipantFromRelaData()) {
                //从迭代对象中获取
                partiList = getParticipantList(iterName, iterObj);
            }
            try {
                MultiWiIterationInfo multiWiIterationInfo = new MultiWiIterationInfo();
                multiWiIterationInfo.setIterationVarName(iterName);
                multiWiIterationInfo.setIteratedObject(iterObj);
                // The xpath is one-based: iterPath "orders" and i = 0 give "orders[1]".
                multiWiIterationInfo.setIteratedObjectXpath(new StringBuilder(iterPath).append("[").append((i + 1)).append("]").toString());
                // The dispatch call can read the current element under this key; finally removes
                // it even if dispatch fails, so no element's info stays in the context after the
                // loop.
                EngineContextManager.current().put("MULTI_WI_ITER_INFO", multiWiIterationInfo);

                ActivityWorkItemDispatchUtil.dispatchWorkItemToParticipantList(partiList, activityInstance, runTimeUrl, runTimeUrlType);
            } finally {
                EngineContextManager.current().remove("MULTI_WI_ITER_INFO");
            }
        }
    }

    /**
     * Binds the element to iterName in a new temporary data context and evaluates the participant
     * path against it; with iterName "emp" and path "emp/manager", the element's manager value is
     * turned into participants.
     */
    private List<Participant> getParticipantList(String iterName, Object iterObj) throws WFServiceException {
        String relaDataPath = manualActivity.getParticipantInfo().getRelaDataPath();

        //在迭代变量中寻找参与者
        IDataContext iterObjContext = DataContextFactory.create("_tempIterObjContext");
        iterObjContext.set(iterName, iterObj); //迭代变量

        Object participantObj = iterObjContext.get(relaDataPath); //参与者路径
        return ParticipantUtil.getParticipantsListFromObject(participantObj);
    }

    /**
     * Reads a work item count from relative data at the given path. A null value becomes the
     * string "null" through String.valueOf, which is not blank, so it fails in parseInt and
     * surfaces as error 21040005.
     */
    private static int getWorkItemNumberFromRelData(WFActivityInstInternal actInst, String workitemNumPath) throws WFServiceException {

        String xpath = workitemNumPath;
        if (StringUtil.isNull(xpath)) {
            throw new WFEventException("workitem number path null ");
        }
        WFRelativeDataContextEntity dataE = actInst.getActivityInstContext().getOwnerProcessInstance().getProcessInstContext()
                .getRelativeDataContextEntity();
        String snum = null;
        try {
            snum = String.valueOf(dataE.get(xpath));
            if (StringUtil.isNullOrBlank(snum)) {
                // Error 21040004 carries the path and the process instance id.
                throw new WFEventException(21040004, new Object[] {xpath,
                        Long.valueOf(actInst.getProcessInstID())});
            } else {
                return Integer.parseInt(snum);
            }
        } catch (NumberFormatException e1) {
            throw new WFEventException(21040005, new Object[] {xpath, Long.valueOf(actInst.getProcessInstID())}, e1);
        }
    }
}
