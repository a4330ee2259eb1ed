/*
 * Provides static entity operations (insert, update, save, delete, expand, query, count, relation
 * and LOB loading) against a named data source, for use as Bizlet calls. Each method gets a
 * connection through getConnection, opens a DAS session on it, hands the work to that session, and
 * always releases both through closeConnection. Single-entity and batch writes run inside a
 * transaction that is begun first and committed only after the resources are closed; any Throwable
 * closes the resources, rolls back and is rethrown wrapped with a per-operation error code.
 * Criteria-based queries and count begin a transaction only when the criteria ask for an upgrade
 * lock, and use null-tolerant commit and rollback helpers. The two expandEntityBy methods are
 * built on the query methods and copy the first matching row into the caller's object.
 */
package com.allavan.foundation.database;

import com.allavan.common.connection.ConnectionHelper;
import com.allavan.common.transaction.ITransactionManager;
import com.allavan.common.transaction.TransactionManagerFactory;
import com.allavan.das.entity.DASManager;
import com.allavan.das.entity.IDASCriteria;
import com.allavan.das.entity.IDASSession;
import com.allavan.das.entity.LockType;
import com.allavan.das.sql.INamedSqlSession;
import com.allavan.foundation.data.DataObjectUtil;
import com.allavan.foundation.eoscommon.LogUtil;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.system.annotation.ParamType;
import com.allavan.system.exception.EOSRuntimeException;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.util.List;

/**
 * 
 * 类名称：DatabaseUtil
 * 
 * 功能描述： 基本数据库操作
 * 
 */

@Bizlet("基本数据库操作")
public class DatabaseUtil {
	
