/*
 * Provides static database operations: sequence values, paged queries handed to Pagination,
 * named-SQL queries and updates, row locking, cascading insert, delete and update of an entity
 * with its collection properties, filling code descriptions, and building where clauses and table
 * names. Each public operation opens a connection for a data source name, builds a session on it
 * and closes both in a finally or catch block. Write operations also begin a transaction before
 * taking the connection, close the connection before committing, and roll back on any Throwable.
 * The cascading methods use the metadata helpers to find which child property maps to the parent
 * key, copy the parent key into each child, and then write the children.
 */
package com.allavan.foundation.database;

import com.allavan.common.transaction.ITransactionManager;
import com.allavan.common.transaction.TransactionManagerFactory;
import com.allavan.das.entity.DASManager;
import com.allavan.das.entity.ExpressionHelper;
import com.allavan.das.entity.IDASCriteria;
import com.allavan.das.entity.IDASSession;
import com.allavan.das.entity.SequenceGenerator;
import com.allavan.das.sql.INamedSqlSession;
import com.allavan.das.sql.NamedSqlSessionFactory;
import com.allavan.foundation.common.utils.StringUtil;
import com.allavan.foundation.data.DataObjectUtil;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.system.annotation.ParamType;
import com.allavan.system.exception.EOSRuntimeException;
import com.peldelia.das.entity.impl.DASSessionImpl;
import com.peldelia.das.entity.impl.SessionFactoryManager;
import com.peldelia.das.entity.impl.hibernate.EntityMode;
import com.peldelia.das.entity.impl.hibernate.LockMode;
import com.peldelia.das.entity.impl.hibernate.Session;
import com.peldelia.das.entity.impl.hibernate.dialect.Dialect;
import com.peldelia.das.entity.impl.hibernate.engine.SessionFactoryImplementor;
import com.peldelia.das.entity.impl.hibernate.id.Assigned;
import com.peldelia.das.entity.impl.hibernate.id.IdentifierGenerator;
import com.peldelia.das.entity.impl.hibernate.impl.SessionFactoryImpl;
import com.peldelia.das.entity.impl.hibernate.impl.SessionImpl;
import com.peldelia.das.entity.impl.hibernate.metadata.ClassMetadata;
import com.peldelia.das.entity.impl.hibernate.persister.collection.CollectionPersister;
import com.peldelia.das.entity.impl.hibernate.persister.entity.AbstractEntityPersister;
import com.peldelia.das.entity.impl.hibernate.persister.entity.Joinable;
import com.peldelia.das.entity.impl.hibernate.persister.entity.SingleTableEntityPersister;
import com.peldelia.das.entity.impl.hibernate.type.AssociationType;
import com.peldelia.das.entity.impl.hibernate.type.ComponentType;
import com.peldelia.das.entity.impl.hibernate.type.Type;
import com.peldelia.data.sdo.impl.BasicDataObjectImpl;
import com.peldelia.ext.das.common.DataObjectHelper;
import com.peldelia.ext.das.entity.IDASSessionExt;
import com.peldelia.ext.das.entity.IWhereSql;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.ExtendedDataObject;
import com.peldelia.ext.data.sdo.ExtendedType;

import commonj.sdo.DataObject;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 扩展数据库操作
 */
@Bizlet("扩展数据库操作")
public class DatabaseExt {

	/**
	 * Returns the next value of the named sequence from SequenceGenerator; getPrimaryKey and
	 * insertEntityCascade draw key values from the same generator, using names built as type name
	 * plus '.' plus key property.
	 */
	@Bizlet(value = "根据名称获得序列号值", params = { @BizletParam(index = 0, type = ParamType.CONSTANT) })
	public static long getNextSequence(String name) throws Exception {
		return SequenceGenerator.getNextSequence(name);
	}

	/**
	 * Sets the named sequence through SequenceGenerator; under the naming used for generated keys,
	 * type Item with key property itemId uses the sequence 'Item.itemId'.
	 */
	@Bizlet(value = "设置指定名称的序列号值", params = { @BizletParam(index = 0, type = ParamType.CONSTANT),
			@BizletParam(index = 1, type = ParamType.CONSTANT) })
	public static void setSequenceValue(String name, long value) throws Exception {
		SequenceGenerator.setValue(name, value);
	}

