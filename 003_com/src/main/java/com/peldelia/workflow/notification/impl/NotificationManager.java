/*
 * Sends, confirms and queries workflow notifications stored in the WFNotificationInst table
 * through the data access service. Sending expands recipients into leaf participants when the
 * option asks for it, then builds one record per recipient with a fresh key, computed final and
 * remind times and the unviewed state. Each record is inserted and the tenant's afterSend callback
 * is fired. Confirming finds the record by ID and checks that its recipient lies in the current
 * user's participant scope. It then removes the record and reinserts it as viewed, with the
 * current user as recipient. Unviewed queries build bound SQL over the recipient's scope; other
 * queries go through bean criteria.
 */
package com.peldelia.workflow.notification.impl;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.workflow.api.NotificationRemindProvider;
import com.allavan.workflow.data.NotificationOption;
import com.allavan.workflow.data.WFNotificationInst;
import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.notification.INotificationManager;
import com.allavan.workflow.notification.WFNotification;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.notification.dao.WFNotificationInstInternal;
import com.peldelia.workflow.notification.helper.NotificationHelper;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.QueryFilter;
import com.peldelia.workflow.service.das.ResultDisposer;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.service.unique.IUniqueService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理器实现类
 */
public class NotificationManager implements INotificationManager {

	/**
	 * 发送一个消息给接收者
	 *
	 * @param sessHand 工作流会话句柄
	 * @param senderID 通知发送者的ID
	 * @param recipients 通知的接收者,支持多个接收者
	 * @param notification 已填写好的通知实例
	 * @param noption 通知选项
	 * @throws WFServiceException
	 */
	public void sendNotification(WFSessionHandle sessHand, String senderID, WFParticipant[] recipients,
			WFNotification<?> notification, NotificationOption noption) throws WFServiceException {
		// The unique service supplies one fresh notification ID per recipient inside the loop.
		IUniqueService us = (IUniqueService) WFServiceFactory.getService(IUniqueService.class);
		DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		// 获取接收者包含的人员列表
		recipients = expandParticipantsByOption(recipients, noption);
		// Each expanded recipient gets its own record, so sending to two users with expansion off
		// yields two inserted rows with distinct IDs.
		for (WFParticipant wfParticipant : recipients) {
			// Defaults are set first, then fillInst fills the sender and optional fields, and
			// setTimeOutAndRemind writes the final and remind times after fillInst has run.
			WFNotificationInst inst = new WFNotificationInst();
			// 发送者
			inst.setSender(ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(), senderID));
			// 接收者:当前接收者的用户
			inst.setRecipient(ParticipantConstUtil.getGlobalWFParticipantID(wfParticipant));
			// 通知的创建时间
			inst.setCreateTime(CalenderUtil.getTimeString(System.currentTimeMillis()));
			// 消息默认没有超时
			inst.setTimeOutFlag("N");
			// 消息默认没有被提醒	
			inst.setRemindedFlag("N");
			// 当前通知的ID
			inst.setNotificationID(us.getNextKeyValue("WFNotificationInst"));
			// 通知消息初始状态:为未阅读
			inst.setState(WFNotificationInst.State.UNVIEWED.name());
			// 填写发送者以及选填参数
			notification.fillInst(inst);

			// 设置发送通知的总超期时间,以及在此超期时间内什么时候提醒用户
			setTimeOutAndRemind(inst, noption);

			// 套接一层,支持保存信的租户信息
			WFNotificationInstInternal daoInst = new WFNotificationInstInternal(inst);

			// 添加通知实例
			try {
				// The insert comes before the afterSend callback, so the listener is called only
				// for records that were stored; the listener is looked up by the wrapper's tenant
				// ID.
				das.insertObject(daoInst);
				// 回调方法,用户需要知道信息已经发送给了指定的人员
				NotificationRemindProvider.getInstance().getNotificationRemindImpl(daoInst.getTenantID()).afterSend(daoInst.getUserObject());
			} catch (DataAccessException e) {
				// A storage failure leaves the loop, so records for earlier recipients stay
				// inserted and later recipients get none.
				throw new WFServiceException(e);
			}
		}
	}

	/**
	 * 获取接收者包含的人员列表
	 * 
	 * @param recipients
	 * @param noption
	 * @return
	 */
	private WFParticipant[] expandParticipantsByOption(WFParticipant[] recipients, NotificationOption noption) {
		// Null or empty recipients are rejected before the option is checked, so even an
		// unexpanded send needs at least one recipient.
		if (recipients == null || recipients.length == 0){
			throw new IllegalArgumentException("recipients is null");
		}

		// Without an option, or with expansion off, the array is returned as given, group
		// participants included.
		if (noption == null || !noption.isExpandParticipant()){
			return recipients;
		}
		List<WFParticipant> personParticipantList = new ArrayList<WFParticipant>();
		for (WFParticipant participant : recipients) {
			// Leaf types are users and are kept as they are; any other participant is replaced by
			// its leaf-type children from the organization service.
			String typeCode = participant.getTypeCode();
			// 说明是个用户,直接添加到可获取的用户列表中
			if (WFParticipantUtil.isLeaf(typeCode)) {
				personParticipantList.add(participant);
			} else {
				IWFOMService omService = (IWFOMService) WFServiceFactory.getService(IWFOMService.class);
				List<WFParticipant> childParticipant = omService.getChildParticipants(participant.getTypeCode(), participant.getId(),
						WFParticipantUtil.getLeafParticipantType());
				// A null child list adds nothing, so a group without users drops out; if every
				// recipient drops out, the result is an empty array and nothing is sent.
				if (childParticipant != null){
					personParticipantList.addAll(childParticipant);
				}
			}
		}
		// Duplicates are kept: a user listed directly and also through a listed group appears
		// twice and receives two records.
		return personParticipantList.toArray(new WFParticipant[personParticipantList.size()]);
	}

	/**
	 * 需要注意,不能让其他用户知道某个用户的接收的消息是否被阅读
	 *
	 * @param sessHand 工作流会话句柄
	 * @param notificationID 通知ID
	 * @throws WFServiceException
	 */
	public void confirmNotification(WFSessionHandle sessHand, long notificationID) throws WFServiceException {
		// 获取服务
		DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		// A probe object holding only the ID serves as the query criteria.
		WFNotificationInstInternal currentNotification = new WFNotificationInstInternal();
		// 根据ID查询
		currentNotification.setNotificationID(notificationID);
		// Confirmation is a remove followed by a reinsert. The record is deleted, given a confirm
		// time, the viewed state and the current user as recipient, then inserted again. A message
		// addressed to a group thus becomes a viewed record of the user who read it.
		try {
			// 获取当前用户的真实用户名
			String currentUserID = DataContextManager.current().getMUODataContext().getUserObject().getUserId();

			List notTimeoutNotificationList = das.findBeanList(currentNotification, new PageCond(1));
			// The first result is taken as the record; a null or empty list raises a runtime error
			// instead of a service exception.
			if (notTimeoutNotificationList == null || notTimeoutNotificationList.isEmpty()) {
				throw new WFRuntimeException("Unknow notification ID : " + notificationID);
			}
			// The permission check runs before the remove, so a user outside the recipient's scope
			// leaves the record untouched.
			currentNotification = (WFNotificationInstInternal) notTimeoutNotificationList.get(0);
			// 判断是否在接收者权限范围
			checkPermission(currentNotification.getRecipient());
			// 重新插入一条消息,状态改变,并且不在处理超时情况
			das.removeObject(currentNotification);

			// 设置消息的阅读时间
			currentNotification.setConfirmTime(CalenderUtil.getTimeString(System.currentTimeMillis()));
			// 设置消息的状态,设置为已阅读状态
			currentNotification.setState(WFNotificationInst.State.VIEWED.name());
			// 将接收者改为当前用户
			currentNotification.setRecipient(ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(), currentUserID));
			// 生成一条已阅读的消息记录
			das.insertObject(currentNotification, 1);

			//回调方法,用户需要知道这条信息已经阅读
			NotificationRemindProvider.getInstance().getNotificationRemindImpl(currentNotification.getTenantID()).afterConfirm(currentNotification.getUserObject());
		} catch (DataAccessException e) {
			// Only data access failures are wrapped here; the unknown-ID error and the permission
			// exception pass through as thrown.
			throw new WFServiceException(e);
		}
	}

	/**
	 * 满足条件的消息
	 *
	 * @param sessHand 工作流会话句柄
	 * @param recipientID 接收者的ID
	 * @param pc 分页参数
	 * @return 满足条件的消息列表
	 * @throws WFServiceException
	 */
	public List<WFNotificationInst> queryNotifications(WFSessionHandle sessHand, String recipientID, String type, String state, String timeOutFlag, PageCond pc)
			throws WFServiceException {
		// 对参数做必须提供的支持,必须根据接收者进行查询
		WFNotificationInstInternal criteria = new WFNotificationInstInternal();
		// The recipient is always required and becomes the global ID of a leaf participant, so
		// this criteria matches only records addressed directly to that user.
		criteria.setRecipient(ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(), recipientID));

		// 根据类型
		if (StringUtil.isNotNullAndBlank(type)) {
			criteria.setType(type);
		}
		// 根据状态
		if (StringUtil.isNotNullAndBlank(state)) {
			criteria.setState(state);
		}
		// 根据是否超时
		if (StringUtil.isNotNullAndBlank(timeOutFlag)) {
			criteria.setTimeOutFlag(timeOutFlag);
		}

		DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);

		List<WFNotificationInst> notificationList = new ArrayList<WFNotificationInst>();
		List queryrResultList = null;
		// 参与者扫描只针对未阅读的消息做,已读的消息不做参与者扫描,只按条件查询
		if (WFNotificationInst.State.UNVIEWED.name().equals(state)) {
			// When state is exactly UNVIEWED, the search widens to every participant in the
			// recipient's scope through hand-built SQL, and the criteria object is not used.
			queryrResultList = queryUnviewedNotificationByParticipant(recipientID, type, state, timeOutFlag, pc);
		} else {
			// Otherwise the criteria object is matched directly; a blank state searches with
			// STRATEGY_BOTH, and a given state such as VIEWED uses STRATEGY_HISTORY.
			queryrResultList = das.findBeanList(criteria, pc, StringUtil.isNullOrBlank(state) ? DataAccessService.STRATEGY_BOTH : DataAccessService.STRATEGY_HISTORY);
		}

		// Each internal wrapper is unwrapped to the public notification object; a null result
		// yields an empty list, never null.
		if (queryrResultList != null) {
			for (Object result : queryrResultList) {
				WFNotificationInst notificationInst = ((WFNotificationInstInternal) result).getUserObject();
				notificationList.add(notificationInst);
			}
			return notificationList;
		}
		return notificationList;
	}

	public List<WFNotificationInst> queryNotifications(WFSessionHandle handle, WFQueryCriteria criteria, PageCond pc) throws WFServiceException {
		
		// Results are ordered by createTime. Unlike the other overload, this one adds no recipient
		// or permission restriction of its own.
		OrderCond oc = new OrderCond("createTime", 1);
		
		// 此方法只通过criteria进行过滤查询
		DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		List<WFNotificationInstInternal> result = das.findBeanListByQueryFilter(new QueryFilter(criteria,WFNotificationInstInternal.class), pc, oc, 2);
		List<WFNotificationInst> notificationInstList = new ArrayList<WFNotificationInst>();
		if (result != null) {
			for (WFNotificationInstInternal instInternal : result) {
				notificationInstList.add(instInternal.getUserObject());
			}
			return notificationInstList;
		}
		return notificationInstList;
	}

	/**
	 * 查询接收者权限范围内所有参与者的未阅读消息,
	 * 直接拼接带绑定参数的查询sql,便于扩展查询
	 *
	 * @param recipientID
	 * @return
	 * @throws WFServiceException
	 */
	private List queryUnviewedNotificationByParticipant(String recipientID, String type, String state, String timeOutFlag, PageCond pc)
			throws WFServiceException {
		// The data access service calls the disposer once per result row, and the disposer fills
		// this list; the list is final so the anonymous class can capture it.
		final List<WFNotificationInstInternal> resultList = new ArrayList<WFNotificationInstInternal>();
		// 结果的分析器
		ResultDisposer rd = new ResultDisposer() {

			public void disposeResultSet(ResultSet rs) throws SQLException {
				WFNotificationInstInternal notificationInst = NotificationHelper.creatWFNotificationInstInternalByResultSet(rs);
				// 添加到显示数据结果列表中
				resultList.add(notificationInst);
			}
		};
		// 所有的实体bean过滤条件
		List<String> bindList = new ArrayList<String>();
		// 构造查询sql
		String sql = createQuerySqlAndBindList(recipientID, type, state, timeOutFlag, bindList);
		// The SQL and bindList are built together, so each ? matches the bound value at the same
		// position; paging is left to the data access service.
		try {
			((DataAccessService) WFServiceFactory.getService(DataAccessService.class)).fetchSQLResult(rd, sql, bindList, pc);
		} catch (DataAccessException e) {
			throw new WFServiceException(e);
		}
		return resultList;
	}

	/**
	 * sql参数
	 *
	 * @param recipientID
	 * @param type
	 * @param state
	 * @param timeOutFlag
	 * @param bindList
	 * @return
	 */
	private String createQuerySqlAndBindList(String recipientID, String type, String state, String timeOutFlag, List<String> bindList) {
		// A null recipient fails before any SQL is built or the organization service is called.
		if (StringUtil.isNull(recipientID)){
			throw new IllegalArgumentException("recipientID is null");
		}

		// The statement is built piece by piece while the matching values are appended to bindList
		// in the same order.
		StringBuffer sqlBuffer = new StringBuffer(200);
		sqlBuffer.append("SELECT notificationID,type,title,sender,recipient,state,createTime,");
		sqlBuffer.append("confirmTime,finalTime,remindTime,message,actionURL,");
		sqlBuffer.append("procDefID,procInstID,actInstID,workItemID,procDefName,");
		sqlBuffer.append("procInstName,actInstName,workItemName,timeOutFlag,remindedFlag,tenant_id ");
		sqlBuffer.append(" FROM WFNotificationInst ");
		sqlBuffer.append("WHERE ");
		// 加入基本的接收者列表
		sqlBuffer.append(" recipient in (");

		// 查询接受者以及接受者范围内的所有参与者信息
		List<WFParticipant> partList = ((IWFOMService) WFServiceFactory.getService(IWFOMService.class)).getParticipantScope(WFParticipantUtil
				.getLeafParticipantType(), recipientID);

		// 参与者的个数
		if (partList == null){
			// An empty scope would leave the IN list with no placeholder, so a null or empty scope
			// is rejected as an unknown recipient.
			throw new WFRuntimeException("Unkown recipient ID : " + recipientID);
		}
		if (partList.size() == 0){
			throw new WFRuntimeException("Unkown recipient ID : " + recipientID);
		}
		// One placeholder per participant: the loop writes len-1 placeholders each followed by a
		// comma, and the last one closes the list. Three participants give recipient in (?,?,?)
		// with three bound IDs; i ends at len-1 and picks the last participant.
		int len = partList.size();
		int i = 0;
		// 拼接sql语句的参与者
		for (i = 0; i < len - 1; i++) {
			sqlBuffer.append("?,");
			bindList.add(ParticipantConstUtil.getGlobalWFParticipantID(partList.get(i)));
		}
		sqlBuffer.append("?)");
		bindList.add(ParticipantConstUtil.getGlobalWFParticipantID(partList.get(i)));

		// 根据类型查询
		if (StringUtil.isNotNullAndBlank(type)) {
			// Each optional filter adds a clause only when non-blank and appends its value right
			// after, so the bind order follows the clause order.
			sqlBuffer.append(" AND type = ?");
			bindList.add(type);
		}

		// 根据状态查询
		if (StringUtil.isNotNullAndBlank(state)) {
			sqlBuffer.append(" AND state = ?");
			bindList.add(state);
		}

		// 是否超时查询
		if (StringUtil.isNotNullAndBlank(timeOutFlag)) {
			sqlBuffer.append(" AND timeOutFlag = ?");
			bindList.add(timeOutFlag);
		}
		// 加入租户条件
		// 多租户的支持
		String tenantID = EngineContextManager.current().getTenantID();
		// With a tenant in the engine context, rows are limited to that tenant; without one, no
		// tenant filter is applied.
		if (tenantID != null) {
			sqlBuffer.append(" AND tenant_id = ?");
			bindList.add(tenantID);
		}

		// 按创建时间倒序排序
		sqlBuffer.append(" order by createTime DESC");

		return sqlBuffer.toString();
	}

	/**
	 * 根据当前用户查询,只能查询用户自己接收到的消息,不能查询其他人的消息或者其他参与者的消息
	 * 否则抛出异常WFServiceException
	 */
	private void checkPermission(String recipient) throws WFServiceException {
		// A null recipient on the stored record is reported as a service exception.
		if (StringUtil.isNull(recipient)) {
			throw new WFServiceException("participant is not exists");
		}
		// 是否有权限查询
		boolean existsFlag = false;
		// 获取当前用户
		String currentUserID = DataContextManager.current().getMUODataContext().getUserObject().getUserId();
		// 根据当前用户,获取当前权限范围内的参与者
		String leafParticipantType = WFParticipantUtil.getLeafParticipantType();
		// Permission holds when the record's recipient equals the global ID of any participant in
		// the current user's scope. A message sent to a group can therefore be confirmed by any
		// user whose scope contains that group.
		List<WFParticipant> partList = ((IWFOMService) WFServiceFactory.getService(IWFOMService.class)).getParticipantScope(leafParticipantType,
				currentUserID);
		// 对权限范围内的参与者进行判断,是否有权限查询这条消息的阅读
		for (WFParticipant wfParticipant : partList) {
			System.out.println("传入的对象ID" + recipient);
			System.out.println("获取到的组织对象ID" + ParticipantConstUtil.getGlobalWFParticipantID(wfParticipant));
			// The loop keeps going after a match; one match is enough.
			if (ParticipantConstUtil.getGlobalWFParticipantID(wfParticipant).equals(recipient)) {
				existsFlag = true;
			}
		}

		if (!existsFlag) {
			throw new WFServiceException(currentUserID + " is not notification Recipient");
		}
	}

	// 设置总的超时时间以及提醒时间的时长后的,实际的超时时间点以及提醒时间点
	private void setTimeOutAndRemind(WFNotificationInst inst, NotificationOption noption) {
		// Without an option, the final and remind times stay unset, so NotificationRemind and
		// NotificationTimeout both skip this notification.
		if (noption == null){
			return;
		}
		// 根据通知设置的超期限制时间设置
		if (noption.getTimeOutLimit() != null) {
			// Both times are counted from the current clock, not from each other. A 2-day timeout
			// limit with a 1-day remind limit sets the final time 48 hours after sending and the
			// remind time 24 hours after sending.
			inst.setFinalTime(CalenderUtil.getTimeString(System.currentTimeMillis() + getTimePeriodSeconds(noption.getTimeOutLimit())));
		}

		// 根据通知设置的提醒时间设置
		if (noption.getRemindTimeLimit() != null) {
			inst.setRemindTime(CalenderUtil.getTimeString(System.currentTimeMillis() + getTimePeriodSeconds(noption.getRemindTimeLimit())));
		}
	}

	// 以ms计算的总的时间长度
	private long getTimePeriodSeconds(WFTimePeriod timePeriod) {
		// Counts milliseconds from days, hours and minutes only. For example, 1 day 2 hours 30
		// minutes gives 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000. The long literals keep
		// each product from overflowing int.
		return timePeriod.getDay() * 24L * 3600 * 1000 + timePeriod.getHour() * 3600L * 1000 + timePeriod.getMinute() * 60L * 1000;
	}
}
