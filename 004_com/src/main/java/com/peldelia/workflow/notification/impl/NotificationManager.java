/*
 * Stores workflow notifications as one database record per recipient, and manages their life
 * cycle: send, confirm, query and delete. sendNotification expands the recipients, fills and
 * inserts each record, calls the tenant's INotificationStateListener, and registers timers under
 * "NOTI_PRE_REMIND" and "NOTI_OVERTIME_REMIND" keyed by the notification ID. confirmNotification
 * checks the current user against the recipient and re-stores the record as VIEWED. It then
 * unregisters those same two timer keys, so the two methods must keep the keys in step. Queries
 * for UNVIEWED notifications use hand-built SQL over the user's whole participant scope; every
 * other query goes through DataAccessService bean lookups.
 */
package com.peldelia.workflow.notification.impl;

import com.allavan.data.datacontext.DataContextService;
import com.allavan.workflow.api.INotificationStateListener;
import com.allavan.workflow.api.NotificationRemindProvider;
import com.allavan.workflow.data.NotificationOption;
import com.allavan.workflow.data.WFNotificationInst;
import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.notification.INotificationManager;
import com.allavan.workflow.notification.WFNotification;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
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
import com.peldelia.workflow.service.timer.CalendarResolver;
import com.peldelia.workflow.service.timer.TimeLimitContext;
import com.peldelia.workflow.service.timer.TimeLimitContextImpl;
import com.peldelia.workflow.service.timer.TimerService;
import com.peldelia.workflow.service.unique.IUniqueService;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * 通知管理器
 *
 */
public class NotificationManager implements INotificationManager {
	
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(NotificationManager.class) ;
	
