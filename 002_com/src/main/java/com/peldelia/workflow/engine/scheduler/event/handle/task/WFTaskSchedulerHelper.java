/*
 * Static helpers for the task scheduler's handling of manual activities with work items.
 * isActInstFinishEnable counts the completed work items of an activity instance and applies the
 * activity's multi-work-item settings to decide whether the activity may finish: sequential order,
 * a required count, a percentage, or all items. uproundIntegerNum supports the percentage rule.
 * The other helpers pick the next work item by ascending ID, find its executing participant, and
 * move stored participant records into a work item's context. fillTaskOption assembles a
 * TaskOption describing the process, the activity, the reminder and the time limit, and uses
 * getRootProcessInstID to walk up to the top process instance.
 */
package com.peldelia.workflow.engine.scheduler.event.handle.task;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.scheduler.task.sequence.WFTaskSequenceStructure;
import com.peldelia.workflow.engine.scheduler.task.util.Util;
import com.peldelia.workflow.engine.scheduler.task.util.WFTaskUtil;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.task.TaskOption;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.context.WFActivityInstanceContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class WFTaskSchedulerHelper {

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(WFTaskSchedulerHelper.class);

	/**
	 * Returns whether the activity instance may finish after currentFinishedWI completes. wiarr
	 * must hold WFWorkItemInternal objects and actDef must be a ManualActivity, because both are
	 * cast without checks. With multi-work-item settings off, an empty list returns true, since 0
	 * >= 0.
	 */
	static boolean isActInstFinishEnable(WFWorkItemInternal currentFinishedWI,
			List wiarr, Activity actDef) throws WFServiceException {
		// Number of completed work items, later compared with size or with a required count.
		int finishNum = 0;
		int size = wiarr.size();
		for (int i = 0; i < size; i++) {
			// 12: 工作项已完成
			if (((WFWorkItemInternal) wiarr.get(i)).getCurrentState() == 12) {
				finishNum++;
			}
		}
		// 多工作项设置是否有效
		boolean valid = ((ManualActivity) actDef).getMultiWorkItemInfo()
				.isMulWIValid();
		// 是否是顺序执行
		boolean isSequence = ((ManualActivity) actDef).getMultiWorkItemInfo()
				.isSequentialExecute();

		if (valid) {
			// finishRule
			String finishRule = ((ManualActivity) actDef).getMultiWorkItemInfo()
					.getFinishRule();

			// 顺序执行情况下workItem按序列进行处理
			if (isSequence) {
				// In sequential mode the decision depends on where the finished item sits in the
				// activity instance's participant sequence, and the finish rule is ignored.
				WFTaskSequenceStructure sequence = WFTaskSequenceStructure
						.getParticipantSequenceStructure(currentFinishedWI
								.getActivityInstID());
				int sequenceSize = sequence.size();
				int index = sequence
						.getIndex(currentFinishedWI.getWorkItemID());
				
				// Example: in a sequence of 3, a finished item at index 1 gives 2, which is below
				// 3, so the result is false. At index 2 it gives 3, and the result is true only if
				// every listed work item is complete. A negative index gives 0 or less and falls
				// through to the plain count check.
				int sequenceSizefinishNum = index + 1;
				if (sequenceSizefinishNum > 0) {
					if (sequenceSizefinishNum < sequenceSize) {
						return false;
					} else if (sequenceSizefinishNum == sequenceSize
							&& finishNum < size) {
						return false;
					} else {
						return true;
					}
				} else {
					// 序列中找不到当前工作项时，按全部工作项是否完成判断
					if (finishNum < size) {
						return false;
					} else {
						return true;
					}
				}
			} else {
				// 需要完成的工作项个数
				int finishRequiredNum = 0;
				// Rules are matched by exact string. Any value other than these three is logged
				// and throws WFDefinitionException.
				if (finishRule.equals("specifyNum")) {
					finishRequiredNum = ((ManualActivity) actDef)
							.getMultiWorkItemInfo().getFinishRquiredNum();
				} else if (finishRule
						.equals("specifyPercent")) {
					String percent = ((ManualActivity) actDef)
							.getMultiWorkItemInfo().getFinishRequiredPercent();
					// A blank percentage means every work item must finish.
					if (StringUtil.isNull(percent)) {
						finishRequiredNum = size;
					} else {
						try {
							float f = Float.parseFloat(percent);
							// Example: 5 work items at percent "50" give 2.5, which rounds up to 3
							// required.
							finishRequiredNum = uproundIntegerNum(size * f
									/ 100.0);
						} catch (NumberFormatException e) {
							// A non-numeric percentage is logged and thrown as WFEventException.
							WFEventException ex = new WFEventException(
									"Number format exception occured . percent = ["
											+ percent + "]");
							logger.log(40000, ex.getMessage(), ex);
							throw ex;
						}
					}
				} else if (finishRule.equals("all")) {
					finishRequiredNum = size;
				} else {
					WFDefinitionException ex = new WFDefinitionException(
							"Error finishRule:" + finishRule);

					logger.log(50000, ex.getMessage(), ex);
					throw ex;
				}

				logger.log(10000, "required="
						+ finishRequiredNum + "  finish=" + finishNum
						+ "  all=" + size);

				// Having every item done returns true even when the required count exceeds size,
				// for example with a percentage above 100.
				if (finishNum >= size) {
					return true;
				} else if (finishNum >= finishRequiredNum) {
					return true;
				} else {
					return false;
				}
			}
		}else{
			// Without valid multi-work-item settings, every work item must be complete.
			if(finishNum >=size){
				return true;
			}else{
				return false;
			}
		}
	}

	/**
	 * 返回比自变量大的或相等的最小整数，参数为负时返回-1。
	 * 
	 * @param d
	 * @return
	 */
	private static int uproundIntegerNum(double d) {
		if (d < 0) {
			logger.log(40000,
					"Error to uproundIntegerNum,para <0 :" + d);
			return -1;
		}
		int intNumber = (int) d;
		double rest = d - intNumber;
		// Example: 2.4 truncates to 2 with remainder 0.4, so 3 is returned. 3.000001 leaves a
		// remainder under 0.00001, so 3 is returned.
		if (rest > (double) (0.00001)) {
			return (intNumber + 1);
		} else {
			return intNumber;
		}
	}

	/**
	 * Returns the work item with the smallest ID above currentFinishedID among those
	 * WFTaskUtil.isAlive reports as not alive, or null if there is none. Example: with items 5, 8
	 * and 7 not alive and currentFinishedID 5, the result is item 7.
	 */
	static WFWorkItemInternal findNextWorkItemWitchNeedCreate(
			WFActivityInstInternal actInst, long currentFinishedID) {
		WFActivityInstanceContext ctx = actInst.getActivityInstContext();
		// 按工作项ID升序排列
		TreeSet ts = new TreeSet(new Comparator() {

			// Orders by work item ID, so the set's first element is the lowest qualifying ID.
			// Equal IDs compare as 0, so the set keeps one item per ID.
			public int compare(Object arg0, Object arg1) {
				WFWorkItemInternal w1 = (WFWorkItemInternal) arg0;
				WFWorkItemInternal w2 = (WFWorkItemInternal) arg1;
				if (w1.getWorkItemID() - w2.getWorkItemID() < 0) {
					return -1;
				} else if (w1.getWorkItemID() - w2.getWorkItemID() > 0) {
					return 1;
				} else {
					return 0;
				}
			}

		});

		for (Iterator it = ctx.findAllWorkItems().iterator(); it.hasNext();) {
			WFWorkItemInternal wi = (WFWorkItemInternal) it.next();
			if (!WFTaskUtil.isAlive(wi)
					&& wi.getWorkItemID() > currentFinishedID) {
				ts.add(wi);
			}
		}
		if (ts.size() == 0) {
			return null;
		} else {
			return (WFWorkItemInternal) ts.iterator().next();
		}

	}

	/**
	 * Returns the first participant whose type is "EXE", or null when the context has no list or
	 * no such entry.
	 */
	static WFWIParticipant findExeParticipant(WFWorkItemInternal nextWI) {
		List participantList = nextWI.getWorkItemContext()
				.findAllWIParticipant();
		if (participantList == null)
			return null;
		for (Iterator it = participantList.iterator(); it.hasNext();) {
			WFWIParticipant p = (WFWIParticipant) it.next();
			if (p.getPartiInType().equals("EXE"))
				return p;
		}
		return null;
	}

	/**
	 * Loads every stored participant record for the work item with a page size of
	 * Integer.MAX_VALUE, removes each one through DataAccessService, and attaches it to the work
	 * item's context. Data access failures are rethrown wrapped in RuntimeException.
	 */
	static void getAllParticipantFromHistory(WFWorkItemInternal wi) {
		WFWIParticipant criteria = WFWIParticipant.getCriteriaObject();
		criteria.setWorkItemID(wi.getWorkItemID());
		List partis;
		try {
			partis = WFServiceFactory.getService(DataAccessService.class)
					.findBeanList(criteria, new PageCond(Integer.MAX_VALUE),
							1);
		} catch (DataAccessException e1) {
			throw new RuntimeException(e1);
		}

		if (partis != null) {
			for (Iterator it = partis.iterator(); it.hasNext();) {
				WFWIParticipant parti = (WFWIParticipant) it.next();
				DataAccessService das = WFServiceFactory
						.getService(DataAccessService.class);
				try {
					das.removeObject(parti, 1);
				} catch (DataAccessException e) {
					throw new RuntimeException(e);
				}
				wi.getWorkItemContext().addWIParticipant(parti);

			}
		}
	}

	/**
	 * Builds the option map from three sources: the process definition, looked up in the
	 * definition cache by the owning process instance's definition ID; the process instance; and
	 * the activity definition, which is cast to ManualActivity.
	 */
	static TaskOption fillTaskOption(WFActivityInstInternal actInst)
			throws WFServiceException {

		WFProcessInstInternal procInst = actInst.getActivityInstContext()
				.getOwnerProcessInstance();
		WFProcessDefineInternal procDef = WFServiceFactory.getService(
				DefinationCatcheService.class).getProcessDefineObject(
				procInst.getProcessDefID());
		WFProcess wfprocess = WFServiceFactory.getService(
				DefinationCatcheService.class).getProcessDefine(
				procDef.getProcessDefID());
		ManualActivity activity = (ManualActivity) wfprocess
				.findActivity(actInst.getActivityDefID());
		TaskOption option = new TaskOption();
		option.put("processDefName", procDef.getProcessDefName());
		option.put("processDefID", procDef.getProcessDefID());
		option.put("processChName", procDef.getProcessChName());
		option.put("processInstName", procInst.getProcessInstName());
		option.put("processInstID", actInst.getProcessInstID());
		option.put("rootProcessInstID", getRootProcessInstID(procInst));
		option.put("ActivityDefID", actInst.getActivityDefID());
		option.put("priority", actInst.getPriority());
		option.put("ActivityInstName", actInst.getActivityInstName());
		option.put("workItemDesc", actInst.getActivityInstDesc());

		// allowAgent is stored as the string "1" or "0".
		String allowAgent = "1";
		if (!activity.isAllowAgent()) {
			allowAgent = "0";
		}
		option.put("allowAgent", allowAgent);
		/* 提醒时间从数据模型中设定 begin */
		IWFInstancePool wfInstancePool = (IWFInstancePool) WFServiceFactory
				.getService(IWFInstancePool.class);
		WFProcessInstInternal wfProcessInst = wfInstancePool
				.findProcessInstanceByID(actInst.getProcessInstID());
		WFRelativeDataContextEntity wfRelData = wfProcessInst
				.getProcessInstContext().getRelativeDataContextEntity();

		// 提醒策略
		long remindPreTime = 0; // 提醒时间(提前xx秒)
		String ls_RemindStrategy = activity.getTimeLimitInfo().getRemindInfo()
				.getRemindStrategy(); // 提醒策略
		// With the designated strategy, the reminder time comes from the definition. With the
		// relevant-data strategy, the value at the configured path is converted from its string
		// form by Util.getRemindTimeFromString. Any other strategy leaves 0.
		if ("remind_strategy_designate"
				.equals(ls_RemindStrategy)) { // 指定提醒时间
			remindPreTime = activity.getTimeLimitInfo().getRemindInfo()
					.getRemindTime();
		} else if ("remind_strategy_reldata"
				.equals(ls_RemindStrategy)) { // 相关数据提醒日期
			String remindRD = activity.getTimeLimitInfo().getRemindInfo()
					.getRemindRelevantData();
			Object value = wfRelData.get(remindRD);
			remindPreTime = Util.getRemindTimeFromString(StringUtil
					.ifNullToBlank(value));
		}
		option.put("isTimeLimitSet", activity.getTimeLimitInfo()
				.isTimeLimitSet());
		option.put("remindTime", remindPreTime);

		// 期限策略
		long timeLimit = 0;
		// The time limit follows the same two strategies as the reminder and defaults to 0.
		if ("limit_strategy_designate" // 指定期限时间
				.equals(activity.getTimeLimitInfo().getTimeLimitStrategy())) {
			timeLimit = activity.getTimeLimitInfo().getTimeLimitValue();
		} else if ("limit_strategy_reldata" // 相关数据期限日期
				.equals(activity.getTimeLimitInfo().getTimeLimitStrategy())) {
			String limitRD = activity.getTimeLimitInfo()
					.getTimeLimitValuePath();
			Object value = wfRelData.get(limitRD);
			timeLimit = Util.getRemindTimeFromString(StringUtil
					.ifNullToBlank(value));
		}
		option.put("timeLimit", timeLimit);
		/* 提醒时间从数据模型中设定 end */

		return option;
	}

	/**
	 * 获取根PROCESSINSTID
	 * 
	 * @param procInst
	 * @return
	 */
	static long getRootProcessInstID(WFProcessInstInternal procInst) {
		// Follows parent links recursively until it reaches an instance whose parent ID is not
		// positive. Example: instance 30 with parent 20, whose own parent ID is 0, yields 20. A
		// null instance, including a parent the pool cannot find, yields 0.
		if (procInst == null) {
			return 0;
		}
		// 如果无父ID,则返回自身ID
		if (procInst.getParentProcID() <= 0) {
			return procInst.getProcessInstID();
		}
		WFProcessInstInternal theProcInst = WFServiceFactory.getService(
				IWFInstancePool.class).findProcessInstanceByID(
				procInst.getParentProcID());
		return getRootProcessInstID(theProcInst);
	}

}
