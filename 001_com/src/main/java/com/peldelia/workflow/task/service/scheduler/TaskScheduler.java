/*
 * Manages the lifecycle of manual work items: creating them with participants and time limits,
 * finishing, restarting, suspending, resuming, terminating, aborting and removing them, and
 * editing their participant lists. Most public methods look the work item up by ID through the
 * persistence manager singleton. getWorkItem uses the instance pool instead. The methods then
 * change the item's current state, business state or participant rows, and some fire lifecycle
 * triggers through TaskSchedulerHelper and messages through TaskMessageCenter. Remind and final
 * timers are registered in setUpTime during create and restart, and unregistered on finish,
 * terminate and remove. The class holds no instance state, and restartWorkItem removes
 * participants through ITaskScheduler.INSTANCE rather than through this object.
 */
package com.peldelia.workflow.task.service.scheduler;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.ext.engine.core.processor.RequestType;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.TimeLimitContext;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.commons.timer.TimerRegisteManager;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.model.rt.das.ctx.WFWorkItemContext;
import com.peldelia.workflow.task.api.ITaskScheduler;
import com.peldelia.workflow.task.api.TaskContext;
import com.peldelia.workflow.task.api.TaskMessageFactory;
import com.peldelia.workflow.task.api.TaskOption;
import com.peldelia.workflow.task.message.TaskMessage;
import com.peldelia.workflow.task.message.impl.TaskMessageCenter;
import com.peldelia.workflow.task.service.delegate.WorkItemStructure;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.task.service.spi.ITaskPersistenceManager;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.OMParticipantUtil;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 工作项调度组件，操纵工作项实例进行流转的组件。
 * 
 */
public class TaskScheduler implements ITaskScheduler {
  private static WFTraceLogger logger = WFTraceLogger
      .getWFTraceLogger(TaskScheduler.class);

  public TaskScheduler() {
  }

  /**
   * 将活动而中止当前活动实例，当该活动实例的执行者完成该活动时，系统不进行实例的推进
   * 
   * @param context
   *            任务上下文
   * @param workItemID
   *            工作项ID
   * @throws TaskSchedulerException
   */
  public void abortWorkItem(TaskContext context, long workItemID)
      throws TaskSchedulerException {
    WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE
        .findWorkItemByID(workItemID);

    // Only an alive item moves to state 14. Unlike terminateWorkItem, this path unregisters no
    // timers and fires no trigger.
    if (TaskSchedulerHelper.isAlive(wi)) {
      wi.setCurrentState(14);

      return;
    }

    // A work item that is not alive is only logged and the method returns normally, whereas
    // suspend, resume and terminate throw in the same situation.
    logger.log(30000, "the workitem [" + wi.getWorkItemID()
        + "] is not alive!");
    return;
  }

  /**
   * 为指定的工作项实例添加一个参与者对象
   * 
   * @param context
   *            任务上下文
   * @param workItemID
   *            工作项ID
   * @param participant
   *            要添加的参与者
   * @throws TaskSchedulerException
   * @return long 新插入的wfwiparticipant的主键ID
   */
  public long addParticipant2WorkItem(TaskContext context, long workItemID,
      WFParticipant participant) throws TaskSchedulerException {
    WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE
        .findWorkItemByID(workItemID);

    // The returned key is whatever TaskSchedulerHelper.addWIParticipant produces for the new
    // participant row.
    return TaskSchedulerHelper.addWIParticipant(wi, participant);
  }

  /**
   * 清除指定的工作项实例所关联的参与者对象
   * 
   * @param context
   *            任务上下文
   * @param workItemID
   *            工作项ID
   * @return int 删除的WFParticipants个数
   */
  public int clearWorkItemParticipant(TaskContext context, long workItemID) {
    int cnt = 0;

    List<WFWIParticipant> list = ITaskPersistenceManager.INSTANCE
        .getWIParticipantsByWorkItemID(workItemID);

    // Each stored row is removed one at a time, so the count equals the number of rows the lookup
    // returned, and it is 0 when there are none.
    for (WFWIParticipant wip : list) {
      ITaskPersistenceManager.INSTANCE.removeWIParticipant(wip);
      cnt++;
    }

    return cnt;
  }

