/*
 * Creates work items for a manual activity instance. execute first works out the runtime action
 * URL and its one-letter type, either from the activity's own URL settings or from the
 * implementation of its manual task resource. It then fills an ActivityWorkItemDispatcher with the
 * activity instance, the multi-work-item settings, the URL and the participants, and runs
 * dispatch. Participants come from the process instance attributes for this activity when present,
 * otherwise from the activity's basic participant list. The chosen list is kept for
 * getAfterActionMessage, and the remaining getters feed EngineLogableAction logging.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.engine.common.util.ParticipantUtil;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogableAction;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService;
import com.peldelia.workflow.service.bizresource.runtime.impl.ManualTaskResolver;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 1.获取参与者信息 2.调用工作项调度器<br>
 * 通过Participant集合进行人员分解<br>
 * 对一个活动定义中的每个参与者都进行人员称谓分解，然后根据多工作项信息所描述的类型进行不同的处理<br>
 * 
 * 
 */
public class ActivityExecuterAction implements EngineLogableAction {

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(ActivityExecuterAction.class);

	private Activity activityDef;

	private WFProcess processDef;

	private WFActivityInstInternal activityInstInternal;

	private WFProcessInstInternal processInstInternal;

	/**
	 * Set only by execute, so it is null until execute runs.
	 */
	private List<Participant> participants;// 多参与者

	public ActivityExecuterAction(WFProcess processDef,
			WFProcessInstInternal processInstInternal, Activity activityDef,
			WFActivityInstInternal activityInstInternal) {
		this.processDef = processDef;
		this.activityDef = activityDef;
		this.activityInstInternal = activityInstInternal;
		this.processInstInternal = processInstInternal;
	}

	/**
	 * 获取参与者列表并写入到WorkItem调度器中<br>
	 * 1、从流程ATTribute中获取参与者<br>
	 * 2、流程ATTribute中没有时，获取Activity基本参与者<br>
	 */
	public Object execute() throws Throwable {

		// 根据流程定义参与者配置，创建相应的工作项
		ManualActivity mInfo = (ManualActivity) activityDef;

		// 取得参与者类型
		ParticipantInfo partiInfo = mInfo.getParticipantInfo();
		String partiType = partiInfo.getParticipantType();
		logger.log(10000, "Now to dispatchWorkItem,par type="
				+ partiType);
		String actionURL;
		String cUrlType;
		if (mInfo.isSpecifyURL()) {
			// For a manual task resource, the URL and type come from the resolved implementation
			// and replace the definition's URL ID.
			actionURL = mInfo.getUrlID();
			String defUrlType = mInfo.getUrlType();
			if (defUrlType
					.equals(BizConst.RESOURCE_MANUAL_TASK)) {
				BizResource task = mInfo.getManualTask();
				ManualTaskResolver.ManualTaskImplementation impl = WFServiceFactory.getService(
						IBizResourceRunnerService.class)
						.getManualTaskImplementationURL(task.getResourceID());
				cUrlType = convertUrlType(impl.getImplementationType());
				actionURL = impl.getImplementationURL();
				// 默认表单视为无URL
				if ("<默认表单>".equals(actionURL) || "<DefaultForm>".equals(actionURL)) {
					actionURL = "";
					cUrlType = "N";
				}
			} else
				cUrlType = convertUrlType(defUrlType);
		} else {
			actionURL = "";
			cUrlType = "N";
		}

		ActivityWorkItemDispatcher dispatcher = new ActivityWorkItemDispatcher();
		dispatcher.setActivityInstance(this.activityInstInternal);
		dispatcher.setMultiWorkItemInfo(mInfo.getMultiWorkItemInfo());
		dispatcher.setRunTimeUrl(actionURL);
		dispatcher.setRunTimeUrlType(cUrlType);

		// 设置dynamic的参与者信息
		Element desinateElemParticipant = ActivityExecuterHelpUtil
				.getElementParticipantsFromProcessAttribute(
						this.processInstInternal, this.activityInstInternal
								.getActivityDefID());
		// Participants assigned in the process attributes take precedence. An element that yields
		// an empty list throws WFEventException carrying the element's XML.
		if (desinateElemParticipant != null) {
			this.participants = ParticipantUtil
					.getParticipantsListFromXML(desinateElemParticipant);
			if (participants.size() <= 0) {
				throw new WFEventException(
						21040508,
						"node=" + XML.node2String(desinateElemParticipant));
			}
			dispatcher.setParticipantList(this.participants);

		} else {// 流程属性中没有指定参与者
			this.participants = ActivityExecuterHelpPartiListUtil
					.getBasicPartiList(this.processInstInternal,
							this.activityInstInternal, this.activityDef);
			dispatcher.setParticipantList(this.participants);
		}

		dispatcher.dispatch();

		// execute always returns null; its effect is the dispatch above.
		return null;
	}

	/**
	 * 将定义中的URL类型转换为运行时URL类型
	 * 
	 * @param defUrlType
	 * @return
	 */
	private String convertUrlType(String defUrlType) {
		String cUrlType;
		// Example: "webpage" becomes "W", "pageflow" becomes "F" and "other" becomes "O". Any
		// other value is returned unchanged.
		if (defUrlType.equals("webpage"))
			cUrlType = "W";
		else if (defUrlType.equals("pageflow"))
			cUrlType = "F";
		else if (defUrlType.equals("other"))
			cUrlType = "O";
		else
			cUrlType = defUrlType;
		return cUrlType;
	}

	public String getActionName() {
		return "ActivityExecuterAction";
	}

	public Long getActivityInstID() {
		return this.getActivityInstInternal().getActivityInstID();
	}

	/**
	 * Lists each participant's toString separated by spaces, or appends a fixed notice when the
	 * list is null or empty.
	 */
	public String getAfterActionMessage() {
		StringBuffer sb = new StringBuffer("participant list: ");
		if (this.participants != null && participants.size() >= 1) {
			Iterator iter = participants.iterator();
			while (iter.hasNext()) {
				Participant element = (Participant) iter.next();
				sb.append(element.toString()).append(" ");
			}
			return sb.toString();
		} else {
			return sb.append("cann't get participant").toString();
		}
	}

	public String getBeforeActionMessage() {
		return "";
	}

	public Long getProcessInstID() {
		return this.getProcessInstInternal().getProcessInstID();
	}

	/**
	 * No single work item applies to this action, so this returns null, as getProcessDefID below
	 * also does.
	 */
	public Long getWorkItemID() {
		return null;
	}

	public String getActionType() {
		return "FETCHPARTI";
	}

	public Long getProcessDefID() {
		return null;
	}

	public static WFTraceLogger getLogger() {
		return logger;
	}

	public Activity getActivityDef() {
		return activityDef;
	}

	public WFProcess getProcessDef() {
		return processDef;
	}

	public WFActivityInstInternal getActivityInstInternal() {
		return activityInstInternal;
	}

	public WFProcessInstInternal getProcessInstInternal() {
		return processInstInternal;
	}

	/**
	 * Returns -1 when there is no process instance; otherwise returns the stored parent ID as it
	 * is.
	 */
	public Long getParentProcessInstID() {
		if (this.processInstInternal == null) {
			return -1L;
		} else {
			return this.processInstInternal.getParentProcID();
		}
	}

}
