/*
 * Handles fired notification timers. It parses the timer's object ID as a notification ID and
 * loads that record through the data access service for any tenant. The timer kind then picks the
 * pre-remind or overtime path, which calls the tenant's remind implementation and then saves the
 * record with its reminded or timeout flag set to "Y". Data access and parse errors during lookup,
 * and any error during processing, are logged with code 40000 and not rethrown.
 */
package com.peldelia.workflow.notification.impl;

import com.allavan.workflow.api.NotificationRemindProvider;
import com.allavan.workflow.data.WFNotificationInst;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.notification.dao.WFNotificationInstInternal;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.timer.TimerHandler;

import java.util.List;

public class NotificationTimerHandler implements TimerHandler {
	
	/**
	 * Shared single instance; the constructor is private, so no other instances are made.
	 */
	public static final NotificationTimerHandler INSTANCE = new  NotificationTimerHandler();
	
	/**
	 * trace logger
	 */
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(NotificationTimerHandler.class);

	private NotificationTimerHandler() {
		super();
	}

	/**
	 * A null timer, a blank object ID, an unparsable ID or a missing record each ends the call
	 * with no change.
	 */
	public void handlerTimer(WFTimer timer) {

		if (null == timer)
			return;

		String notificationIDStr = timer.getObjectID();


		if (StringUtil.isNullOrBlank(notificationIDStr))
			return;
		
		WFNotificationInstInternal notificationInst = null;
		
		try {
			// A non-numeric ID such as "abc" raises NumberFormatException, which is logged below;
			// notificationInst then stays null and the method returns at the null check.
			notificationInst = findNotificationById(Long.parseLong(notificationIDStr));
		} catch (DataAccessException e) {
			logger.log(40000, "could not find notification , notificationID = " + notificationIDStr, e);
		} catch (NumberFormatException e) {
			logger.log(40000, "could not parse notificationID , notificationID = " + notificationIDStr, e);
		}
		
		if (null == notificationInst)
			return;
		
		// The two kind checks are separate ifs, but a kind can equal only one of the two strings,
		// so at most one path runs per timer.
		if ("NOTI_PRE_REMIND".equals(timer.getTimerKind())){
			try {
				processRemindNotification(notificationInst);
			} catch (DataAccessException e) {
				logger.log(40000, "update notification remindFlag cause error, notificationID = " + notificationInst.getNotificationID(), e);
			} catch(Throwable t){
				logger.log(40000, "remind notification cause error, notificationID = " + notificationInst.getNotificationID(), t);
			}
		}
		
		if ("NOTI_OVERTIME_REMIND".equals(timer.getTimerKind())){
			try {
				processTimeoutNotification(notificationInst);
			} catch (DataAccessException e) {
				logger.log(40000, "notification update timeoutFlag cause error, notificationID =  " + notificationInst.getNotificationID(), e);
			}catch(Throwable t){
				logger.log(40000, "remind notification timeoutFlag cause error, notificationID =  " + notificationInst.getNotificationID(), t);
			}
		}
	}
	
	/**
	 * 
	 * @param notificationID
	 * @return the notification, or null if none was found
	 * @throws DataAccessException 
	 */
	private WFNotificationInstInternal findNotificationById(long notificationID) throws DataAccessException{

		// Zero or negative IDs are rejected with IllegalArgumentException, which is neither of the
		// exceptions handlerTimer catches around this call.
		if (notificationID <= 0)
			throw new IllegalArgumentException("unkown notificationID = " + notificationID);

			
		WFNotificationInstInternal notificationInternal = new WFNotificationInstInternal();
		
		//设置条件对象
		notificationInternal.setNotificationID(notificationID);
		
		//不限定租户
		notificationInternal.setTenantID(null);
			
		// The bean serves as query criteria, so only its ID filter applies; only the first
		// returned row is used.
		List notTimeoutNotificationList = WFServiceFactory.getService(DataAccessService.class)
						.findBeanList(notificationInternal, new PageCond(1), 2);

		
		// A missing record is logged here and reported as null, so handlerTimer returns without
		// processing.
		if(null == notTimeoutNotificationList || notTimeoutNotificationList.isEmpty())
		{
			logger.log(40000, "Unknow notification ID : "+notificationID);
			
			return null;
		}

		return (WFNotificationInstInternal)notTimeoutNotificationList.get(0);	
	}
	
	/**
	 * process the foreign system remind operation
	 * 
	 * @param internal
	 */
	private void processRemindNotification(WFNotificationInstInternal internal) throws DataAccessException{
		
		if (null == internal)
			return;

		if (null == internal.getRemindTime())
			return;
		
		WFNotificationInst inst = internal.getUserObject();

		// The remind call and flag update happen only when getRemindTimeNum() is negative;
		// otherwise the record is left as it is.
		if (inst.getRemindTimeNum() < 0) {
			try {
				NotificationRemindProvider.getInstance().getNotificationRemindImpl(internal.getTenantID()).afterRemind(inst);
			} catch (Throwable t) {
				logger.log(40000, "remind user on notification cause error, notificationID = " + inst.getNotificationID(), t);
			}
			internal.setRemindedFlag("Y");
			// A DataAccessException from this update goes to handlerTimer, which logs it with the
			// remindFlag message.
			WFServiceFactory.getService(DataAccessService.class).updateObject(internal);
		}
	}

	/**
	 * process the foreign system timeout operation
	 * @param internal
	 */
	private void processTimeoutNotification(WFNotificationInstInternal internal) throws DataAccessException{
		
		if (null == internal)
			return;
		if (null == internal.getFinalTime())
			return ;
		
		WFNotificationInst inst = internal.getUserObject();
		// Mirrors the remind path: afterTimeout runs only when getCurrentTimeOutNum() is negative,
		// and its failures are logged without stopping the flag update.
		if (inst.getCurrentTimeOutNum() < 0) {
			try {
				NotificationRemindProvider.getInstance().getNotificationRemindImpl(internal.getTenantID()).afterTimeout(inst);
			} catch (Throwable t) {
				logger.log(40000, "remind user on notification timeout, notificationID = " + inst.getNotificationID(), t);
			}
			internal.setTimeOutFlag("Y");
			WFServiceFactory.getService(DataAccessService.class).updateObject(internal);
		}
	}
}