  /**
   * 新建人工工作项
   * 
   * @param groupID
   *            所属的活动实例
   * @param workItemName
   *            工作项名称
   * @param urlType
   *            进入工作项地址的类型，URL地址，方法调用或页面导航
   * @param url
   *            进入工作项的地址
   * @param participantList
   *            工作项的参与者列表
   * @param timeLimit
   *            工作项的时间限制
   * @param desc
   *            工作项的描述
   * 
   * @return workItemID 工作项的ID
   */
  public long createWorkItem(TaskContext context, long groupID,
      String workItemName, String urlType, String url,
      List<WFParticipant> participantList, long timeLimit, String desc,
      TaskOption option) throws TaskSchedulerException {
    WFWorkItemInternal wi = new WFWorkItemInternal();

    wi.setWorkItemName(workItemName);
    wi.setWorkItemDesc(desc);
    wi.setActivityInstID(groupID);

    // For URL type "F" the page flow suffix is appended unless the URL is blank or already
    // contains the suffix followed by "?". For example, "flow" becomes "flow" plus the suffix,
    // while "flow" plus the suffix plus "?k=v" is kept unchanged.
    if ("F".equals(urlType)) {
      String pageFlowSuffix = RequestType.getPageFlowSuffix();
      boolean hasQuery = StringUtil.isNotNullAndBlank(url)
          && (url.indexOf(pageFlowSuffix + "?") >= 0) ? true : false;
      if (StringUtil.isNotNullAndBlank(url) && !hasQuery) {
        wi.setActionURL(url + pageFlowSuffix);
      } else {
        wi.setActionURL(url);
      }

    } else {
      wi.setActionURL(url);
    }

    wi.setUrlType(urlType);
    wi.setWorkItemType("M");

    // The key must be assigned before setUpTime runs, because that method builds its
    // TimeLimitContext and registers timers using wi.getWorkItemID().
    long wiID = ServiceFactory.getUniqueService().getNextKeyValue("workItemID");

    wi.setWorkItemID(wiID);
    wi.setBizState(0);
    // With isCreate set to true, the create time is filled in as well as the start time.
    setUpTime(wi, timeLimit, option, true);
    // The item is stored under its activity instance before the options and participants are
    // applied to the same object.
    ITaskPersistenceManager.INSTANCE.addWorkItem(groupID, wi);
    TaskSchedulerHelper.fillTaskWithOption(wi, option);
    // 初始化参与者
    TaskSchedulerHelper.buildTaskByParticipant(wi, participantList);
    if (logger.isDebugEnabled()) {
      logger.log(10000, "trigge workitem ["
          + wi.getWorkItemID() + "] after create!");
    }
    // The trigger receives the item only after its options and participants have been built.
    TaskSchedulerHelper.trigger("after-create-wi", wi);

    return wiID;
  }