	/**
	 * Creates one notification record per expanded recipient, in the order listed below; every
	 * record shares the sender and the option settings but gets its own ID, recipient and time
	 * limits.
	 */
	@Override
	public void sendNotification(WFSessionHandle sessHand, String senderID,
			WFParticipant[] recipients, WFNotification<?> notification,
			NotificationOption noption) throws WFServiceException {
		// A null or blank sender is rejected before any record is written.
		if (StringUtil.isNullOrBlank(senderID)) {
			throw new IllegalArgumentException("send notification senderID cannot be null");
		}
		IUniqueService us = WFServiceFactory.getService(IUniqueService.class);
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		// Null or empty recipients throw here; with expansion on, group participants are replaced
		// by leaf participants, and duplicates collapse.
		recipients = expandParticipantsByOption(recipients, noption);
		//发送通知
		for (WFParticipant wfParticipant : recipients) {
			WFNotificationInst inst = new WFNotificationInst();
			inst.setSender(senderID);
			// The recipient is stored as a global participant ID, the same form that
			// checkPermission and the queries later compare against.
			inst.setRecipient(ParticipantConstUtil.getGlobalWFParticipantID(wfParticipant));
			inst.setCreateTime(CalenderUtil.getTimeString(System.currentTimeMillis()));
			inst.setTimeOutFlag("N");
			inst.setRemindedFlag("N");
			inst.setNotificationID(us.getNextKeyValue("WFNotificationInst"));
			inst.setState(WFNotificationInst.State.UNVIEWED.name());
			// fillInst runs after the defaults above are set, so any field it writes replaces
			// those defaults.
			notification.fillInst(inst);
			NotificationHelper.setSpecifyActionUrl(inst, noption);//设定url
			// Must come after setCreateTime, because the calendar branch of setTimeOutAndRemind
			// parses the create time as its starting point.
			setTimeOutAndRemind(inst, wfParticipant, noption);//设定超时和提醒时间，岗位采用岗位自己的日历
			WFNotificationInstInternal daoInst = new WFNotificationInstInternal(inst);
			// An insert failure aborts the whole loop with WFServiceException; records already
			// inserted for earlier recipients stay stored.
			try {
				das.insertObject(daoInst);
			} catch (DataAccessException e) {
				throw new WFServiceException(e);
			}
			//after send
			try{
				// The listener is looked up by the record's tenant; anything it throws is caught
				// and only logged, so the send still counts as done.
				INotificationStateListener  remindImpl = 
					(INotificationStateListener)NotificationRemindProvider.getInstance().getNotificationRemindImpl(daoInst.getTenantID());
				if( null ==  remindImpl){
					logger.log(40000, "could not find INotificationStateListener implement class, notificationID = "+
							daoInst.getNotificationID() + " and current tenantID = " + daoInst.getTenantID());
				}
				remindImpl.afterSend(daoInst.getUserObject());
			}catch(Throwable t){
				//忽略用户的异常，只是打印日志
				logger.log(40000, "trigger  after send notification cause error, " +
						"notificationID = "+daoInst.getNotificationID(), t);
			}
			// A remind timer is registered only when setTimeOutAndRemind produced a remind time;
			// registration errors are logged and do not undo the insert.
			if(StringUtil.isNotNullAndBlank(daoInst.getRemindTime())){
				//注册通知提醒定时器
				try {
					WFServiceFactory
					.getService(TimerService.class)
					.registeTimer("NOTI_PRE_REMIND", String.valueOf(daoInst.getNotificationID()),
								"", "", CalenderUtil.getTime(daoInst.getRemindTime()));
				} catch (Throwable t) {
					//忽略用户异常，只是打印日志
					logger.log(40000, "register remind notification timer cause error, " +
							"notificationID = "+daoInst.getNotificationID() + ", remindTime : " + daoInst.getRemindTime(), t);
				}
			}
			
			// Same pattern for the timeout timer; confirmNotification unregisters it under the
			// same key and ID.
			if(StringUtil.isNotNullAndBlank(daoInst.getFinalTime())){
				//注册通知超时提醒定时器
				try {
					WFServiceFactory
					.getService(TimerService.class)
					.registeTimer("NOTI_OVERTIME_REMIND", String.valueOf(daoInst.getNotificationID()),
							"", "", CalenderUtil.getTime(daoInst.getFinalTime()));
				} catch (Throwable t) {
					//忽略异常，只是打印日志
					logger.log(40000, "register timeout notification timer cause error," +
							" notificationID = "+daoInst.getNotificationID() + ", finalTime : " + daoInst.getFinalTime(), t);
				}
			}
		}
	}
	
	/**
	 * 根据Recipient和Option中的扩展岗位标示将设定的recipients扩展为最终用户数组
	 * @param recipients 需要扩展的参与者
	 * @param noption 扩展参数配置
	 * @return 扩展后的参与者
	 */
	private WFParticipant[] expandParticipantsByOption(WFParticipant[] recipients,NotificationOption noption){
		// Unlike a missing option, missing recipients is an error, since nothing could be sent.
		if (null == recipients || 0 == recipients.length) {
			throw new IllegalArgumentException("recipients is null");
		}
		// With no option or expansion disabled, the array is returned unchanged, duplicates
		// included.
		if (null == noption || !noption.isExpandParticipant()) {
			return recipients;
		}
		// A HashSet, so a person reached through two groups gets only one notification.
		Collection<WFParticipant> coll = new HashSet<WFParticipant>();
		//是否将参与者范围展开
		boolean isExpandAllParticipant = WFConfigurationHelper.retrieveWFConfiguration().isExpandAllParticipant();
		if (isExpandAllParticipant) {
			try {
				// Expands nested groups down to leaves; if the lookup fails, the error is logged
				// and coll is left as an empty set, so no record is created.
				coll = WFParticipantUtil.getAllLeafsInWFParticipantList2(Arrays.asList(recipients));
			} catch (WFOMException e) {
				logger.log(40000, "cannot get all leaf participant in recipients : "+recipients, e);
			}
		} else {
			// Expands only one level: leaf participants are kept, and each other participant is
			// replaced by its direct leaf-type children.
			expandAllParticipant(coll, recipients,isExpandAllParticipant);
		}
		return coll.toArray(new WFParticipant[coll.size()]);
	}
	private void expandAllParticipant(Collection<WFParticipant> personParticipantSet 
			,WFParticipant[] recipients,boolean isExpandAllParticipant){
		for (WFParticipant participant : recipients) {
			if (WFParticipantUtil.isLeaf(participant.getTypeCode())) {
				personParticipantSet.add(participant);
			} else {
				List<WFParticipant> childParticipant = WFServiceFactory
						.getService(IWFOMService.class)
						.getChildParticipants(participant.getTypeCode(),
								participant.getId(),
								WFParticipantUtil.getLeafParticipantType()); 
				// A non-leaf participant with no children adds nothing and drops out of the
				// result.
				if (childParticipant != null) {
					personParticipantSet.addAll(childParticipant);
				}
			}
		}
	}
	
