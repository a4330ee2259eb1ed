/*
 * Handles timeout and reminder events for process instances and work items. For each event it
 * checks the process or activity definition to decide whether a notice is wanted, builds
 * plain-text e-mails for the people concerned and sends them through BNSendInfo. It then fires the
 * definition's matching trigger event through IToolAgentManager. invoke drives the flow:
 * ifNeedNotice, then invokeInternal when that returns true, then trigEvents whenever neither step
 * throws. invokeInternal stores the trigger time, the timeout count and a recipient phrase in
 * instance fields. The two EmailInfoCreator overloads read those fields to pick the subject and
 * word the body, so they depend on invokeInternal having set them first.
 */
package com.peldelia.workflow.event.ex;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.app.IToolAgentManager;
import com.peldelia.workflow.api.consts.ActivityType;
import com.peldelia.workflow.api.consts.WorkItemState;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventHandler;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.service.delegate.WorkItemStructure;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.CalenderUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ExceptionHandler implements WFEventHandler {

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ExceptionHandler.class);
	/**
	 * 截止目前已经超时时间
	 */
	private long TimeOutNum = 0L;

	/**
	 * 截止时间
	 */
	private long TrigTime = 0L;
	/**
	 * Text form of TrigTime produced by to_char; it is only assigned when TrigTime is positive, so
	 * otherwise it keeps its earlier value, null on a new handler.
	 */
	private String strTrigTime = null;

	/**
	 * Phrase put into the mail body to name the recipient's relation to the item; invokeInternal
	 * sets it just before each EmailInfoCreator call.
	 */
	String remindType = "";

	/**
	 * Any exception from ifNeedNotice or invokeInternal ends the call before trigEvents, so
	 * triggers fire only when the notice step completes; when no notice is wanted, the triggers
	 * still fire.
	 */
	public void invoke(WFEvent event) throws WFServiceException {
		if (ifNeedNotice(event)) {
			invokeInternal(event);
		}

		trigEvents(event);
	}

	/**
	 * Reads the notice flag for the event's type: 40002 and 40003 take the overtime or remind flag
	 * from the process definition's time-limit info, 40004 and 40005 from the work item's activity
	 * definition. Any other type reaches the final throw, which stops invoke before invokeInternal
	 * or trigEvents run.
	 */
	private boolean ifNeedNotice(WFEvent event) throws WFServiceException {

		WFRemindInfo ri = (WFRemindInfo) event.getContext();
		if (ri == null) {
			throw new WFServiceException("Can't find the context");
		}
		switch (event.getType()) {
			case 40002: {

				WFProcessInstInternal procInst = (WFProcessInstInternal) ri.getObject();

				WFProcess procDef = ServiceFactory.getDefCatcheService().getProcessDefine(procInst.getProcessDefID());
				return procDef.getTimeLimitInfo().getIsSendMessageForOvertime();

			}
			case 40003: {

				WFProcessInstInternal procInst = (WFProcessInstInternal) ri.getObject();
				WFProcess procDef = ServiceFactory.getDefCatcheService().getProcessDefine(procInst.getProcessDefID());
				return procDef.getTimeLimitInfo().getRemindInfo().isSendMessageForRemind();
			}
			case 40004: {
				WFWorkItemInternal wi = (WFWorkItemInternal) ri.getObject();
				// The owning process instance is reached through the work item's activity instance
				// context; the work item's own process instance ID appears only in the error text.
				WFProcessInstInternal procInst = wi.getWorkItemContext().getOwnerActivityInst()
						.getActivityInstContext().getOwnerProcessInstance();
				if (procInst == null) {
					throw new WFServiceException("Can't find the proInst by id:" + wi.getProcessInstID());
				}

				WFProcess def = ServiceFactory.getDefCatcheService().getProcessDefine(procInst.getProcessDefID());
				Activity actDef = def.findActivity(wi.getActivityDefID());
				if (actDef == null) {
					throw new WFServiceException("Can't find the actDef by id:" + wi.getActivityDefID());
				}

				return actDef.getTimeLimitInfo().getIsSendMessageForOvertime();
			}
			case 40005: {
				WFWorkItemInternal wi = (WFWorkItemInternal) ri.getObject();
				WFProcessInstInternal procInst = wi.getWorkItemContext().getOwnerActivityInst()
						.getActivityInstContext().getOwnerProcessInstance();
				if (procInst == null) {
					throw new WFServiceException("Can't find the proInst by id:" + wi.getProcessInstID());
				}

				WFProcess def = ServiceFactory.getDefCatcheService().getProcessDefine(procInst.getProcessDefID());
				Activity actDef = def.findActivity(wi.getActivityDefID());
				if (actDef == null) {
					throw new WFServiceException("Can't find the actDef by id:" + wi.getActivityDefID());
				}

				return actDef.getTimeLimitInfo().getRemindInfo().isSendMessageForRemind();
			}

		}

		throw new WFServiceException("Program Can't get to here");
	}

	/**
	 * Maps the event type to the trigger name passed to executeTriggerEvent, e.g. 40005 gives
	 * "after-remind-wi". Process events fire against the process definition; work item events fire
	 * against the activity definition found through the owning activity instance.
	 */
	private void trigEvents(WFEvent event) throws WFServiceException {

		WFRemindInfo ri = (WFRemindInfo) event.getContext();
		if (ri == null) {
			throw new WFServiceException("Can't find the context");
		}

		// Stays empty for types outside the four, and the switch below then does nothing for them.
		String trigType = "";

		if (event.getType() == 40002) {

			trigType = "after-timeout-proc";
		}
		if (event.getType() == 40003) {
			trigType = "after-remind-proc";
		}

		if (event.getType() == 40004) {
			trigType = "after-timeout-wi";
		}
		if (event.getType() == 40005) {
			trigType = "after-remind-wi";
		}

		switch (event.getType()) {
			case 40002:
			case 40003: {

				WFProcessInstInternal procInst = (WFProcessInstInternal) ri.getObject();
				WFProcess def = ServiceFactory.getDefCatcheService().getProcessDefine(procInst.getProcessDefID());

				IToolAgentManager.INSTANCE.executeTriggerEvent(procInst, def, trigType);
				break;
			}
			case 40004:
			case 40005: {
				WFWorkItemInternal wi = (WFWorkItemInternal) ri.getObject();
				WFActivityInstInternal actInst = wi.getWorkItemContext().getOwnerActivityInst();
				if (actInst == null) {
					throw new WFServiceException("Can't find the actInst by id:" + wi.getActivityInstID());
				}

				// Here the definition is looked up by the work item's own process definition ID,
				// not through the owning process instance as in ifNeedNotice.
				WFProcess def = ServiceFactory.getDefCatcheService().getProcessDefine(wi.getProcessDefID());
				Activity actDef = def.findActivity(actInst.getActivityDefID());
				if (actDef == null) {
					throw new WFServiceException("Can't find the actDef by id:" + actInst.getActivityDefID());
				}

				IToolAgentManager.INSTANCE.executeTriggerEvent(wi, actDef, trigType);
				break;
			}
		}
	}

	/**
	 * Public, so it repeats the event-type guard itself for callers that skip ifNeedNotice. The
	 * recipient branch below follows the remind info's own type, not the event type.
	 */
	public void invokeInternal(WFEvent event) throws WFEventException, DataAccessException, WFOMException {
		if (event.getType() != 40003 && event.getType() != 40002
				&& event.getType() != 40005 && event.getType() != 40004) {
			return;
		}
		WFRemindInfo wfRemindInfo = (WFRemindInfo) event.getContext();
		if (wfRemindInfo == null) {
			// Cann't found the object
			throw new WFEventException(
					"Objcet wfRemindInfo is null! Cann't find wfRemindInfo by getContext() method of WFEvent!");
		}
		TrigTime = wfRemindInfo.getTrigTime();
		// TrigTime also decides in both EmailInfoCreator overloads whether the remaining-time text
		// is computed.
		if (TrigTime > 0) {
			strTrigTime = to_char(TrigTime);
		}

		// process Instance
		if (wfRemindInfo.getType().equalsIgnoreCase(WFRemindInfo.TP_PROCESS_INST)) {
			WFProcessInstInternal processInst = (WFProcessInstInternal) wfRemindInfo.getObject();
			if (processInst == null) {
				throw new WFEventException("Objcet WFProcessInstance of wfRemindInfo is null!");
			}
			// Process reminders go only to the creator; a null or empty creator sends nothing and
			// raises no error.
			String personID = processInst.getCreator();

			TimeOutNum = processInst.getTimeOutNum();

			if (personID != null && personID.length() > 0) {
				EmailInfo emailInfo = new EmailInfo();
				IWFOMService omservice = ServiceFactory.getOMService();
				WFParticipant person = omservice.findParticipantByID(
						WFParticipantUtil.getLeafParticipantType(), personID);
				// A creator missing from the OM service is logged and thrown, whereas the work
				// item paths log and carry on.
				if (person == null) {
					// Cann't found the object
					logger
							.log(40000, emailInfo
									.getContent(),
									new WFEventException(
											"Objcet PersonParticipant is null! Cann't find Person By PersonID.  PersonID="
													+ personID));
					throw new WFEventException(
							"Objcet PersonParticipant is null! Cann't find Person By PersonID.  PersonID="
									+ personID);
				}

				remindType = "你创建的";
				emailInfo = EmailInfoCreator(person, processInst);

				if (emailInfo != null) {

					// A send failure is logged and swallowed, so invoke still goes on to
					// trigEvents.
					try {
						BNSendInfo.sendMail(emailInfo);
						logger
								.log(20000, emailInfo
										.getContent());

					} catch (Exception e) {
						logger
								.log(40000, emailInfo
										.getContent(), e);
						// error out

						e.printStackTrace();
					}// end try
				}
			}
		} else if (wfRemindInfo.getType().equalsIgnoreCase(WFRemindInfo.TP_WORKITEM_INST)) {
			WFWorkItemInternal wi = (WFWorkItemInternal) wfRemindInfo.getObject();
			if (wi == null) {
				// Cann't found the object
				logger.log(40000,
						"Objcet WFWorkItemInternal of wfRemindInfo is null!", new WFEventException(
								"Objcet WFWorkItemInternal of wfRemindInfo is null!"));
				throw new WFEventException("Objcet WFWorkItemInternal of wfRemindInfo is null!");
			}
			EmailInfo emailInfo = new EmailInfo();
			TimeOutNum = wi.getTimeOutNum();
			long workitemID = wi.getWorkItemID();
			// In state 10 the mail goes to the first participant of type "EXE"; in any other state
			// it goes to every leaf participant of the participant group with the highest index.
			if (wi.getCurrentState() == 10) {
				// Find the participant
				// Find the executor of the WI
				WorkItemStructure ws = new WorkItemStructure(wi);
				List<WFWIParticipant> wfp = ws
						.findWIParticipantByPartinType("EXE");
				String personID = wfp.get(0).getParticipantID();
				IWFOMService omservice = ServiceFactory.getOMService();
				WFParticipant person = omservice.findParticipantByID(
						WFParticipantUtil.getLeafParticipantType(), personID);
				// A null person is only logged; EmailInfoCreator returns null for it, so no mail
				// goes out.
				if (person == null) {
					// Cann't found the object
					logger.log(30000,
							"Objcet PersonParticipant is null! Cann't find Person By PersonID.  PersonID=" + personID);
				}
				remindType = "你执行的";
				// Set the EmailInfo by PersonParticipant
				emailInfo = EmailInfoCreator(person, wi);
				if (emailInfo != null) {
					try {
						BNSendInfo.sendMail(emailInfo);
						logger.log(20000, emailInfo.getContent());
					} catch (Exception e) {
						// error out

						logger.log(40000, emailInfo.getContent(), e);

						e.printStackTrace();
					}// end try
				}// end if

			} else {
				// Find the List<WFWIParticipant> by maxIndex
				WorkItemStructure ws = new WorkItemStructure(wi);
				List<WFWIParticipant> wiparticipant = ws.findWIParticipantByIndex(ws.getMaxIndex());
				// An empty result is only logged, and processing continues with whatever the list
				// holds.
				if (wiparticipant.size() <= 0) {
					// Cann't found the object
					logger
							.log(30000,
									"wiparticipant is null! Cann't find wiparticipant by workitemID!  workitemID="
											+ workitemID);
				}
				Collection<WFParticipant> personColl = WFParticipantUtil.getAllLeafsInWFParticipantList(wiparticipant);
				// pesonParticipants
				if (personColl.size() <= 0) {
					// Cann't found the object
					logger
							.log(30000,
									"Set PersonsInWIPartiList is null! Cann't find Person by List wiparticipant!");
				}

				Iterator<WFParticipant> it = personColl.iterator();
				while (it.hasNext()) {
					String personID = it.next().getId();
					IWFOMService omservice = ServiceFactory.getOMService();
					WFParticipant person = omservice.findParticipantByID(
							WFParticipantUtil.getLeafParticipantType(), personID);
					if (person == null) {
						// Cann't found the object
						logger.log(30000,
								"Objcet PersonParticipant is null! Cann't find Person By PersonID.  PersonID="
										+ personID);
						// Unknown people are skipped so the rest of the group still gets mail.
						continue;
					}

					remindType = "你待领取的";
					// Set the EmailInfo by PersonParticipant
					emailInfo = EmailInfoCreator(person, wi);
					if (emailInfo != null) {
						// Send the EmailInfo
						try {
							BNSendInfo.sendMail(emailInfo);
							logger.log(20000, emailInfo.getContent());
						} catch (Exception e) {
							// error out

							logger.log(40000, emailInfo.getContent(), e);

							e.printStackTrace();
							// A send failure returns at once, so participants later in the
							// iteration receive nothing and the remaining loop is abandoned.
							return;
						}// end try
					}// end if

				}// end while
			}// end if
		}
	}

	/**
	 * E_mail message create
	 */
	public EmailInfo EmailInfoCreator(WFParticipant person, WFProcessInstInternal processInst)
			throws WFEventException {
		// Builds a process-instance reminder addressed to the person's "email" attribute,
		// returning null when the person, the instance or the address is missing. strTimeOutNum is
		// the absolute value of TimeOutNum formatted by CalenderUtil.getDHM, and it is computed
		// only when TrigTime is positive.
		String strTimeOutNum = null;
		if (TrigTime > 0) {
			strTimeOutNum = CalenderUtil.getDHM(Math.abs(TimeOutNum));
		}
		// Create the EmailInfo
		EmailInfo emailInfo = new EmailInfo();
		if (person != null && processInst != null) {

			String email = (String) person.getAttribute("email");
			// A missing email attribute is logged and yields null, so no mail is sent.
			if (email == null) {
				// error out
				logger.log(40000, "Email Address of " + person.getName() + " is null");
				return null;
			}
			emailInfo.setToAddr(email);
			StringBuffer content = new StringBuffer();
			content.append(person.getName() + ",您好!");
			content.append("\r\n");
			content.append("    系统提醒您:");

			// A TimeOutNum of 0 or more selects the overdue subject and text, so 0 counts as
			// overdue. A negative value selects the time-remaining text, e.g. TimeOutNum = -5
			// passes 5 to getDHM for the remaining span.
			if (TimeOutNum >= 0) {

				emailInfo.setSubject("流程实例提醒(已超时)!");
				content.append("截止至" + strTrigTime + "," + remindType + "实例ID为" + processInst.getProcessInstID()
						+ "的流程已经超时!");
			} else {
				emailInfo.setSubject("流程实例提醒!");
				content.append("截止至" + strTrigTime + "," + remindType + "实例ID为" + processInst.getProcessInstID()
						+ "的流程尚有: " + strTimeOutNum + "就要超时!");
			}
			content.append("\r\n");
			content.append("\r\n");
			content.append("\t以下是本流程实例的详细信息:\r\n");
			// The detail block lists definition ID, instance ID, name, description and creator,
			// each line ending in CRLF to match the header lines.
			content.append("    \t流程定义ID：" + processInst.getProcessDefID() + "\r\n");
			content.append("    \t流程实例ID：" + processInst.getProcessInstID() + "\r\n");
			content.append("    \t流程实例名称：" + processInst.getProcessInstName() + "\r\n");
			content.append("    \t流程实例描述：" + processInst.getProcessInstDesc() + "\r\n");
			content.append("    \t流程创建者：" + processInst.getCreator() + "\r\n");

			emailInfo.setContent(content.toString());
			emailInfo.setContentType("Text");
			return emailInfo;
		}
		return null;
	}

	/**
	 * E_mail message create
	 */
	public EmailInfo EmailInfoCreator(WFParticipant person, WFWorkItemInternal wi) throws WFEventException {

		// Work item counterpart of the overload above, with the same null returns and the same
		// TrigTime and TimeOutNum rules; only the subject, wording and detail block differ.
		String strTimeOutNum = null;
		if (TrigTime > 0) {
			strTimeOutNum = CalenderUtil.getDHM(Math.abs(TimeOutNum));
		}

		// Create the EmailInfo
		EmailInfo emailInfo = new EmailInfo();
		if (person != null && wi != null) {

			String email = (String) person.getAttribute("email");
			if (email == null) {
				// error out
				logger.log(40000, emailInfo.getContent(),
						new WFEventException("Email Address of " + person.getName() + " is null"));
				return null;
			}
			emailInfo.setToAddr(email);
			StringBuffer content = new StringBuffer();
			content.append(person.getName() + ",您好!");
			content.append("\r\n");
			content.append("    系统提醒您:");

			// Same split as the process version: 0 or more is reported as overdue, a negative
			// count as time left.
			if (TimeOutNum >= 0) {

				emailInfo.setSubject("工作项提醒(已超时)!");
				content.append("截止至" + strTrigTime + "," + remindType + ",ID为" + wi.getWorkItemID() + "的工作项已经超时!");
			} else {
				emailInfo.setSubject("工作项提醒!");
				content.append("截止至" + strTrigTime + "," + remindType + ",ID为" + wi.getWorkItemID() + "的工作项尚有: "
						+ strTimeOutNum + "就要超时!");
			}
			content.append("\r\n");
			content.append("\r\n");
			content.append("    以下是本工作项的详细信息:\r\n");
			content.append("\t\t流程实例ID：" + wi.getProcessInstID() + "\r\n");
			content.append("\t\t活动定义ID：" + wi.getActivityDefID() + "\r\n");
			content.append("\t\t活动实例ID：" + wi.getActivityInstID() + "\r\n");
			content.append("\t\t活动实例名称：" + wi.getActivityInstName() + "\r\n");
			// The activity type line always shows the type name for "manual" rather than reading
			// it from the work item.
			content.append("\t\t活动类型：" + ActivityType.getTypeName("manual") + "\r\n");
			content.append("\t\t工作项ID：" + wi.getWorkItemID() + "\r\n");
			// The numeric current state is turned into readable text by WorkItemState.convert.
			content.append("\t\t工作项当前状态：" + WorkItemState.convert(wi.getCurrentState()) + "\r\n");
			emailInfo.setContent(content.toString());
			emailInfo.setContentType("Text");
			return emailInfo;
		}
		return null;
	}

	/**
	 * Formats a trigger time for the mail body by delegating to CalenderUtil.getTimeDescription;
	 * being static, it reads none of the handler's fields.
	 */
	public static String to_char(long longTime) {
		return CalenderUtil.getTimeDescription(longTime);
	}
}