  /**
   * Writes the create, start, timeout-flag and limit fields. When a limit applies, it also
   * computes the final and remind times and registers timers keyed by the work item ID, so the ID
   * must already be set on wi.
   */
  private void setUpTime(WFWorkItemInternal wi, long timeLimit,
      TaskOption option, boolean isCreate) throws TaskSchedulerException {
    // RT中，暂时将时间精度变为 秒
    long startTime = System.currentTimeMillis();
    // Truncates to whole seconds. For example, 12345 ms becomes 12000 ms, so the stored start time
    // and the timer base have no millisecond part.
    startTime = (startTime / 1000) * 1000;
    String now = CalenderUtil.getTimeString(startTime);
    if (isCreate) {
      wi.setCreateTime(now);
    }
    wi.setStartTime(now);
    wi.setIsTimeOut("N");
    // A zero limit or a missing option means no limit: limitNum and timeOutNum become 0, and no
    // final or remind time is computed.
    if (timeLimit == 0 || option == null) {
      // 说明没有时间限制
      wi.setLimitNum(0L);
      wi.setTimeOutNum(0);
    } else {
      // The limit is applied only when "isTimeLimitSet" equals Boolean.TRUE, because the literal
      // true is autoboxed. A String "true" would not match and would fall to the no-limit branch.
      if (option.get("isTimeLimitSet") != null
          && option.get("isTimeLimitSet").equals(
              true)) {
        wi.setLimitNum(timeLimit);
        wi.setLimitNumDesc(WFCalenderUtil.getLimitNumDesc(timeLimit));
        // The context passes the work item ID and the WORKITEM type into the calendar computations
        // for both the final time and the remind time.
        TimeLimitContext ctx = new TimeLimitContext(wi.getWorkItemID(),
            TimeLimitContext.TimeLimitType.WORKITEM);
        long finalTime = WFCalenderUtil.computeFinalTime(startTime,
            timeLimit, ctx);
        long remindPreTime = 0L;
        // The value is read through toString, so either a Number or a numeric string works.
        // Anything non-numeric makes Long.parseLong throw NumberFormatException.
        if (option.get("remindTime") != null) {
          remindPreTime = Long.parseLong(option.get(
              "remindTime").toString());
        }

        long finalRemindTime = 0L;
        // A remind time is computed only for a positive lead time. Otherwise finalRemindTime stays
        // 0 and no remind timer is registered below.
        if (remindPreTime > 0) {
          finalRemindTime = WFCalenderUtil.computeRemindTime(
              finalTime, remindPreTime, ctx);
          wi.setRemindTime(CalenderUtil.getTimeString(finalRemindTime));
        }
        wi.setFinalTime(CalenderUtil.getTimeString(finalTime));
        // 注册工作项的提醒及超时计时器
        try {
          // This check runs after the limit, final and remind fields have already been written to
          // wi, so throwing here leaves those fields set but registers no timer. A limit of 10
          // with a lead time of 15 throws, while equal values pass.
          if (timeLimit < remindPreTime) {
            throw new TaskSchedulerException(
                "Remind time must less than limit time .");
          }
          // Relies on finalRemindTime staying 0 when no remind lead time was given.
          if (finalRemindTime > 0) {
            TimerRegisteManager.registeWorkItemFinalRemindTimer(wi
                .getWorkItemID(), finalRemindTime);
          }
          // The final timer is registered only when the computed final time lies after the
          // second-truncated start time.
          if (finalTime > startTime) {
            TimerRegisteManager.registeWorkItemFinalTimer(wi
                .getWorkItemID(), finalTime);
          }
        } catch (WFServiceException e) {
          // Both registration paths share this log message, and the failure is rethrown wrapped in
          // TaskSchedulerException.
          logger.log(40000, "registe workitem [" + wi.getWorkItemID()
              + "] final remind timer error!");
          throw new TaskSchedulerException(e, "");
        }
      } else {
        // An option is present but the limit flag is not true, so the item gets the same zeroed
        // limits as the no-limit case.
        wi.setLimitNum(0L);
        wi.setTimeOutNum(0);
      }
    }

  }

  /**
   * 删除工作项实例
   * 
   * @param context
   *            任务上下文
   * @param workitemID
   *            工作项ID
   * @throws TaskSchedulerException
   */
  public void removeWorkitem(TaskContext context, long workitemID)
      throws TaskSchedulerException {

    WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE
        .findWorkItemByID(workitemID);

    // Unlike abort, suspend and resume, a missing item is reported explicitly here before anything
    // else is touched.
    if (wi == null) {
      throw new TaskSchedulerException("cann't found workitem:"
          + workitemID);
    }

    WFWorkItemContext cont = (WFWorkItemContext) wi.getWorkItemContext();

    // Participants are removed through the work item's own context here, not through the
    // persistence manager used elsewhere in this class.
    List<WFWIParticipant> list = cont.findAllWIParticipant();

    if (list != null) {
      for (WFWIParticipant wfp : list) {
        cont.removeWIParticipant(wfp);
      }
    }

    // Timers are unregistered only after the participants are gone. If unregistering fails, the
    // exception stops the method with the participants removed but the work item row still
    // present.
    try {
      // 注销所有的计时器
      TimerRegisteManager.unRegisteWorkItemTimer(wi);
    } catch (WFServiceException e) {
      e.printStackTrace();
      throw new TaskSchedulerException(e, "");
    }

    ITaskPersistenceManager.INSTANCE.removeWorkItem(workitemID);

  }

