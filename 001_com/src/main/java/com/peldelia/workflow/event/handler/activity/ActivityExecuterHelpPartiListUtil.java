/*
 * Resolves the participant list for a manual activity from the participant type in its definition,
 * and can then expand that list. getBasicPartiList picks one of five sources: the executors of an
 * earlier activity, a fixed list from the definition, the process creator, a value read from
 * process relative data by path, or the result of a tool application run inside the caller's
 * transaction. findMostRecentActExecuterList serves the first source by reading the work items of
 * the latest instance of the referenced activity. getBasicExpandedPartiList chains resolution and
 * expansion, and expandPartiList only delegates to ParticipantListExpandUtil.
 */
package com.peldelia.workflow.event.handler.activity;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.app.IToolAgentManager;
import com.peldelia.workflow.application.impl.InvokeContext;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualInfo;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityExecuterHelpPartiListUtil {
	private static final WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ActivityExecuterHelpPartiListUtil.class);

    /**
     * 获取基本的参与者列表
     * @param wfProcInst
     * @param wfActInst
     * @param actDef
     * @return
     * @throws WFServiceException
     */
    public static List<Participant> getBasicPartiList(WFProcessInstInternal wfProcInst,
            WFActivityInstInternal wfActInst, Activity actDef)
            throws WFServiceException {
        // The definition must carry manual info and participant info, and the type must be
        // non-null, because equals is called on it.
        ManualInfo mInfo = actDef.getManualInfo();
        ParticipantInfo partiInfo = mInfo.getParticipantInfo();
        String partiType = partiInfo.getParticipantType();

        // 1.执行人
        if (partiType.equals("act-executer")) {
            // The act-executer type needs the id of the earlier activity whose executors are
            // reused, so a missing id is a definition error.
            String specifyActID = partiInfo.getSpecialActivityID();
            if (StringUtil.isNull(specifyActID)) {
                throw new WFDefinitionException(21040511);
            }

            List<String> personIDList = findMostRecentActExecuterList(
                    wfProcInst, specifyActID);
            // More than one executor is allowed only when multi work items are valid. For example,
            // three assistants with multi work items off raise the error carrying this activity's
            // id and the referenced id. Zero or one executor always passes.
            if (personIDList.size() > 1) {
                boolean isValid = actDef.getManualInfo().getMultiWorkItemInfo()
                        .isMulWIValid();
                if (!isValid) {
                    throw new WFDefinitionException(
                            21040512,
                            new Object[] { actDef.getId(), specifyActID });
                }
            }

            // 转换成节点参与者列表
            return ParticipantInfo.createLeafParticipantList(personIDList);

            // 2.列表
        } else if (partiType.equals("organization-list")) {
            // The list comes from the definition alone, and no runtime data is consulted.
            return ParticipantInfo.cloneParticipants(actDef.getManualInfo()
                    .getParticipantInfo().getParticipants());

            // 3.流程发起者
        } else if (partiType.equals("process-starter")) {
            // The creator becomes a single leaf participant. A process with no recorded creator
            // fails with its process instance id.
            String createor = wfProcInst.getCreator();
            if (StringUtil.isNull(createor)) {
                throw new WFEventException(
                        21040519,
                        new Object[] { new Long(wfProcInst.getProcessInstID()) });
            }

            // 转换成节点参与者列表
            return ParticipantInfo.createLeafParticipantList(createor);

            // 4.相关数据与规则逻辑
        } else if (partiType.equals("relevantdata")
                || partiType.equals("rulelogic")) {
            Object participantObject = null;
            if (partiType.equals("relevantdata")) {
                logger.log(10000,
                        "PartiType=relevantdata");
                // 从相关数据中获取参与者

                String xpath = actDef.getManualInfo().getParticipantInfo()
                        .getRelaDataPath();
                // relevantdata needs a path into relative data. The object stored there, whatever
                // its shape, is handed to getParticipantsListFromObject below.
                if (StringUtil.isNull(xpath)) {
                	throw new WFDefinitionException(21040513);
                }
                // The data context is built for this process instance, so the path is resolved
                // against the process's data, not the activity's.
                IWFDataContext wfDataContext = wfProcInst
                        .getProcessInstContext()
                        .getRelativeDataContextEntity().getWFDataContext(
                                wfProcInst);
                participantObject = wfDataContext.get(xpath);

            } else {
                logger.log(10000,
                        "PartiType=rulelogic");
                // 从规则逻辑中获取参与者
                InvokeContext invokeContext = new InvokeContext(actDef
                        .getManualInfo().getParticipantInfo()
                        .getRegularToolApp(), "FETCHPARTI");
                invokeContext.setWFActivityInstance(wfActInst);
                invokeContext.setTransactionType("join");
                IToolAgentManager.INSTANCE.executeApplication(invokeContext);
                
                // The result is expected to be an Object array. Failure is checked first and
                // raised with the activity instance id, then a null array is a definition error.
                // Only element 0 is used as the participant source.
                Object obj[] = (Object[]) invokeContext.getResultObject();
                if (!invokeContext.isSuccess()) {
                    throw new WFServiceException(
                    		21040515,
                            new Object[] { new Long(wfActInst
                                    .getActivityInstID()) });
                }
                if (obj == null) {
                    throw new WFDefinitionException(
                            21040514);
                }

                participantObject = ((Object[]) obj)[0];
            }

            // Both data-driven branches converge here, and turning an arbitrary object into
            // participants is left to ParticipantInfo.
            return ParticipantInfo.getParticipantsListFromObject(participantObject);

        } else {
            // Unrecognized participant type.
            throw new WFDefinitionException(
            		30005, partiType);
        }

    }

    /**
     * 查找指定活动最近一次完成的实例中所有工作项的执行人
     * @param procInst
     * @param specifyActID
     * @return
     * @throws DataAccessException
     * @throws WFEventException
     */
    private static List<String> findMostRecentActExecuterList(WFProcessInstInternal procInst, String specifyActID)
            throws DataAccessException, WFEventException {
        // 1.查找最近的Activity。
        WFActivityInstInternal ai = procInst.getProcessInstContext()
                .findLastActInstByDefID(specifyActID);
        // 7: 已完成
        if (ai.getCurrentState() != 7) {
            // Any state other than completed stops the lookup, and the error names the referenced
            // activity definition id.
            throw new WFEventException(
            		21040509,
                    new Object[] { specifyActID });
        }

        // 2.查询该Activity下的所有的WorkItem信息
        List workItemList = ai.getActivityInstContext().findAllWorkItems();
        if (workItemList == null || workItemList.size() == 0) {
            // 显然由于Activity处于完成状态，执行到这里workItem记录出错。

            throw new WFEventException(
            		21040510,
                    new Object[]{new Long(ai.getActivityInstID())});
        }

        // 3.得到所有的WorkItem的执行人
        List<String> retList = new ArrayList<String>();
        Iterator it = workItemList.iterator();
        while (it.hasNext()) {
        	WFWorkItemInternal wi = (WFWorkItemInternal) it.next();
            // Work items with an empty assistant are skipped, so the result can be shorter than
            // the work item list, or even empty. For example, items with assistants A and empty
            // give [A]. Duplicates are kept, so two items both assigned to A give [A, A].
            if (StringUtil.isNull(wi.getAssistant())) {
                continue;
            }

            retList.add(wi.getAssistant());
        }
        return retList;
    }

    /**
     * 获取基本参与者列表并展开。
     * @param wfProcInst
     * @param wfActInst
     * @param actDef
     * @return
     * @throws WFServiceException
     */
    public static List<Participant> getBasicExpandedPartiList(
            WFProcessInstInternal wfProcInst, WFActivityInstInternal wfActInst,
            Activity actDef) throws WFServiceException {
        // Resolution runs first and its list goes straight into expansion. An exception from
        // either step propagates to the caller.
        return ParticipantListExpandUtil.expandPartiList(wfProcInst,
                wfActInst, getBasicPartiList(wfProcInst, wfActInst, actDef));
    }
    
    /**
     * Call {@link ParticipantListExpandUtil#expandPartiList}.
     * @param wfProcInst
     * @param wfActInst
     * @param list
     * @return
     * @throws WFServiceException
     */
    public static List<Participant> expandPartiList(
            WFProcessInstInternal wfProcInst, WFActivityInstInternal wfActInst, List<Participant> list) throws WFServiceException {
        return ParticipantListExpandUtil.expandPartiList(wfProcInst, wfActInst, list);
    }
    
}