	/**
	 * Marks one notification as read by the current user and records who read it and when.
	 */
	@Override
	public void confirmNotification(WFSessionHandle sessHand, long notificationID)
			throws WFServiceException {
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		WFNotificationInstInternal currentNotification = new WFNotificationInstInternal();
		currentNotification.setNotificationID(notificationID);
		try {
			String currentUserID  = DataContextService.current().getMUODataContext().getUserObject().getUserId();
			
			// Looks the record up by ID with a page size of 1; an unknown ID throws
			// WFRuntimeException.
			List notTimeoutNotificationList = das.findBeanList(currentNotification,new PageCond(1));
			if(notTimeoutNotificationList == null || notTimeoutNotificationList.isEmpty()){
				throw new WFRuntimeException("Unknow notification ID : "+notificationID);
			}
			currentNotification = (WFNotificationInstInternal)notTimeoutNotificationList.get(0);
			// The current user's participant scope must contain the stored recipient, otherwise
			// WFServiceException is thrown and nothing changes.
			checkPermission(currentNotification.getRecipient());
			// The record is removed and then inserted again with strategy 1 to store its new
			// state; the confirm time and state are set between the two calls.
			das.removeObject(currentNotification);
			currentNotification.setConfirmTime(CalenderUtil.getTimeString(System.currentTimeMillis()));
			currentNotification.setState(WFNotificationInst.State.VIEWED.name());
			// The recipient is rewritten to the confirming user's own leaf ID, so a notification
			// sent to a group ends up recorded against the one person who read it.
			currentNotification.setRecipient(ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(),currentUserID));
			das.insertObject(currentNotification, 1);
			INotificationStateListener remindImpl = NotificationRemindProvider.getInstance().
				getNotificationRemindImpl(currentNotification.getTenantID());
			// Here a missing listener is simply skipped.
			if (null != remindImpl) {
				remindImpl.afterConfirm(currentNotification.getUserObject());
			}
			TimerService timerservice=WFServiceFactory.getService(TimerService.class);
			//当前用户已读，移除通知提醒，通知超时提醒
			timerservice.unregisteTimer("NOTI_PRE_REMIND",String.valueOf(currentNotification.getNotificationID()));
			timerservice.unregisteTimer("NOTI_OVERTIME_REMIND",String.valueOf(currentNotification.getNotificationID()));

		} catch (DataAccessException e) {
			throw new WFServiceException(e);
		}

	}

	/**
	 * Returns a recipient's notifications, filtered by type, state and timeout flag whenever those
	 * are non-blank.
	 */
	@Override
	public List<WFNotificationInst> queryNotifications(WFSessionHandle sessHand,
			String recipientID, String type, String state, String timeOutFlag,
			PageCond pc) throws WFServiceException {
		if (StringUtil.isNullOrBlank(recipientID)) {
			throw new IllegalArgumentException("recipientID is blank or null");
		}
		WFNotificationInstInternal criteria  = new WFNotificationInstInternal();
		// The recipient ID is treated as a leaf participant ID and turned into its global form to
		// match stored records.
		criteria.setRecipient(ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(), recipientID));
		if(StringUtil.isNotNullAndBlank(type)){
			criteria.setType(type);
		}
		if(StringUtil.isNotNullAndBlank(state)){
			criteria.setState(state);
		}
		if(StringUtil.isNotNullAndBlank(timeOutFlag)){
			criteria.setTimeOutFlag(timeOutFlag);
		}
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		List<WFNotificationInst> notificationList = new ArrayList<WFNotificationInst>();
		List queryrResultList = null;
		// UNVIEWED matches the whole participant scope of the user; for example, a notification
		// sent to a group the user belongs to is found here but not in the else branch, which
		// matches the exact recipient only.
		if(WFNotificationInst.State.UNVIEWED.name().equals(state)){
			queryrResultList = queryUnviewedNotificationByParticipant(recipientID,type,state,timeOutFlag,pc);
		}else{
			// A blank state searches with STRATEGY_BOTH; any other non-UNVIEWED state searches
			// with STRATEGY_HISTORY.
			queryrResultList = das.findBeanList(criteria, pc, new OrderCond("createTime",1),StringUtil.isNullOrBlank(state)?DataAccessService.STRATEGY_BOTH:DataAccessService.STRATEGY_HISTORY);
		}
		if(queryrResultList != null){
			for(Object result : queryrResultList){
				WFNotificationInstInternal inst = (WFNotificationInstInternal)result;
				WFNotificationInst notificationInst = inst.getUserObject();
				notificationList.add(notificationInst);
			}
		}
		return notificationList;
	}

	/*
	 * 适用于复杂的查询条件。
	 */
	public List<WFNotificationInst> queryNotifications(
			WFSessionHandle handle, WFQueryCriteria criteria, PageCond pc)
			throws WFServiceException {
		// Runs an arbitrary WFQueryCriteria against notification records with strategy 2, ordered
		// by createTime, and unwraps each record to its public form.
		OrderCond oc=new OrderCond("createTime", 1);
		List<WFNotificationInstInternal> result=WFServiceFactory.getService(DataAccessService.class).
						findBeanListByQueryFilter(new QueryFilter(criteria, WFNotificationInstInternal.class), pc, oc, 2);
		List<WFNotificationInst> notificationInstList=new ArrayList<WFNotificationInst>();
		if(null!=result){
			for(WFNotificationInstInternal instInternal:result){
				notificationInstList.add(instInternal.getUserObject());
			}
		}
		return notificationInstList;
	}
	
	
	
	/**
	 * Finds records whose recipient is any participant in the user's scope, using raw SQL;
	 * failures of the scope lookup, or an empty scope, give an empty list rather than an error.
	 */
	private List queryUnviewedNotificationByParticipant(String recipientID,String type,
			String state,String timeOutFlag,PageCond pc) throws WFServiceException{
		final List<WFNotificationInstInternal> resultList = new ArrayList<WFNotificationInstInternal>();
		// Each call to disposeResultSet adds one instance built from rs to resultList, which is
		// the list returned.
		ResultDisposer rd = new ResultDisposer(){
			@Override
			public void disposeResultSet(ResultSet rs) throws SQLException {
				WFNotificationInstInternal notificationInst = NotificationHelper.creatWFNotificationInstInternalByResultSet(rs);
				resultList.add(notificationInst);
			}
		};
		List<String> bindList = new ArrayList<String>();
		List<WFParticipant> partList = null;
		try{
			partList = WFServiceFactory.getService(IWFOMService.class)
					  .getParticipantScope(WFParticipantUtil.getLeafParticipantType(), recipientID);
		}catch(Exception e){
			return resultList;
		}
		if(null == partList || 0 == partList.size()){
			return resultList;
		}
		// Fills bindList in the same order as the placeholders it writes into the SQL.
		String sql = createQuerySqlAndBindList(recipientID, type, state, timeOutFlag, bindList, partList);
		try {
			WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(rd, sql,bindList,pc);
		} catch (DataAccessException e) {
			throw new WFServiceException(e);
		}
		return resultList;
	}
	
	/**
	 * Builds the SELECT and its bind values; all caller values go in as parameters, never into the
	 * SQL text.
	 */
	private String createQuerySqlAndBindList(String recipientID,String type,String state,
			String timeOutFlag,List<String> bindList,List<WFParticipant> partList){
		if(null == partList || 0 == partList.size()){
			throw new WFRuntimeException("Unkown recipient ID : "+recipientID);
		}
		StringBuffer sqlBuffer = new StringBuffer(200);
		sqlBuffer.append("SELECT notificationID,type,title,sender,recipient,state,createTime,");
		sqlBuffer.append("confirmTime,finalTime,remindTime,message,actionURL,");
		sqlBuffer.append("procDefID,procInstID,actInstID,workItemID,procDefName,");
		sqlBuffer.append("procInstName,actInstName,workItemName,timeOutFlag,remindedFlag,tenant_id ");
		sqlBuffer.append(" FROM WFNOTIFICATIONINST WHERE ");
		sqlBuffer.append(" recipient in (");
		// Writes one placeholder per participant: with 3 participants the loop writes "?," twice,
		// leaving i at 2, and the closing "?)" takes partList.get(2), giving "recipient in
		// (?,?,?)".
		int len = partList.size();
		int i = 0;
		for(;i < len -1 ; i++){
			sqlBuffer.append("?,");
			bindList.add(ParticipantConstUtil.getGlobalWFParticipantID(partList.get(i)));
		}
		sqlBuffer.append("?)");
		bindList.add(ParticipantConstUtil.getGlobalWFParticipantID(partList.get(i)));
		if(StringUtil.isNotNullAndBlank(type)){
			sqlBuffer.append(" AND type = ?");
			bindList.add(type);
		}
		if(StringUtil.isNotNullAndBlank(state)){
			sqlBuffer.append(" AND state = ?");
			bindList.add(state);
		}
		if(StringUtil.isNotNullAndBlank(timeOutFlag)){
			sqlBuffer.append(" AND timeOutFlag = ?");
			bindList.add(timeOutFlag);
		}
		// The tenant filter is added only when the engine context has a tenant ID; with a null
		// tenant, rows of all tenants match.
		String tenantID = EngineContextManager.current().getTenantID();
		if(null != tenantID){
			sqlBuffer.append(" AND tenant_id = ?");
			bindList.add(tenantID);
		}
		sqlBuffer.append(" order by createTime DESC");
		return sqlBuffer.toString();
	}
	
	/**
	 * Checks that the current user's participant scope includes the given global recipient ID; a
	 * null recipient fails at once.
	 */
	private void checkPermission(String recipient) throws WFServiceException{
		if(StringUtil.isNull(recipient)){
			throw new WFServiceException("participant is not exists");
		}
		boolean existsFlag = false;
		String currentUserID  = DataContextService.current().getMUODataContext().getUserObject().getUserId();
		String leafParticipantType = WFParticipantUtil.getLeafParticipantType();
		List<WFParticipant> partList = WFServiceFactory.getService(IWFOMService.class)
				  .getParticipantScope(leafParticipantType, currentUserID);
		for(WFParticipant wfParticipant :  partList){
			if(ParticipantConstUtil.getGlobalWFParticipantID(wfParticipant).equals(recipient)){
				existsFlag = true;
				break;
			}
		}
		if(!existsFlag){
			throw new WFServiceException(currentUserID+" is not notification Recipient");
		}
	}
	
	
	/**
	 * With no participant, "default" is returned instead of asking CalendarResolver.
	 */
	private static String getParticipantCalendarID(WFParticipant participant) {
		String calendarID = "default";
		if (participant != null) {
			calendarID = CalendarResolver.getParticipantCalendarID(participant);
		}
		return calendarID;
	}
	
	/**
	 * Sets finalTime and remindTime on inst from the option's limits; with no option, nothing is
	 * set and no timers are registered later.
	 */
	private void setTimeOutAndRemind(WFNotificationInst inst,WFParticipant wfParticipant,NotificationOption noption){
		if(null == noption || null == inst){
			return ;
		}
		String calendarID = noption.getCalendarID();
		// The value "participant" means each recipient's own calendar, so recipients on different
		// calendars get different deadlines.
		if("participant".equals(calendarID)){
			calendarID = getParticipantCalendarID(wfParticipant);
		}
		// With no calendar, the limits are added to the current time as plain clock time, and
		// remind time is measured from now, not from finalTime.
		if(StringUtil.isNullOrBlank(calendarID)){
			if(null != noption.getTimeOutLimit()){
				inst.setFinalTime(CalenderUtil.getTimeString(CalenderUtil.getCurrentTime()+getTimePeriodSeconds(noption.getTimeOutLimit())));
			}
			if(null != noption.getRemindTimeLimit()){
				inst.setRemindTime(CalenderUtil.getTimeString(CalenderUtil.getCurrentTime()+getTimePeriodSeconds(noption.getRemindTimeLimit())));
			}
			return ;
		}
		// With a calendar, WFCalenderUtil computes the times through a NOTIFICATION time-limit
		// context for that calendar ID.
		TimeLimitContext ctx = new TimeLimitContextImpl(-1,TimeLimitContext.TimeLimitType.NOTIFICATION,calendarID);
		long finalTime = 0;
		try {
			// A missing timeout limit passes 0 milliseconds; finalTime is stored only if the
			// result is positive.
			finalTime = WFCalenderUtil.computeFinalTime(CalenderUtil.getTime(inst.getCreateTime()), getTimePeriodSeconds(noption.getTimeOutLimit()), ctx);
			if (finalTime > 0) {
				inst.setFinalTime(CalenderUtil.getTimeString(finalTime));
			}
		} catch (ParseException e) {
			logger.log(40000, "parse notification createTime cause error, createTime = "+inst.getCreateTime(), e);
		}
		long  remindPreTime = getTimePeriodSeconds(noption.getRemindTimeLimit());
		if (remindPreTime > 0) {
			// Remind time is derived from finalTime, which is still 0 if the create time failed to
			// parse.
			long remindTime = WFCalenderUtil.computeRemindTime(finalTime, remindPreTime, ctx);
			if (remindTime > 0) {
				
				inst.setRemindTime(CalenderUtil.getTimeString(remindTime));
			}
		}
	}
	
	// 返回毫秒数
	private long getTimePeriodSeconds(WFTimePeriod timePeriod){
		// Converts a period to milliseconds from days, hours and minutes only; for example, 1 day
		// 2 hours 30 minutes gives 86400000 + 7200000 + 1800000 = 95400000, and null gives 0.
		if(null != timePeriod){
			return (timePeriod.getDay()*86400000L+timePeriod.getHour()*3600000L +
					timePeriod.getMinute()*60000L);
		}
		return 0;
	}

	/**
	 * Deletes one notification, found and removed with strategy 2; an unknown ID throws
	 * WFRuntimeException.
	 */
	@Override
	public void deleteNotification(WFSessionHandle handle, long notificationID)
			throws WFServiceException {

		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		WFNotificationInstInternal criteria  = new WFNotificationInstInternal();
		criteria.setNotificationID(notificationID);
		try {
			List list = das.findBeanList(criteria,new PageCond(1),2);
			if(null == list || list.isEmpty()){
				throw new WFRuntimeException("Unknow notification ID : "+notificationID);
			}
			WFNotificationInstInternal currentNotification = (WFNotificationInstInternal)list.get(0);
			das.removeObject(currentNotification,2);
		} catch (DataAccessException e) {
			throw new WFServiceException(e);
		}
	
		
	}
	

}
