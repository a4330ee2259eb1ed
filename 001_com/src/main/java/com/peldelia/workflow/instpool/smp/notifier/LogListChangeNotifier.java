/*
 * Turns a transaction's object log list into work-list notifications for work items and
 * participants. changeNotify first copies the matching logs into the map field via
 * fillClassEntitiesMap, then runs one pass for work items and one for participants over that map.
 * Each pass walks every entity's logs in order and sends one insert notice per insert log, one
 * remove notice per delete log, and a single update notice for each run of consecutive update
 * logs. Nothing is sent unless the constructor found a notification service.
 */
package com.peldelia.workflow.instpool.smp.notifier;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.api.IWorkListChangeNotifier;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.instpool.smp.log.ClassEntitiesMap;
import com.peldelia.workflow.instpool.smp.log.Entities;
import com.peldelia.workflow.instpool.smp.log.EntityLogList;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.model.rt.das.base.ObjectLog;
import com.peldelia.workflow.model.rt.das.base.ObjectLogList;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LogListChangeNotifier {
	private ClassEntitiesMap map = new ClassEntitiesMap();
	/**
	 * Set once by the constructor; notifyEnable records whether it was found, so the notify
	 * helpers can call it without a null check.
	 */
	private IWorkListChangeNotifier notifyer = null;
	private boolean notifyEnable = false;

	public LogListChangeNotifier() {
		initNotifyer();
	}

	private void initNotifyer() {
		notifyer = ServiceFactory.getWorkListNotificationService();
		if (notifyer != null) {
			notifyEnable = true;
		}
	}

	public void changeNotify(ObjectLogList logList) {
		// Without a notification service the log list is not even scanned.
		if (!notifyEnable) {
			return;
		}

		if (logList == null) {
			return;
		}

		//  把workitem,participant的logOperation放到mapEntities中
		fillClassEntitiesMap(logList);

		//  分别处理workitem,participant的logOperation
		logListNotifyByClass(WFWorkItemInternal.class, map);
		// Work items are handled before participants, so every work item notice in a call precedes
		// any participant notice.
		logListNotifyByClass(WFWIParticipant.class, map);
	}

	/**
	 * 按Entities中的顺序发送事件通知
	 * 
	 * @param cls
	 * @param clsMap
	 */
	@SuppressWarnings("unchecked")
	private void logListNotifyByClass(Class<? extends PersistentObject> cls, ClassEntitiesMap clsMap) {
		// A class with no logged entities has no Entities entry and is skipped.
		Entities entities = clsMap.getEntities(cls);
		if (entities == null) {
			return;
		}
		Set<Object> keySet = entities.keySet();
		for (Object key : keySet) {
			EntityLogList logList = entities.getEntityLogList(key);

			//  完成分组,假设的logList(insert,insert,update,insert,update,update,delete),分成(insert),(insert),(update),(insert),(update,update),(delete)
			Iterator<ObjectLog> it = logList.iterator();
			// Holds a log read ahead by the update loop that ended the run, so the next round uses
			// it instead of calling next() and losing it.
			ObjectLog log = null; // 用于保存Iterator取出去的，但是处理的时候又不属于当前组的
			while (true) {
				// Stops only when the iterator is exhausted and no read-ahead log is pending.
				if (!it.hasNext() && log == null) {
					break;
				}

				if (log == null) {
					// log!=null 用于之前取出，但是由于不属于当前组，需要在处理下一组时使用
					log = it.next();
				}
				PersistentObject innerObj = (PersistentObject) log.getObject();
				// Log type 0 is an insert and 2 a delete; any other type is treated as an update.
				if (log.getLogType() == 0) {
					// 开始insert处理
					notifyInsert(innerObj.getUserObject());
					// 完成后清空log,重新从it中获取下一个
					log = null; // 重置log为null,从it中获取下一个进行处理
				} else if (log.getLogType() == 2) {
					// 开始delete处理
					notifyRemove(innerObj.getUserObject());
					// 完成后清空log,重新从it中获取下一个
					log = null; // 重置log为null,从it中获取下一个进行处理
				} else {
					// update
					// 提取一组update放到updateLogList
					List<ObjectLog> list = updateLogListLocal.get();
					// The thread-local list is reused, so it is cleared before each run of
					// updates.
					list.clear();

					// 循环添加update
					list.add(log);
					// For logs (insert, update, update, delete), this loop adds both updates,
					// reads the delete and breaks, and the delete is then handled in the next
					// round from log.
					while (it.hasNext()) {
						log = it.next();
						if (log.getLogType() == 1) {
							list.add(log);
						} else {
							break;
						}
					}
					// 此时list中都是Update日志
					notifyUpdate(innerObj.getUserObject());

					// log仍为update说明迭代器已取完，结束处理；
					// 否则log为insert或delete，留到下一轮处理
					if (log.getLogType() == 1) {
						// An update here means the run reached the end of the iterator, so this
						// entity is finished.
						break;
					}
				}
			}
		}
	}

	/**
	 * One list per thread, created on first use by initialValue.
	 */
	static ThreadLocal<List<ObjectLog>> updateLogListLocal = new ThreadLocal<List<ObjectLog>>() {
		@Override
		protected List<ObjectLog> initialValue() {
			return new LinkedList<ObjectLog>();
		}
	};

	/**
	 * 从整个事务oplog中找到workitem,participant的logOperation，存入自定义容器中
	 * 
	 * @param logList
	 */
	@SuppressWarnings("unchecked")
	private void fillClassEntitiesMap(ObjectLogList logList) {
		// Logs for any other object type are skipped.
		Iterator iterator = logList.iterator();
		for (; iterator.hasNext();) {
			ObjectLog objLog = (ObjectLog) iterator.next();
			if(objLog.getObject() instanceof WFWorkItemInternal ||
					objLog.getObject() instanceof WFWIParticipant){
				map.addObjectLog(objLog);
			}
		}
	}

	private void notifyInsert(WFUserObject obj) {
		// The second argument is always passed as null.
		notifyer.notifyInsert(obj, null);
	}

	private void notifyUpdate(WFUserObject obj) {
		notifyer.notifyUpdate(obj, null);
	}

	private void notifyRemove(WFUserObject obj) {
		notifyer.notifyRemove(obj, null);
	}
}