  /**
   * 将设置工作项为结束状态
   * 如果workitem的业务状态为委派相关状态，则先交给委派处理，处理后直接返回时不再继续结束。
   * 
   * @param context
   *            任务上下文
   * @param workItemID
   *            该工作项的ID
   * @throws TaskSchedulerException
   */
  public void finishWorkItem(TaskContext context, long workItemID)
      throws TaskSchedulerException {
    WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE
        .findWorkItemByID(workItemID);

    // The lookup result is checked before the context, so an unknown ID is reported even when the
    // context is also null.
    if (wi == null) {
      throw new TaskSchedulerException("cann't found workitem:"
          + workItemID);
    }

    if (context == null) {
      throw new TaskSchedulerException("TaskContext is null");
    }

    // 触发事件
    TaskSchedulerHelper.trigger(
        "before-finish-wi", wi);
    // 通知消息
    TaskMessage msg = TaskMessageFactory.createBeforeFinishMsg(
        context, wi);
    TaskMessageCenter.INSTANCE.fireTaskMessage(msg);

    String assistant = null;
    // The agent handling runs before the finisher lookup, so that lookup sees any changes it makes
    // to wi.
    TaskFinishHelper.finish4Agent(context.getUserID(), wi);
    // The assistant is the finisher's participant ID when WorkItemStructure finds a finisher, and
    // otherwise the calling user's ID. A null result from both throws.
    WFWIParticipant finisher = new WorkItemStructure(wi).getFinisher();
    if (finisher != null) {
      assistant = finisher.getParticipantID();
    } else {
      assistant = context.getUserID();
    }
    if (assistant == null) {
      throw new TaskSchedulerException("wfworkItem.assistant set error");
    }
    wi.setAssistant(assistant);
    WFParticipant ass = ServiceFactory.getOMService()
        .findParticipantByID(
            WFParticipantUtil.getLeafParticipantType(), assistant);
    // When the organization lookup returns null, the assistant name is stored as an empty string
    // rather than null.
    wi.setAssistantName((ass != null) ? ass.getName() : "");

    // For business states 2, 3, 4 and 6 the delegate handling runs first. If it reports a direct
    // transfer, the method returns with no state change, with timers still registered and without
    // the after-finish trigger or message.
    if ((wi.getBizState() == 2)
        || (wi.getBizState() == 3)
        || (wi.getBizState() == 6)
        || (wi.getBizState() == 4)) {
      boolean isDirectlyTrans = TaskFinishHelper.finish4Delegate(context
          .getPrivateInfo(), wi);
      if (isDirectlyTrans) {
        return;
      }
    }
    // Otherwise only an item in state 10 can finish, and any other state throws after the
    // assistant fields have already been written.
    if (wi.getCurrentState() != 10) {
      throw new TaskSchedulerException("workitem["
          + wi.getWorkItemID() + "] has error state:"
          + wi.getCurrentState());
    }

    wi.setCurrentState(12);
    wi.setEndTime(CalenderUtil.getCurrentTimeString());
    // Timers are unregistered after the item is marked 12 with an end time. A failure here throws
    // with those fields already set on the object.
    try {
      // 注销所有的计时器
      TimerRegisteManager.unRegisteWorkItemTimer(wi);

    } catch (WFServiceException e) {
      throw new TaskSchedulerException(e, "");
    }

    // Each of these two lines builds a fresh WorkItemStructure and takes the first WI
    // participant's name and ID for the finished item.
    wi.setPartiName(new WorkItemStructure(wi)
        .get1stWIParticipant().getParticipantName());
    wi.setParticipant(new WorkItemStructure(wi)
        .get1stWIParticipant().getParticipantID());

    // 触发事件
    TaskSchedulerHelper.trigger(
        "after-finish-wi", wi);
    // 通知消息
    TaskMessage msgA = TaskMessageFactory.createAfterFinishMsg(
        context, wi);
    // The after-finish message carries the context's split-transaction flag. The before-finish
    // message does not receive it.
    msgA.setSplitTrans(context.isSplitTrans());
    TaskMessageCenter.INSTANCE.fireTaskMessage(msgA);
  }

  /**
   * 删除指定的工作项实例所关联的参与者对象
   * 
   * @param context
   *            任务上下文
   * @param workItemID
   *            工作项ID
   * @param participant
   *            要删除的参与者
   * @return int 固定返回1
   */
  public int removeWorkItemParticipant(TaskContext context,
      long workItemID, WFParticipant participant) {

    List<WFWIParticipant> list = ITaskPersistenceManager.INSTANCE
        .getWIParticipantsByWorkItemID(workItemID);

    // Only the first stored row whose adapted WFParticipant equals the argument is removed.
    // Equality is decided by WFParticipant.equals, and the return value does not show whether any
    // row matched.
    for (WFWIParticipant wip : list) {
      if (WFParticipantUtil.adapt(wip).equals(participant)) {
        ITaskPersistenceManager.INSTANCE.removeWIParticipant(wip);
        break;
      }
    }

    return 1;
  }