	/**
	 * @desp 插入一条记录
	 * 
	 * @param dsName
	 * 			数据源名
	 * @param dataObject
	 * 			插入的数据
	 * 
	 */
	@Bizlet(value = "插入一条记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static void insertEntity(String dsName, DataObject dataObject) throws EOSRuntimeException {
		// The transaction begins before the connection is fetched, so a failure in getConnection
		// or in session creation also lands in the catch and is rolled back.
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin();
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			session.insertEntity(dataObject);
			// Session and connection are closed before commit, not after it. If commit throws, the
			// catch runs closeConnection a second time; that call logs and swallows any error from
			// the repeated close, and rollback then runs.
			closeConnection(session, conn);
			txManager.commit();
		} catch (Throwable e) {
			closeConnection(session, conn);
			txManager.rollback();
			// The original Throwable is kept as the cause. Each write method uses its own code,
			// from 24000040 for insert through 24000047 for saveEntities, so a caller can tell
			// which operation failed.
			throw new EOSRuntimeException("24000040", e);
		}
	}

	/**
	 * 
	 * @desp 批量插入记录
	 * 
	 * @param dsName
	 *            数据源名
	 * @param dataObjects
	 *            插入的数据
	 * 
	 */
	@Bizlet(value = "批量插入记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static void insertEntityBatch(String dsName, DataObject[] dataObjects) throws EOSRuntimeException {
		// A null or empty array returns at once, before any transaction or connection is opened,
		// so an empty batch is a silent no-op rather than an error.
		if (dataObjects == null || dataObjects.length < 1){
			return;
		}
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin();
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// The whole array goes to the session in one call, so all rows share the single
			// transaction begun above and the single rollback in the catch.
			session.insertEntityBatch(dataObjects);
			closeConnection(session, conn);
			txManager.commit();
		} catch (Throwable e) {
			closeConnection(session, conn);
			txManager.rollback();
			// Same begin, close, commit, rollback order as insertEntity, with its own error code.
			throw new EOSRuntimeException("24000041", e);
		}
	}
	
	/**
	 * 
	 * @desp 更新一条记录
	 * 
	 * @param dsName
	 *            数据源名
	 * @param dataObject
	 * 
	 */
	@Bizlet(value = "更新一条记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static void updateEntity(String dsName, DataObject dataObject) throws EOSRuntimeException {
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin();
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// Fails through the catch like insertEntity; code 24000042 identifies an update
			// failure.
			session.updateEntity(dataObject);
			closeConnection(session, conn);
			txManager.commit();
		} catch (Throwable e) {
			closeConnection(session, conn);
			txManager.rollback();
			throw new EOSRuntimeException("24000042", e);
		}
	}
	
	/**
	 * @desp 批量更新记录
	 * 
	 * @param dsName
	 *            数据源名
	 * @param dataObjects
	 * 
	 */
	@Bizlet(value = "批量更新记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static void updateEntityBatch(String dsName, DataObject[] dataObjects) throws EOSRuntimeException {
		// As in the other batch methods, nothing is opened for a null or zero-length array.
		if (dataObjects == null || dataObjects.length < 1){
			return;
		}
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin();
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			session.updateEntityBatch(dataObjects);
			closeConnection(session, conn);
			txManager.commit();
		} catch (Throwable e) {
			closeConnection(session, conn);
			txManager.rollback();
			throw new EOSRuntimeException("24000043", e);
		}
	}
	
	/**
	 * 
	 * @desp 根据SDO数据模板查询条件更新记录
	 * 
	 * @param dsName
	 *            数据源名
	 * @param value
	 *            要更新的值
	 * @param template
	 *            数据模板
	 * @return 更新的记录条数
	 * 
	 */
	@Bizlet(value = "根据SDO数据模板查询条件更新记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static int updateEntityByTemplate(String dsName, DataObject value, DataObject template)
			throws EOSRuntimeException {
		// No transaction is begun here, unlike the entity writes. The finally closes the session
		// and connection whether update returns or throws, and exceptions reach the caller
		// unwrapped.
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// The template is turned into session criteria. The int that session.update returns is
			// handed straight back as the count of updated rows.
			IDASCriteria criteria = DASManager.template2DASCriteria(template, session);
			return session.update(value, criteria);
		} finally {
			closeConnection(session, conn);
		}
	}
	
	/**
	 * @desp 根据criteria entity查询条件更新记录
	 * 
	 * @param dsName
	 *            数据源名
	 * @param value
	 *            要更新的值
	 * @param criteriaEntity
	 *            query entity
	 * @return 更新的记录条数
	 * 
	 */
	
	@Bizlet(value = "根据criteria entity查询条件更新记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static int updateEntityByCriteriaEntity(String dsName, DataObject value, DataObject criteriaEntity)
			throws EOSRuntimeException {
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// queryForm2DASCriteria reads criteriaEntity as a query form, whereas
			// updateEntityByTemplate uses template2DASCriteria; the two inputs are not
			// interchangeable.
			IDASCriteria criteria = DASManager.queryForm2DASCriteria(criteriaEntity, session);
			return session.update(value, criteria);
		} finally {
			closeConnection(session, conn);
		}
	}
	

	/**
	 * 
	 * 这个方法可以根据逻辑主键值来更新或者插入一条指定的记录。
	 * 
	 * <p>
	 * 这个方法将会自动的判断根据逻辑主键的查询条件</strong>dataObject</strong>
	 * 是否存在，如果存在，则予以更新，如果不存在，则将其作为一条新的数据予以插入。
	 * 
	 * <p>
	 * 注意 逻辑主键：唯一确定一行不重复的记录值。
	 * 
	 * <p>
	 * @param dsName
	 *            数据源名
	 * @param dataObject
	 * 
	 */

	@Bizlet(value = "保存一条记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static void saveEntity(String dsName, DataObject dataObject) throws EOSRuntimeException {
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin();
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// The choice between insert and update is left entirely to the session; this method
			// only supplies the transaction and the resource handling.
			session.saveEntity(dataObject);
			closeConnection(session, conn);
			txManager.commit();
		} catch (Throwable e) {
			closeConnection(session, conn);
			txManager.rollback();
			throw new EOSRuntimeException("24000046", e);
		}
	}

	/**
	 * 
	 * 这个方法可以根据逻辑主键值来更新或者插入若干条记录。
	 * 
	 * <p>
	 * 这个方法将会自动的判断根据逻辑主键的查询条件</strong>dataObjects</strong>
	 * 是否存在，如果存在，则予以更新，如果不存在，则将其作为一条新的数据予以插入。
	 * 
	 * <p>
	 * @param dsName
	 * 			数据源名
	 * @param dataObjects
	 * 
	 */
	@Bizlet(value = "保存多条记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static void saveEntities(String dsName, DataObject[] dataObjects) throws EOSRuntimeException {
		if (dataObjects == null || dataObjects.length < 1){
			return;
		}
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin();
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// The whole array is saved in one session call under one transaction; a failure on any
			// element rolls back through the catch with code 24000047.
			session.saveEntities(dataObjects);
			closeConnection(session, conn);
			txManager.commit();
		} catch (Throwable e) {
			closeConnection(session, conn);
			txManager.rollback();
			throw new EOSRuntimeException("24000047", e);
		}
	}
	

	/**
	 * 
	 * 根据 <b>dataObject</b>对象的逻辑主键值，删除一条指定记录。
	 * 
	 * <p>
	 * 
	 * 注意 逻辑主键：唯一确定一行不重复的记录值。
	 * 
	 * <p>
	 * @param dsName
	 * 			数据源名
	 * @param dataObject
	 * 
	 */
	@Bizlet(value = "删除一条记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static void deleteEntity(String dsName, DataObject dataObject) throws EOSRuntimeException {
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin();
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// Delete by logical key, with the same transaction bracket; failures are wrapped with
			// code 24000044.
			session.deleteEntity(dataObject);
			closeConnection(session, conn);
			txManager.commit();
		} catch (Throwable e) {
			closeConnection(session, conn);
			txManager.rollback();
			throw new EOSRuntimeException("24000044", e);
		}
	}

	/**
	 * 
	 * 根据 <b>dataObjects</b>的逻辑主键值，删除多条指定记录。
	 * 
	 * <p>
	 * 注意 逻辑主键：唯一确定一行不重复的记录值。
	 * 
	 * <p>
	 * @param dsName
	 * 			数据源名
	 * @param dataObjects
	 * 
	 */
	@Bizlet(value = "批量删除多条记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static void deleteEntityBatch(String dsName, DataObject[] dataObjects) throws EOSRuntimeException {
		if (dataObjects == null || dataObjects.length < 1){
			return;
		}
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin();
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// The batch delete runs as one session call; a failure is wrapped with code 24000045.
			session.deleteEntityBatch(dataObjects);
			closeConnection(session, conn);
			txManager.commit();
		} catch (Throwable e) {
			closeConnection(session, conn);
			txManager.rollback();
			throw new EOSRuntimeException("24000045", e);
		}
	}
	
	
	/**
	 * 
	 * 根据 SDO 数据模板的查询条件删除记录。
	 * 
	 * <p>
	 * @param dsName
	 * 			数据源名
	 * @param template
	 * @return 删除的记录条数
	 * 
	 */
	
	@Bizlet(value = "根据SDO数据模板查询条件删除多条记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static int deleteByTemplate(String dsName, DataObject template) throws EOSRuntimeException {
		// Like the template update, this runs without its own transaction and propagates errors
		// unwrapped; the result is the row count from session.delete.
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			IDASCriteria criteria = DASManager.template2DASCriteria(template, session);
			return session.delete(criteria);
		} finally {
			closeConnection(session, conn);
		}
	}
	
	/**
	 * @desp 根据criteria entity查询条件删除记录
	 * 
	 * @param dsName
	 *            数据源名
	 * @param criteriaEntity
	 *            query entity
	 * @return 删除的记录条数
	 * 
	 */
	
	@Bizlet(value = "根据criteria entity查询条件删除记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static int deleteByCriteriaEntity(String dsName, DataObject criteriaEntity) throws EOSRuntimeException {
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// Query-form criteria, the same as updateEntityByCriteriaEntity.
			IDASCriteria criteria = DASManager.queryForm2DASCriteria(criteriaEntity, session);
			return session.delete(criteria);
		} finally {
			closeConnection(session, conn);
		}
	}
	
	/**
	 * 
	 * 根据 <b>dataObject</b>的 dataObject
	 * 的逻辑主键值，查询一条记录，并将其余未指定的字段值予以填充。
	 * 
	 * <p>
	 * 注意 逻辑主键：唯一确定一行不重复的记录值。
	 * 
	 * <p>
	 * @param dsName
	 * 			数据源名
	 * @param dataObject
	 * @return 查到记录返回1，否则返回0
	 * 
	 */

	@Bizlet(value = "根据主键扩展查询一条记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static int expandEntity(String dsName, DataObject dataObject) throws EOSRuntimeException {
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// session.expandEntity fills dataObject in place. Its boolean is mapped to 1 or 0 so
			// the method returns a count-like int, matching the expandEntityBy variants.
			if (!session.expandEntity(dataObject)) {
				return 0;
			}
			return 1;
		} finally {
			closeConnection(session, conn);
		}
	}
	
	/**
	 * 
	 * 根据 dataObject
	 * 的模板条件查询符合条件的记录，并用第一条记录将其余未指定的字段值予以填充，返回满足条件的记录条数。
	 * 
	 * @param dsName
	 * 			数据源名
	 * @param template
	 * 			模板条件
	 * @param dataObject
	 * 			要扩展的数据
	 * @return 符合模板的记录数，如果为-1，说明有重复数据（多条记录）
	 * @throws EOSRuntimeException 
	 */
	@Bizlet(value = "使用模板查询的一条记录填充dataObject,并返回满足模板条件的记录数", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static int expandEntityByTemplate(String dsName, DataObject template, DataObject dataObject) {
		// Argument checks come first and all use code 24000030 with the name of the missing piece,
		// so no connection is opened for bad input.
		if (template == null) {
			throw new EOSRuntimeException("24000030",
					new String[] { "template" });
		}
		if (dataObject == null) {
			throw new EOSRuntimeException("24000030",
					new String[] { "dataObject" });
		}
		if (template.getType() == null) {
			throw new EOSRuntimeException("24000030",
					new String[] { "template's type" });
		}
		// The template must belong to the same entity as dataObject. On a mismatch both entity
		// names go into error 24000052, template first.
		if (!DataObjectUtil.checkEntityName(template, DataObjectUtil.getEntityName(dataObject))) {
			throw new EOSRuntimeException("24000052",
					new String[] { DataObjectUtil.getEntityName(template),
							DataObjectUtil.getEntityName(dataObject) });
		}
		
		// 非AnyType类型时只填充dataObject中未设置的属性
		DataObject[] dataObjects = queryEntitiesByTemplate(dsName, template);
		int count = dataObjects.length;
		if (count > 0) {
			DataObject tmp = dataObjects[0];
			// For an AnyType row every property is copied over dataObject, while for a typed
			// entity only the unset ones are. Example: dataObject has name set to "A"; the first
			// row has name "B" and age 30. A typed entity ends with name "A" and age 30, and an
			// AnyType row gives "B" and 30.
			boolean checkIsSet = "AnyType".equals(tmp.getType().getName()) ? false : true ;
			// The properties are the first row's instance properties, and those Property objects
			// are passed to dataObject.isSet and set.
			List<Property> properties = tmp.getInstanceProperties();
			for (Property property : properties) {
				if (checkIsSet) {
					if (!dataObject.isSet(property)) {
						dataObject.set(property, tmp.get(property));
					}
				} else {
					dataObject.set(property, tmp.get(property));
				}
			}
		}
		// Worked cases: 0 rows returns 0 and leaves dataObject untouched; 1 row returns 1; 3 rows
		// still fill dataObject from the first row but return -1 to signal duplicates.
		return count <= 1 ? count : -1;
	}
	
	/**
	 * 
	 * 根据 criteria entity(query entity)的查询条件查询符合条件的记录，并用第一条记录将其余未指定的字段值予以填充，返回满足条件的记录条数。
	 * 
	 * @param dsName
	 * 			数据源名
	 * @param criteriaEntity
	 * 			查询条件
	 * @param dataObject
	 * 			要扩展的数据
	 * @return 符合条件的记录数，如果为-1，说明有重复数据（多条记录）
	 * @throws EOSRuntimeException 
	 */
	@Bizlet(value = "使用CriteriaEntity查询的一条记录填充dataObject,并返回满足查询条件的记录数", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static int expandEntityByCriteriaEntity(String dsName, DataObject criteriaEntity, DataObject dataObject) {
		// Unlike the template variant, there is no type check; the entity name comes from the
		// criteria's "_entity" field instead.
		if (criteriaEntity == null) {
			throw new EOSRuntimeException("24000030",
					new String[] { "criteriaEntity" });
		}
		if (dataObject == null) {
			throw new EOSRuntimeException("24000030",
					new String[] { "dataObject" });
		}
		// 取查询条件中的实体名称
		String queryEntityName = criteriaEntity.getString("_entity");
		if (queryEntityName == null) {
			throw new EOSRuntimeException("24000030",
					new String[] { "criteriaEntity's entity name" });
		}
		// The check runs on dataObject against the query's entity name, the reverse of the
		// template variant. The error arguments list the query name first.
		if (!DataObjectUtil.checkEntityName(dataObject, queryEntityName)) {
			throw new EOSRuntimeException("24000052",
					new String[] { queryEntityName, DataObjectUtil.getEntityName(dataObject) });
		}
		
		// 非AnyType类型时只填充dataObject中未设置的属性
		DataObject[] dataObjects = queryEntitiesByCriteriaEntity(dsName, criteriaEntity);
		int count = dataObjects.length;
		if (count > 0) {
			DataObject tmp = dataObjects[0];
			// Same copy rule and the same -1 for more than one row as expandEntityByTemplate.
			boolean checkIsSet = "AnyType".equals(tmp.getType().getName()) ? false : true ;
			List<Property> properties = tmp.getInstanceProperties();
			for (Property property : properties) {
				if (checkIsSet) {
					if (!dataObject.isSet(property)) {
						dataObject.set(property, tmp.get(property));
					}
				} else {
					dataObject.set(property, tmp.get(property));
				}
			}
		}
		return count <= 1 ? count : -1;
	}
	
	
	
	
	/**
	 * 
	 * 根据 dataObject 的逻辑主键值，查询一条记录，锁定其记录对应的行数据。
	 * 
	 * <p>
	 * 注意 逻辑主键：唯一确定一行不重复的记录值。
	 * 
	 * <p>
	 * 该方法会自动开启事务，方法结束时提交（出错时回滚）。
	 * 
	 * <p>
	 * @param dsName
	 * 			数据源名
	 * @param dataObject
	 */
	
	@Bizlet(value = "根据主键锁定一条记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static void expandEntityWithLock(String dsName, DataObject dataObject) throws EOSRuntimeException {
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin();
		// hasException starts true and is cleared only after expandEntityForUpdate returns, so the
		// finally rolls back on any throw. Unlike the write methods, the exception itself
		// propagates unwrapped.
		boolean hasException = true;
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			session.expandEntityForUpdate(dataObject);
			hasException = false;
		} finally {
			// The connection is closed before the commit or rollback, the same order the write
			// methods use.
			closeConnection(session, conn);
			if (hasException) {
				rollback(txManager);
			} else {
				commit(txManager);
			}
		}
	}
	
	
	/**
	 * 
	 * 扩展一个数据实体对象的一个关联属性
	 * 
	 * @param dsName
	 *            数据源名
	 * @param dataObject
	 *            要扩展的数据实体对象
	 * @param property
	 *            关联属性名
	 * 
	 */

	@Bizlet(value = "扩展一个数据实体对象的一个关联属性", params = {@BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT)})
	public static void expandRelation(String dsName, DataObject dataObject, String property) throws EOSRuntimeException {
		// No transaction; the session expands the named relation in place on dataObject.
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			session.expandRelation(dataObject, property);
		} finally {
			closeConnection(session, conn);
		}
	}
	
	/**
	 * 
	 * 扩展一个数据实体对象的一个关联属性
	 * 
	 * @param dsName
	 *            数据源名
	 * @param dataObjects
	 *            要扩展的数据实体对象数组
	 * @param property
	 *            关联属性名
	 * 
	 */
	@Bizlet(value = "扩展一个数据实体对象的一个关联属性", params = {@BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT)})
	public static void expandEntitiesRelation(String dsName, DataObject[] dataObjects, String property)
			throws EOSRuntimeException {
		// An empty array, or a property name that is null or only whitespace, returns before a
		// connection is opened.
		if ((dataObjects == null) || (dataObjects.length == 0)){
			return;
		}
		if (property == null || "".equals(property.trim())){
			return;
		}
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// One connection and session serve every element. A throw on one element stops the
			// loop, and elements expanded before it keep their loaded relation.
			for (DataObject dataObject : dataObjects) {
				session.expandRelation(dataObject, property);
			}
		} finally {
			closeConnection(session, conn);
		}
	}
	
	/**
	 * 根据数据实体对象的关联属性获得关联实体对象
	 * 
	 * @param dsName
	 * @param dataObject
	 * @param property
	 * @return
	 */
	@Bizlet(value = "根据数据实体对象的关联属性获得关联实体对象", params = {@BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT)})
	public static DataObject getRelationEntity(String dsName, DataObject dataObject, String property)
			throws EOSRuntimeException {
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// The relation is loaded into dataObject first and then read back from the same
			// property, so the caller's object is changed as a side effect.
			session.expandRelation(dataObject, property);
			Object result = dataObject.get(property);
			return convert2DataObject(result, 0);
		} finally {
			closeConnection(session, conn);
		}
	}

	//辅助把参数以递归方式向下传递
	//对于数组和列表，只取第一个元素（如果有）
	private static DataObject convert2DataObject(Object object, int level) {
		if (object == null) {
			return null;
		}
		if (object instanceof DataObject) {
			return (DataObject) object;
		}
		if (level == 0) {
			if (object instanceof List) {
				List list = (List) object;
				if (list.size() == 0) {
					return null;
				}
				return convert2DataObject(list.get(0), level + 1);
			}
			if (object.getClass().isArray()) {
				if (Array.getLength(object) == 0) {
					return null;
				}
				return convert2DataObject(Array.get(object, 0), level + 1);
			}
		}
		throw new IllegalArgumentException(
				"cannot convert '" + object.getClass() + "' to DataObject.");
	}

	/**
	 * 根据数据实体对象的关联属性获得关联实体对象
	 * 
	 * @param dsName
	 * @param dataObject
	 * @param property
	 * @return
	 */
	@Bizlet(value = "根据数据实体对象的关联属性获得关联实体对象", params = {@BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT)})
	public static DataObject[] getRelationEntities(String dsName, DataObject dataObject, String property)
			throws EOSRuntimeException {
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// As in getRelationEntity, the relation is loaded into dataObject before it is read.
			session.expandRelation(dataObject, property);
			Object relation = dataObject.get(property);
			// A list relation is copied into a DataObject array, and a single DataObject is
			// wrapped as a one-element array. Null or any other value raises 24000048 with the
			// property name.
			if (relation instanceof List) {
				List<DataObject> list = (List<DataObject>) relation;
				return list.toArray(new DataObject[list.size()]);
			} else if (relation instanceof DataObject){
				return new DataObject[]{(DataObject) relation};
			} else {
				throw new EOSRuntimeException("24000048", new String[]{property});
			}
		} finally {
			closeConnection(session, conn);
		}
	}
	
	/**
	 * 
	 * 根据 dataObject 的模板条件查询所有符合条件的记录
	 * 
	 * @param dsName
	 *            数据源名
	 * @param template
	 *            模板条件
	 * @return 符合模板的数据
	 * @throws EOSRuntimeException 
	 */
	@Bizlet(value = "根据SDO数据模板查询条件查询所有记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static DataObject[] queryEntitiesByTemplate(String dsName, DataObject template) throws EOSRuntimeException{
		// Runs with no transaction. The zero-length array passed to toArray makes List allocate a
		// correctly sized result.
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			List<DataObject> list = session.query(DASManager.template2DASCriteria(
					template, session));
			DataObject[] objs = new DataObject[0];
			return list.toArray(objs);
		} finally {
			closeConnection(session, conn);
		}
	}
	
	/**
	 * 
	 * 根据 dataObject 的模板条件查询所有符合条件的记录 指定开始行和长度
	 * 
	 * @param dsName
	 *            数据源名
	 * @param template
	 *            模板条件
	 * @param begin
	 *            从哪行记录开始
	 * @param length
	 *            查询结果的长度
	 * @return 符合模板的部分数据
	 * @throws EOSRuntimeException 
	 */
	@Bizlet(value = "根据SDO数据模板查询条件查询部分记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static DataObject[] queryEntitiesByTemplate(String dsName, DataObject template, int begin, int length)
			throws EOSRuntimeException {
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// begin and length are passed unchanged to session.query, which decides how the row
			// range is applied.
			List<DataObject> list = session.query(DASManager.template2DASCriteria(
					template, session), begin, length);
			DataObject[] objs = new DataObject[0];
			return list.toArray(objs);
		} finally {
			closeConnection(session, conn);
		}
	}
	
	/**
	 * 根据 criteria entity(query entity)的查询条件查询所有符合条件的记录。
	 * 
	 * @param dsName
	 *            数据源名
	 * @param criteriaEntity
	 * @return 符合条件的数据
	 * @throws EOSRuntimeException 
	 */
	@Bizlet(value = "根据criteria entity查询条件查询所有记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static DataObject[] queryEntitiesByCriteriaEntity(String dsName, DataObject criteriaEntity)
			throws EOSRuntimeException{
		// txManager is null unless the criteria request an upgrade lock. The commit and rollback
		// helpers skip a null manager, so the same finally serves both cases.
		ITransactionManager txManager = beginTxIfNecessary(criteriaEntity);
		boolean hasException = true;
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			List<DataObject> list = session.query(DASManager.queryForm2DASCriteria(
					criteriaEntity, session));			
			// The array is built before hasException is cleared, so a failure while converting the
			// result still leads to rollback.
			DataObject[] res = list.toArray(new DataObject[list.size()]);
			hasException = false;	
			return res;
		} finally {
			closeConnection(session, conn);
			if (hasException) {
				rollback(txManager);
			} else {
				commit(txManager);
			}
		}
	}
	
	/**
	 * 
	 * 根据criteria entity(query entity)的查询条件查询匹配部分记录
	 * 
	 * @param dsName
	 * 			数据源名
	 * @param criteriaEntity
	 * @param begin
	 * 			查询结果起始行
	 * @param length
	 * 			查询结果的长度
	 * @return
	 * @throws EOSRuntimeException
	 */
	@Bizlet(value = "根据criteria entity查询条件查询部分记录", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static DataObject[] queryEntitiesByCriteriaEntity(String dsName, DataObject criteriaEntity, int begin,
			int length) throws EOSRuntimeException {
		// Same conditional transaction as the unpaged query; begin and length go straight to the
		// session.
		ITransactionManager txManager = beginTxIfNecessary(criteriaEntity);
		boolean hasException = true;
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			List<DataObject> list = session.query(DASManager.queryForm2DASCriteria(
					criteriaEntity, session), begin, length);
			DataObject[] res = list.toArray(new DataObject[list.size()]);
			hasException = false;
			return res;
		} finally {
			closeConnection(session, conn);
			if (hasException) {
				rollback(txManager);
			} else {
				commit(txManager);
			}
		}
	}
	
	/**
	 * @desp 根据criteria entity查询条件统计记录数
	 * 
	 * @param dsName
	 *            数据源名
	 * @param criteriaEntity
	 * @return
	 * @throws EOSRuntimeException 
	 */
	@Bizlet(value = "根据criteria entity查询条件统计记录数", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static int count(String dsName, DataObject criteriaEntity) throws EOSRuntimeException{
		// The count also honours a lock request in the criteria, using the same conditional
		// transaction and flag pattern.
		ITransactionManager txManager = beginTxIfNecessary(criteriaEntity);
		boolean hasException = true;
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			int res = session.count(DASManager.queryForm2DASCriteria(
					criteriaEntity, session));
			hasException = false;	
			return res;
		} finally {
			closeConnection(session, conn);
			if (hasException) {
				rollback(txManager);
			} else {
				commit(txManager);
			}
		}
	}
	
	/**
	 * @desp 根据SDO数据模板查询条件统计记录数
	 * 
	 * @param dsName
	 *            数据源名
	 * @param template
	 * @return 查询条件下的记录总数
	 * @throws EOSRuntimeException 
	 */
	@Bizlet(value = "根据SDO数据模板查询条件统计记录数", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static int countByTemplate(String dsName, DataObject template) throws EOSRuntimeException {
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			// The template is converted to a query form and then to criteria, a different route
			// from the template2DASCriteria used elsewhere. No lock-based transaction is begun
			// here.
			return session.count(DASManager.queryForm2DASCriteria(DASManager
					.template2QueryForm(template), session));
		} finally {
			closeConnection(session, conn);
		}
		
	}
	
	/**
	 * 获取实体的lob属性对应的值
	 * 
	 * @param dsName
	 *            数据源名
	 * @param entity
	 * @param lobPropertyNames
	 *            属性名列表,用逗号分开
	 */
	@Bizlet(value = "获取实体的lob属性对应的值", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static void expandLobProperty(String dsName, DataObject entity, String lobPropertyNames)
			throws EOSRuntimeException {
		// A null entity, or a null or empty name list, returns without opening a connection.
		if (entity == null)
			return;
		if (lobPropertyNames == null || lobPropertyNames.length() == 0)
			return;
		// The split does not trim. "a, b" yields "a" and " b", and "a,,b" yields an empty middle
		// name. Each resulting name is passed to the session unchanged.
		String[] lobPropertyNameArr = lobPropertyNames.split(",");
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = getConnection(dsName);
			session = DASManager.createDasSession(conn);
			for (String lobPropertyName : lobPropertyNameArr) {
				session.expandLobProperty(entity, lobPropertyName);
			}
		} finally {
			closeConnection(session, conn);
		}
	}
	
	/**
	 * 根据数据源名获取对应数据的jdbc.connection
	 * 
	 * @param dsName
	 *            String 数据源名字
	 * @return Connection 对应数据源连接
	 */
	protected static Connection getConnection(String dsName) {
		// A null or whitespace-only name falls back to "default". A name with surrounding spaces,
		// such as " ds1 ", is passed on untrimmed.
		String value = dsName;
		if (value == null || value.trim().equals("")) {
			value = "default";
		}
		return ConnectionHelper.getCurrentContributionConnection(value);
	}

	/**
	 * 关闭连接、关闭会话
	 * @param session
	 * @param conn
	 */
	protected static void closeConnection(IDASSession session, Connection conn) {
		// The session and the connection are closed in separate guarded steps, so a failing
		// session close still lets the connection close. Errors are only logged as warnings and
		// never thrown, which keeps callers' commit or rollback reachable.
		if (session != null) {
			try {
				session.close();
			} catch (Throwable e) {
				LogUtil.logI18NWarn("foundation_database0013", e);
			}
		}
	
		try {
			// The isClosed check skips a connection already closed, as happens when the catch
			// paths call this again after a failed commit.
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		} catch (Throwable e) {
			LogUtil.logI18NWarn("foundation_database0013", e);
		}
	}
	/**
	 * 关闭连接、关闭会话
	 * @param session
	 * @param conn
	 */
	protected static void closeConnection(INamedSqlSession session,
			Connection conn) {
		// Same two guarded steps for a named-SQL session, logged under its own message key.
		if (session != null) {
			try {
				session.close();
			} catch (Throwable e) {
				LogUtil.logI18NWarn("foundation_database0014", e);
			}
		}
	
		try {
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		} catch (Throwable e) {
			LogUtil.logI18NWarn("foundation_database0014", e);
		}
	}
	
	// 查询条件要求加锁时开启事务，否则返回null
	static ITransactionManager beginTxIfNecessary(
			DataObject criteriaEntity) {
		ITransactionManager txManager = null;
		// A null criteria object means no lock was requested, so null is returned.
		if (criteriaEntity == null) {
			return null;
		}
		String lock = criteriaEntity.getString("_lock");
		// Only the two upgrade lock values start a transaction. A missing or different "_lock"
		// leaves txManager null, and the caller then runs without a transaction.
		if (lock != null && (LockType.UPGRADE.equals(lock) || LockType.UPGRADE_NOWAIT.equals(lock))) {
			txManager = TransactionManagerFactory.getTransactionManager();
			txManager.begin();
		}
		return txManager;
	}

	/**
	 * A null manager is ignored, so callers can commit unconditionally whether or not
	 * beginTxIfNecessary began anything.
	 */
	static void commit(ITransactionManager txManager) {
		if (txManager != null) {
			txManager.commit();
		}
	}

	/**
	 * Same null tolerance as commit, used on the failure path.
	 */
	static void rollback(ITransactionManager txManager) {
		if (txManager != null) {
			txManager.rollback();
		}
	}
	
}
