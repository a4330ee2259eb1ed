/*
 * Static helpers the task scheduler uses when it creates and drives work items. fillTaskWithOption
 * copies TaskOption values onto a work item. buildTaskByParticipant then sets the item's state and
 * owner from a participant list, walking single-member groups down to one leaf through
 * reconfirmParticipant when configured to. It stores the participants through one of the two
 * addWIParticipant overloads into ITaskPersistenceManager.INSTANCE. isAlive and isFinishable test
 * the numeric state that buildTaskByParticipant sets, and trigger runs an event configured on the
 * work item's activity.
 */
package com.peldelia.workflow.task.service.scheduler;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.app.IToolAgentManager;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.task.api.TaskOption;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.task.service.spi.ITaskPersistenceManager;
import com.peldelia.workflow.task.util.WFParticipantUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 任务调度程序中使用的辅助方法的集合。
 *
 */
public class TaskSchedulerHelper {

	/**
	 * 根据WorkItem的状态判断此WorkItem是否为活动状态。
	 * @param wi，待判断的WorkItem
	 * @return 活动的wi将返回true；否则（包括无效的wi）都返回false
	 */
	public static boolean isAlive(WFWorkItemInternal wi) {
		// Alive states are 10, 4 and 8, while isFinishable accepts only 10 and 4, so a work item
		// in state 8 counts as alive but not finishable.
		int currState = wi.getCurrentState();
		return (10 == currState) || (4 == currState)
				|| (8 == currState);
	}

	/**
	 * 根据WorkItem的状态判断此WorkItem是否可以结束
	 * @param wi，待判断的WorkItem
	 * @return 可以结束的wi将返回true；否则（包括无效的wi）都返回false
	 */
	public static boolean isFinishable(WFWorkItemInternal wi) {
		int currState = wi.getCurrentState();
		return (10 == currState) || (4 == currState);
	}

	/**
	 * 根据TaskOption构造Task的对应字段；<br>
	 * 即将辅助字段映射到任务相应字段
	 * @param wi，任务
	 * @param opt，任务属性
	 * @return 构造过的wi
	 */
	public static WFWorkItemInternal fillTaskWithOption(WFWorkItemInternal wi, TaskOption opt) {
		// A null option still sets priority to -1 and leaves every other field of the work item as
		// it was.
		if (opt == null) {
			// use default
			wi.setPriority(-1);
			return wi;
		}

		Object tmp = null;

		// processDefName
		// processChName
		// workItemDesc
		wi.setProcessChName((String) opt.get("processChName"));
		wi.setProcessDefName((String) opt.get("processDefName"));
		wi.setWorkItemDesc((String) opt.get("workItemDesc"));

		// processDefID process的定义id
		tmp = opt.get("processDefID");
		// A missing process ID is stored as -1 rather than left unset; a present value must be a
		// Long, or the cast throws ClassCastException.
		if (tmp != null) {
			wi.setProcessDefID((Long)tmp);
			tmp = null;
		}else{
			wi.setProcessDefID(-1l);
		}
		
		// processInstID process的实例id
		tmp = opt.get("processInstID");
		if (tmp != null) {
			wi.setProcessInstID((Long)tmp);
			tmp = null;
		}else{
			wi.setProcessInstID(-1l);
		}

		// priority
		tmp = opt.get("priority");
		// A priority of -9999 or lower is ignored and the work item keeps whatever priority it
		// already had; only a missing key forces -1. For example, 5 is set but -10000 is not.
		if (tmp != null) {
			int stub = ((Integer) tmp).intValue();
			// 不大于-9999的优先级不设置
			if (stub > -9999)
				wi.setPriority(stub);
			tmp = null;
		} else {
			wi.setPriority(-1);
		}
		
		// processInstName
		wi.setProcessInstName((String)opt.get("processInstName"));
		
		// activityInstName
		wi.setActivityInstName((String)opt.get("ActivityInstName"));
		
		// activityDefID
		wi.setActivityDefID((String)opt.get("ActivityDefID"));
		
		// allowAgent
		wi.setAllowAgent((String)opt.get("allowAgent"));
		
		wi.setRootProcInstID((Long)opt.get("rootProcessInstID"));

		return wi;
	}

	/**
	 * 生成参与者的名字；<br>
	 * 对取到的有效参与者，如果名字过长（超过32个字符），则按照32个英文字符长度作截取，否则可能导致oracle转换到char(32)的时候出错
	 * @param participantList 有效参与者
	 * @return 截取好的参与者名字
	 */
	public static String genParticipantName(List<WFParticipant> participantList) {
		// Names are joined with "|" in list order and the result is cut to its first 32 chars; for
		// example, three 12-char names give 12+1+12+1+12 = 38 chars, so only 6 chars of the last
		// name remain. An empty list yields an empty string.
		StringBuffer buf = new StringBuffer();
		for (Iterator<WFParticipant> i = participantList.iterator(); i.hasNext();) {
			WFParticipant p = i.next();
			buf.append(p.getName());
			if (i.hasNext()) {
				buf.append("|");
			}
		}

		// 不让name超过32个字符的长度
		return buf.length() > 32 ? buf.substring(0, 32).toString() : buf.toString();
	}