  /**
   * 退回操作 ； 撤回操作 ；
   * 
   * @param context
   *            任务上下文
   * @param workItemID
   *            工作项ID
   * @param timeLimit
   *            工作项的时限
   * @param participant
   *            新指派的参与者
   * @param strategy
   *            重起工作项间的处理策略： originalParticipant ,finalParticipant
   * @throws TaskSchedulerException
   */
  public void restartWorkItem(TaskContext context, long workItemID,
      String urlType, String url, long timeLimit,
      List<WFParticipant> participant, String strategy, TaskOption option)
      throws TaskSchedulerException {
    WFWorkItemInternal wi = (WFWorkItemInternal) ITaskPersistenceManager.INSTANCE
        .findWorkItemByID(workItemID);
    // The structure and its index map are taken once, before any participant is changed, and every
    // later lookup in this method goes through them.
    WorkItemStructure wia = new WorkItemStructure(wi);
    HashMap<Integer, List<WFWIParticipant>> map = wia.getIndexPartiMap();
    boolean mutliWip = false;

    // Only items in state 12 or 13 can restart. Any other state returns silently with nothing
    // changed.
    if ((wi.getCurrentState() != 12)
        && (wi.getCurrentState() != 13)) {
      return;
    }
    // 首先处理参与者
    // 如果指定了新的参与者，则删除所有已有的参与者，并放在index＝０的分组中
    if ((participant != null) && (participant.size() > 0)) {
      // 删除所有存在的参与者，将新的participant 组获取为index＝0的新组
      for (int i = 0; i < map.size(); i++) {
        List<WFWIParticipant> list = (List<WFWIParticipant>) map
            .get(i);

        for (WFWIParticipant wip : list) {
          // Each removal goes through the scheduler singleton by WI participant ID, which re-reads
          // the stored participant list on every call.
          ITaskScheduler.INSTANCE.removeWorkItemParticipant(
              context, workItemID, wip.getWIParticID());
        }
      }
      // A multi-participant group gets the in-type "GET" and a single leaf-type participant gets
      // "EXE".
      mutliWip = isMultiParticipant(participant);

      // 重建WIParticipant
      for (WFParticipant parti : participant) {
        WFWIParticipant wip = WFParticipantUtil
            .adaptWithKey(parti);

        wip.setParticipantIndex(0);
        wip.setPartiInType(mutliWip ? "GET" : "EXE");
        wi.getWorkItemContext().addWIParticipant(wip);
      }
    }

    if (strategy.equals("originalParticipant") == true) {
      // 如果策略是originalParticipant，恢复原始的参与者，并删除所有其他新增的参与者
      List<WFWIParticipant> originals = wia.getOriginalWIPs();

      // Recomputed from the original participants, which replaces any value derived from the newly
      // supplied list.
      mutliWip = isMultiParticipant(originals);
      for (WFWIParticipant wip : originals) {
        if (wip.getPartiInType().startsWith("P")) {
          // 去掉首字符P
          wip
              .setPartiInType(wip.getPartiInType()
                  .substring(1));
        }

        // The delegate type is cleared and the in-type is then overwritten with GET or EXE
        // according to the originals' multi check.
        wip.setDelegateType("");
        wip.setPartiInType(mutliWip ? "GET" : "EXE");
      }

      // Starts at 1, so group 0 holds the originals and is kept. With indexes 0, 1 and 2, groups 1
      // and 2 are removed.
      for (int i = 1; i < map.size(); i++) {
        List<WFWIParticipant> list = map.get(i);

        for (WFWIParticipant wip : list) {
          ITaskScheduler.INSTANCE.removeWorkItemParticipant(
              context, workItemID, wip.getWIParticID());
        }
      }

      wi.setPartiName(WFParticipantUtil
          .getAvailParticipantName(originals));

      wi.setParticipant(WFParticipantUtil
          .getAvailParticipantIDList(originals));
    } else if (strategy.equals("finalParticipant") == true) {
      // 如果策略是finalParticipant，恢复最终的参与者，并删除所有其他新增的参与者
      for (int i = 0; i < (map.size() - 1); i++) { // 保留最后一组参与者
        List<WFWIParticipant> list = map.get(i);

        for (WFWIParticipant wip : list) {
          ITaskScheduler.INSTANCE.removeWorkItemParticipant(
              context, workItemID, wip.getWIParticID());
        }
      }

      List<WFWIParticipant> finals = wia.getFinalWIPs();

      mutliWip = isMultiParticipant(finals);
      for (WFWIParticipant wip : finals) {
        if (wip.getPartiInType().startsWith("P")) {
          // 去掉首字符P
          wip
              .setPartiInType(wip.getPartiInType()
                  .substring(1));
        }

        wip.setDelegateType("");
        // The kept final participants are moved to index 0, so they become the new first group.
        wip.setParticipantIndex(0);
        wip.setPartiInType(mutliWip ? "GET" : "EXE");
      }

      wi.setPartiName(WFParticipantUtil
          .getAvailParticipantName(finals));
      wi.setParticipant(WFParticipantUtil
          .getAvailParticipantIDList(finals));
    } else {
      // Thrown only after any newly supplied participants have already been removed and added
      // above.
      throw new TaskSchedulerException("error strategy");
    }

    // 处理mask
    wi.setActionMask("NNYYNYNN");

    // 处理状态
    if (mutliWip) {
      // 清除正在执行的个人
      List<WFWIParticipant> wips = wia
          .findWIParticipantByPartinType("EXE");

      if (wips != null) {
        for (WFWIParticipant wip : wips) {
          ITaskScheduler.INSTANCE.removeWorkItemParticipant(
              context, workItemID, wip.getWIParticID());
        }
      }

      wi.setCurrentState(4);
      wi.setAllowGet(true);
    } else {
      // 清除所有GET待办
      List<WFWIParticipant> wips = wia
          .findWIParticipantByPartinType("GET");

      if (wips != null) {
        for (WFWIParticipant wip : wips) {
          ITaskScheduler.INSTANCE.removeWorkItemParticipant(
              context, workItemID, wip.getWIParticID());
        }
      }

      wi.setCurrentState(10);
      wi.setAllowGet(false);
    }

    // A blank urlType keeps the stored type, but the suffix decision below still uses the urlType
    // argument as passed.
    if (StringUtil.isNotNullAndBlank(urlType)) {
      wi.setUrlType(urlType);
    }
    if (StringUtil.isNotNullAndBlank(url)) {
      // Unlike createWorkItem, this path appends the suffix without checking whether the URL
      // already contains it followed by "?".
      if ("F".equals(urlType)) {
        String pageFlowSuffix = RequestType.getPageFlowSuffix();
        wi.setActionURL(url + pageFlowSuffix);
      } else {
        wi.setActionURL(url);
      }
    }

    // Passing false for isCreate keeps the original create time while recomputing the start time,
    // limits and timers.
    setUpTime(wi, timeLimit, option, false);

    wi.setBizState(0);

    // This replaces the second-truncated start time written by setUpTime with the current time
    // string.
    String now = CalenderUtil.getCurrentTimeString();

    // 设置当前时间为工作项的开始时间
    wi.setStartTime(now);
    // Clears the assistant and end time written by the previous finish, so the restarted item
    // shows no finisher.
    wi.setAssistantName(null);
    wi.setAssistant(null);
    wi.setEndTime(null);
  }

