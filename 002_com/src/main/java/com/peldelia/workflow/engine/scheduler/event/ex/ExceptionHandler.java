/*
 * Handles scheduler events for process instances and work items that have timed out or are due for
 * a reminder. Event types 40002 and 40003 carry a process instance, and 40004 and 40005 carry a
 * work item, each wrapped in a WFRemindInfo context. invoke first asks the process or activity
 * definition whether a message is wanted. If so, invokeInternal finds the people concerned through
 * IWFOMService and sends each a plain-text mail built by an EmailInfoCreator overload.
 * invokeInternal stores the timeout count, trigger time and reminder wording in instance fields
 * that the mail builders read, so a builder gives matching text only after invokeInternal has set
 * them for the same event. Whatever happens while mailing, trigEvents then hands the event to the
 * tool agent manager under a trigger name that matches its type.
 */
package com.peldelia.workflow.engine.scheduler.event.ex;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventHandler;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.consts.ActivityType;
import com.peldelia.workflow.model.consts.WorkItemState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.email.BNSendInfo;
import com.peldelia.workflow.service.notifaction.email.EmailInfo;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Description: When a process instance or a work item has exceeded the valid
 * time limit, or has to be reminded, it will be processed by this handler,
 * which used tool agent mechanism.<br>
 */
public class ExceptionHandler implements WFEventHandler {
	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(ExceptionHandler.class);
	/**
	 * Timeout count of the current process instance or work item, copied in invokeInternal. A
	 * value of zero or more selects the timed-out wording in the mail builders; a negative value
	 * selects the reminder wording, with its absolute value formatted as a duration.
	 */
	private long TimeOutNum = 0;
	/**
	 * Trigger time from the remind info. Only a positive value is formatted into strTrigTime and
	 * lets the builders compute strTimeOutNum.
	 */
	private long TrigTime = 0;
	/**
	 * Formatted trigger time, assigned only when TrigTime is positive, so otherwise it keeps the
	 * value left by an earlier event (null at first).
	 */
	private String strTrigTime = null;
	/**
	 * Phrase placed after "which" in the mail text, set for each kind of recipient: creator,
	 * executor or waiting participant.
	 */
	String remindType = "";

	/**
	 * Exceptions and errors from the notice check and from mail sending, including an unknown
	 * event type, are caught and logged, so they never stop trigEvents. Exceptions thrown by
	 * trigEvents itself still reach the caller.
	 */
	public void invoke(WFEvent event) throws WFServiceException {
		try {
			if (ifNeedNotice(event)) {
				invokeInternal(event);
			}
		} catch (Throwable t) {
			logger.log(40000, "", t);
		}

		// in any case, trigger its event
		trigEvents(event);
	}

	/**
	 * Returns the send-message flag from the definition's time limit info. Process events read it
	 * from the process definition; work item events read it from the activity definition found in
	 * the owning process's definition. Overtime types read getIsSendMessageForOvertime, and remind
	 * types read isSendMessageForRemind on the remind info.
	 */
	private boolean ifNeedNotice(WFEvent event) throws WFServiceException {
		WFRemindInfo ri = (WFRemindInfo) event.getContext();

		if (ri == null) {
			throw new WFServiceException("Can't find the context");
		}

		switch (event.getType()) {
		case 40002: {
			WFProcessInstInternal procInst = (WFProcessInstInternal) ri
					.getObject();

			WFProcess procDef = WFServiceFactory
					.getService(DefinationCatcheService.class)
					.getProcessDefine(procInst.getProcessDefID());

			return procDef.getTimeLimitInfo().getIsSendMessageForOvertime();
		}

		case 40003: {
			WFProcessInstInternal procInst = (WFProcessInstInternal) ri
					.getObject();

			WFProcess procDef = WFServiceFactory
					.getService(DefinationCatcheService.class)
					.getProcessDefine(procInst.getProcessDefID());

			return procDef.getTimeLimitInfo().getRemindInfo()
					.isSendMessageForRemind();
		}

		case 40004: {
			WFWorkItemInternal wi = (WFWorkItemInternal) ri.getObject();

			// The owning process instance is reached through the work item context, its activity
			// instance and that instance's context. A null at the end is reported with the work
			// item's process instance ID.
			WFProcessInstInternal procInst = wi.getWorkItemContext()
					.getOwnerActivityInst().getActivityInstContext()
					.getOwnerProcessInstance();

			if (procInst == null) {
				throw new WFServiceException("Can't find the proInst by id:"
						+ wi.getProcessInstID());
			}

			WFProcess def = WFServiceFactory
					.getService(DefinationCatcheService.class)
					.getProcessDefine(procInst.getProcessDefID());

			Activity actDef = def.findActivity(wi.getActivityDefID());

			if (actDef == null) {
				throw new WFServiceException("Can't find the actDef by id:"
						+ wi.getActivityDefID());
			}

			return actDef.getTimeLimitInfo().getIsSendMessageForOvertime();
		}

		case 40005: {
			WFWorkItemInternal wi = (WFWorkItemInternal) ri.getObject();

			WFProcessInstInternal procInst = wi.getWorkItemContext()
					.getOwnerActivityInst().getActivityInstContext()
					.getOwnerProcessInstance();

			if (procInst == null) {
				throw new WFServiceException("Can't find the proInst by id:"
						+ wi.getProcessInstID());
			}

			WFProcess def = WFServiceFactory
					.getService(DefinationCatcheService.class)
					.getProcessDefine(procInst.getProcessDefID());

			Activity actDef = def.findActivity(wi.getActivityDefID());

			if (actDef == null) {
				throw new WFServiceException("Can't find the actDef by id:"
						+ wi.getActivityDefID());
			}

			return actDef.getTimeLimitInfo().getRemindInfo()
					.isSendMessageForRemind();
		}
		}
		// Reached only for types other than 40002 to 40005. invoke catches this exception, so such
		// an event sends no mail but still goes on to trigEvents.
		throw new WFServiceException("Program Can't get to here");

	}

