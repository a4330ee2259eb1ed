/*
 * Dispatches work items for one manual activity instance. execute works out the form URL and its
 * one-letter type code from the activity definition. It then takes the participant list from a
 * participant XML element stored on the process instance for this activity, or else from the
 * definition through ActivityExecuterHelpPartiListUtil. It hands the URL, the list and the
 * multi-work-item settings to an ActivityWorkItemDispatcher. The list is kept in a field so
 * getAfterActionMessage can report it once execute has run, and the other methods supply IDs and
 * labels for the engine log.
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
 * 
 * 在流程引擎模块，查找手工任务的执行者并分发工作项的动作类。
 * 
 */
public class ActivityExecuterAction implements EngineLogableAction {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ActivityExecuterAction.class);

	private Activity activityDef;

	private WFProcess processDef;

	private WFActivityInstInternal activityInstInternal;

	private WFProcessInstInternal processInstInternal;

	/**
	 * Null until execute runs; after that it holds whichever list was handed to the dispatcher.
	 */
	private List<Participant> participants;

	public ActivityExecuterAction(WFProcess processDef, WFProcessInstInternal processInstInternal, Activity activityDef, WFActivityInstInternal activityInstInternal) {
		this.processDef = processDef;
		this.activityDef = activityDef;
		this.activityInstInternal = activityInstInternal;
		this.processInstInternal = processInstInternal;
	}

	/**
	 * 
	 * 确定任务表单和参与者列表，然后分发workitem。
	 * 
	 */
	public Object execute() throws Throwable {
		// The cast requires a manual activity definition; any other kind fails here with
		// ClassCastException before anything is dispatched.
		ManualActivity mInfo = (ManualActivity) activityDef;
		String actionURL;
		String cUrlType;

		ParticipantInfo partiInfo = mInfo.getParticipantInfo();
		String partiType = partiInfo.getParticipantType();
		logger.log(10000, "Now to dispatchWorkItem,par type=" + partiType);

		// With no URL specified the work item gets an empty URL and type "N". A manual-task
		// resource is resolved to its implementation URL and type, and any other declared type is
		// only mapped through convertUrlType.
		if (mInfo.isSpecifyURL()) {
			actionURL = mInfo.getUrlID();
			String defUrlType = mInfo.getUrlType();
			if (defUrlType.equals(BizConst.RESOURCE_MANUAL_TASK)) {
				BizResource task = mInfo.getManualTask();
				ManualTaskResolver.ManualTaskImplementation impl = WFServiceFactory.getService(IBizResourceRunnerService.class).getManualTaskImplementationURL(task.getResourceID());
				cUrlType = convertUrlType(impl.getImplementationType());
				actionURL = impl.getImplementationURL();
				// The default-form placeholder, in either language, is treated the same as having
				// no URL: empty URL, type "N".
				if ("<默认表单>".equals(actionURL) || "<DefaultForm>".equals(actionURL)) {
					actionURL = "";
					cUrlType = "N";
				}
			} else {
				cUrlType = convertUrlType(defUrlType);
			}
		} else {
			actionURL = "";
			cUrlType = "N";
		}

		ActivityWorkItemDispatcher dispatcher = new ActivityWorkItemDispatcher();
		dispatcher.setActivityInstance(activityInstInternal);
		dispatcher.setMultiWorkItemInfo(mInfo.getMultiWorkItemInfo());
		dispatcher.setRunTimeUrl(actionURL);
		dispatcher.setRunTimeUrlType(cUrlType);

		// A participant element stored on the process instance for this activity definition takes
		// precedence over the participant settings in the definition.
		Element desinateElemParticipant = ActivityExecuterHelpUtil.getElementParticipantsFromProcessAttribute(processInstInternal, activityInstInternal.getActivityDefID());

		if (desinateElemParticipant != null) {

			participants = ParticipantUtil.getParticipantsListFromXML(desinateElemParticipant);

			// An element that is present but yields no participants is an error, not a fallback to
			// the definition's participants.
			if (participants.size() <= 0) {
				throw new WFEventException(21040508, "node=" + XML.node2String(desinateElemParticipant));
			}

			dispatcher.setParticipantList(participants);

		} else {

			participants = ActivityExecuterHelpPartiListUtil.getBasicPartiList(processInstInternal, activityInstInternal, activityDef);
			dispatcher.setParticipantList(participants);

		}

		dispatcher.setManualActivity(mInfo);
		dispatcher.dispatch();

		return null;
	}

	/**
	 * Maps the three known type names to single-letter codes; for example "pageflow" gives "F".
	 * Any other value is passed through unchanged, and a null argument throws
	 * NullPointerException.
	 */
	private String convertUrlType(String defUrlType) {
		String cUrlType;
		if (defUrlType.equals("webpage")) {
			cUrlType = "W";
		} else if (defUrlType.equals("pageflow")) {
			cUrlType = "F";
		} else if (defUrlType.equals("other")) {
			cUrlType = "O";
		} else {
			cUrlType = defUrlType;
		}
		return cUrlType;
	}

	public String getActionName() {
		return "ActivityExecuterAction";
	}

	/**
	 * 方法的功能是返回任务实例的id；
	 */
	public Long getActivityInstID() {
		return getActivityInstInternal().getActivityInstID();
	}

	/**
	 * 返回Action运行后的打印消息。
	 */
	public String getAfterActionMessage() {
		// Joins each participant's toString output with spaces, or returns a fixed notice when
		// execute has not set a list or the list is empty.
		StringBuffer sb = new StringBuffer("participant list: ");
		if (participants == null || participants.size() < 1) {
			return sb.append("cann't get participant").toString();
		}

		Iterator iter = participants.iterator();
		while (iter.hasNext()) {
			Participant element = (Participant) iter.next();
			sb.append(element.toString()).append(" ");
		}

		return sb.toString();
	}

	/**
	 * 返回Action运行前的打印消息。
	 */
	public String getBeforeActionMessage() {
		return "";
	}

	/**
	 * 方法的功能是返回流程实例的id；
	 */

	public Long getProcessInstID() {
		return getProcessInstInternal().getProcessInstID();
	}

	/**
	 * 方法的功能是返回工作项的id；
	 */
	public Long getWorkItemID() {
		return null;
	}

	/**
	 * 返回Action的类型。
	 */

	public String getActionType() {
		return "FETCHPARTI";
	}

	/**
	 * 返回定义的id，本Action没有，返回null。
	 */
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

	public Long getParentProcessInstID() {

		// Returns -1 when no process instance was supplied, instead of failing.
		if (this.processInstInternal == null) {
			return -1l;
		}
		return this.processInstInternal.getParentProcID();
	}

}