  /**
   * 重新激活工作项/长事务的任务
   * 
   * @param context
   *            任务上下文
   * @param workItemID
   *            工作项ID
   * @throws TaskSchedulerException
   */
  public void resumeWorkItem(TaskContext context, long workItemID)
      throws TaskSchedulerException {

    WFWorkItemInternal wi = (WFWorkItemInternal) ITaskPersistenceManager.INSTANCE
        .findWorkItemByID(workItemID);

    // Only state 8, the state set by suspendWorkItem, can resume. Any other state throws even when
    // the item is alive.
    if (8 == wi.getCurrentState()) {
      WFWIParticipant EXEer = null;
      List<WFWIParticipant> list = wi.getWorkItemContext()
          .findAllWIParticipant();

      // The item returns to state 10 when any EXE participant exists or when the list is null or
      // empty. A non-empty list with no EXE row gives state 4. For example, two GET rows give 4,
      // and one GET plus one EXE row gives 10.
      if (list != null && list.size() >= 1) {
        for (WFWIParticipant wip : list) {
          if (wip.getPartiInType().equals("EXE")) {
            EXEer = wip;
            break;
          }
        }

        if (EXEer == null) {
          wi.setCurrentState(4);
        } else {
          wi.setCurrentState(10);
        }
      } else {
        wi.setCurrentState(10);
      }

      // 触发事件
      TaskSchedulerHelper.trigger(
          "after-resume-wi", wi);

      return;
    }
    throw new TaskSchedulerException("the workitem ["
        + wi.getWorkItemID() + "] is not alive!");
  }