	/**
	 * 根据参与者信息创建任务的取和执行参与者
	 * @param wi，参与者，只能在创建任务时调用此方法
	 * @param participantList，参与者列表
	 * @throws TaskSchedulerException，动态创建的参与者列表不能为空
	 */
	public static void buildTaskByParticipant(WFWorkItemInternal wi, List<WFParticipant> participantList)
			throws TaskSchedulerException {
		// 但当动态分配的参与者列表为空的时候抛出异常
		if (participantList == null || participantList.size() == 0) {
			// Both the single-owner branch and the multi-participant branch read from the list, so
			// a null or empty list is rejected before either runs.
			throw new TaskSchedulerException("no participant!");
		}

		// 是否重新确认参与者 为一人时
		WFParticipant singleLeafParticipant = reconfirmParticipant(participantList);
		// 单人的处理
		if (singleLeafParticipant == null) {
			// When the single-person check is off or did not resolve a leaf, a list holding
			// exactly one leaf-type participant is still treated as a single owner; a lone
			// non-leaf stays a group.
			WFParticipant tempParticipant = (WFParticipant) participantList.get(0);
			if (participantList.size() == 1 && WFParticipantUtil.isLeaf(tempParticipant.getTypeCode())) {
				singleLeafParticipant = tempParticipant;
			}
		}

		// A single owner gets state 10 and allowGet false, and its display name comes from the OM
		// service, which must find it. It is stored through the single-participant overload, so on
		// a work item with no entries yet it becomes the EXE entry.
		if (singleLeafParticipant != null) { // 参与者为单人
			wi.setCurrentState(10);
			wi.setParticipant(singleLeafParticipant.getId());
			
			WFParticipant parti = ServiceFactory.getOMService().findParticipantByID(
					singleLeafParticipant.getTypeCode(), singleLeafParticipant.getId());
			if(parti == null) {
				throw new TaskSchedulerException("cann't find participant");
			}
			wi.setPartiName(parti.getName());
			
			wi.setAllowGet(false);
			addWIParticipant(wi, singleLeafParticipant);
		} else { // 参与者为多人或一人（一人要求不信任时）
			// Several candidates, or a lone group, give state 4 and allowGet true. The participant
			// ID and name come from getAvailParticipantIDAndName, and every list entry is stored
			// as a GET entry.
			wi.setCurrentState(4);
			wi.setAllowGet(true);
			Map<String, String> map = WFParticipantUtil.getAvailParticipantIDAndName(participantList, true);
			wi.setParticipant(map.get("id"));
			wi.setPartiName(map.get("name"));
			addWIParticipant(wi, participantList);
		}
	}

	/**
	 * 添加参与者列表中的参与者到人员池中；<br>
	 * 仅适用于添加参与者的操作；
	 * @param participantList 待添加参与者的列表
	 * @return workItemParticipantID的列表
	 * @throws TaskSchedulerException 当参与者的类型不在范围内（不等于user、role、computerrole）时抛出此异常
	 */
	public static long[] addWIParticipant(WFWorkItemInternal wi, List<WFParticipant> participantList)
			throws TaskSchedulerException {
		// A null list returns null without touching storage; an empty list returns an empty array.
		if (participantList == null) {
			return null;
		}
		WFWIParticipant tempwip;
		WFParticipant wfp;
		int i = 0;
		long[] ids = new long[participantList.size()];
		for (Iterator<WFParticipant> it = participantList.iterator(); it.hasNext();) {
			wfp = (WFParticipant) it.next();
			tempwip = WFParticipantUtil.adaptWithKey(wfp);

			tempwip.setWorkItemID(wi.getWorkItemID());
			tempwip.setPartiInType("GET"); // 此方法只能在创建任务时调用，所以此处肯定是GET
			tempwip.setParticipantIndex(0); // 0 by default

			// The returned IDs are the keys adaptWithKey put on each entry, one per participant in
			// list order.
			ids[i++] = tempwip.getWIParticID();

			ITaskPersistenceManager.INSTANCE.addParticipant(wi, tempwip);
		}
		return ids;
	}

