/*
 * Turns a list of object change logs into insert, remove and update notifications for work items
 * and work-item participants. The constructor fetches the notifier from
 * WorklistChangeNotifierHolder once. If none is set, changeNotify does nothing. Otherwise
 * changeNotify groups the relevant logs into the class-to-entities map, then walks work items
 * before participants, key by key. It sends one insert or remove per log and folds each run of
 * consecutive type-1 logs into a single update notification.
 */
package com.peldelia.workflow.instpool.smp.notifier;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.api.IWorkListChangeNotifier;
import com.peldelia.workflow.api.WorklistChangeNotifierHolder;
import com.peldelia.workflow.instpool.smp.log.ClassEntitiesMap;
import com.peldelia.workflow.instpool.smp.log.Entities;
import com.peldelia.workflow.instpool.smp.log.EntityLogList;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.IObjectLogList;
import com.peldelia.workflow.service.das.model.notify.ObjectLog;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 根据对象日志列表向工作列表变更通知器发送通知。
 */
public class LogListChangeNotifier {

	private ClassEntitiesMap map = new ClassEntitiesMap();
	private IWorkListChangeNotifier notifyer = null;
	/**
	 * True only when a notifier was found in the constructor, the only caller of initNotifyer, so
	 * a notifier registered later is never used by this instance.
	 */
	private boolean notifyEnable = false;

	public LogListChangeNotifier() {
		initNotifyer();
	}

	private void initNotifyer() {
		notifyer = WorklistChangeNotifierHolder.Instance.getWorklistChangeNotifier();
		if (notifyer != null) {
			notifyEnable = true;
		}
	}

	/**
	 * 收集工作项与工作项参与者的日志，并按类发送通知。
	 * 
	 * @param logList
	 */
	public void changeNotify(IObjectLogList logList) {
		if (!notifyEnable) {
			return;
		}

		if (logList == null) {
			return;
		}

		fillClassEntitiesMap(logList);
		logListNotifyByClass(WFWorkItemInternal.class, map);
		logListNotifyByClass(WFWIParticipant.class, map);

	}

	/**
	 * 控制如何产生通知。需要合并的需要合并通知
	 * 
	 * @param cls
	 * @param clsMap
	 */
	private void logListNotifyByClass(Class<? extends PersistentObject> cls, ClassEntitiesMap clsMap) {
		Entities entity = clsMap.getEntities(cls);
		if (entity == null) {
			return;
		}
		Set<Object> keySet = entity.keySet();
		for (Object key : keySet) {
			EntityLogList logList = entity.getEntityLogList(key);
			Iterator<ObjectLog> it = logList.iterator();
			ObjectLog log = null;
			// The loop also continues while log is non-null because an update run can stop after
			// reading one log too far. That log stays in log and is handled on the next pass
			// without calling it.next() again. For logs of types 1, 1, 0, 1 this sends update,
			// insert, update.
			while (it.hasNext() || log != null) {
				if (log == null) {
					log = it.next();
				}
				PersistentObject innerObj = (PersistentObject) log.getObject();
				if (log.getLogType() == 0) {
					notifyInsert(innerObj.getUserObject());
					log = null;
					/* insert 不做合并。 */
				} else if (log.getLogType() == 2) {
					notifyRemove(innerObj.getUserObject());
					log = null;
					/* remove 不做合并。 */

				} else {// else 更新，需要合并更新logtype=1
					List<ObjectLog> list = updateLogListLocal.get();
					list.clear();

					list.add(log);
					while (it.hasNext()) {/* 不是无限循环的，因为迭代总有结束的时候 */
						log = it.next();
						if (log.getLogType() != 1) {/*
													 * 遇到非更新日志时停止合并，该日志留到下次循环处理。
													 */
							break;
						}
						list.add(log);

					}
					/* 此处合并通知 */
					notifyUpdate(innerObj.getUserObject());
					// A type-1 log here means the run ended by exhausting the iterator, so this
					// key is done. Otherwise the non-update log just read is handled on the next
					// pass.
					if (log.getLogType() == 1) {/*
												 * 最后一条仍是更新日志，说明已迭代完毕，
												 * 结束循环
												 */
						break;
					}

				}

			}

		}

	}

	static ThreadLocal<List<ObjectLog>> updateLogListLocal = new ThreadLocal<List<ObjectLog>>() {
		@Override
		protected List<ObjectLog> initialValue() {
			return new LinkedList<ObjectLog>();
		}
	};

	private void fillClassEntitiesMap(IObjectLogList logList) {
		Iterator iterator = logList.iterator();
		while (iterator.hasNext()) {
			ObjectLog objLog = (ObjectLog) iterator.next();
			// Logs for any other object class are dropped here, so they never produce
			// notifications.
			if (objLog.getObject() instanceof WFWorkItemInternal || objLog.getObject() instanceof WFWIParticipant) {
				map.addObjectLog(objLog);
			}
		}
	}

	private void notifyInsert(WFUserObject obj) {
		notifyer.notifyInsert(obj, null);
	}

	private void notifyUpdate(WFUserObject obj) {
		notifyer.notifyUpdate(obj, null);
	}

	private void notifyRemove(WFUserObject obj) {
		notifyer.notifyRemove(obj, null);
	}
}