  /**
   * 挂起对应的工作项实例，此时冻结处理的线程。
   * 
   * @param context
   *            任务上下文
   * @param workItemID
   *            工作项ID
   * @throws TaskSchedulerException
   */
  public void suspendWorkItem(TaskContext context, long workItemID)
      throws TaskSchedulerException {
    WFWorkItemInternal wi = (WFWorkItemInternal) ITaskPersistenceManager.INSTANCE
        .findWorkItemByID(workItemID);

    // Suspension requires isFinishable rather than isAlive. The item's timers are left registered.
    if (TaskSchedulerHelper.isFinishable(wi)) {
      wi.setCurrentState(8);
      // 触发事件
      TaskSchedulerHelper.trigger(
          "after-suspend-wi", wi);
      return;
    }
    throw new TaskSchedulerException("the workitem ["
        + wi.getWorkItemID() + "] is not alive!");
  }

  /**
   * 终止实例激活的任务项/长事务的任务，修改其为终止状态。
   * 
   * @param context
   *            任务上下文
   * @param workItemID
   *            工作项ID
   * @throws TaskSchedulerException
   */
  public void terminateWorkItem(TaskContext context, long workItemID)
      throws TaskSchedulerException {
    WFWorkItemInternal wi = (WFWorkItemInternal) ITaskPersistenceManager.INSTANCE
        .findWorkItemByID(workItemID);

    // The state is set to 13 before the timers are unregistered, so a failure there throws with
    // the state already changed on the object.
    if (TaskSchedulerHelper.isAlive(wi)) {
      wi.setCurrentState(13);

      try {
        // 注销所有的计时器
        TimerRegisteManager.unRegisteWorkItemTimer(wi);

      } catch (WFServiceException e) {
        throw new TaskSchedulerException(e, "");
      }

      return;
    }

    throw new TaskSchedulerException("the workitem ["
        + wi.getWorkItemID() + "] is not alive!");
  }

  /**
   * 删除指定的工作项实例所关联的参与者对象
   * 
   * @param context
   *            任务上下文
   * @param workItemID
   *            工作项ID
   * @param wiparticipantID
   *            要删除的工作项参与者ID
   */
  public void removeWorkItemParticipant(TaskContext context,
      long workItemID, long wiparticipantID) {
    List<WFWIParticipant> wips = ITaskPersistenceManager.INSTANCE
        .getWIParticipantsByWorkItemID(workItemID);

    // Only the first row with a matching WI participant ID is removed. An unmatched ID does
    // nothing and raises no error.
    for (WFWIParticipant wip : wips) {
      if (wiparticipantID == wip.getWIParticID()) {
        ITaskPersistenceManager.INSTANCE.removeWIParticipant(wip);
        break;
      }
    }
  }

  /**
   * 先删除指定工作项实例中所有关联的参与者对象，再将新的参与者列表加入到该工作项实例中。
   * 
   * @param taskContext
   *            任务上下文
   * @param workitemid
   *            工作项ID
   * @param participants
   *            新的参与者
   */
  public void resetWorkItemParticipant(TaskContext taskContext,
      long workitemid, WFParticipant... participants) {
    List<WFWIParticipant> wips = ITaskPersistenceManager.INSTANCE
        .getWIParticipantsByWorkItemID(workitemid);

    // A null list is tolerated here, and every stored row is removed before the new ones are
    // added.
    if (wips != null) {
      for (WFWIParticipant wip : wips) {
        ITaskPersistenceManager.INSTANCE.removeWIParticipant(wip);
      }
    }

    WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE
        .findWorkItemByID(workitemid);

    // Each new participant gets its own key through adaptWithKey. Calling with no varargs leaves
    // the item with no participants.
    for (WFParticipant wfp : participants) {
      ITaskPersistenceManager.INSTANCE.addParticipant(wi,
          WFParticipantUtil.adaptWithKey(wfp));
    }
  }