	/**
	 * Maps the event type to a trigger name and passes the instance and its definition to the tool
	 * agent manager. Process events pass the process instance with its process definition; work
	 * item events pass the work item with the activity definition of its owning activity instance.
	 * For any other type trigType stays empty, no switch case runs and nothing is triggered.
	 */
	private void trigEvents(WFEvent event) throws WFServiceException {
		WFRemindInfo ri = (WFRemindInfo) event.getContext();

		if (ri == null) {
			throw new WFServiceException("Can't find the context");
		}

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
			WFProcessInstInternal procInst = (WFProcessInstInternal) ri
					.getObject();
			WFProcess def = WFServiceFactory
					.getService(DefinationCatcheService.class)
					.getProcessDefine(procInst.getProcessDefID());
			IToolAgentManager.INSTANCE.executeTriggerEvent(procInst, def,
					trigType);
			break;
		}

		case 40004:
		case 40005: {
			WFWorkItemInternal wi = (WFWorkItemInternal) ri.getObject();

			WFActivityInstInternal actInst = wi.getWorkItemContext()
					.getOwnerActivityInst();

			if (actInst == null) {
				throw new WFServiceException("Can't find the actInst by id:"
						+ wi.getActivityInstID());
			}

			// The definition is looked up by the work item's own process definition ID, and the
			// activity by the definition ID of the owning activity instance.
			WFProcess def = WFServiceFactory
					.getService(DefinationCatcheService.class)
					.getProcessDefine(wi.getProcessDefID());

			Activity actDef = def.findActivity(actInst.getActivityDefID());

			if (actDef == null) {
				throw new WFServiceException("Can't find the actDef by id:"
						+ actInst.getActivityDefID());
			}

			IToolAgentManager.INSTANCE.executeTriggerEvent(wi, actDef, trigType);
			break;
		}
		}
	}

	// send timeout or remind mails to the persons concerned with the process
	// instance or work item
	public void invokeInternal(WFEvent event) throws WFEventException,
			DataAccessException, WFOMException {
		// Only the four timeout and reminder types do anything here; any other type returns
		// without effect.
		if (event.getType() == 40003
				|| event.getType() == 40002
				|| event.getType() == 40005
				|| event.getType() == 40004) {
			WFRemindInfo wfRemindInfo = (WFRemindInfo) event.getContext();

			// Sets the shared trigger fields before any builder call, because EmailInfoCreator
			// reads TrigTime and strTrigTime.
			TrigTime = wfRemindInfo.getTrigTime();
			if (TrigTime > 0) {
				strTrigTime = to_char(TrigTime);
			}
			if (wfRemindInfo == null) {
				throw new WFEventException(
						"Objcet wfRemindInfo is null! Cann't find wfRemindInfo by getContext() method of WFEvent!");
			}

			// The remind info's own type string, not the event type, picks the process or work
			// item branch. A context that matches neither returns without sending mail.
			if (wfRemindInfo.getType().equalsIgnoreCase(
					WFRemindInfo.TP_PROCESS_INST)) {
				WFProcessInstInternal processInst = (WFProcessInstInternal) wfRemindInfo
						.getObject();
				if (processInst == null) {
					throw new WFEventException(
							"Objcet WFProcessInstance of wfRemindInfo is null!");
				}
				// 获取发起人ID，再通过此ID从组织服务中查找对应的员工，从而得到员工的E-Mail，再把对应的信息写进email中。
				String personID = processInst.getCreator();

				// Stored for EmailInfoCreator, which picks the timed-out or reminder wording from
				// its sign.
				TimeOutNum = processInst.getTimeOutNum();
				// A null or empty creator ID skips mailing entirely, and the method still returns
				// normally.
				if (personID != null && personID.length() > 0) {
					EmailInfo emailInfo = new EmailInfo();

					// 使用流程引擎内部服务
					IWFOMService omservice = WFServiceFactory
							.getService(IWFOMService.class);
					WFParticipant person = omservice.findParticipantByID(
							WFParticipantUtil.getLeafParticipantType(),
							personID);

					// An unknown creator is logged and then thrown; invoke catches the exception
					// and still triggers the events.
					if (person == null) {
						logger.log(40000,
								emailInfo.getContent(), new WFEventException("Objcet PersonParticipant is null! Cann't find Person By PersonID."
										+ "  PersonID=" + personID));
						throw new WFEventException("Objcet PersonParticipant is null! Cann't find Person By PersonID."
								+ "  PersonID=" + personID);
					}
					remindType = "your created";
					// This method returns null for a null person or instance, or when the person
					// has no "email" attribute.
					emailInfo = this.EmailInfoCreator(person, processInst);

					// A failed send is logged and swallowed, so the method still returns normally.
					if (emailInfo != null) {
						try {
							BNSendInfo.sendMail(emailInfo);
							logger.log(20000,
									emailInfo.getContent());
						} catch (Exception e) {
							logger.log(40000,
									emailInfo.getContent(), e);
							e.printStackTrace();

						}
					}
				}

				return;
			}

			if (wfRemindInfo.getType().equalsIgnoreCase(
					WFRemindInfo.TP_WORKITEM_INST)) {
				WFWorkItemInternal wi = (WFWorkItemInternal) wfRemindInfo
						.getObject();

				if (wi == null) {
					logger.log(40000, "Objcet WFWorkItemInternal of wfRemindInfo is null!", new WFEventException("Objcet WFWorkItemInternal of wfRemindInfo is null!"));
					throw new WFEventException("Objcet WFWorkItemInternal of wfRemindInfo is null!");
				}

				EmailInfo emailInfo = new EmailInfo();
				TimeOutNum = wi.getTimeOutNum();
				long workitemID = wi.getWorkItemID();
				// 待执行的工作项取执行者
				if (wi.getCurrentState() == 10) {
					// Only participants of in-type EXE are collected, and only the first one is
					// mailed, so a work item with several executors notifies just one.
					List<WFWIParticipant> wfp = findEXEWIParticipant(wi);
					String personID = wfp.get(0).getParticipantID();
					IWFOMService omservice = WFServiceFactory
							.getService(IWFOMService.class);
					WFParticipant person = omservice.findParticipantByID(
							WFParticipantUtil.getLeafParticipantType(),
							personID);
					// Unlike the creator branch, a missing executor is only logged.
					// EmailInfoCreator then returns null for the null person, and no mail is sent.
					if (person == null) {
						logger.log(30000,
								"Objcet PersonParticipant is null! Cann't find Person By PersonID."
										+ "  PersonID=" + personID);
					}
					remindType = "your executed";
					emailInfo = this.EmailInfoCreator(person, wi);

					if (emailInfo != null) {
						try {
							BNSendInfo.sendMail(emailInfo);
							logger.log(20000,
									emailInfo.getContent());
						} catch (Exception e) {
							logger.log(40000,
									emailInfo.getContent(), e);
							e.printStackTrace();

						}
					}
				}
				// 其他状态时，从未完成索引中取参与者
				else {
					// In every other state, each leaf participant of the highest-index participant
					// batch is notified.
					List<WFWIParticipant> wiparticipant = findWIParticipantByIndex(wi);
					// An empty batch is only logged; the loop below then simply has nothing to
					// iterate.
					if (wiparticipant.size() <= 0) {
						logger.log(30000, "wiparticipant is null! Cann't find wiparticipant by workitemID!"
										+ "  workitemID=" + workitemID);
					}
					Collection<WFParticipant> personColl = WFParticipantUtil
							.getAllLeafsInWFParticipantList(wiparticipant);
					if (personColl.size() <= 0) {
						logger.log(30000,
								"Set PersonsInWIPartiList is null! Cann't find Person by List wiparticipant!");
					}
					// Each leaf is looked up again by its ID, so the builder reads the email
					// attribute from the organisation service's person record.
					Iterator<WFParticipant> it = personColl.iterator();
					while (it.hasNext()) {
						WFParticipant p = it.next();
						String personID = p.getId();
						IWFOMService omservice = WFServiceFactory
								.getService(IWFOMService.class);
						WFParticipant person = omservice
								.findParticipantByID(
										WFParticipantUtil
												.getLeafParticipantType(),
										personID);
						if (person == null) {
							logger.log(30000,
									"Objcet PersonParticipant is null! Cann't find Person By PersonID."
											+ "  PersonID=" + personID);
							// A person who cannot be found is skipped, and the loop moves on to
							// the next leaf.
							continue;
						}
						remindType = "your waiting received";
						emailInfo = this.EmailInfoCreator(person, wi);

						if (emailInfo != null) {
							try {
								BNSendInfo.sendMail(emailInfo);
								logger.log(20000,
										emailInfo.getContent());
							} catch (Exception e) {
								logger.log(40000,
										emailInfo.getContent(), e);
								e.printStackTrace();
								// A failed send returns at once, so participants later in the
								// iteration get no mail.
								return;
							}
						}
					}
				}
				return;
			}
		}
		return;
	}

	// 找出参与者索引最大的那一批参与者
	private List<WFWIParticipant> findWIParticipantByIndex(
			WFWorkItemInternal wi) {
		// 取得工作项的所有参与者
		List<WFWIParticipant> wis = wi.getWorkItemContext()
				.findAllWIParticipant();
		// Makes two passes. The first finds the largest participant index, starting from 1; the
		// second keeps every participant with exactly that index. For indices 1, 2, 2 the result
		// holds the two index-2 entries. If there are no participants, or every index is below 1,
		// index stays 1 and the result is empty.
		List<WFWIParticipant> list = new ArrayList<WFWIParticipant>();
		// 默认未完成索引从1开始
		int index = 1;
		// 找出最大的参与者索引
		for (WFWIParticipant participant : wis) {
			if (participant.getParticipantIndex() > index) {
				index = participant.getParticipantIndex();
			}
		}
		// 把索引最大的这个阶段的参与者都添加到参与者列表中
		for (WFWIParticipant participant : wis) {
			if (participant.getParticipantIndex() == index) {
				list.add(participant);
			}
		}

		return list;
	}

	// 找执行者集合
	private List<WFWIParticipant> findEXEWIParticipant(WFWorkItemInternal wi) {
		// 取得工作项的所有参与者
		List<WFWIParticipant> wis = wi.getWorkItemContext()
				.findAllWIParticipant();
		// Keeps the participants whose in-type equals "EXE" (case-sensitive); the result is empty
		// when none match.
		List<WFWIParticipant> exeList = new ArrayList<WFWIParticipant>();
		for (WFWIParticipant participant : wis) {
			if ("EXE".equals(participant.getPartiInType())) {
				exeList.add(participant);
			}
		}
		return exeList;

	}

	// Create E-mail Detail for a process instance
	public EmailInfo EmailInfoCreator(WFParticipant person,
			WFProcessInstInternal processInst) throws WFEventException {
		// Reads TimeOutNum, TrigTime, strTrigTime and remindType as invokeInternal left them. For
		// example, with TimeOutNum -90 and a positive TrigTime, strTimeOutNum is
		// CalenderUtil.getDHM(90) and the reminder subject is used. With TimeOutNum 0 or more, the
		// timed-out subject is used and no duration appears in the text.
		String strTimeOutNum = null;
		if (TrigTime > 0) {
			strTimeOutNum = CalenderUtil.getDHM(Math.abs(TimeOutNum));
		}
		EmailInfo emailInfo = new EmailInfo();
		// A null person or instance yields null, which invokeInternal treats as nothing to send.
		if (person == null || processInst == null) {
			return null;
		}
		String email = (String) person.getAttribute("email");
		// A missing address is logged and yields null, so no mail is sent.
		if (email == null) {
			logger.log(40000, "Email Address of " + person.getName()
					+ " is null");
			return null;
		}
		emailInfo.setToAddr(email);

		StringBuffer content = new StringBuffer();
		content.append(person.getName() + ", " + "Hello!");
		content.append("\r\n");
		content.append("    System remind you: ");
		if (TimeOutNum >= 0) {
			emailInfo.setSubject("Process instance remind (have timed out)");
			content.append("Process which " + remindType + " instance ID is "
					+ processInst.getProcessInstID()
					+ " has timed out until " + strTrigTime);
		} else {
			emailInfo.setSubject("Process instance remind you!");
			content.append("Process which " + remindType + " instance ID is "
					+ processInst.getProcessInstID() + " has "
					+ strTimeOutNum + " timed out until " + strTrigTime);
		}
		content.append("\r\n");
		content.append("\r\n");
		// The detail block lists the process instance's definition ID, instance ID, name,
		// description and creator, each line ending in CRLF.
		content
				.append("	Here are the detail informations of this process instance:\r\n");
		content.append("    	Process Definition ID：" + processInst.getProcessDefID() + "\r\n");
		content.append("    	Process Instance ID：" + processInst.getProcessInstID() + "\r\n");
		content.append("    	Process Instance Name："+ processInst.getProcessInstName() + "\r\n");
		content.append("    	Process Instance Description："+ processInst.getProcessInstDesc() + "\r\n");
		content.append("    	Process Creator："+ processInst.getCreator() + "\r\n");
		emailInfo.setContent(content.toString());
		emailInfo.setContentType("Text");
		return emailInfo;
	}

	// Create E-mail Detail for a work item
	public EmailInfo EmailInfoCreator(WFParticipant person, WFWorkItemInternal wi)
			throws WFEventException {
		// Follows the same shared-field rules and wording choice as the process overload, but the
		// detail block describes the work item and its activity.
		String strTimeOutNum = null;

		if (TrigTime > 0) {
			strTimeOutNum = CalenderUtil
					.getDHM(Math.abs(TimeOutNum));
		}
		EmailInfo emailInfo = new EmailInfo();
		if (person == null || wi == null) {
			return null;
		}

		String email = (String) person.getAttribute("email");
		if (email == null) {
			// The missing address is logged together with the still-empty content of the new
			// EmailInfo and a wrapped exception. The null return means no mail is sent.
			logger.log(40000, emailInfo.getContent(),
					new WFEventException("Email Address of " + person.getName()
							+ " is null"));
			return null;
		}
		emailInfo.setToAddr(email);

		StringBuffer content = new StringBuffer();
		content.append(person.getName() + ", " + "Hello!");
		content.append("\r\n");
		content.append("    System remind you: ");

		if (TimeOutNum >= 0) {
			emailInfo.setSubject("Workitem remind (hava timed out)!");
			content.append("Workitem which " + remindType
					+ " ID is " + wi.getWorkItemID()
					+ " has timed out until " + strTrigTime);
		} else {
			emailInfo.setSubject("Workitem remind!");
			content.append("Workitem which " + remindType
					+ " ID is " + wi.getWorkItemID() + " has "
					+ strTimeOutNum + " timed out until " + strTrigTime);
		}
		content.append("\r\n");
		content.append("\r\n");
		content
				.append("    Here are the detail informations of this process instance:\r\n");
		content.append("		Process Instance ID：" + wi.getProcessInstID()+ "\r\n");
		content.append("		Activity Definition ID："+ wi.getActivityDefID() + "\r\n");
		content.append("		Activity Instance ID：" + wi.getActivityInstID()+ "\r\n");
		content.append("		Activity Instance Name："+ wi.getActivityInstName() + "\r\n");
		// The activity type line always shows the type name for "manual", taken from ActivityType
		// rather than from the work item.
		content.append("		Activity Type："+ ActivityType.getTypeName("manual") + "\r\n");
		content.append("		WorkItem ID："+ wi.getWorkItemID() + "\r\n");
		// The numeric current state is turned into text through WorkItemState.convert.
		content.append("		WorkItem Current State："+ WorkItemState.convert(wi.getCurrentState()) + "\r\n");

		emailInfo.setContent(content.toString());
		emailInfo.setContentType("Text");
		return emailInfo;
	}

	/**
	 * Formats a long time value through CalenderUtil.getTimeDescription; invokeInternal uses it to
	 * fill strTrigTime.
	 */
	public static String to_char(long longTime) {
		return CalenderUtil.getTimeDescription(longTime);
	}
}
