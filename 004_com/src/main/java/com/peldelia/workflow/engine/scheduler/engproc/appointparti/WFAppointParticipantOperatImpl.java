/*
 * Stores and removes a process instance's appointed participants for a given next activity,
 * keeping them as an XML list in the instance's attribute entity. Each entry is keyed by entity
 * type 3 and the next activity definition ID. The work-item entry points resolve the work item to
 * its process instance ID and then use the same logic as the process-instance entry points.
 * Appointing requires a root "list" element and tags it with listType="Participant". Clearing and
 * the query side find the list by that tag, so the tag is what links a stored appointment to later
 * reads and removals. None of these methods reads the session handle.
 */
package com.peldelia.workflow.engine.scheduler.engproc.appointparti;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.engine.scheduler.engine.IWFAppointParticipantOperate;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import org.w3c.dom.Element;

public class WFAppointParticipantOperatImpl implements IWFAppointParticipantOperate {

    /**
     * The work item is used only to find its process instance ID. An unknown work item ID raises
     * WFServiceException before anything is written.
     */
    public void appointNextActParticipant(final WFSessionHandle handle, final long workItemID, final String nextActDefID,
            final Element participantList) throws WFServiceException {
        final IWFInstancePool wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
        final WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);
        if (workItemObj != null) {
            final long procInstID = workItemObj.getProcessInstID();
            appointParticipantInnger(procInstID, nextActDefID, participantList);
        } else {
            throw new WFServiceException("workItemID=" + workItemID + "doesn't exist!");
        }
    }

    /** 
     * private方法跟据流程实例ID，下个活动定义ID，指派参与者列表，构造流程实例相关数据并保存
     * @param procInstID       流程实例ID
     * @param actDefID         下一活动定义ID
     * @param participantList  指派参与者列表元素信息
     * @throws WFServiceException
     */
    private void appointParticipantInnger(final long procInstID, final String actDefID, final Element participantList)
            throws WFServiceException {

        /* 获取流程实例 */
        final WFProcessInstInternal wfProcessInst = WFServiceFactory.getService(IWFInstancePool.class)
                .findProcessInstanceByID(procInstID);
        if (wfProcessInst == null) {
            throw new WFServiceException("Can't find process instance . " + procInstID);
        }

        // Type 3 is the same value the clear method and the query class pass. Writes and reads
        // must agree on it to reach the same stored node.
        final int entityType = 3;
        try {

            // The caller must pass a root element named "list". Any other tag is rejected, and the
            // serialized element is put in the exception message to help diagnosis.
            if (!participantList.getTagName().equals("list")) {
                throw new WFServiceException("ParticipantList set error! participantList ="
                        + XML.node2String(participantList));
            }
            // This changes the caller's element in place. Without the attribute, the XPath
            // list[@listType="Participant"] used by clear and query would not match the stored
            // node.
            participantList.setAttribute("listType", "Participant");

            final WFProcessInstContext wfProcessInstContext = wfProcessInst.getProcessInstContext();

            final WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext.getProcessInstAttrEntity();
            // The list is attached under the path "/" of the child node for the given activity
            // definition ID.
            wfProcessInstAttrEntity.setEntityChildNode(entityType, actDefID, "/", participantList);

        } catch (WFServiceException e) {
            throw e;
        }
    }

    public void clearAppointedNextActParticipant(final WFSessionHandle handle, final long workItemID, final String nextActDefID)
            throws WFServiceException {

        final IWFInstancePool wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
        final WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);
        if (workItemObj != null) {

            final long procInstID = workItemObj.getProcessInstID();

            clearAppointedNextActParticipantByProcInstID(handle, procInstID, nextActDefID);
        } else {
            throw new WFServiceException("workItemID=" + workItemID + "doesn't exist!");
        }

    }

    /**
     * Unlike the work-item variant, this skips the work item lookup. A missing process instance is
     * still reported by appointParticipantInnger.
     */
    public void appointNextActParticipantByProcInstID(final WFSessionHandle handle, final long procInstID,
            final String nextActDefID, final Element participantList) throws WFServiceException {
        appointParticipantInnger(procInstID, nextActDefID, participantList);
    }

    /**
     * An unknown process instance raises WFServiceException. If it exists, only the list tagged
     * listType="Participant" under this activity's node is removed.
     */
    public void clearAppointedNextActParticipantByProcInstID(final WFSessionHandle handle, final long procInstID,
            final String nextActDefID) throws WFServiceException {
        final IWFInstancePool wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
        final WFProcessInstInternal procInst = wfInstancePool.findProcessInstanceByID(procInstID);
        if (procInst != null) {
            final int entityType = 3;
            try {
                final WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
                final WFProcessInstContext wfProcessInstContext = wfProcessInst.getProcessInstContext();
                final WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext.getProcessInstAttrEntity();
                // The XPath matches the attribute set when appointing, so any other children
                // stored for this activity ID are left in place.
                wfProcessInstAttrEntity.removeEntityChildNode(entityType, nextActDefID, "list[@listType=\"Participant\"]");
            } catch (WFServiceException e) {
                throw e;
            }
        } else {
            throw new WFServiceException("Process instance =" + procInstID + "doesn't exist!");
        }
    }

}
