/*
 * Turns a batch of object change logs into asynchronous insert, remove and update notifications
 * for a worklist change notifier. changeNotify first groups into a ClassEntitiesMap the logs whose
 * object class is exactly one of six workflow entity classes. It then walks each class's entities
 * and their log lists. Insert and remove logs each produce one notification, while each run of
 * consecutive update logs is merged into a single notifyUpdate that carries the changed
 * properties. Every notification is dispatched by method name through a thread-based asynchronous
 * template bound to the current data context.
 */
package com.peldelia.workflow.instpool.smp.notifier;

import com.allavan.common.asyn.AsynMethodTemplate;
import com.allavan.common.asyn.AsynMethodTemplateFactory;
import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFUserObject;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.workflow.api.IWorkListChangeNotifier;
import com.peldelia.workflow.api.WorklistChangeNotifierHolder;
import com.peldelia.workflow.instpool.smp.log.ClassEntitiesMap;
import com.peldelia.workflow.instpool.smp.log.Entities;
import com.peldelia.workflow.instpool.smp.log.EntityLogList;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.das.model.notify.IObjectLogList;
import com.peldelia.workflow.service.das.model.notify.ObjectLog;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.impl.helper.WFMessageLog;
import com.peldelia.workflow.service.transfer.realtime.IProcInstRealTimeTransferService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LogListChangeNotifier {

	private static WFMessageLog messageLogger = WFMessageLog.getWFMessageLogger(LogListChangeNotifier.class);

	/**
	 * Filled by fillClassEntitiesMap and read by changeNotify; this class creates it once in the
	 * constructor and never replaces it.
	 */
	private ClassEntitiesMap map;

	/**
	 * Fetched once in the constructor. When the holder supplies none, insert and update still run
	 * the process-stop check but reach no listener.
	 */
	private IWorkListChangeNotifier notifyer = null;

	/**
	 * A log is kept only when the runtime class of its object equals one of these entries.
	 * fillClassEntitiesMap uses getClass() with contains, so subclasses do not match.
	 */
	private HashSet<Class<?>> clazzSet;

	public LogListChangeNotifier() {
		map = new ClassEntitiesMap();
		initNotifyer(); //初始化通知器
		clazzSet = new HashSet<Class<?>>();
		clazzSet.add(WFWorkItemInternal.class);
		clazzSet.add(WFWIParticipant.class);
		clazzSet.add(WFProcessInstInternal.class);
		clazzSet.add(WFActivityInstInternal.class);
		clazzSet.add(WFProcessInstContext.class);
		clazzSet.add(WFRelativeDataContextEntity.class);
	}

	private void initNotifyer() {
		notifyer = WorklistChangeNotifierHolder.Instance.getWorklistChangeNotifier();
	}

	/**
	 * 工作项列表变化通知
	 * @param logList
	 */
	@SuppressWarnings("unchecked")
	public void changeNotify(IObjectLogList logList) {
		if (logList == null) {
			return;
		}
		//填充类别实体map
		fillClassEntitiesMap(logList);

		// The set is a HashSet, so the order in which entity classes are notified is not fixed.
		for (Iterator<Class<?>> it = clazzSet.iterator(); it.hasNext();) {
			Class<?> clazz = it.next();
			Entities entities = map.getEntities(clazz);
			if (entities != null) {
				logListNotifyByClass(entities);
			}
		}
	}

	/**
	 * Sends insert, remove and update notifications for the logs of each entity.
	 * @param entities
	 */
	@SuppressWarnings("unchecked")
	private void logListNotifyByClass(Entities entities) {
		Set<Object> keySet = entities.keySet();
		for (Object key : keySet) {
			EntityLogList logList = entities.getEntityLogList(key);
			Iterator<ObjectLog> it1 = logList.iterator();
			ObjectLog log = null;
			// log holds a log that has been read but not yet handled, and a new one is pulled only
			// when log is null. This lets a non-update log that ended an update run be handled on
			// the next pass. For example, types 1,1,0 give one notifyUpdate for the first two
			// logs, then a notifyInsert for the third. Types 0,1 give an insert, then an update,
			// after which the loop ends.
			while (it1.hasNext() || log != null) {
				if (log == null) {
					log = (ObjectLog) it1.next();
				}
				// 判断更新类型
				PersistentObject innerObj = (PersistentObject) log.getObject();
				WFUserObject userObject = innerObj.getUserObject();
				if (log.getLogType() == 0) {
					invokeAsynMethod("notifyInsert", new Object[] { userObject });
					log = null;
					continue;
				} else if (log.getLogType() == 2) {
					invokeAsynMethod("notifyRemove", new Object[] { userObject });
					log = null;
					continue;
				}

				Map<String, Object> properties = new HashMap<String, Object>();

				// Continues the scan from the log that began it and gathers consecutive type-1 logs
				// into one update. The map keeps the old value of each property whose value
				// changed, with later logs overwriting earlier ones for the same property.
				while (true) {
					if (log.getLogType() != 1) {
						break;
					}

					// A property is recorded when exactly one of its old and new values is null,
					// or when both are present and unequal. For example, old "A" and new "B"
					// stores "A"; null to null or "A" to "A" stores nothing.
					if ((log.getNewValue() == null && log.getOldValue() != null) || (log.getOldValue() == null && log.getNewValue() != null)) {
						properties.put(log.getProperty(), log.getOldValue());
					}

					if ((log.getOldValue() != null) && (log.getNewValue() != null) && (!log.getNewValue().equals(log.getOldValue()))) {
						properties.put(log.getProperty(), log.getOldValue());
					}

					if (!it1.hasNext()) {
						break;
					}
					log = it1.next();
				}
				Map<String, Object> extensions = new HashMap<String, Object>();
				extensions.put("changed-properties", properties);
				// The update reports the user object of the list's last log rather than that of
				// the run. changed-properties maps each property to its old value.
				PersistentObject lastObj = (PersistentObject) logList.getLast().getObject();
				WFUserObject lastUserObject = lastObj.getUserObject();
				invokeAsynMethod("notifyUpdate", new Object[] { lastUserObject, extensions });
				// Reaching here with a type-1 log means the iterator ran out inside the run, so
				// this entity is finished. Otherwise the pending log is handled on the next pass.
				if (log.getLogType() == 1) {
					break;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void fillClassEntitiesMap(IObjectLogList logList) {
		ObjectLog objLog;
		for (Iterator<?> iterator = logList.iterator(); iterator.hasNext();) {
			objLog = (ObjectLog) iterator.next();
			if (clazzSet.contains(objLog.getObject().getClass())) {
				this.map.addObjectLog(objLog);
			}
		}
	}

	/**
	 * Tags the current user object, when present, with the context stack's unique request ID. When
	 * debug logging is on and the first parameter is a work item, it logs that item's ID and
	 * state. It then schedules the named method of this class through a thread-based asynchronous
	 * template built from the current MUO data context. The method strings passed in must
	 * therefore match the notify methods below and their parameters.
	 */
	private void invokeAsynMethod(String method, Object[] params) {
		IMUODataContext muo = DataContextManager.current().getMUODataContext();
		String requestID = DataContextManager.current().getContextStack().getUniqueID();
		try {
			if (muo.getUserObject() != null) {
				muo.getUserObject().getAttributes().put("requestID", requestID);
			}
			//ADD LOG
			if (messageLogger.isDebugEnabled()) {
				Object obj = params[0];
				long wid = 0;
				int state = 0;
				if (obj != null) {
					if (obj instanceof WFWorkItem) {
						WFWorkItem wi = (WFWorkItem) obj;
						wid = wi.getWorkItemID();
						state = wi.getCurrentState();
						messageLogger.log(10000, "Notify WorkItem Loglist : " + "RequestID   : " + requestID
								+ ", WorkItemID = " + wid
								+ ", State = " + state + ", Method : " + method);
					}
				}
			}
			AsynMethodTemplate template = AsynMethodTemplateFactory.createThreadAsynMethodTemplate(muo);
			template.callMethod(Class.forName(this.getClass().getName()), method, params);
		} catch (ClassNotFoundException e) {

		}
	}

	/**
	 * A process instance that is already in a final state is reported to the real-time transfer
	 * service, when that service is available, before the notifier is told.
	 */
	public void notifyInsert(WFUserObject obj) {
		if (obj instanceof WFProcessInst) {
			WFProcessInst procInst = (WFProcessInst) obj;
			if (ProcessState.isFinalState(procInst.getCurrentState())) {
				// 流程实例终止了
				IProcInstRealTimeTransferService service = WFServiceFactory.getService(IProcInstRealTimeTransferService.class);
				if (service != null) {
					service.processHasStopped(procInst.getProcessInstID());
				}
			}
		}
		if (notifyer != null) {
			notifyer.notifyInsert(obj, null);
		}
	}

	/**
	 * Runs the same final-state check as notifyInsert. amap carries the changed-properties entry
	 * built in logListNotifyByClass.
	 */
	public void notifyUpdate(WFUserObject obj, Map amap) {
		if (obj instanceof WFProcessInst) {
			WFProcessInst procInst = (WFProcessInst) obj;
			if (ProcessState.isFinalState(procInst.getCurrentState())) {
				// 流程实例终止了
				IProcInstRealTimeTransferService service = WFServiceFactory.getService(IProcInstRealTimeTransferService.class);
				if (service != null) {
					service.processHasStopped(procInst.getProcessInstID());
				}
			}
		}
		if (notifyer != null) {
			notifyer.notifyUpdate(obj, amap);
		}
	}

	/**
	 * Removals skip the process-stop check and are only forwarded to the notifier.
	 */
	public void notifyRemove(WFUserObject obj) {
		if (notifyer != null) {
			notifyer.notifyRemove(obj, null);
		}
	}

}