	/**
	 * Chooses the query path from the runtime type of pagecond: a Pagination object runs its own
	 * query, and a DataObject must be a PageCond entity handled by Pagination.doQueryPageCond.
	 */
	@Bizlet(value = "使用criteria/template查询条件的通用分页查询", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT) })
	public static DataObject[] commonQueryWithPage(String dsName, DataObject criteria, Object pagecond)
			throws EOSRuntimeException {
		// Both null checks raise error 24000030 with the argument's name; pagecond is checked
		// first, so a call with both null reports pagecond.
		if (pagecond == null)
			throw new EOSRuntimeException("24000030", //
					new Object[] { "pagecond" });
		if (criteria == null)
			throw new EOSRuntimeException("24000030", //
					new Object[] { "criteria" });
		if (pagecond instanceof Pagination)
			return ((Pagination) pagecond).doQuery(dsName, criteria);
		else if (pagecond instanceof DataObject) { // 适配PageCond实体
			// Any other entity type, and any pagecond that is neither Pagination nor DataObject,
			// ends in error 24000029 carrying the entity name or class name.
			if (DataObjectUtil.checkEntityName((DataObject) pagecond, "com.allavan.foundation.PageCond"))
				return Pagination.doQueryPageCond(dsName, criteria, (DataObject) pagecond);
			else
				throw new EOSRuntimeException("24000029", //
						new Object[] { DataObjectUtil.getEntityName((DataObject) pagecond) });
		} else
			throw new EOSRuntimeException("24000029", //
					new Object[] { pagecond.getClass().getName() });
	}

	/**
	 * Only template is checked here; template and pagecond go unchanged to
	 * Pagination.doQueryPageCond, the same path commonQueryWithPage takes for a PageCond entity.
	 */
	@Bizlet(value = "根据SDO数据模板查询条件分页查询", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT) })
	public static DataObject[] queryEntitiesByTemplateWithPage(String dsName, DataObject template, DataObject pagecond)
			throws EOSRuntimeException {
		if (template == null)
			throw new EOSRuntimeException("24000030", //
					new Object[] { "template" });
		return Pagination.doQueryPageCond(dsName, template, pagecond);
	}

	@Bizlet(value = "根据criteria entity查询条件分页查询", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT) })
	public static DataObject[] queryEntitiesByCriteriaEntityWithPage(String dsName,
			DataObject criteriaEntity, DataObject pagecond) throws EOSRuntimeException {
		if (criteriaEntity == null)
			throw new EOSRuntimeException("24000030", //
					new Object[] { "criteriaEntity" });
		// The criteria entity must be of the criteriaType entity; otherwise error 24000052 reports
		// the expected name and the actual one.
		if (!DataObjectUtil.checkEntityName(criteriaEntity, "com.peldelia.das.criteria.criteriaType"))
			throw new EOSRuntimeException("24000052", //
					new Object[] { "com.peldelia.das.criteria.criteriaType",
							DataObjectUtil.getEntityName(criteriaEntity) });
		return Pagination.doQueryPageCond(dsName, criteriaEntity, pagecond);
	}

	/**
	 * Opens a connection for dsName, builds a named-SQL session on it and returns every row of the
	 * named statement as an array; the finally block passes session and connection to
	 * DatabaseUtil.closeConnection even when the query throws.
	 */
	@Bizlet(value = "根据namedsql语句进行查询", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 1, type = ParamType.CONSTANT) })
	public static Object[] queryByNamedSql(String dsName, String nameSqlId, Object parameterObject)
			throws EOSRuntimeException {
		// Both start as null outside the try, so the finally block can pass whichever of them was
		// created before a failure.
		Connection conn = null;
		INamedSqlSession session = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			session = NamedSqlSessionFactory.createSQLMapSession(conn);
			List<?> list = session.queryForList(nameSqlId, parameterObject);
			return list.toArray();
		} finally {
			DatabaseUtil.closeConnection(session, conn);
		}
	}

	/**
	 * Same open, run and close pattern as queryByNamedSql, but returns the count the session
	 * computes for the named statement.
	 */
	@Bizlet(value = "根据namedsql语句统计总记录数", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 1, type = ParamType.CONSTANT) })
	public static int countByNamedSql(String dsName, String nameSqlId, Object parameterObject)
			throws EOSRuntimeException {
		Connection conn = null;
		INamedSqlSession session = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			session = NamedSqlSessionFactory.createSQLMapSession(conn);
			return session.count(nameSqlId, parameterObject);
		} finally {
			DatabaseUtil.closeConnection(session, conn);
		}
	}

	/**
	 * Overload that passes begin and length to the session so only that slice of the result comes
	 * back; for example begin 20 and length 10 asks for up to ten rows from position 20, with the
	 * position meaning set by INamedSqlSession.queryForList.
	 */
	@Bizlet(value = "根据namedsql语句进行查询部分记录", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 1, type = ParamType.CONSTANT), @BizletParam(index = 2, type = ParamType.CONSTANT),
			@BizletParam(index = 3, type = ParamType.CONSTANT) })
	public static Object[] queryByNamedSql(String dsName, String nameSqlId, int begin, int length,
			Object parameterObject) throws EOSRuntimeException {
		Connection conn = null;
		INamedSqlSession session = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			session = NamedSqlSessionFactory.createSQLMapSession(conn);
			List<?> list = session.queryForList(nameSqlId, parameterObject, begin, length);
			return list.toArray();
		} finally {
			DatabaseUtil.closeConnection(session, conn);
		}
	}

	/**
	 * Paging by a PageCond data object is handled entirely by
	 * Pagination.doQueryByNamedSqlPageCond; no connection is opened here.
	 */
	@Bizlet(value = "根据namedsql语句进行分页查询", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 1, type = ParamType.CONSTANT), })
	public static Object[] queryByNamedSqlWithPage(String dsName, String nameSqlId, DataObject pageCond,
			Object parameterObject) throws EOSRuntimeException {
		return Pagination.doQueryByNamedSqlPageCond(dsName, nameSqlId, pageCond, parameterObject);
	}

	@Bizlet(value = "执行namedsql语句", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 1, type = ParamType.CONSTANT) })
	public static int executeNamedSqlWithResult(String dsName, String nameSqlId, Object parameterObject)
			throws EOSRuntimeException {
		Connection conn = null;
		INamedSqlSession session = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			session = NamedSqlSessionFactory.createSQLMapSession(conn);
			Integer result = session.execute(nameSqlId, parameterObject);
			// A null Integer from execute is returned as -1, so callers can tell a missing result
			// from a real count of 0.
			return result == null ? -1 : result;
		} finally {
			DatabaseUtil.closeConnection(session, conn);
		}
	}

	/**
	 * 执行namedsql语句，不返回结果
	 */
	@Bizlet(value = "执行namedsql语句", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 1, type = ParamType.CONSTANT) })
	public static void executeNamedSql(String dsName, String nameSqlId, Object parameterObject)
			throws EOSRuntimeException {
		// Runs the statement like executeNamedSqlWithResult but discards whatever execute returns.
		Connection conn = null;
		INamedSqlSession session = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			session = NamedSqlSessionFactory.createSQLMapSession(conn);
			session.execute(nameSqlId, parameterObject);
		} finally {
			DatabaseUtil.closeConnection(session, conn);
		}
	}

	/**
	 * Runs one named statement once per parameter object as a single batch inside its own
	 * transaction, returning the executeBatch result or wrapping any failure after rollback.
	 */
	@Bizlet(value = "批处理执行namedsql语句", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 1, type = ParamType.CONSTANT) })
	public static int executeNamedSqlBatch(String dsName, String nameSqlId, Object[] parameterObjects) {
		// A null array returns 0 without beginning a transaction or opening a connection; an empty
		// array still runs an empty batch.
		if (parameterObjects == null)
			return 0;

		ITransactionManager txManager = null;
		Connection conn = null;
		INamedSqlSession session = null;
		// Integer.MIN_VALUE is only an initial value; the success path overwrites it with the
		// executeBatch result before returning.
		int result = Integer.MIN_VALUE;
		try {
			txManager = TransactionManagerFactory.getTransactionManager();
			// The transaction begins before the connection is taken, so the connection is obtained
			// inside it; begin receives an empty int array.
			txManager.begin(new int[0]);
			conn = DatabaseUtil.getConnection(dsName);
			session = NamedSqlSessionFactory.createSQLMapSession(conn);
			// Every execute call between startBatch and executeBatch uses the same statement id,
			// and the value from executeBatch is what the method returns.
			session.startBatch();
			for (Object parameterObject : parameterObjects)
				session.execute(nameSqlId, parameterObject);
			result = session.executeBatch();
			// On success the connection is closed before commit; the catch block also closes
			// before rollback, so both paths release it in the same order relative to the
			// transaction.
			DatabaseUtil.closeConnection(session, conn);
			txManager.commit();
			return result; // 处理成功
		} catch (Throwable e) { // 捕捉所有异常，不仅是Exception
			try {
				// Any error from this extra executeBatch call is ignored, so closing, rollback and
				// rethrowing the original failure still happen.
				session.executeBatch(); // 批处理缓存清理
			} catch (Throwable e2) {
			}
			DatabaseUtil.closeConnection(session, conn);
			txManager.rollback();
			// The original Throwable is wrapped under code 24000051, so callers see one exception
			// type for every batch failure.
			throw new EOSRuntimeException("24000051", e);
		}
	}

	/**
	 * Locks one row by primary key in its own transaction, delegating the lock to the
	 * session-based overload.
	 */
	@Bizlet(value = "根据主键锁定一条记录", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT) })
	public static void lockEntity(String dsName, DataObject dataObject) throws EOSRuntimeException {
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin(new int[0]);
		// hasException starts true and is cleared only after the lock call returns, so the finally
		// block rolls back on any exception or error and commits otherwise.
		boolean hasException = true;
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			session = DASManager.createDasSession(conn);
			lockEntity(session, dataObject);
			hasException = false;
		} finally {
			// The connection is closed before commit or rollback, the same order the other
			// transactional methods in this class use.
			DatabaseUtil.closeConnection(session, conn);

			if (hasException)
				DatabaseUtil.rollback(txManager);
			else
				DatabaseUtil.commit(txManager);
		}
	}

	/**
	 * Reads the entity name and identifier from the mapping metadata, loads the row by id with
	 * LockMode.UPGRADE, then clears the session; deleteEntityCascade and updateEntityCascade call
	 * it inside their own transactions before touching any child rows.
	 */
	public static void lockEntity(IDASSession dasSession, DataObject entity) {
		String entityName = DataObjectHelper.getEntityName(entity);
		// The cast requires dasSession to be a DASSessionImpl; any other IDASSession
		// implementation fails with ClassCastException.
		DASSessionImpl dasSessionImpl = (DASSessionImpl)dasSession;
		Session session = dasSessionImpl.getSession();
		ClassMetadata metaData = session.getSessionFactory().getClassMetadata(entityName);
		Serializable id = metaData.getIdentifier(entity, EntityMode.SDO);

		if (StringUtil.isBlank(entityName))
			throw new EOSRuntimeException("24000001", //
					new Object[] { "entityName" });
		if (id == null)
			throw new EOSRuntimeException("24000030", //
					new Object[] { "id" });

		// UPGRADE requests a pessimistic lock on the row while loading it; clear() then empties
		// the session so the loaded instance is no longer tracked by it when the caller's data
		// objects are saved or deleted later.
		session.load(entityName, id, LockMode.UPGRADE);
		((SessionImpl)session).clear();
	}

	/**
	 * Uses the data source named 'default', not a caller-given one, fills null key properties of
	 * entity in place through the private overload, and begins no transaction.
	 */
	@Bizlet(value = "获取持久化实体主键的序列号的值")
	public static void getPrimaryKey(DataObject entity) {
		Connection conn = null;
		IDASSession session = null;
		try {
			conn = DatabaseUtil.getConnection("default");
			session = DASManager.createDasSession(conn);

			getPrimaryKey(session, entity);
		} finally {
			DatabaseUtil.closeConnection(session, conn);
		}
	}

	/**
	 * Returns at once unless the entity's identifier generator is Assigned; otherwise each
	 * simple-typed key property that is still null gets the next value of its sequence, converted
	 * by DataUtil.toSDOValue to the property's type. Keys that already have values, and key
	 * properties that are references, are left alone.
	 */
	private static void getPrimaryKey(IDASSession dasSession, DataObject entity) {
		if (!isAssignedGenerator(dasSession, entity)) {
			return;
		}
		String[] ids = getIdPropertyNames(dasSession, DataObjectUtil.getEntityName(entity));
		for (String id : ids) {
			if (DataObjectUtil.isDataType(entity, id)) {
				if (entity.get(id) == null) {
					// The sequence name is the type's name, a '.', and the key property; type Item
					// with key itemId uses 'Item.itemId'.
					String name = entity.getType().getName().concat(".").concat(id);
					Object value = DataUtil.toSDOValue(((BasicDataObjectImpl)entity).getInstanceProperty(id).getType()
							.getName(), Long.valueOf(SequenceGenerator.getNextSequence(name)));

					entity.set(id, value);
				}
			}
		}
	}

	/**
	 * True only when the persister's generator is an Assigned instance; with any other generator
	 * no sequence values are filled in.
	 */
	private static boolean isAssignedGenerator(IDASSession dasSession, DataObject entity) {
		return getIdentifierGenerator(dasSession, entity) instanceof Assigned;
	}

	/**
	 * Looks up the entity persister by entity name through the session factory; requires a
	 * DASSessionImpl whose session is a SessionImpl.
	 */
	private static IdentifierGenerator getIdentifierGenerator(IDASSession dasSession, DataObject entity) {
		DASSessionImpl dasSessionImpl = (DASSessionImpl)dasSession;
		SessionImpl session = (SessionImpl)dasSessionImpl.getSession();
		AbstractEntityPersister persister = (AbstractEntityPersister)((SessionFactoryImplementor)session.getSessionFactory())
				.getEntityPersister(DataObjectUtil.getEntityName(entity));
		IdentifierGenerator generate = persister.getIdentifierGenerator();
		return generate;
	}

	/**
	 * Inserts the entity and then, for each collection property, sets the back reference or key
	 * fields on every child, fills assigned child keys and batch-inserts the children, all in one
	 * transaction that rolls back on any Throwable.
	 */
	@Bizlet(value = "级联方式新增一条记录", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT) })
	public static void insertEntityCascade(String dsName, DataObject entity) {
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin(new int[0]);

		Connection conn = null;
		IDASSession session = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			session = DASManager.createDasSession(conn);

			String main_entityName = DataObjectUtil.getEntityName(entity);
			// 主表主键
			String[] ids = getIdPropertyNames(session, main_entityName);
			// pk starts as the first key property and names the parent property whose value goes
			// into a child's simple-typed back-reference field.
			String pk = ids[0];
			// 如果使用的是assigned类型的主键生成器,则使用序列发生器取next sequence的方式
			if (isAssignedGenerator(session, entity)) {
				for (String id : ids) {
					if (DataObjectUtil.isDataType(entity, id)) {
						if (entity.get(id) == null) {
							String name = entity.getType().getName().concat(".").concat(id);

							Long key = SequenceGenerator.getNextSequence(name);
							Object value = DataUtil.toSDOValue(((BasicDataObjectImpl)entity).getInstanceProperty(id)
									.getType().getName(), key);

							entity.set(id, value);
							// pk follows the last key property filled from a sequence; with
							// several null keys it ends on the last one filled.
							pk = id;
						}
					}
				}
			}

			// The parent is inserted before any child, so its row exists when the child rows that
			// refer to it are inserted.
			session.insertEntity(entity);

			String[] collectionProperty = getCollectionPropertyNames(session, main_entityName);
			for (String p : collectionProperty) {
				// A collection property that is a plain data type is rejected with 24000031; the
				// element entity name comes from the property's ExtendedType.
				if (DataObjectUtil.isDataType(entity, p))
					throw new EOSRuntimeException("24000031", //
							new String[] { p });

				String collectEntity = ((ExtendedType)((BasicDataObjectImpl)entity).getInstanceProperty(p).getType())
						.getEntityName();

				List<DataObject> collectObjects = entity.getList(p);
				// 如果是未设值，则忽略此关联关系
				if (collectObjects == null || collectObjects.size() == 0)
					continue;
				// The collection's key columns in the child table are matched against the child's
				// properties: fieldname is a single property covering all of them, otherwise
				// collectFields may receive one property per column.
				String[] columns = getCollectionPropertyColumnNames(session, main_entityName, p);
				ArrayList<String> collectFields = new ArrayList<String>();
				String fieldname = getPropertyNameByColumnNames(session, collectEntity, columns, collectFields);
				// Null elements are removed from the parent's list itself, and k steps back so the
				// element shifted into slot k is not skipped; for [a, null, b], removing at k=1
				// moves b to index 1 and k-- makes the next pass read it.
				for (int k = 0; k < collectObjects.size(); k++) {
					DataObject object = collectObjects.get(k);
					if (object == null) {
						collectObjects.remove(k);
						k--;
						continue;
					}
					// If the matching child property is a reference, the parent data object itself
					// is set; if it is a simple value, the parent's pk value is copied.
					if (fieldname != null) {
						if (!DataObjectUtil.isDataType(object, fieldname)) {
							object.set(fieldname, entity);
						} else {
							object.set(fieldname, entity.get(pk));
						}
					} else if (ids.length > 1 && collectFields.size() == ids.length) {
						for (int i = 0; i < ids.length; i++) {
							object.set(collectFields.get(i), entity.get(ids[i]));
						}
					}

					// Each child gets its own assigned key filled before the batch insert.
					getPrimaryKey(session, object);
				}
				// The list inserted here is the parent's own list, with its null elements already
				// removed above.
				session.insertEntityBatch(collectObjects);
			}

			// As in the other cascading methods, the connection is closed before commit, and the
			// catch block closes it before rollback.
			DatabaseUtil.closeConnection(session, conn);

			txManager.commit();
		} catch (Throwable e) { // 捕捉所有异常，不仅是Exception
			DatabaseUtil.closeConnection(session, conn);
			txManager.rollback();
			// Any failure, including metadata lookups and the 24000031 check, is rolled back and
			// wrapped under code 24000032.
			throw new EOSRuntimeException("24000032", e);
		}
	}

	/**
	 * An entity counts as a query entity when its mapped table name contains '$QueryEntity['; an
	 * unknown entity name raises 24000038.
	 */
	private static boolean isQueryEntity(IDASSession dasSession, String entityName) {
		DASSessionImpl dasSessionImpl = (DASSessionImpl)dasSession;
		Session session = dasSessionImpl.getSession();
		AbstractEntityPersister entityPersister = (AbstractEntityPersister)((SessionFactoryImplementor)session.getSessionFactory())
				.getEntityPersister(entityName);
		if (entityPersister == null)
			throw new EOSRuntimeException("24000038", new Object[] { entityName });
		String tableName = entityPersister.getTableName();
		if (tableName.contains("$QueryEntity["))
			return true;
		return false;
	}

	/**
	 * Deletes the entity's child rows and then the entity in one transaction: all key properties
	 * must be set, the parent row is locked first, and for each collection a template carrying the
	 * parent key drives the child delete.
	 */
	@Bizlet(value = "级联方式删除一条记录", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT) })
	public static void deleteEntityCascade(String dsName, DataObject entity) {
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin(new int[0]);

		Connection conn = null;
		IDASSession session = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			session = DASManager.createDasSession(conn);

			String main_entityName = DataObjectUtil.getEntityName(entity);
			// 主表主键检查
			String[] ids = getIdPropertyNames(session, main_entityName);
			// A null key property raises 24000033 naming the entity and the property.
			for (String id : ids) {
				if (entity.get(id) == null)
					throw new EOSRuntimeException("24000033", //
							new String[] { main_entityName, id });
			}

			// The parent row is locked with UPGRADE before any child row is deleted.
			lockEntity(session, entity);
			String[] collectionProperty = getCollectionPropertyNames(session, main_entityName);
			for (String p : collectionProperty) {
				if (DataObjectUtil.isDataType(entity, p))
					throw new EOSRuntimeException("24000031", //
							new String[] { p });

				String collectEntity = ((ExtendedType)((BasicDataObjectImpl)entity).getInstanceProperty(p).getType())
						.getEntityName();

				// Collections whose element entity is a query entity are skipped, so no delete is
				// issued for them.
				if (!isQueryEntity(session, collectEntity)) {
					// A fresh child instance serves as the template; only the fields set on it
					// below carry the parent key into the criteria built by template2DASCriteria.
					DataObject template = DataObjectUtil.createDataObject(collectEntity);

					String[] columns = getCollectionPropertyColumnNames(session, main_entityName, p);
					ArrayList<String> collectFields = new ArrayList<String>();
					String fieldname = getPropertyNameByColumnNames(session, collectEntity, columns, collectFields);
					if (fieldname != null) {
						if (!DataObjectUtil.isDataType(template, fieldname)) {
							// For a reference field, a new parent instance holding just the key
							// values is set instead of the full entity.
							DataObject e = DataObjectUtil.createDataObject(main_entityName);
							for (String id : ids)
								e.set(id, entity.get(id));
							template.set(fieldname, e);
						} else {
							// For a simple field only the first key value, ids[0], is copied.
							template.set(fieldname, entity.get(ids[0]));
						}
					} else if (ids.length > 1 && collectFields.size() == ids.length) {
						for (int i = 0; i < ids.length; i++) {
							template.set(collectFields.get(i), entity.get(ids[i]));
						}
					} else {
						// 无法确定collectobject与entity之间对应关系
						throw new EOSRuntimeException("24000034", //
								new String[] { collectEntity });
					}
					session.delete(DASManager.template2DASCriteria(template, session));
				}
			}
			// The parent row is deleted after every child delete above has run.
			session.deleteEntity(entity);

			DatabaseUtil.closeConnection(session, conn);

			txManager.commit();
		} catch (Throwable e) { // 捕捉所有异常，不仅是Exception
			DatabaseUtil.closeConnection(session, conn);
			txManager.rollback();
			throw new EOSRuntimeException("24000035", e);
		}
	}

	/**
	 * Replaces the child rows of chosen collection properties with the submitted lists, then
	 * updates the parent, all in one transaction rolled back on any Throwable.
	 */
	@Bizlet(value = "级联方式更新一条记录", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT) })
	public static void updateEntityCascade(String dsName, DataObject entity, String... property) {
		// Null and empty names are dropped; if none remain every collection property is processed,
		// otherwise only the listed ones, so {"items", ""} processes just items.
		ArrayList<String> propertyList = new ArrayList<String>();
		for (String p : property) {
			if (p == null || "".equals(p))
				continue;
			propertyList.add(p);
		}

		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		txManager.begin(new int[0]);

		Connection conn = null;
		IDASSession session = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			session = DASManager.createDasSession(conn);

			String main_entityName = DataObjectUtil.getEntityName(entity);
			// 主表主键检查
			String[] ids = getIdPropertyNames(session, main_entityName);
			for (String id : ids) {
				if (entity.get(id) == null)
					throw new EOSRuntimeException("24000033", //
							new String[] { main_entityName, id });
			}

			lockEntity(session, entity);
			String[] collectionProperty = getCollectionPropertyNames(session, main_entityName);
			for (String p : collectionProperty) {
				// Collection properties not in a non-empty propertyList are left untouched in the
				// database.
				if (propertyList.size() > 0 && !propertyList.contains(p))
					continue;
				if (DataObjectUtil.isDataType(entity, p))
					throw new EOSRuntimeException("24000031", //
							new String[] { p });

				String collectEntity = ((ExtendedType)((BasicDataObjectImpl)entity).getInstanceProperty(p).getType())
						.getEntityName();

				String[] columns = getCollectionPropertyColumnNames(session, main_entityName, p);
				ArrayList<String> collectFields = new ArrayList<String>();
				String fieldname = getPropertyNameByColumnNames(session, collectEntity, columns, collectFields);
				DataObject template = DataObjectUtil.createDataObject(collectEntity);

				if (fieldname != null) {
					if (!DataObjectUtil.isDataType(template, fieldname)) {
						DataObject e = DataObjectUtil.createDataObject(main_entityName);
						for (String id : ids)
							e.set(id, entity.get(id));
						template.set(fieldname, e);
					} else {
						template.set(fieldname, entity.get(ids[0]));
					}
				} else if (ids.length > 1 && collectFields.size() == ids.length) {
					for (int i = 0; i < ids.length; i++) {
						template.set(collectFields.get(i), entity.get(ids[i]));
					}
				} else {
					// 无法确定collectobject与entity之间对应关系
					throw new EOSRuntimeException("24000034", //
							new String[] { collectEntity });
				}

				List<DataObject> collectObjects = entity.getList(p);
				// An unset or empty collection deletes every child row matching the parent
				// template, and nothing is saved for it.
				if (collectObjects == null || collectObjects.size() == 0) {
					session.delete(DASManager.template2DASCriteria(template, session));
					continue;
				}
				// Each non-null child gets the parent reference or key copied in and, under an
				// Assigned generator, its own key filled, so child keys are set before the
				// criteria below are built from them.
				for (DataObject object : collectObjects) {
					if (object == null)
						continue;
					if (fieldname != null) {
						if (!DataObjectUtil.isDataType(object, fieldname)) {
							object.set(fieldname, entity);
						} else {
							// Unlike insertEntityCascade, which copies the pk it tracks, a simple
							// back-reference field here always receives ids[0].
							object.set(fieldname, entity.get(ids[0]));
						}
					} else if (ids.length > 1 && collectFields.size() == ids.length) {
						for (int i = 0; i < ids.length; i++) {
							object.set(collectFields.get(i), entity.get(ids[i]));
						}
					}

					getPrimaryKey(session, object);
				}

				// Each child's key is appended as equality expressions beneath the _not[1]/_or[1]
				// node of a query form built from the parent template, so the delete built from it
				// targets this parent's child rows matching none of the listed keys; saveEntities
				// then writes the submitted children.
				DataObject criteria = DASManager.template2QueryForm(template);
				String[] collect_ids = getIdPropertyNames(session, collectEntity);
				for (int i = 0; i < collectObjects.size(); i++) {
					DataObject object = collectObjects.get(i);
					if (object == null)
						continue;
					// With a single key property each child adds one _expr under the _or node; a
					// null key raises 24000033, so every non-null child must already carry its
					// key.
					if (collect_ids.length == 1) {
						if (object.get(collect_ids[0]) == null)
							throw new EOSRuntimeException("24000033", //
									new String[] { DataObjectUtil.getEntityName(object), collect_ids[0] });
						CriteriaUtil.appendExpr(criteria, "_not[1]/_or[1]/_expr", "_op", "=", collect_ids[0],
								String.valueOf(object.get(collect_ids[0])));
					} else if (collect_ids.length > 1) {
						for (String id : collect_ids) {
							if (DataObjectUtil.isDataType(object, id)) {
								Object value = object.get(id);
								if (value == null)
									throw new EOSRuntimeException(
											"24000033", //
											new String[] { DataObjectUtil.getEntityName(object), id });
								CriteriaUtil.appendExpr(criteria, "_not[1]/_or[1]/_and[" + String.valueOf(i + 1)
										+ "]/_expr", "_op", "=", id, String.valueOf(value));
							} else {
								// A key property that references another entity adds one
								// expression per key of that entity, on the path id.fkEntityId,
								// for example 'order.orderId'.
								DataObject fkDO = ((ExtendedDataObject)object).getDataObject(id);
								if (fkDO == null)
									throw new EOSRuntimeException(
											"24000033", //
											new String[] { DataObjectUtil.getEntityName(object), id });
								// The referenced entity name is built as type URI, '.', then type
								// name, to look up its key properties.
								String fkEntityName = fkDO.getType().getURI() + "." + fkDO.getType().getName();
								String[] fkEntityIds = getIdPropertyNames(session, fkEntityName);
								for (String fkEntityId : fkEntityIds) {
									if (fkDO.get(fkEntityId) == null)
										throw new EOSRuntimeException(
												"24000033", //
												new String[] { DataObjectUtil.getEntityName(fkDO), fkEntityId });
									CriteriaUtil.appendExpr(criteria, "_not[1]/_or[1]/_and[" + String.valueOf(i + 1)
											+ "]/_expr", "_op", "=", id + "." + fkEntityId,
											String.valueOf(fkDO.get(fkEntityId)));
								}

							}
						}
					}
				}
				// The delete of unlisted children runs before saveEntities writes the submitted
				// list.
				session.delete(DASManager.queryForm2DASCriteria(criteria, session));
				session.saveEntities(collectObjects);
			}
			// The parent's own row is updated after all processed collections.
			session.updateEntity(entity);

			DatabaseUtil.closeConnection(session, conn);

			txManager.commit();
		} catch (Throwable e) { // 捕捉所有异常，不仅是Exception
			DatabaseUtil.closeConnection(session, conn);
			txManager.rollback();
			throw new EOSRuntimeException("24000036", e);
		}
	}

	/**
	 * Returns the key property names from the mapping metadata: the component's property names for
	 * a composite key, otherwise a one-element array with the identifier property name.
	 */
	public static String[] getIdPropertyNames(IDASSession dasSession, String entityName) {
		if (StringUtil.isBlank(entityName))
			throw new EOSRuntimeException("24000001", //
					new String[] { "entityName" });
		// The blank-name check above throws EOSRuntimeException directly, while every failure
		// inside this try, including the 24000037 check, is rethrown wrapped in RuntimeException.
		try {
			DASSessionImpl dasSessionImpl = (DASSessionImpl)dasSession;
			Session session = dasSessionImpl.getSession();
			ClassMetadata metaData = session.getSessionFactory().getClassMetadata(entityName);
			if (metaData == null)
				throw new EOSRuntimeException("24000037",
						new Object[] { entityName });
			Type type = metaData.getIdentifierType();
			if (type.isComponentType()) {
				ComponentType component = (ComponentType)type;
				String[] propertyNames = component.getPropertyNames();
				return propertyNames;
			} else {
				return (new String[] { metaData.getIdentifierPropertyName() });
			}
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	/**
	 * Keeps only properties whose type is an association and a collection type, in metadata order;
	 * an entity with none yields an empty array, so the cascade loops do nothing for it.
	 */
	public static String[] getCollectionPropertyNames(IDASSession dasSession, String entityName) {
		try {
			DASSessionImpl dasSessionImpl = (DASSessionImpl)dasSession;
			Session session = dasSessionImpl.getSession();
			ClassMetadata metaData = session.getSessionFactory().getClassMetadata(entityName);
			if (metaData == null)
				throw new EOSRuntimeException("24000037",
						new Object[] { entityName });
			String[] propertyNames = metaData.getPropertyNames();
			List<String> collectionPropertyNames = new ArrayList<String>();
			for (String propertyName : propertyNames) {
				Type propertyType = metaData.getPropertyType(propertyName);
				if (propertyType.isAssociationType() && ((AssociationType)propertyType).isCollectionType()) {
					collectionPropertyNames.add(propertyName);
				}
			}
			return collectionPropertyNames.toArray(new String[collectionPropertyNames.size()]);
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	/**
	 * Collection persisters are registered under the role entityName.property, such as
	 * 'Order.items'; the key columns returned are the child-table columns that refer to the owner.
	 */
	public static String[] getCollectionPropertyColumnNames(IDASSession dasSession, String entityName,
			String propertyName) {
		try {
			DASSessionImpl dasSessionImpl = (DASSessionImpl)dasSession;
			Session session = dasSessionImpl.getSession();
			CollectionPersister collectionPersister = ((SessionFactoryImplementor)session.getSessionFactory())
					.getCollectionPersister(entityName.concat(".").concat(propertyName));
			if (collectionPersister == null)
				throw new EOSRuntimeException("24000038",
						new Object[] { entityName.concat(".").concat(propertyName) });
			Joinable joinable = (Joinable)collectionPersister;
			return joinable.getKeyColumnNames();
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	/**
	 * Returns how many columns each key property maps to, in key order: one span per sub-type of a
	 * composite key, or one span for a simple key. A key of a (one column) and b (a two-column
	 * reference) gives [1, 2].
	 */
	private static int[] getKeyPropertyColumnSpan(SingleTableEntityPersister entityPersister,
			SessionFactoryImplementor sf) {
		Type idType = entityPersister.getIdentifierType();
		Type[] subTypes;
		if (idType.isComponentType()) {
			subTypes = ((ComponentType)idType).getSubtypes();
		} else {
			subTypes = new Type[] { idType };
		}
		int[] keyPropertyColumnSpan = new int[subTypes.length];
		int i = 0;
		for (Type subType : subTypes)
			keyPropertyColumnSpan[i++] = subType.getColumnSpan(sf);
		return keyPropertyColumnSpan;
	}

	/**
	 * Finds which property of entityName maps to targetColumnNames: first an insertable and
	 * updatable property whose columns equal the targets, then a key property whose column run
	 * equals them. Returns that name, or null after filling collectFields with single-column
	 * properties matched per target column.
	 */
	public static String getPropertyNameByColumnNames(IDASSession dasSession, String entityName,
			String[] targetColumnNames, List<String> collectFields) {
		try {
			DASSessionImpl dasSessionImpl = (DASSessionImpl)dasSession;
			Session session = dasSessionImpl.getSession();
			SingleTableEntityPersister entityPersister = (SingleTableEntityPersister)((SessionFactoryImplementor)session
					.getSessionFactory()).getEntityPersister(entityName);
			if (entityPersister == null)
				throw new EOSRuntimeException("24000038",
						new Object[] { entityName });
			String[] propertyNames = entityPersister.getPropertyNames();

			boolean[] insertability = entityPersister.getPropertyInsertability();
			boolean[] updateability = entityPersister.getPropertyUpdateability();

			String targetPropertyName = null;
			for (int i = 0; i < propertyNames.length; i++) {
				String propertyName = propertyNames[i];
				// Only properties that are both insertable and updatable are considered, so
				// read-only mappings of the same columns are never chosen.
				if (insertability[i] && updateability[i]) {
					String[] columnNames = entityPersister.getPropertyColumnNames(i);
					if (arrayValuesEquals(columnNames, targetColumnNames)) {
						targetPropertyName = propertyName;
						break;
					}
				}
			}
			if (targetPropertyName != null) {
				return targetPropertyName;
			} else {
				// With several targets and no property covering them all, each target column is
				// matched to single-column properties in target order; targets [A_ID, B_ID] with
				// aId on A_ID and bId on B_ID give [aId, bId]. Execution then continues to the key
				// checks below.
				if (targetColumnNames.length > 1) {
					for (String target : targetColumnNames) {
						for (int i = 0; i < propertyNames.length; i++) {
							String propertyName = propertyNames[i];
							if (insertability[i] && updateability[i]) {
								String[] columnNames = entityPersister.getPropertyColumnNames(i);
								if (columnNames.length == 1 && columnNames[0].equals(target)) {
									collectFields.add(propertyName);
								}
							}
						}
					}
				}
			}

			// The key columns form one flat array; columnSpanPos walks it by the spans, so with
			// spans [1, 2] the first key property covers index 0 and the second covers indexes 1
			// and 2.
			String[] idColumnNames = entityPersister.getIdentifierColumnNames();
			String[] idPropertyNames = getIdPropertyNames(dasSession, entityName);
			int[] idColumnSpan = getKeyPropertyColumnSpan(entityPersister,
					(SessionFactoryImplementor)session.getSessionFactory());
			int idPropertyIndex = 0;
			int columnSpanPos = 0;
			for (String propertyName : idPropertyNames) {
				int columnSpan = idColumnSpan[idPropertyIndex++];
				// A key property matches only when its span equals the number of targets and its
				// slice of key columns equals them in order.
				if (columnSpan == targetColumnNames.length) {
					boolean result = arrayValuesEquals(targetColumnNames, idColumnNames, columnSpanPos);
					if (result)
						return propertyName;
				}
				columnSpanPos += columnSpan;
			}
			// Each target column is also matched to a single-column key property, whose name is
			// appended to collectFields; the break takes only the first such property per target.
			for (String target : targetColumnNames) {
				idPropertyIndex = 0;
				columnSpanPos = 0;
				for (String propertyName : idPropertyNames) {
					int columnSpan = idColumnSpan[idPropertyIndex++];
					if (columnSpan == 1) {
						if (target.equals(idColumnNames[columnSpanPos])) {
							collectFields.add(propertyName);
							break;
						}
					}
					columnSpanPos += columnSpan;
				}
			}
			// null tells callers that no single property covers the columns, so they fall back to
			// collectFields.
			return null;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	/**
	 * Order-sensitive, exact comparison; arrays of different lengths never match.
	 */
	private static boolean arrayValuesEquals(String[] arr1, String[] arr2) {
		if (arr1.length == arr2.length) {
			for (int i = 0; i < arr1.length; i++) {
				if (!arr1[i].equals(arr2[i]))
					return false;
			}
			return true;
		} else
			return false;
	}

	/**
	 * Compares arr1 with the slice of arr2 starting at arr2StartPos, and returns false when the
	 * slice would run past arr2's end, as with arr1 of length 2, start 2 and arr2 of length 3.
	 */
	private static boolean arrayValuesEquals(String[] arr1, String[] arr2, int arr2StartPos) {
		if (arr1.length + arr2StartPos > arr2.length)
			return false;
		for (int i = 0; i < arr1.length; i++) {
			if (!arr1[i].equals(arr2[arr2StartPos + i]))
				return false;
		}
		return true;
	}

	/**
	 * Splits the comma-separated name lists without trimming, so 'a, b' yields 'a' and ' b'; a
	 * blank codeEntityPropertyName becomes an empty array and nothing is filled, while a blank
	 * entityPropertyName stays null and later defaults to the code entity names.
	 */
	@Bizlet(value = "从CodeEntity中获取描述放入entities中指定的属性里", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT), @BizletParam(index = 3, type = ParamType.CONSTANT),
			@BizletParam(index = 4, type = ParamType.CONSTANT), @BizletParam(index = 5, type = ParamType.CONSTANT),
			@BizletParam(index = 6, type = ParamType.CONSTANT) })
	public static void fillCodeDesc(String dsName, DataObject[] entities, String propertyName, String codeEntityName,
			String associationPropertyName, String codeEntityPropertyName, String entityPropertyName) {
		String[] codeEntityPropertyNames = null;
		if (!StringUtil.isBlank(codeEntityPropertyName)) {
			codeEntityPropertyNames = codeEntityPropertyName.split(",");
		} else {
			codeEntityPropertyNames = new String[0];
		}

		String[] entityPropertyNames = null;
		if (!StringUtil.isBlank(entityPropertyName)) {
			entityPropertyNames = entityPropertyName.split(",");
		}

		_fillCodeDesc(dsName, entities, propertyName, codeEntityName, associationPropertyName, codeEntityPropertyNames,
				entityPropertyNames);
	}

	/**
	 * Passes every argument unchanged to fillCodeDesc.
	 */
	public static void getCodeDescInEntity(String dsName, DataObject[] entities, String propertyName,
			String codeEntityName, String associationPropertyName, String codeEntityPropertyName,
			String entityPropertyName) {
		fillCodeDesc(dsName, entities, propertyName, codeEntityName, associationPropertyName, codeEntityPropertyName,
				entityPropertyName);
	}

	/**
	 * Collects the distinct non-null values of propertyName across entities, queries
	 * codeEntityName once for rows whose associationPropertyName holds one of them, and writes
	 * chosen fields of the matching row into each entity, falling back to the code value itself.
	 */
	private static void _fillCodeDesc(String dsName, DataObject[] entities, String propertyName, String codeEntityName,
			String associationPropertyName, String[] codeEntityPropertyNames, String[] entityPropertyNames) {
		if (StringUtil.isBlank(codeEntityName))
			throw new EOSRuntimeException("24000001", //
					new String[] { "codeEntityName" });
		if (StringUtil.isBlank(propertyName))
			throw new EOSRuntimeException("24000001", //
					new String[] { "propertyName" });
		if (StringUtil.isBlank(associationPropertyName))
			throw new EOSRuntimeException("24000001", //
					new String[] { "associationPropertyName" });
		// Empty input returns after the three name checks but before the property-list checks.
		if (entities == null || entities.length == 0)
			return;
		if (codeEntityPropertyNames == null)
			throw new EOSRuntimeException("24000030", //
					new String[] { "codeEntityPropertyNames" });
		// Without target names each code entity field is written to a property of the same name.
		if (entityPropertyNames == null)
			entityPropertyNames = codeEntityPropertyNames;
		// The two lists must pair one to one; 2 code fields against 3 targets raises 24000039 with
		// both counts.
		if (codeEntityPropertyNames.length != entityPropertyNames.length)
			throw new EOSRuntimeException("24000039", //
					new Integer[] { codeEntityPropertyNames.length, entityPropertyNames.length });
		if (codeEntityPropertyNames.length == 0)
			return;

		IDASCriteria criteria = DASManager.createCriteria(codeEntityName);
		// Values are collected with equals semantics, so entities sharing a code add one lookup
		// value.
		Set values = new HashSet(entities.length);
		for (int i = 0; i < entities.length; i++) {
			Object value = entities[i].get(propertyName);
			if (value != null)
				values.add(value);
		}

		// One distinct value uses an equality condition and several use IN; none at all returns
		// before any connection is opened.
		if (values.size() == 1) {
			criteria.add(ExpressionHelper.eq(associationPropertyName, values.iterator().next()));
		} else if (values.size() == 0) {
			return;
		} else {
			criteria.add(ExpressionHelper.in(associationPropertyName, values));
		}

		// The connection serves only the query and is closed before the results are mapped onto
		// the entities.
		Connection conn = null;
		IDASSession session = null;
		List<DataObject> results = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			session = DASManager.createDasSession(conn);
			results = session.query(criteria);
		} finally {
			DatabaseUtil.closeConnection(session, conn);
		}

		if (results != null) {
			// Rows are keyed by their association value; when several rows share one, the later
			// row in the result replaces the earlier.
			Map<Object, DataObject> codeEntities = new HashMap<Object, DataObject>();
			for (DataObject dataObject : results)
				codeEntities.put(dataObject.get(associationPropertyName), dataObject);

			for (DataObject entity : entities) {
				Object codeValue = entity.get(propertyName);
				// Entities whose code is null are left unchanged.
				if (codeValue == null)
					continue;
				DataObject codeEntity = codeEntities.get(codeValue);
				int length = codeEntityPropertyNames.length;
				// With code 'M' and a matching row whose field is null, 'M' is written to the
				// target; with no matching row every target property gets 'M'.
				for (int i = 0; i < length; i++) {
					Object value = null;
					if (codeEntity == null)
						value = codeValue;
					else {
						value = codeEntity.get(codeEntityPropertyNames[i]);
						if (value == null)
							value = codeValue;
					}
					entity.set(entityPropertyNames[i], value);
				}
			}
		}
	}

	/**
	 * Builds a where clause with literal values from a criteria data object: the session generates
	 * the parameterised clause, aliases become table names and each '?' becomes the dialect's
	 * literal for the matching value. Returns "" when no condition is produced, otherwise text
	 * starting with ' where '.
	 */
	@Bizlet(value = "根据criteriaDataObject生成where语句", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT) })
	public static String generateWhereSql(String dsName, DataObject criteriaDataObject) {
		String where = "";
		Connection conn = null;
		IDASSessionExt dasSession = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			// The cast requires the created session to implement IDASSessionExt, which supplies
			// generateWhereSql.
			dasSession = (IDASSessionExt)DASManager.createDasSession(conn);

			SessionImpl session = (SessionImpl)((DASSessionImpl)dasSession).getSession();
			Dialect dialect = ((SessionFactoryImplementor)session.getSessionFactory()).getDialect();
			IDASCriteria dasCriteria = DASManager.queryForm2DASCriteria(criteriaDataObject, dasSession);
			IWhereSql whereSql = dasSession.generateWhereSql(dasCriteria);
			
			// The early return of "" still passes through the finally block, so the connection is
			// closed.
			if (whereSql == null || whereSql.getSql() == null || whereSql.getSql().length() == 0) {
				return "";
			} else {
				where = " where " + whereSql.getSql();
			}
			// Aliases and table names are read as parallel arrays, alias i belonging to table i.
			String[] tableAlias = whereSql.getTableAliases();
			String[] tableNames = whereSql.getTableNames();
			// Table aliases are swapped back to real table names so the returned clause can be
			// used outside the criteria query. The alias and the '.' after it are matched as
			// literal text.
			for ( int i = 0; i < tableAlias.length; i++) { 
				where = where.replace(tableAlias[i] + ".", tableNames[i] + ".");
				
			}
			
			// Types and values are parallel as well: typeArr[i] renders objectArr[i] for the i-th
			// placeholder.
			Type[] typeArr = (Type[])whereSql.getTypes();
			Object[] objectArr = (Object[])whereSql.getValues();
			String value = "";
			// 依次用参数值替换占位符，已填入的值不再参与查找
			int searchPos = 0;
			for (int i = 0; i < objectArr.length; i++) {
				value = typeArr[i].toWhereSqlString(dialect, objectArr[i]);
				// For ' where T.A = ? and T.B = ?' with values 'x?' and 5, the first '?' becomes
				// the literal for 'x?' and searchPos moves past it, so the question mark inside
				// that literal is not taken and 5 fills the second placeholder.
				int mark = where.indexOf('?', searchPos);
				// When placeholders run out, the remaining values are skipped without an error.
				if (mark < 0)
					continue;
				where = where.substring(0, mark) + value + where.substring(mark + 1);
				searchPos = mark + value.length();
			}
		} finally {
			DatabaseUtil.closeConnection(dasSession, conn);
		}
		return where;
	}

	/**
	 * Looks up the persister through the session factory bound to the connection instead of
	 * creating a session, and returns its table name.
	 */
	@Bizlet(value = "获取持久化实体对应的表名", params = { @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT) })
	public static String getTableName(String dsName, String entityName) {
		if (StringUtil.isBlank(entityName))
			throw new EOSRuntimeException("24000001",
					new String[] { "entityName" });
		Connection conn = null;
		try {
			conn = DatabaseUtil.getConnection(dsName);
			// Unknown entities and query entities both raise 24000053; since no session exists,
			// closeConnection receives a null session.
			SessionFactoryImpl sessionFactory = (SessionFactoryImpl)SessionFactoryManager.INSTANCE.getFactory(conn);
			AbstractEntityPersister persister = (AbstractEntityPersister)sessionFactory
					.getEntityPersister(entityName);
			if (persister == null) {
				throw new EOSRuntimeException("24000053", new String[] { entityName });
			}
			String tableName = persister.getTableName();
			if (tableName.contains("$QueryEntity[")) {
				throw new EOSRuntimeException("24000053", new String[] { entityName });
			}
			return tableName;
		} finally {
			DatabaseUtil.closeConnection((IDASSession) null, conn);
		}
	}

}
