/*
 * Creates the work items for one activity instance according to its multi-work-item settings. A
 * caller sets the activity instance, settings, participant list, URL and URL type, then calls
 * dispatch. When multi work items are not valid, the whole list is dispatched once through
 * ActivityWorkItemDispatchUtil. Otherwise the strategy decides between one item per leaf person,
 * one per listed participant, or a designated or data-driven count of items, each sent to the full
 * list. In sequential mode only the first person or participant gets a work item now, and the full
 * order is saved through WFTaskSequenceHelper together with that work item's id.
 */
package com.peldelia.workflow.event.handler.activity;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.engine.scheduler.task.sequence.WFTaskSequenceHelper;
import com.peldelia.workflow.model.definition.MultiWorkItemInfo;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 使用流程、活动及活动属性信息在特定的分支情况下创建出WorkItem
 */
public class ActivityWorkItemDispatcher {
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ActivityWorkItemDispatcher.class);

    private WFActivityInstInternal activityInstance;
    /**
     * Its valid flag, strategy, sequential flag and count or count path drive every branch of
     * dispatch.
     */
    private MultiWorkItemInfo multiWorkItemInfo;
    /**
     * Must be non-empty when dispatch runs.
     */
    private List<Participant> participantList;
    /**
     * Passed unchanged to every work item this dispatcher creates, together with runTimeUrlType.
     */
    private String runTimeUrl;
    private String runTimeUrlType;

    /**
     * @return Returns the activityInstance.
     */
    public WFActivityInstInternal getActivityInstance() {
        return activityInstance;
    }

    /**
     * @param activityInstance
     *            The activityInstance to set.
     */
    public void setActivityInstance(WFActivityInstInternal activityInstance) {
        this.activityInstance = activityInstance;
    }
    /**
     * @return Returns the multiWorkItemInfo.
     */
    public MultiWorkItemInfo getMultiWorkItemInfo() {
        return multiWorkItemInfo;
    }
    /**
     * @param multiWorkItemInfo The multiWorkItemInfo to set.
     */
    public void setMultiWorkItemInfo(MultiWorkItemInfo multiWorkItemInfo) {
        this.multiWorkItemInfo = multiWorkItemInfo;
    }
    /**
     * @return Returns the participantList.
     */
    public List<Participant> getParticipantList() {
        return participantList;
    }
    /**
     * @param participantList The participantList to set.
     */
    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }
    /**
     * @return Returns the runTimeUrl.
     */
    public String getRunTimeUrl() {
        return runTimeUrl;
    }
    /**
     * @param runTimeUrl The runTimeUrl to set.
     */
    public void setRunTimeUrl(String runTimeUrl) {
        this.runTimeUrl = runTimeUrl;
    }
    /**
     * @return Returns the runTimeUrlType.
     */
    public String getRunTimeUrlType() {
        return runTimeUrlType;
    }
    /**
     * @param runTimeUrlType The runTimeUrlType to set.
     */
    public void setRunTimeUrlType(String runTimeUrlType) {
        this.runTimeUrlType = runTimeUrlType;
    }

    
    /**
     * 按多工作项策略为参与者分派WorkItem
     * @throws WFServiceException
     */
    public void dispatch() throws WFServiceException{

        // Rejecting an empty list first also keeps the participant-number sequential branch from
        // calling next() on an empty iterator.
        if (participantList.size() == 0) {
            throw new WFEventException(21040516,
                                       new Object[] {new Long(activityInstance.getActivityInstID())});
        }

        boolean valid = multiWorkItemInfo.isMulWIValid();
        if (!valid) {
            // Without multi work items, the list goes through the same single-person and
            // single-leaf checks as any other dispatch.
            ActivityWorkItemDispatchUtil.dispatchWorkItemToParticipantList(participantList, activityInstance,
                    runTimeUrl, runTimeUrlType);
            return;
        }

        //调度WorkItem。
        String strategy = multiWorkItemInfo.getWorkitemNumStrategy();
        boolean isSeqexe = multiWorkItemInfo.isSequentialExecute();
        if (strategy.equals("operator-number")) {
            ////////////////////处理operator-number///////////////////////////////
            
            Collection<WFParticipant> omPersonCol = WFParticipantUtil.getAllLeafsInParticipantList(participantList);
            int max = WFConfigurationHelper.retrieveWFConfiguration().getMaxDirectParticipantNum();
            if (omPersonCol.size() > max) {
                throw new WFEventException(21040517,
                                           new Object[] {new Long(activityInstance.getActivityInstID()), new Integer(max), new Integer(omPersonCol.size())});
            }
            // Zero leaves is rejected after the limit check, so the sequential branch below always
            // has a first person.
            if (omPersonCol.size() == 0){
            	logger.log(40000, "!!!Warnning : the participant list is empty. DEFID = " + activityInstance.getActivityDefID());
            	throw new WFEventException(21040518, "partList="+participantList,
            			new Object[]{new Long(activityInstance.getActivityInstID())});            	
            }
            Iterator<WFParticipant> it = omPersonCol.iterator();
            if (!isSeqexe) {
                // Parallel mode gives one work item per person, created in iteration order, so
                // five persons give five work items.
                while (it.hasNext()) {
                	WFParticipant pp = it.next();
                    ActivityWorkItemDispatchUtil.dispatchWorkItem(pp, this.activityInstance,
                                             this.runTimeUrl, this.runTimeUrlType);
                }
                
            }
            else {
            	// Only the first person is dispatched now. The whole collection, including that
            	// person, is recorded with the new work item id.
            	WFParticipant fristPartor = it.next();
                long workItemID = ActivityWorkItemDispatchUtil.dispatchWorkItem(fristPartor, this.activityInstance, runTimeUrl, runTimeUrlType);
                WFTaskSequenceHelper.createParicipantsSequenceInProcessAttribute(omPersonCol, activityInstance, workItemID);
            }
        }
        else if (strategy.equals("participant-number")) {
            //////////////处理participant-number//////////////////////
            
            Iterator it = participantList.iterator();
            if (!isSeqexe) {
                // tmpList is cleared and refilled for each participant, so every dispatch call
                // sees a one-element list and its own single-person and leaf checks. Three
                // participants give three calls.
                List tmpList = new ArrayList<Participant>();
                while (it.hasNext()) {
                    Participant tempP = (Participant) it.next();
                    tmpList.clear();
                    tmpList.add(tempP);
                    ActivityWorkItemDispatchUtil.dispatchWorkItemToParticipantList(tmpList,this.activityInstance,
                            this.runTimeUrl, this.runTimeUrlType);
                }
                
            }
            else {
                Participant fristPartor = (Participant)it.next();
                // The first participant is converted as it is, without leaf expansion, and the
                // whole participant list is converted for the sequence record.
                long workItemID = ActivityWorkItemDispatchUtil.dispatchWorkItem(WFParticipantUtil.getWFParticipant(fristPartor),
                		this.activityInstance,runTimeUrl, runTimeUrlType);
                List<WFParticipant> list = WFParticipantUtil.getWFPartiList(participantList);
                WFTaskSequenceHelper.createParicipantsSequenceInProcessAttribute(list, activityInstance, workItemID);
            }
        }
        else if (strategy.equals("designate")
                || strategy.equals("relevantdata")) {
            /////////////designate 或 relevantdata
            
            int workitemnum = 0;
            // designate takes the fixed count from the definition, while relevantdata reads it
            // from process relative data through the configured path.
            if (strategy.equals("designate")) {
                workitemnum = multiWorkItemInfo.getWorkitemNum();
            }
            else {
                workitemnum = getWorkItemNumberFromRelData(activityInstance,
                        multiWorkItemInfo.getWorkitemNumPath());
            }
            // A zero count is rejected, as is a count above the configured maximum work item
            // number. Otherwise the full list is dispatched workitemnum times, so 3 gives three
            // identical dispatches.
            if (workitemnum == 0) {
                throw new WFEventException(" workitem number is zero ");
            }
            if (workitemnum > WFConfigurationHelper.retrieveWFConfiguration().getMaxWorkItemNum()) {
                throw new WFEventException("workitem number too large");
            }
            for (int i = 0; i < workitemnum; i++) {
                ActivityWorkItemDispatchUtil.dispatchWorkItemToParticipantList(participantList,this.activityInstance,
                        this.runTimeUrl, this.runTimeUrlType);
            }
            
        }
        else {
            // Any other strategy string is a definition error that names it. Comparison is by
            // equals, so case matters.
            throw new WFDefinitionException(30006, "strategy :[" + strategy +"]");
        }        
        
    }

    /**
     * 从相关数据中读取工作项个数
     * @param actInst
     * @param workitemNumPath
     * @return
     * @throws WFServiceException
     */
    private static int getWorkItemNumberFromRelData(WFActivityInstInternal actInst,
            String workitemNumPath) throws WFServiceException {

        String xpath = workitemNumPath;
        if (StringUtil.isNull(xpath)) {
            throw new WFEventException("workitem number path null ");
        }

        // The count is read from the owning process instance's relative data, reached through the
        // activity's context.
        WFRelativeDataContextEntity dataE = actInst
                .getActivityInstContext().getOwnerProcessInstance()
                .getProcessInstContext().getRelativeDataContextEntity();

        String snum = null;
        try {
            Object value = dataE.get(xpath);
            // Any stored object is turned into text with String.valueOf, so an Integer 4 and the
            // string "4" both give 4. Null or blank text fails with the path and the process
            // instance id. That exception is not a NumberFormatException, so it leaves the try
            // block unchanged.
            snum = value == null ? null : String.valueOf(value);
            if (StringUtil.isNullOrBlank(snum))
                throw new WFEventException(
                        21040004, new Object[] {
                                xpath,
                                new Long(actInst.getProcessInstID()) });
            // parseInt accepts only plain decimal integers. For example, "4.0" from a stored
            // Double, or " 4" with a leading space, throws NumberFormatException, which is
            // rewrapped with the path and the process id.
            return Integer.parseInt(snum);
        }
        catch (NumberFormatException e1) {
            throw new WFEventException(
                    21040005,
                    new Object[] { xpath, new Long(actInst.getProcessInstID()) },e1);
        }
    }
}