	/**
	 * 依据参与者添加相应的人员到人员池中；<br>
	 * 逻辑中含有GET/EXE类型的判断和设定；<br>
	 * 仅适用于添加参与者的操作；
	 * @param parti 参与者
	 * @return 参与者的wiparticipantId
	 * @throws TaskSchedulerException 当不能从数据库取序列号的时候抛出此异常
	 */
	public static long addWIParticipant(WFWorkItemInternal wi, WFParticipant parti) throws TaskSchedulerException {
		// 任务尚无参与者时添加为EXE类型，否则添加为GET类型
		ITaskPersistenceManager db = ITaskPersistenceManager.INSTANCE;
		List<WFWIParticipant> wipList = db.getWIParticipantsByWorkItemID(wi.getWorkItemID());
		WFWIParticipant wiparti = WFParticipantUtil.adaptWithKey(parti);
		wiparti.setWorkItemID(wi.getWorkItemID());
		// The first participant of a work item becomes the EXE entry; any later one is added as
		// GET.
		if (wipList == null || wipList.size() == 0) {
			wiparti.setPartiInType("EXE");
			wiparti.setParticipantIndex(0);
		} else {
			wiparti.setPartiInType("GET");
			wiparti.setParticipantIndex(0);
			// When exactly one entry existed, it is switched to GET as well and saved, so adding a
			// second participant leaves both as GET.
			if (wipList.size() == 1) {
				// 把已有的唯一参与者改为GET
				WFWIParticipant oraParti = wipList.get(0);
				oraParti.setPartiInType("GET");
				db.modifyWIParticipant(oraParti.getWIParticID(), oraParti);
			}
		}

		long wiipID = 0;
		try {
			// The ID is taken from the "WIParticID" key sequence and set before the entry is
			// stored, so the returned value matches the stored entry; a DataAccessException is
			// wrapped with an empty message.
			wiipID = ServiceFactory.getDataAccessService().getNextKeyValue("WIParticID");
			wiparti.setWIParticID(wiipID);
		} catch (DataAccessException e) {
			throw new TaskSchedulerException(e, "");
		}

		db.addParticipant(wi, wiparti);

		return wiipID;
	}

	/**
	 * 是否重新确认参与者 为一人时
	 * @param participantList 参与者列表
	 * @return 为一人 返回此人信息 否则返回null
	 */
	private static WFParticipant reconfirmParticipant(List<WFParticipant> participantList) {
		// Resolution down to one person happens only when the workflow configuration's
		// single-person check is on; otherwise null makes the caller fall back to its own one-leaf
		// test.
		boolean isDirectToUniquePerson = WFConfigurationHelper.retrieveWFConfiguration().getSinglePersonCheck();
		if (isDirectToUniquePerson) {
			return reconfirm(participantList);
		}
		return null;
	}

	/**
	 * 如果不受信的条件下仍为1人，则一直走下去。
	 */
	private static WFParticipant reconfirm(List<WFParticipant> participantList) {
		WFParticipant parti = null;
		// Walks down while each level holds exactly one participant: a leaf is returned, and a
		// non-leaf is replaced by all its children from the OM service and checked again. A level
		// with zero or several entries ends the walk with null; for example, a group whose only
		// child is a user returns that user, but a group with two users returns null.
		if (participantList.size() == 1) {
			parti = participantList.get(0); // first element
			String typeCode = parti.getTypeCode();
			if (WFParticipantUtil.isLeaf(typeCode)) {// 当为角色、用户、计算角色、外部角色
				return parti;
			}

			List<WFParticipant> childParticipant = ServiceFactory.getOMService().getAllChildParticipants(
					parti.getTypeCode(), parti.getId());
			parti = reconfirm(childParticipant);
		}
		return parti;
	}

	/**
	 * 触发指定的动作<br>
	 * @param eventType 事件的类型
	 * @param wi 任务
	 */
	public static void trigger(String eventType, WFWorkItemInternal wi) throws TaskSchedulerException {
		WFProcess procDef = null;
		try {
			// The definition comes from the definition cache service by the work item's process
			// definition ID, and a service failure is wrapped as TaskSchedulerException.
			procDef = ServiceFactory.getDefCatcheService().getProcessDefine(wi.getProcessDefID());
		} catch (WFServiceException e) {
			throw new TaskSchedulerException(e);
		}
		Activity actDef = procDef.findActivity(wi.getActivityDefID());
		if (actDef == null)
			throw new TaskSchedulerException("ACTIVITY NOT FOUND" + "actdefid=" + wi.getActivityDefID());

		try {
			// The tool agent runs only when the activity declares this event type; otherwise the
			// call does nothing.
			if (actDef.hasTriggerEvent(eventType)) {
				IToolAgentManager.INSTANCE.executeTriggerEvent(wi, actDef, eventType);
			}
		} catch (WFDefinitionException e) {
			throw new TaskSchedulerException(e);
		} catch (WFServiceException e) {
			throw new TaskSchedulerException(e);
		}
	}

}