  /**
   * 设置WorkItem处于一个领取状态 , 并且设置领取人
   * 
   * @param context
   *            任务上下文
   * @param workItemID
   *            工作项ID
   * @throws TaskSchedulerException
   */
  public void getWorkItem(TaskContext context, long workItemID)
      throws TaskSchedulerException {
    // This method looks the item up through the instance pool, while the participant rows come
    // from the persistence manager.
    WFWorkItemInternal workItem = (WFWorkItemInternal) ServiceFactory
        .getInstancePool().findWorkItemInstanceByID(workItemID);

    // workitem的状态是 运行状态
    workItem.setCurrentState(10);
    workItem.setAllowGet(false);
    workItem.setIsAllowSendBack(true);

    List<WFWIParticipant> list = ITaskPersistenceManager.INSTANCE
        .getWIParticipantsByWorkItemID(workItem.getWorkItemID());

    // j counts the EXE rows that were reassigned, and the block below uses it to decide whether to
    // insert a new row.
    int j = 0;
    // The person ID comes from the "personID" user attribute of the context's private info.
    String personID = (String) context.getPrivateInfo()
        .getUserAttributes().get("personID");

    for (int i = 0; (list != null) && (i < list.size()); i++) {
      WFWIParticipant wiparti = (WFWIParticipant) list.get(i);

      // Every EXE row is handed to the getter, and its participant name is also set to the person
      // ID rather than a display name.
      if (wiparti.getPartiInType().equals("EXE")) {
        wiparti.setParticipantID(personID);
        // 领取后执行者为领取人
        wiparti.setParticipantName(personID);
        j++;
      }
    }

    // If there was no EXE participant, a running participant is inserted for this person, using
    // the organization name when one is found. An insert failure is thrown and stops the get
    // trigger.
    if (j == 0) {
      WFParticipant person = ServiceFactory.getOMService()
          .findParticipantByID(
              OMParticipantUtil.getLeafParticipantTypeCode(),
              personID);
      String peronName = (person == null) ? personID : person.getName();

      try {
        WFParticipantUtil.insertRunningWIParticipant(workItem,
            personID, peronName);
      } catch (DataAccessException e) {
        e.printStackTrace();
        throw new TaskSchedulerException(e, "");
      }
    }

    // 触发事件
    TaskSchedulerHelper.trigger("after-get-wi",
        workItem);
  }

  /**
   * More than one element always counts as multiple. A single WFParticipant or WFWIParticipant
   * counts as multiple only when its type is not the leaf participant type, and a single element
   * of any other class counts as single. Callers must pass a non-empty list, because get(0) on an
   * empty one throws IndexOutOfBoundsException.
   */
  private boolean isMultiParticipant(List participant) {
    if (participant.size() > 1) {
      return true;
    } else {
      if (participant.get(0) instanceof WFParticipant) {
        WFParticipant wfp = (WFParticipant) participant.get(0);

        if (wfp.getTypeCode().equals(
            WFParticipantUtil.getLeafParticipantType())) {
          return false;
        } else {
          return true;
        }
      } else if (participant.get(0) instanceof WFWIParticipant) {
        WFWIParticipant wip = (WFWIParticipant) participant.get(0);

        if (wip.getParticipantType().equals(
            WFParticipantUtil.getLeafParticipantType())) {
          return false;
        } else {
          return true;
        }
      } else {
        return false;
      }
    }
  }

  /**
   * Collects participant names in first-seen order without duplicates, then formats them with
   * WFParticipantUtil. For example, the names A, B, A become A, B. Every element must be a
   * WFWIParticipant or the cast throws.
   */
  private static String genParticipantNames(List participantList) {
    Iterator it = participantList.iterator();
    List pNameList = new ArrayList();

    while (it.hasNext()) {
      WFWIParticipant partic = (WFWIParticipant) it.next();

      // 去除重复的参与者名称
      if (!pNameList.contains(partic.getParticipantName()))
        pNameList.add(partic.getParticipantName());
    }

    return WFParticipantUtil.getAvailParticipantNameFromNameList(pNameList);
  }
}
