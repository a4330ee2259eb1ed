/*
 * Adapts the workflow engine's worklist queries to types that callers use. Each query method
 * except queryPersonWorkItems4SDOWithPageCond, which delegates, works the same way: it takes a
 * session handle, tags it with its own name, calls the engine's basic or business-info query
 * service, converts each returned WFWorkItemInternal, and releases the handle in finally. Items
 * become WFWorkItem user objects or SDO DataObjects. Methods that take a PageCond replace a null
 * one with a default. The 4SDO methods wrap an SDO page condition and write the paging state back
 * into it. For business-entity queries, each item's bizObject map is rebuilt as a typed SDO named
 * by its _entityName entry, with prepareDo filling nested maps, and stored as the bizObject
 * property. The class has no fields, so calls share no state inside it.
 */
package com.allavan.workflow.api.impl;

import com.allavan.das.entity.IDASCriteria;
import com.allavan.workflow.api.IWFWorklistQueryManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFWorkItem;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 类功能描述：工作列表查询接口
 */
public class WFWorkListQueryManager implements IWFWorklistQueryManager {

	/**
	 * 查询指定用户代理过哪些已结束的WorkItem。
	 * 
	 * @param personID
	 *            用户ID
	 * @param permission
	 *            permission，eg. waiting-item:
	 * @param forHistory
	 *            是否显示已完毕的WorkItem
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 已结束WorkItem列表
	 * @throws WFServiceException
	 */
	public List<WFWorkItem> queryPersonEntrustFinishedWorkItems(String personID, String permission, boolean forHistory, PageCond pageCond) throws WFServiceException {
		// The session handle is taken first and named after this method before the engine call
		// uses it. It is released after the results have been converted, or when the query fails.
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonEntrustFinishedWorkItems");
			// A null page condition is replaced by a PageCond built from Integer.MAX_VALUE, so the
			// engine always receives a condition object. The replacement is local to this call, so
			// a caller who passed null gets no paging state back.
			if (pageCond == null) {
				pageCond = new PageCond(Integer.MAX_VALUE);
			}
			// The permission and forHistory flag reach the basic engine query unchanged. Paging is
			// applied by the engine, not by the conversion loop below.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().queryPersonEntrustFinishedWorkItems(handle, personID, permission, forHistory, pageCond);

			List userlist = new ArrayList();

			// The null check in the loop condition turns a null engine result into an empty list
			// rather than an exception. For example, null gives an empty list, and three internal
			// items give three user objects in engine order.
			for (int i = 0; retList != null && i < retList.size(); i++) {
				userlist.add(((WFWorkItemInternal) retList.get(i)).getUserObject());
			}
			return userlist;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户代理过哪些WorkItem。
	 * 
	 * @param personID
	 *            用户ID
	 * @param permission
	 *            permission，eg. waiting-item:
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 用户所代理的WorkItem列表
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public List<WFWorkItem> queryPersonEntrustWorkItems(String personID, String permission, PageCond pageCond) throws WFServiceException {
		// Same flow as queryPersonEntrustFinishedWorkItems but without the history flag: take the
		// session, default the page condition, query the engine, convert the items, then release.
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonEntrustWorkItems");
			if (pageCond == null) {
				pageCond = new PageCond(Integer.MAX_VALUE);
			}
			// The same engine method serves the three-argument queryPersonEntrustWorkItems4SDO.
			// There the page condition is an SDO wrapped in PageCond and written back afterwards.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().queryPersonEntrustWorkItems(handle, personID, permission, pageCond);
			List userlist = new ArrayList();
			// A null result from the engine is treated as empty here, just as in the entrust
			// queries above.
			for (int i = 0; retList != null && i < retList.size(); i++) {
				userlist.add(((WFWorkItemInternal) retList.get(i)).getUserObject());
			}
			return userlist;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户已结束的WorkItem。
	 * 
	 * @param personID
	 *            用户ID
	 * @param permission
	 *            permission，eg.waiting-item:
	 * @param forHistory
	 *            是否显示已完毕的WorkItem
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 已结束WorkItem列表
	 * @throws WFServiceException
	 */
	public List<WFWorkItem> queryPersonFinishedWorkItems(String personID, String permission, boolean forHistory, PageCond pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonFinishedWorkItems");
			if (pageCond == null) {
				pageCond = new PageCond(Integer.MAX_VALUE);
			}
			// Shares its engine method with the four-argument queryPersonFinishedWorkItems4SDO.
			// Only the page condition type and the form of the output differ.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().queryPersonFinishedWorkItems(handle, personID, permission, forHistory, pageCond);
			List list = new ArrayList();
			for (int i = 0; retList != null && i < retList.size(); i++) {
				list.add(((WFWorkItemInternal) retList.get(i)).getUserObject());
			}
			return list;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户能够处理的WorkItem。根据permission决定查询类型
	 * 
	 * @param personID
	 *            用户ID
	 * @param permission
	 *            permission，eg: todo-item:
	 * @param scope
	 *            作用于 todo-item:waiting/todo-item:assigned
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 用户所挂接的WorkItem
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public List<WFWorkItem> queryPersonWorkItems(String personID, String permission, String scope, PageCond pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonWorkItems");
			if (pageCond == null) {
				pageCond = new PageCond(Integer.MAX_VALUE);
			}
			// Apart from the scope argument, which goes to the engine as given, the setup matches
			// the other list queries.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().queryPersonWorkItems(handle, personID, permission, scope, pageCond);

			List<WFWorkItem> list = new ArrayList();
			// The for-each loop needs a non-null list from the engine. A null result throws
			// NullPointerException here, whereas the earlier list methods return an empty list.
			for (WFWorkItemInternal wi : retList) {
				list.add(wi.getUserObject());
			}
			return list;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户能够处理的已经结束的WorkItem。
	 * 
	 * @param personID
	 *            用户ID
	 * @param scope
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param includeHistory
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 用户所挂接的WorkItem
	 * @throws WFServiceException
	 */
	public DataObject[] queryPersonFinishedWorkItems4SDO(String personID, String scope, DataObject workItem, boolean includeHistory, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonFinishedWorkItems4SDO");
			// The SDO page condition is wrapped as a PageCond for the engine. The caller's
			// pageCond is written back after the query.
			PageCond pc = new PageCond(pageCond);
			// The workItem SDO is wrapped in a WFQueryCriteria, because the engine's common* query
			// methods take criteria objects rather than raw SDOs.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonFinishedWorkItems(handle, personID, scope, new WFQueryCriteria(workItem), includeHistory, pc);
			// The write-back happens right after the engine call and before conversion. If a later
			// conversion fails, the caller's pageCond already holds the engine's paging state.
			pc.reSetPageCond(pageCond);
			// The array has one slot per returned item, so the engine must not return null.
			// convert2DataObject fills the slots in engine order.
			DataObject[] result = new DataObject[retList.size()];
			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询用户可见的业务实体表的SDO对象。业务层传入用户标识，权利限定符和业务表示例数据，返回符合要求的真实业务数据。<br>
	 * 业务实体是指业务具体的表。实际上是返回WFWorkItemInternal对象的属性bizObject。
	 * 
	 * @param personID
	 *            用户ID
	 * @param permission
	 *            permission，eg: todo-item:
	 * @param scope
	 *            作用于 todo-item:waiting/todo-item:assigned
	 * @param bizCriteria
	 *            业务合并查询条件的SDO对象实例，业务集成方开发
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param joinFeild
	 *            业务实体与工作流连接字段
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 业务实体的SDO对象。
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public DataObject[] queryPersonBizEntities4SDO(String personID, String permission, String scope, DataObject bizCriteria, DataObject workItem, String joinFeild, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonBizEntities4SDO");
			PageCond pc = new PageCond(pageCond);
			// bizCriteria, workItem and joinFeild are passed to the engine as given. The business
			// rows come back inside each item's bizObject map.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonBizEntity(handle, personID, permission, scope, bizCriteria, workItem, joinFeild, pc);
			pc.reSetPageCond(pageCond);
			DataObject[] result = new DataObject[retList.size()];
			for (int i = 0; i < retList.size(); i++) {
				// The work item is converted first. Its bizObject property is then overwritten
				// with the typed object built below.
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
				// getBizObject must hold a Map from property name to value. Any other type fails
				// the cast, and a null map throws at the next line.
				Map bizMap = (Map) ((WFWorkItemInternal) retList.get(i)).getBizObject();
				// The _entityName key must be present: if it is missing, get returns null and
				// toString throws NullPointerException.
				String entityName = bizMap.get("_entityName").toString();
				// The name is split at its last dot. For a.b.Order, pkg is a.b and className is
				// Order. A name without a dot makes lastIndexOf return -1, and substring(0, -1)
				// throws StringIndexOutOfBoundsException.
				String pkg = entityName.substring(0, entityName.lastIndexOf("."));
				String className = entityName.substring(entityName.lastIndexOf(".") + 1);
				// DataFactory builds an empty instance of the SDO type found under that URI and
				// type name. The type has to be known to the default helper context.
				DataObject bizObject = DataFactory.INSTANCE.create(pkg, className);
				Set set = bizMap.entrySet();
				Iterator it = set.iterator();
				// Every map entry goes through prepareDo, including _entityName itself. A plain
				// value whose name is not a property of the type is dropped there.
				while (it.hasNext()) {
					Entry e = (Entry) it.next();
					prepareDo(e, bizObject);
				}
				// The bizObject property is set by name, so the type produced by
				// convert2DataObject must define a bizObject property.
				result[i].set("bizObject", bizObject);
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 将Map条目的值设置到bizObject中，值为Map时递归设置到对应的子对象
	 * 
	 * @param e
	 * @param bizObject
	 */
	@SuppressWarnings("unchecked")
	private void prepareDo(Entry e, DataObject bizObject) {
		// A Map value stands for a nested object. Its entries are written into the child data
		// object named by the key rather than being stored as one value.
		if (e.getValue() instanceof Map) {
			DataObject temp = bizObject.getDataObject(e.getKey().toString());

			// 如果选定结构的为null则创建
			if (temp == null) {
				// Here the key must name a property of bizObject. A missing property leaves prop
				// null and getType throws NullPointerException, whereas the leaf branch below
				// simply skips unknown names.
				Property prop = bizObject.getInstanceProperty(e.getKey().toString());
				Type type = prop.getType();
				// The child is created from the property's declared type and attached before the
				// recursion, so the recursive calls write straight into the attached object.
				temp = DataFactory.INSTANCE.create(type);
				bizObject.setDataObject(prop, temp);
			}
			Set tset = ((Map) e.getValue()).entrySet();
			Iterator tit = tset.iterator();
			// Recursion depth follows the nesting of maps. For example,
			// {customer={address={city=X}}} goes three calls deep: it creates the customer and
			// address children and sets city on address.
			while (tit.hasNext()) {
				Entry te = (Entry) tit.next();
				prepareDo(te, temp);
			}
		} else {
			// Leaf values are handed to set as they are. A name the type does not declare gives a
			// null property, and the entry is left out.
			Property prop = bizObject.getInstanceProperty(e.getKey().toString());
			if (prop != null) {
				bizObject.set(prop, e.getValue());
			}
		}
	}

	/**
	 * 查询ViaBPM系统之外其他系统用户代理的流程所对应的业务表记录的SDO对象数组。
	 * 
	 * @param personID
	 *            用户ID
	 * @param scope
	 *            作用于 todo-item:waiting/todo-item:assigned
	 * @param bizCriteria
	 *            业务实体查询条件的SDO对象实例。
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param joinFeild
	 *            业务实体与工作流连接字段
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 业务实体的SDO对象。
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public DataObject[] queryPersonEntrustBizEntities4SDO(String personID, String scope, DataObject bizCriteria, DataObject workItem, String joinFeild, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonEntrustBizEntities4SDO");
			PageCond pc = new PageCond(pageCond);
			// No permission argument: the engine's entrust business query takes only scope, the
			// two criteria SDOs and the join field.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonEntrustBizEntity(handle, personID, scope, bizCriteria, workItem, joinFeild, pc);
			pc.reSetPageCond(pageCond);
			DataObject[] result = new DataObject[retList.size()];
			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
				// The conversion is the same as in queryPersonBizEntities4SDO: _entityName is
				// required, it is split at the last dot, and nested maps go through prepareDo.
				Map bizMap = (Map) ((WFWorkItemInternal) retList.get(i)).getBizObject();
				String entityName = bizMap.get("_entityName").toString();
				String pkg = entityName.substring(0, entityName.lastIndexOf("."));
				String className = entityName.substring(entityName.lastIndexOf(".") + 1);
				DataObject bizObject = DataFactory.INSTANCE.create(pkg, className);
				Set set = bizMap.entrySet();
				Iterator it = set.iterator();
				while (it.hasNext()) {
					Entry e = (Entry) it.next();
					prepareDo(e, bizObject);
				}
				result[i].set("bizObject", bizObject);
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询ViaBPM系统之外其他系统用户代理的结束流程所对应的业务表记录的SDO对象数组。
	 * 
	 * @param personID
	 *            用户ID
	 * @param scope
	 *            作用于 todo-item:waiting/todo-item:assigned
	 * @param bizCriteria
	 *            业务结实体查询条件的SDO对象实例。
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param joinFeild
	 *            业务实体与工作流连接字段
	 * @param includeHistory
	 *            是否显示已完毕的WorkItem
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 业务实体的SDO对象。
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public DataObject[] queryPersonEntrustFinishedBizEntities4SDO(String personID, String scope, DataObject bizCriteria, DataObject workItem, String joinFeild, boolean includeHistory, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonEntrustFinishedBizEntities4SDO");
			PageCond pc = new PageCond(pageCond);
			// Finished counterpart of queryPersonEntrustBizEntities4SDO. includeHistory is passed
			// through to the engine unchanged.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonEntrustFinishedBizEntity(handle, personID, scope, bizCriteria, workItem, joinFeild, includeHistory, pc);
			pc.reSetPageCond(pageCond);
			DataObject[] result = new DataObject[retList.size()];
			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
				// The same bizObject rebuild as the other business-entity queries, so the same
				// _entityName requirements apply to each item.
				Map bizMap = (Map) ((WFWorkItemInternal) retList.get(i)).getBizObject();
				String entityName = bizMap.get("_entityName").toString();
				String pkg = entityName.substring(0, entityName.lastIndexOf("."));
				String className = entityName.substring(entityName.lastIndexOf(".") + 1);
				DataObject bizObject = DataFactory.INSTANCE.create(pkg, className);
				Set set = bizMap.entrySet();
				Iterator it = set.iterator();
				while (it.hasNext()) {
					Entry e = (Entry) it.next();
					prepareDo(e, bizObject);
				}
				result[i].set("bizObject", bizObject);
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询ViaBPM系统之外其他系统用户代理的结束流程的任务记录的SDO对象数组。
	 * 
	 * @param personID
	 *            用户ID
	 * @param scope
	 *            作用于 todo-item:waiting/todo-item:assigned
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param includeHistory
	 *            是否显示已完毕的WorkItem
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 业务实体的SDO对象。
	 * @throws WFServiceException
	 */
	public DataObject[] queryPersonEntrustFinishedWorkItems4SDO(String personID, String scope, DataObject workItem, boolean includeHistory, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonEntrustFinishedWorkItems4SDO");
			PageCond pc = new PageCond(pageCond);
			// Criteria variant of the finished-entrust query. The overload that takes scope and
			// forHistory goes through the engine's plain queryPersonEntrustFinishedWorkItems
			// instead.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonEntrustFinishedWorkItems(handle, personID, scope, new WFQueryCriteria(workItem), includeHistory, pc);
			pc.reSetPageCond(pageCond);
			DataObject[] result = new DataObject[retList.size()];
			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询ViaBPM系统之外其他系统用户代理的流程所对应的任务数据的SDO对象数组
	 * 
	 * @param personID
	 *            用户ID
	 * @param scope
	 *            作用于 todo-item:waiting/todo-item:assigned
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 业务实体的SDO对象。
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public DataObject[] queryPersonEntrustWorkItems4SDO(String personID, String scope, DataObject workItem, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonEntrustWorkItems4SDO");
			PageCond pc = new PageCond(pageCond);
			// The workItem SDO is wrapped as criteria for the common entrust query. The engine
			// result must be non-null because the array below is sized from it.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonEntrustWorkItems(handle, personID, scope, new WFQueryCriteria(workItem), pc);
			pc.reSetPageCond(pageCond);
			DataObject[] result = new DataObject[retList.size()];
			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询ViaBPM系统之外其他系统用户代理的流程所对应的任务数据的SDO对象数组
	 * 
	 * @param personID
	 *            用户ID
	 * @param permission
	 *            permission，eg. waiting-item:
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 业务实体的SDO对象。
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public DataObject[] queryPersonEntrustWorkItems4SDO(String personID, String permission, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonEntrustWorkItems4SDO");
			PageCond pc = new PageCond(pageCond);
			// This overload passes permission straight to the plain engine query with no criteria
			// object. The four-argument overload with the same name goes through
			// commonQueryPersonEntrustWorkItems.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().queryPersonEntrustWorkItems(handle, personID, permission, pc);
			pc.reSetPageCond(pageCond);
			DataObject[] result = new DataObject[retList.size()];
			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户能够处理的已经结束的业务实体表的SDO对象。业务层传入用户ID，权利限定符和业务表示例数据，返回符合要求的真实业务数据。
	 * 
	 * @param personID
	 *            用户ID
	 * @param scope
	 *            作用于 todo-item:waiting/todo-item:assigned
	 * @param bizCriteria
	 *            业务实体查询条件的SDO对象实例。
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param joinFeild
	 *            业务实体与工作流连接字段
	 * @param includeHistory
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 业务实体的SDO对象。
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public DataObject[] queryPersonFinishedBizEntities4SDO(String personID, String scope, DataObject bizCriteria, DataObject workItem, String joinFeild, boolean includeHistory, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonFinishedBizEntities4SDO");
			PageCond pc = new PageCond(pageCond);
			// Finished business-entity query for the person's own items. The bizObject rebuild
			// below is the same as in queryPersonBizEntities4SDO.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonFinishedBizEntity(handle, personID, scope, bizCriteria, workItem, joinFeild, includeHistory, pc);
			pc.reSetPageCond(pageCond);
			DataObject[] result = new DataObject[retList.size()];
			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
				// As in the other entity queries, a missing or dot-free _entityName makes the
				// whole call fail. The paging state has already been written back at this point.
				Map bizMap = (Map) ((WFWorkItemInternal) retList.get(i)).getBizObject();
				String entityName = bizMap.get("_entityName").toString();
				String pkg = entityName.substring(0, entityName.lastIndexOf("."));
				String className = entityName.substring(entityName.lastIndexOf(".") + 1);
				DataObject bizObject = DataFactory.INSTANCE.create(pkg, className);
				Set set = bizMap.entrySet();
				Iterator it = set.iterator();
				while (it.hasNext()) {
					Entry e = (Entry) it.next();
					prepareDo(e, bizObject);
				}
				result[i].set("bizObject", bizObject);
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户能够处理的已经结束的WorkItem的SDO对象数组。
	 * 
	 * @param personID
	 *            用户ID
	 * @param permission
	 *            permission，eg. waiting-item:
	 * @param forHistory
	 *            是否显示已完毕的WorkItem
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 增强后WorkItem的SDO对象数组
	 * @throws WFServiceException
	 */
	public DataObject[] queryPersonFinishedWorkItems4SDO(String personID, String permission, boolean forHistory, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonFinishedWorkItems4SDO");
			PageCond pc = new PageCond(pageCond);
			// Reaches the same engine method as the list-returning queryPersonFinishedWorkItems,
			// but paging is read from the SDO pageCond and written back into it.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().queryPersonFinishedWorkItems(handle, personID, permission, forHistory, pc);
			pc.reSetPageCond(pageCond);
			DataObject[] result = new DataObject[retList.size()];

			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户能够处理的WorkItem的SDO对象数组。
	 * 
	 * @param personID
	 *            用户ID
	 * @param permission
	 *            permission，eg. todo-item:
	 * @param scope
	 *            作用于 todo-item:waiting/todo-item:assigned
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 用户所挂接的WorkItem的SDO对象数组
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public DataObject[] queryPersonWorkItems4SDO(String personID, String permission, String scope, DataObject workItem, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonWorkItems4SDO");
			PageCond pc = new PageCond(pageCond);
			// Criteria query over the person's current items. permission and scope are both passed
			// to the engine together with the wrapped workItem.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonWorkItems(handle, personID, permission, scope, new WFQueryCriteria(workItem), pc);
			pc.reSetPageCond(pageCond);
			DataObject[] result = new DataObject[retList.size()];
			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户能够处理的WorkItem的SDO对象的数组。根据permission决定查询类型
	 * 
	 * @param personID
	 *            用户ID
	 * @param permission
	 *            permission，eg. todo-item:
	 * @param scope
	 *            作用于 todo-item:waiting/todo-item:assigned
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 用户所挂接的WorkItem的SDO对象数组
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public DataObject[] queryPersonWorkItems4SDO(String personID, String permission, String scope, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonWorkItems4SDO");
			PageCond pc = new PageCond(pageCond);
			// Plain query without criteria. It shares its engine method with the list-returning
			// queryPersonWorkItems.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().queryPersonWorkItems(handle, personID, permission, scope, pc);
			pc.reSetPageCond(pageCond);
			DataObject[] result = new DataObject[retList.size()];
			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户代理过WorkItem且已结束的SDO对象数组。
	 * 
	 * @param personID
	 *            用户ID
	 * @param scope
	 *            作用于 todo-item:waiting/todo-item:assigned
	 * @param forHistory
	 *            是否显示已完毕的WorkItem
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 已结束WorkItem的SDO对象数组
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public DataObject[] queryPersonEntrustFinishedWorkItems4SDO(String personID, String scope, boolean forHistory, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonEntrustFinishedWorkItems4SDO");
			PageCond pc = new PageCond(pageCond);
			// scope is passed in the position where queryPersonEntrustFinishedWorkItems passes
			// permission, and forHistory fills the engine's history flag.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().queryPersonEntrustFinishedWorkItems(handle, personID, scope, forHistory, pc);
			pc.reSetPageCond(pageCond);
			DataObject[] result = new DataObject[retList.size()];
			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 为任务补充业务数据，并且通过workItem对象返回，返回数据被封装到WFWorkItem对象的.
	 * bizObject属性中，可通过wfWorkItem.getBizObject()方法获取
	 * 
	 * @param workItems
	 *            任务对象
	 * @param dsName
	 *            数据源名称
	 * @return 补充了业务数据的任务对象
	 * @throws WFServiceException
	 */
	public List<WFWorkItem> queryWorkItemBizInfo(List<WFWorkItem> workItems, String dsName) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryWorkItemBizInfo");

			// Each caller WFWorkItem is first copied into the engine's internal form. A null
			// workItems list throws at size(), and an empty one gives an empty result.
			List<WFWorkItemInternal> temp = new ArrayList(workItems.size());
			for (WFWorkItem wi : workItems) {
				WFWorkItemInternal wii = null;
				try {
					wii = new WFWorkItemInternal(wi);
				} catch (IllegalAccessException e) {
					// The first item that fails to convert aborts the whole batch. The stack trace
					// is printed and the cause is wrapped in a WFServiceException with an empty
					// message.
					e.printStackTrace();
					throw new WFServiceException(e, "");
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new WFServiceException(e, "");
				}
				temp.add(wii);
			}

			// The engine fills in business data from the data source named dsName. The result is
			// built from the returned list, not from the caller's objects.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().expandWorkItemBizInfo(handle, temp, dsName);
			List<WFWorkItem> list = new ArrayList(retList.size());

			for (WFWorkItemInternal wi : retList) {
				list.add(wi.getUserObject());
			}
			return list;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 为任务补充业务数据，并且通过workItem对象返回，返回数据被封装到WFWorkItem对象的.
	 * bizObject属性中，可通过wfWorkItem.getBizObject()方法获取
	 * 
	 * @param workItems
	 *            任务对象
	 * @param dsName
	 *            数据源名称
	 * @return 补充了业务数据的任务对象
	 * @throws WFServiceException
	 */
	public DataObject[] queryWorkItemBizInfo4SDO(DataObject[] workItems, String dsName) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryWorkItemBizInfo4SDO");

			// The same copy step as queryWorkItemBizInfo, for SDO inputs. A null array throws at
			// length, and either reflective failure ends the call.
			List<WFWorkItemInternal> temp = new ArrayList(workItems.length);
			for (DataObject wi : workItems) {
				WFWorkItemInternal wii = null;
				try {
					wii = new WFWorkItemInternal(wi);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new WFServiceException(e, "");
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new WFServiceException(e, "");
				}
				temp.add(wii);
			}

			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().expandWorkItemBizInfo(handle, temp, dsName);
			DataObject[] result = new DataObject[retList.size()];
			// These three values are reused across iterations and overwritten for each item that
			// carries business data.
			String entityName = "";
			String pkg = "";
			String className = "";

			for (int i = 0; i < retList.size(); i++) {
				result[i] = ((WFWorkItemInternal) retList.get(i)).convert2DataObject();
				Map bizMap = (Map) ((WFWorkItemInternal) retList.get(i)).getBizObject();
				// An item with an empty map keeps its converted form with no bizObject set. A null
				// map throws NullPointerException at size().
				if (bizMap.size() > 0) {
					entityName = bizMap.get("_entityName").toString();
					pkg = entityName.substring(0, entityName.lastIndexOf("."));
					className = entityName.substring(entityName.lastIndexOf(".") + 1);
					DataObject bizObject = DataFactory.INSTANCE.create(pkg, className);
					Set set = bizMap.entrySet();
					Iterator it = set.iterator();
					// Unlike prepareDo, entries are copied one level deep: a Map value is passed
					// to set as it is rather than turned into a child object, and unknown names
					// are skipped.
					while (it.hasNext()) {
						Entry e = (Entry) it.next();
						Property prop = bizObject.getInstanceProperty(e.getKey().toString());
						if (prop != null) {
							bizObject.set(prop, e.getValue());
						}
					}
					result[i].set("bizObject", bizObject);
				}
			}

			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户代理过哪些已结束的WorkItem。这个方法提供了ModelFactory提供的WorkItem查询条件对象进行查询的功能。
	 * 
	 * @param personID
	 *            用户ID
	 * @param scope
	 *            作用于todo-item:waiting，todo-item:assigned
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param includeHistory
	 *            是否显示已完毕的WorkItem
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 已结束WorkItem列表
	 * @throws WFServiceException
	 */
	public List<WFWorkItem> queryPersonEntrustFinishedWorkItemsCriteria(String personID, String scope, IDASCriteria workItem, boolean includeHistory, PageCond pageCond) throws WFServiceException {
		// handle starts as null and is obtained inside try, so the finally block also runs when
		// getSessionHandle itself throws.
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryPersonEntrustFinishedWorkItemsCriteria");
			if (pageCond == null) {
				pageCond = new PageCond(Integer.MAX_VALUE);
			}
			// The IDASCriteria is wrapped in WFQueryCriteria just as the DataObject criteria are.
			// The default page condition stays local, so no paging state returns for a null input.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonEntrustFinishedWorkItems(handle, personID, scope, new WFQueryCriteria(workItem), includeHistory, pageCond);

			List<WFWorkItem> list = new ArrayList();
			for (WFWorkItemInternal wi : retList) {
				list.add(wi.getUserObject());
			}
			return list;
		} finally {
			// The Criteria methods release the session in finally, so a failed query still
			// disconnects. The methods above release it the same way.
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户代理过哪些WorkItem。这个方法提供了ModelFactory提供的WorkItem查询条件对象进行查询的功能。
	 * 
	 * @param personID
	 *            用户ID
	 * @param scope
	 *            作用于todo-item:waiting，todo-item:assigned
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 用户所代理的WorkItem列表
	 * @throws WFServiceException
	 */
	public List<WFWorkItem> queryPersonEntrustWorkItemsCriteria(String personID, String scope, IDASCriteria workItem, PageCond pageCond) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryPersonEntrustWorkItemsCriteria");
			if (pageCond == null) {
				pageCond = new PageCond(Integer.MAX_VALUE);
			}
			// IDASCriteria takes the place of the DataObject criteria used by the 4SDO methods.
			// The engine call otherwise matches queryPersonEntrustWorkItems4SDO.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonEntrustWorkItems(handle, personID, scope, new WFQueryCriteria(workItem), pageCond);
			// A null engine result throws in this for-each loop, as in queryPersonWorkItems.
			List<WFWorkItem> list = new ArrayList();
			for (WFWorkItemInternal wi : retList) {
				list.add(wi.getUserObject());
			}
			return list;
		} finally {
			WFBizletUtil.disConnect(handle);
		}

	}

	/**
	 * 查询指定用户能够处理的已结束的WorkItem列表。这个方法提供了ModelFactory提供的WorkItem查询条件对象进行查询的功能。
	 * 
	 * @param personID
	 *            用户ID
	 * @param scope
	 *            作用于todo-item:waiting，todo-item:assigned
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param includeHistory
	 *            是否显示已完毕的WorkItem
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 已完毕的WorkItem列表
	 * @throws WFServiceException
	 */
	public List<WFWorkItem> queryPersonFinishedWorkItemsCriteria(String personID, String scope, IDASCriteria workItem, boolean includeHistory, PageCond pageCond) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryPersonFinishedWorkItemsCriteria");
			if (pageCond == null) {
				pageCond = new PageCond(Integer.MAX_VALUE);
			}
			// Same engine method as queryPersonFinishedWorkItems4SDO with criteria, but it takes a
			// PageCond directly and returns user objects.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonFinishedWorkItems(handle, personID, scope, new WFQueryCriteria(workItem), includeHistory, pageCond);

			List<WFWorkItem> list = new ArrayList();
			for (WFWorkItemInternal wi : retList) {
				list.add(wi.getUserObject());
			}
			return list;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询指定用户能够处理的WorkItem列表。这个方法提供了ModelFactory提供的WorkItem查询条件对象进行查询的功能
	 * 
	 * @param personID
	 *            用户ID
	 * @param permission
	 *            permission，eg. waiting-item:
	 * @param scope
	 *            作用于todo-item:waiting，todo-item:assigned
	 * @param workItem
	 *            WorkItem查询条件的SDO对象实例。这个SDO中各属性附加的值，就是SQL查询语句需要的条件参数
	 * @param pageCond
	 *            表示分页条件的参数
	 * @return 用户所挂接的WorkItem列表
	 * @throws WFServiceException
	 */
	public List<WFWorkItem> queryPersonWorkItemsCriteria(String personID, String permission, String scope, IDASCriteria workItem, PageCond pageCond) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryPersonWorkItemsCriteria");
			if (pageCond == null) {
				pageCond = new PageCond(Integer.MAX_VALUE);
			}
			// permission, scope and the wrapped criteria go to the same engine method as the
			// five-argument queryPersonWorkItems4SDO.
			List<WFWorkItemInternal> retList = EngineService.getWorklistQueryManagerBasic().commonQueryPersonWorkItems(handle, personID, permission, scope, new WFQueryCriteria(workItem), pageCond);

			List<WFWorkItem> list = new ArrayList();
			for (WFWorkItemInternal wi : retList) {
				list.add(wi.getUserObject());
			}
			return list;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 查询参与者可以办理的工作项列表，结果与分页条件放在一个SDO中返回：workItems为工作项SDO数组，pageCond为回写后的分页条件
	 */
	public DataObject queryPersonWorkItems4SDOWithPageCond(String participantID, String tenantID, String activityID, DataObject searchCriteria, DataObject workViewOptions) throws WFServiceException {
		// A generic DataObject from the commonj.sdo namespace is the container. The workItems and
		// pageCond values are set on it by name.
		DataObject result = DataFactory.INSTANCE.create("commonj.sdo", "DataObject");
		// Arguments are passed by position: participantID as personID, tenantID as permission,
		// activityID as scope, searchCriteria as workItem and workViewOptions as pageCond.
		result.set("workItems", queryPersonWorkItems4SDO(participantID, tenantID, activityID, searchCriteria, workViewOptions));
		// Set after the query, so it carries the paging state that queryPersonWorkItems4SDO wrote
		// back through reSetPageCond.
		result.set("pageCond", workViewOptions);
		return result;
	}

	/**
	 * Queries through the business-info worklist service instead of the basic one. cond reaches
	 * the engine as given with no default for null, and toWorkItems converts the output.
	 */
	public List<WFWorkItem> queryPersonWorkItemsWithBizInfo(String participantID, String ownerPartID, String activityID, String bizCatalogID, String bizID, String bizSelCount, List<String> outputData, List<String> outputSelData, PageCond cond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonWorkItemsWithBizInfo");
			return toWorkItems(handle, EngineService.getWorklistQueryWithBizInfo().queryPersonWorkItemsWithBizInfo(handle, participantID, ownerPartID, activityID, bizCatalogID, bizID, bizSelCount, outputData, outputSelData, cond));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Same as the overload above, plus a sortString that is passed to the engine unchanged.
	 */
	public List<WFWorkItem> queryPersonWorkItemsWithBizInfo(String participantID, String ownerPartID, String activityID, String bizCatalogID, String bizID, String bizSelCount, List<String> outputData, List<String> outputSelData, String sortString, PageCond cond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonWorkItemsWithBizInfo");
			return toWorkItems(handle, EngineService.getWorklistQueryWithBizInfo().queryPersonWorkItemsWithBizInfo(handle, participantID, ownerPartID, activityID, bizCatalogID, bizID, bizSelCount, outputData, outputSelData, sortString, cond));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Finished-item query with business info, keyed by tenantID and participantID. cached is
	 * passed through, and cond is not defaulted.
	 */
	public List<WFWorkItem> queryPersonFinishedWorkItemsWithBizInfo(String tenantID, String participantID, boolean cached, String bizCatalogID, String bizID, String bizSelCount, List<String> outputData, List<String> outputSelData, PageCond cond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonFinishedWorkItemsWithBizInfo");
			return toWorkItems(handle, EngineService.getWorklistQueryWithBizInfo().queryPersonFinishedWorkItemsWithBizInfo(handle, tenantID, participantID, cached, bizCatalogID, bizID, bizSelCount, outputData, outputSelData, cond));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Adds sortString to the finished-item business-info query above. All other arguments pass
	 * through in the same order.
	 */
	public List<WFWorkItem> queryPersonFinishedWorkItemsWithBizInfo(String tenantID, String participantID, boolean cached, String bizCatalogID, String bizID, String bizSelCount, List<String> outputData, List<String> outputSelData, String sortString, PageCond cond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonFinishedWorkItemsWithBizInfo");
			return toWorkItems(handle, EngineService.getWorklistQueryWithBizInfo().queryPersonFinishedWorkItemsWithBizInfo(handle, tenantID, participantID, cached, bizCatalogID, bizID, bizSelCount, outputData, outputSelData, sortString, cond));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * The entrust business-info query takes clientID, ownerPartID and tenantID in this order and
	 * has no catalog argument, unlike the other business-info queries.
	 */
	public List<WFWorkItem> queryPersonEntrustWorkItemsWithBizInfo(String clientID, String ownerPartID, String tenantID, String bizID, String bizSelCount, List<String> outputData, List<String> outputSelData, PageCond cond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonEntrustWorkItemsWithBizInfo");
			return toWorkItems(handle, EngineService.getWorklistQueryWithBizInfo().queryPersonEntrustWorkItemsWithBizInfo(handle, clientID, ownerPartID, tenantID, bizID, bizSelCount, outputData, outputSelData, cond));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Finished entrust query with business info. A null cond reaches the engine unchanged, as in
	 * the other business-info methods.
	 */
	public List<WFWorkItem> queryPersonEntrustFinishedWorkItemsWithBizInfo(String participantID, String ownerPartID, boolean cached, String bizCatalogID, String bizID, String bizSelCount, List<String> outputData, List<String> outputSelData, PageCond cond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryPersonEntrustFinishedWorkItemsWithBizInfo");
			return toWorkItems(handle, EngineService.getWorklistQueryWithBizInfo().queryPersonEntrustFinishedWorkItemsWithBizInfo(handle, participantID, ownerPartID, cached, bizCatalogID, bizID, bizSelCount, outputData, outputSelData, cond));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Uses the basic service. Unlike the business-info queries, it replaces a null cond with the
	 * Integer.MAX_VALUE default before querying participantList for items in workItemState.
	 */
	public List<WFWorkItem> queryCollectiveWorkItems(List<WFParticipant> participantList, int workItemState, String orgUnitID, boolean cached, PageCond cond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("queryCollectiveWorkItems");
			if (cond == null) {
				cond = new PageCond(Integer.MAX_VALUE);
			}
			return toWorkItems(handle, EngineService.getWorklistQueryManagerBasic().queryCollectiveWorkItems(handle, participantList, workItemState, orgUnitID, cached, cond));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 引擎返回的内部工作项转为用户对象，会话由调用方释放
	 */
	private List<WFWorkItem> toWorkItems(WFSessionHandle handle, List<WFWorkItemInternal> retList) throws WFServiceException {
		// A null engine result gives an empty list, and items keep engine order. The handle
		// parameter is accepted but not read here.
		List<WFWorkItem> list = new ArrayList<WFWorkItem>();
		for (int i = 0; retList != null && i < retList.size(); i++) {
			list.add(retList.get(i).getUserObject());
		}
		return list;
	}

}
