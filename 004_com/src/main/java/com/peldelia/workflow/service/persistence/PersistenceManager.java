/*
 * Maps PersistentObject instances to database rows over the one connection held by a JDBCContext,
 * using the ClassMap metadata, database dialect and settings supplied by the factory. Most public
 * methods look up the object's ClassMap, call a package-private or private recursive helper, and
 * rethrow any failure as PlException. Load, save and delete walk the superclass chain and the
 * association maps, so related objects are read, written or removed together with the main one,
 * and the history variants swap in the ClassMap's history SQL for the object's own rows. The SQL
 * built in this class runs through executeQuery and executeUpdate, which hand a QueryParameters to
 * a statement executor, while criteria and free SQL queries are turned into a Cursor, a List,
 * ScrollableResults or a row count. Optimistic locking keeps a timestamp on the object, reads it
 * when loading and compares it before a save.
 */
package com.peldelia.workflow.service.persistence;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.persistence.connection.ConnectionProvider;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.persistence.criteria.DeleteCriteria;
import com.peldelia.workflow.service.persistence.criteria.OrderEntry;
import com.peldelia.workflow.service.persistence.criteria.PersistentCriteria;
import com.peldelia.workflow.service.persistence.criteria.RetrieveCriteria;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;
import com.peldelia.workflow.service.persistence.map.UniDirectionalAssociationMap;
import com.peldelia.workflow.service.persistence.sql.Batcher;
import com.peldelia.workflow.service.persistence.sql.CriteriaLoader;
import com.peldelia.workflow.service.persistence.sql.Cursor;
import com.peldelia.workflow.service.persistence.sql.JDBCContext;
import com.peldelia.workflow.service.persistence.sql.PlTypes;
import com.peldelia.workflow.service.persistence.sql.Query;
import com.peldelia.workflow.service.persistence.sql.QueryImpl;
import com.peldelia.workflow.service.persistence.sql.QueryLoader;
import com.peldelia.workflow.service.persistence.sql.QueryParameters;
import com.peldelia.workflow.service.persistence.sql.QueryStatementExecutor;
import com.peldelia.workflow.service.persistence.sql.ResultAdapter;
import com.peldelia.workflow.service.persistence.sql.RowSelection;
import com.peldelia.workflow.service.persistence.sql.ScrollableResults;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;
import com.peldelia.workflow.service.persistence.sql.UpdateStatementExecutor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 数据持久化管理器
 */
public class PersistenceManager {
	/**
	 * Source of ClassMaps, the relational database dialect, the connection provider and the
	 * scrollable-result-set setting used throughout.
	 */
	private PersistenceManagerFactory factory = null;
	/**
	 * Written only by lockObject, from the connection's auto-commit flag: true means auto-commit
	 * is off, so an explicit transaction is open.
	 */
	private boolean active = false;
	/**
	 * Owns the connection; getConnection, getBatcher and close all go through it.
	 */
	private JDBCContext jdbcContext = null;
	/**
	 * Set by close, even when releasing the connection throws; read only by isOpen.
	 */
	private boolean closed = false;
	private static WFTraceLogger log = WFTraceLogger.getWFTraceLogger(PersistenceManager.class);
	
	/**
	 * Package-private, so instances come from the factory; the connection and the autoClose flag
	 * go straight to the JDBCContext.
	 */
	PersistenceManager(PersistenceManagerFactory factory, Connection connection, boolean autoClose) {
		this.factory = factory;
		this.jdbcContext = new JDBCContext(this, connection, autoClose);


		log.log(10000, "Open PersistenceManager!");
	}

	/**
	 * 根据实例获取数据库对象
	 * @param object
	 * @return
	 * @throws PlException
	 */
	public boolean retrieveObject(PersistentObject object) throws PlException {
		// Returns true when a row matched and the object was filled, false when no row matched, in
		// which case the object's fields are left as they were. Any exception, SQLException
		// included, comes out as PlException.
		ClassMap classMap = factory.getClassMap(object);
		try {
			return retrieveObject(object, classMap, false);
		} catch (Exception e) {
			throw new PlException(e);
		}
	}

	/**
	 * 锁定对象
	 * @param object
	 * @throws PlException
	 */
	public void lockObject(PersistentObject object) throws PlException {
		try {
			// Auto-commit is read fresh on each call, so locking is only allowed while the caller
			// keeps an explicit transaction open; with auto-commit on the method fails before any
			// SQL runs.
			active = !getConnection().getAutoCommit();
		} catch (SQLException e) {
			throw new PlException(e);
		}
		if (!active)
			throw new PlException("Can't lock object if transation is not active");
		ClassMap classMap = factory.getClassMap(object);
		try {			
			// Passing true makes the helper append the dialect's lock clause to the select. The
			// boolean result is dropped, so a missing row does not raise an error here.
			retrieveObject(object, classMap, true);
		}
		catch (Exception e) {
			throw new PlException(e);
		}
	}
	
	/**
	 * 锁定乐观锁的对象
	 * @param object
	 * @throws PlException
	 */
	public void lockObjectOptimistic(PersistentObject object) throws PlException {
		ClassMap classMap = factory.getClassMap(object);
		try {
			// Reads the row's current timestamp and stores it on the object as the baseline that
			// saveObject later compares against; if no row matches, the object's timestamp is left
			// unchanged.
			SqlStatement statement = classMap.getSelectTimestampSqlFor(object);
			ResultSet rs = null;			
			try {
				rs = executeQuery(new QueryParameters(statement));
			if (rs.next())
				object.setTimestamp(rs.getObject(1));
			}
			finally {
				if (rs != null) {
					rs.close();
				}
			}

			retrieveObject(object, classMap, false);
			// The flag is set only after the load, so later retrieve calls refresh the timestamp
			// and saveObject checks it before writing.
			object.setInOptimisticLock(true);
		}
		catch (Exception e) {
			throw new PlException(e);
		}
	}
	
	/**
	 * Loads one object: refreshes the timestamp first when the object is under optimistic lock,
	 * runs the class's select (optionally with the lock clause), maps only the first row, then
	 * loads associations. Returns whether a row was found.
	 */
	boolean retrieveObject(PersistentObject object, ClassMap classMap, boolean isLock) throws PlException, SQLException {
		if (object.isInOptimisticLock()) {
			SqlStatement statement = classMap.getSelectTimestampSqlFor(object);
			ResultAdapter rs = null;
			try {
				rs = executeQuery(new QueryParameters(statement));
				if (rs.next())
					object.setTimestamp(rs.getObject(1));
			}
			finally {
				if (rs != null) {
					rs.close();
				}
			}
		}

		SqlStatement statement = classMap.getSelectSqlFor(object);
		if (isLock) {
			// The leading space keeps the dialect's lock clause apart from the end of the existing
			// select text.
			statement.addSqlClause(" " + factory.getRelationalDatabase().getClauseStringForUpdate());
		}

		boolean retCode = false;
		ResultAdapter rs = null;
		try {
			rs = executeQuery(new QueryParameters(statement));
			if (rs.next()) {
				classMap.retrieveObject(object, rs);
				retCode = true;
			}
		}
		finally {
			if (rs != null) {
				rs.close();
			}
		}

		// Associations are loaded only when the main row was found, because their criteria
		// parameters are taken from the object's own attribute values.
		if (retCode)
			retrieveAssociations(object, classMap);

		return retCode;
	}
	
	/**
	 * Same contract as retrieveObject, but reads the history table through the ClassMap's history
	 * select.
	 */
	public boolean retrieveObjectAsHistory(PersistentObject object) throws PlException {
		ClassMap classMap = factory.getClassMap(object);
		try {
			return retrieveObjectAsHistory(object, classMap, false);
		} catch (Exception e) {
			throw new PlException(e);
		}
	}
	
	/**
	 * Mirrors retrieveObject with getHisSelectTimestampSqlFor and getHisSelectSqlFor. The
	 * associations are still loaded by retrieveAssociations, which runs its criteria against the
	 * regular tables, not the history ones.
	 */
	boolean retrieveObjectAsHistory(PersistentObject object, ClassMap classMap, boolean isLock) throws PlException, SQLException {
		if (object.isInOptimisticLock()) {
			SqlStatement statement = classMap.getHisSelectTimestampSqlFor(object);
			ResultSet rs = null;
			try {
				rs = executeQuery(new QueryParameters(statement));
				if (rs.next())
					object.setTimestamp(rs.getObject(1));
			}
			finally {
				if (rs != null) {
					rs.close();
				}
			}
		}

		SqlStatement statement = classMap.getHisSelectSqlFor(object);
		if (isLock) {
			statement.addSqlClause(" " + factory.getRelationalDatabase().getClauseStringForUpdate());
		}

		ResultSet rs = null;
		boolean retCode = false;
		try {
			rs = executeQuery(new QueryParameters(statement));
			if (rs.next()) {
				classMap.retrieveObject(object, rs);
				retCode = true;
			}
		}
		finally {
			if (rs != null) {
				rs.close();
			}
		}

		if (retCode)
			retrieveAssociations(object, classMap);

		return retCode;
	}

	/**
	 * Returns the update count of the delete on the object's own class table only; rows removed
	 * from superclass tables or by cascades are not added in.
	 */
	public int deleteObject(PersistentObject object) throws PlException {
		ClassMap classMap = factory.getClassMap(object);
		try {
			return deleteObject(object, classMap);
		} catch (Exception e) {
			throw new PlException(e);
		}
	}

	/**
	 * Order: cascade-delete the associated objects of every delete-automatic association, then
	 * delete this class's row, then recurse into the superclass. The object is marked
	 * non-persistent only after all of these have run.
	 */
	private int deleteObject(PersistentObject object, ClassMap classMap)
			throws PlException {
		Iterator associations = classMap.getAssociationMaps().values()
				.iterator();
		while (associations.hasNext()) {
			UniDirectionalAssociationMap aMap = (UniDirectionalAssociationMap) associations
					.next();
			if (!aMap.isDeleteAutomatic())
				continue;

			// Null is passed where retrieveAssociation passes order entries, so no ordering is
			// requested. processCriteria then loads each matching object and deletes it through
			// deleteObject, which cascades again.
			DeleteCriteria criteria = new DeleteCriteria(aMap.getCriteria(null, this));
			List criteriaParameters = aMap.getCriteriaParameters(object);
			processCriteria(criteria, criteriaParameters);
		}

		SqlStatement statement = classMap.getDeleteSqlFor(object);
		int retCode = 0;

		retCode = executeUpdate(new QueryParameters(statement));

		// The result of the superclass delete is discarded. For example, a subclass and its
		// superclass each deleting one row still returns 1.
		if (classMap.getSuperClass() != null)
			deleteObject(object, classMap.getSuperClass());

		// With persistent false, a later saveObject on this instance takes the insert branch
		// instead of the update branch.
		object.setPersistent(false);

		return retCode;
	}
	
	/**
	 * 根据实例删除历史数据库对象
	 * @param object
	 * @return
	 * @throws PlException
	 */
	public int deleteObjectAsHistory(PersistentObject object) throws PlException {
		ClassMap classMap = factory.getClassMap(object);
		try {
			return deleteObjectAsHistory(object, classMap);
		} catch (Exception e) {
			throw new PlException(e);
		}
	}

	/**
	 * Same order as deleteObject, but the object's own row and superclass rows use the history
	 * delete SQL. The cascaded association deletes still go through
	 * processCriteria(DeleteCriteria), which deletes with deleteObject on the regular tables.
	 */
	private int deleteObjectAsHistory(PersistentObject object,
			ClassMap classMap) throws PlException {
		Iterator associations = classMap.getAssociationMaps().values()
				.iterator();
		while (associations.hasNext()) {
			UniDirectionalAssociationMap aMap = (UniDirectionalAssociationMap) associations
					.next();
			if (!aMap.isDeleteAutomatic())
				continue;

			DeleteCriteria criteria = new DeleteCriteria(aMap.getCriteria(null, this));
			List criteriaParameters = aMap.getCriteriaParameters(object);
			processCriteria(criteria, criteriaParameters);
		}

		SqlStatement statement = classMap.getHisDeleteSqlFor(object);
		int retCode = 0;
		retCode = executeUpdate(new QueryParameters(statement));

		if (classMap.getSuperClass() != null)
			deleteObjectAsHistory(object, classMap.getSuperClass());

		object.setPersistent(false);

		return retCode;
	}

	/**
	 * Loads only the columns covered by the class's proxy select and fills them through
	 * retrieveProxyObject; nothing is returned, so a missing row is not reported.
	 */
	public void retrieveObjectAsProxy(PersistentObject object) throws PlException {
		ClassMap classMap = factory.getClassMap(object);
		try {
			retrieveObjectAsProxy(object, classMap, false);
		} catch (Exception e) {
			throw new PlException(e);
		}
	}
	
	void retrieveObjectAsProxy(PersistentObject object, ClassMap classMap, boolean isLock)
			throws PlException, SQLException {
		if (object.isInOptimisticLock()) {
			SqlStatement statement = classMap.getSelectTimestampSqlFor(object);
			ResultSet rs = null;
			try {
				rs = executeQuery(new QueryParameters(statement));
				if (rs.next())
					object.setTimestamp(rs.getObject(1));
			}
			finally {
				if (rs != null) {
					rs.close();
				}
			}
		}

		SqlStatement statement = classMap.getSelectProxySqlFor(object);
		if (isLock) {
			statement.addSqlClause(" " + factory.getRelationalDatabase().getClauseStringForUpdate());
		}

		ResultSet rs = null;
			try {
				rs = executeQuery(new QueryParameters(statement));
				if (rs.next()) {
					classMap.retrieveProxyObject(object, rs);
				}
			}
			finally {
				if (rs != null) {
					rs.close();
				}
			}

		// Unlike retrieveObject, the associations are loaded even when no row matched.
		retrieveAssociations(object, classMap);
	}

	/**
	 * Returns the update count of the insert or update on the object's own class table; rows
	 * written for the superclass and associated objects are not counted.
	 */
	public int saveObject(PersistentObject object) throws PlException {
		ClassMap classMap = factory.getClassMap(object);
		try {
			return saveObject(object, classMap);
		} catch (Exception e) {
			throw new PlException(e);
		}
	}

	/**
	 * Fixed order: optimistic check, superclass row, straight associations, the object's own row,
	 * inverse associations, persistent flag, timestamp refresh. Keys must flow between rows in
	 * this order, because referenced rows are saved before their keys are copied into this object,
	 * and this object's keys are known before they are copied into dependants.
	 */
	private int saveObject(PersistentObject object, ClassMap classMap)
			throws PlException, SQLException {
		// Before Save Object use Optimistic Lock to check if object was sntance
		// retrieved was modified by other process
		if (object.isInOptimisticLock()) {
			SqlStatement statement = classMap.getSelectTimestampSqlFor(object);
			ResultSet rs = null;
			try {
				rs = executeQuery(new QueryParameters(statement));
				// Fails when the row exists and the object holds no timestamp or a different one.
				// For example, the object holds T1 but the database now holds T2, so the save
				// stops before any write. When no row matches, the check passes.
				if (rs.next()
						&& ((object.getTimestamp() == null) || !object
								.getTimestamp().equals(rs.getObject(1)))) {
					throw new OptimisticLockException(
							"Object is marked for optimistic lock and was modified");
				}
			}
			finally {
				if (rs != null) {
					rs.close();
				}
			}
		}

		// Save superclass record
		if (classMap.getSuperClass() != null) {
			// The recursive superclass save sets persistent to true at its end. Restoring the flag
			// keeps this level's insert-or-update choice based on the original state; without it,
			// a new object would get an update for a row never inserted.
			boolean isPersistent = object.isPersistent();
			saveObject(object, classMap.getSuperClass());
			object.setPersistent(isPersistent);
		}

		// Save Many to One Keys first
		for (int j = 0; j < classMap.getStraightAssociationMapSize(); j++) {
			UniDirectionalAssociationMap aMap = classMap
					.getStraightAssociationMap(j);
			if (aMap.isSaveAutomatic()) {
				// Cardinality 0 holds a single referenced object. It is saved first so its key
				// values exist, then each entry copies the referenced object's To value into this
				// object's From attribute, filling the reference columns before this object's row
				// is written.
				if (aMap.getCardinality() == 0) {
					PersistentObject value = (PersistentObject) aMap.getTarget()
							.getValue(object);
					if (value != null) {
						saveObject(value, aMap.getForClass());
						for (int i = 0; i < aMap.getSize(); i++) {
							aMap.getEntry(i).getFrom()
									.setValue(
											object,
											aMap.getEntry(i).getTo().getValue(
													value));
						}
					}
				} else if (aMap.getCardinality() == 1) {
					// Cardinality 1 holds a collection. Each element is saved, and then each
					// entry's From attribute on the element is set from this object's To value.
					Collection collection = (Collection) aMap.getTarget()
							.getValue(object);
					if (collection != null) {
						Iterator values = collection.iterator();
						while (values.hasNext()) {
							PersistentObject value = (PersistentObject) values
									.next();
							saveObject(value, aMap.getForClass());
							for (int i = 0; i < aMap.getSize(); i++) {
								aMap.getEntry(i)
										.getFrom()
										.setValue(
												value,
												aMap.getEntry(i).getTo()
														.getValue(object));
							}
						}
					}

				}
			}
		}

		// Save Main Object
		int retCode = 0;

		// The persistent flag alone decides between update and insert; nothing checks whether the
		// row already exists.
		if (object.isPersistent()) {
			SqlStatement statement = classMap.getUpdateSqlFor(object);
			retCode = executeUpdate(new QueryParameters(statement));
		} else {
			// Generate Id for object
			for (int i = 0; i < classMap.getKeySize(); i++) {
				AttributeMap keyAttribute = classMap.getKeyAttributeMap(i);
				if (keyAttribute.getColumnMap().getKeyType() == 1) {
					if (keyAttribute.getColumnMap().getIdGenerator() != null) {
						keyAttribute.setValue(object, keyAttribute
								.getColumnMap().getIdGenerator().getNewId(
										classMap));
					}
				}
			}
			
			SqlStatement statement = classMap.getInsertSqlFor(object);			
			retCode = executeUpdate(new QueryParameters(statement));
		}

		// Save One to Main keys
		for (int j = 0; j < classMap.getInverseAssociationMapSize(); j++) {
			UniDirectionalAssociationMap aMap = classMap.getInverseAssociationMap(j);
			if (aMap.isSaveAutomatic()) {
				if (aMap.getCardinality() == 0) {
					PersistentObject value = (PersistentObject) aMap.getTarget().getValue(object);
					if (value != null) {
						for (int i = 0; i < aMap.getSize(); i++) {
							aMap.getEntry(i).getFrom()
									.setValue(
											value,
											aMap.getEntry(i).getTo().getValue(
													object));
						}
						saveObject(value, aMap.getForClass());
					}
				} else if (aMap.getCardinality() == 1) {
					Collection collection = (Collection) aMap.getTarget()
							.getValue(object);
					if (collection != null) {
						Iterator values = collection.iterator();
						while (values.hasNext()) {
							PersistentObject value = (PersistentObject) values
									.next();
							for (int i = 0; i < aMap.getSize(); i++) {
								aMap.getEntry(i)
										.getFrom()
										.setValue(
												value,
												aMap.getEntry(i).getTo()
														.getValue(object));
							}
							saveObject(value, aMap.getForClass());
						}
					}
				}
			}
		}

		// Reached only when every write above succeeded; if one throws, the flag keeps its earlier
		// value.
		object.setPersistent(true);

		// Update Object Timestamp
		if (object.isInOptimisticLock()) {
			// Re-reads the timestamp after the write, so the next save on this instance compares
			// against the value this save produced and not the stale one.
			SqlStatement statement = classMap.getSelectTimestampSqlFor(object);
			ResultSet rs = null;
			try {
				rs = executeQuery(new QueryParameters(statement));
				if (rs.next())
					object.setTimestamp(rs.getObject(1));
			}
			finally {
				if (rs != null) {
					rs.close();
				}
			}
		}

		return retCode;
	}
	
	/**
	 * Saves the object's own row into the history table; exceptions are wrapped in PlException.
	 */
	public int saveObjectAsHistory(PersistentObject object) throws PlException {
		ClassMap classMap = factory.getClassMap(object);
		try {
			return saveObjectAsHistory(object, classMap);
		} catch (Exception e) {
			throw new PlException(e);
		}
	}

	/**
	 * Same sequence as saveObject, but the timestamp check, update, insert and timestamp refresh
	 * for this class use the history SQL. The superclass record and every associated object are
	 * saved through saveObject on the regular tables.
	 */
	private int saveObjectAsHistory(PersistentObject object, ClassMap classMap)
			throws PlException, SQLException {
		// Before Save Object use Optimistic Lock to check if object was sntance
		// retrieved was modified by other process
		if (object.isInOptimisticLock()) {
			SqlStatement statement = classMap.getHisSelectTimestampSqlFor(object);
			ResultSet rs = null;		
			try {
				rs = executeQuery(new QueryParameters(statement));
				if (rs.next() && ((object.getTimestamp() == null)
								|| !object.getTimestamp().equals(rs.getObject(1)))) {
					throw new OptimisticLockException("Object is marked for optimistic lock and was modified");
				}
			}
			finally {
				if (rs != null) {
					rs.close();
				}
			}
		}

		// Save superclass record
		if (classMap.getSuperClass() != null) {
			boolean isPersistent = object.isPersistent();
			saveObject(object, classMap.getSuperClass());
			object.setPersistent(isPersistent);
		}

		// Save Many to One Keys first
		for (int j = 0; j < classMap.getStraightAssociationMapSize(); j++) {
			UniDirectionalAssociationMap aMap = classMap.getStraightAssociationMap(j);
			if (aMap.isSaveAutomatic()) {
				if (aMap.getCardinality() == 0) {
					PersistentObject value = (PersistentObject) aMap.getTarget()
							.getValue(object);
					if (value != null) {
						saveObject(value, aMap.getForClass());
						for (int i = 0; i < aMap.getSize(); i++) {
							aMap.getEntry(i).getFrom()
									.setValue(
											object,
											aMap.getEntry(i).getTo().getValue(
													value));
						}
					}
				} else if (aMap.getCardinality() == 1) {
					Collection collection = (Collection) aMap.getTarget()
							.getValue(object);
					if (collection != null) {
						Iterator values = collection.iterator();
						while (values.hasNext()) {
							PersistentObject value = (PersistentObject) values
									.next();
							saveObject(value, aMap.getForClass());
							for (int i = 0; i < aMap.getSize(); i++) {
								aMap.getEntry(i)
										.getFrom()
										.setValue(
												value,
												aMap.getEntry(i).getTo()
														.getValue(object));
							}
						}
					}

				}
			}
		}

		// Save Main Object
		int retCode = 0;

		if (object.isPersistent()) {
			SqlStatement statement = classMap.getHisUpdateSqlFor(object);
			retCode = executeUpdate(new QueryParameters(statement));
		} else {
			// Generate Id for object
			for (int i = 0; i < classMap.getKeySize(); i++) {
				AttributeMap keyAttribute = classMap.getKeyAttributeMap(i);
				if (keyAttribute.getColumnMap().getKeyType() == 1) {
					if (keyAttribute.getColumnMap().getIdGenerator() != null) {
						keyAttribute.setValue(object, keyAttribute
								.getColumnMap().getIdGenerator().getNewId(
										classMap));
					}
				}
			}
			
			SqlStatement statement = classMap.getHisInsertSqlFor(object);
			retCode = executeUpdate(new QueryParameters(statement));
		}

		// Save One to Main keys
		for (int j = 0; j < classMap.getInverseAssociationMapSize(); j++) {
			UniDirectionalAssociationMap aMap = classMap.getInverseAssociationMap(j);
			if (aMap.isSaveAutomatic()) {
				if (aMap.getCardinality() == 0) {
					PersistentObject value = (PersistentObject) aMap.getTarget().getValue(object);
					if (value != null) {
						for (int i = 0; i < aMap.getSize(); i++) {
							aMap.getEntry(i).getFrom()
									.setValue(
											value,
											aMap.getEntry(i).getTo().getValue(object));
						}
						saveObject(value, aMap.getForClass());
					}
				} else if (aMap.getCardinality() == 1) {
					Collection collection = (Collection) aMap.getTarget().getValue(object);
					if (collection != null) {
						Iterator values = collection.iterator();
						while (values.hasNext()) {
							PersistentObject value = (PersistentObject) values.next();
							for (int i = 0; i < aMap.getSize(); i++) {
								aMap.getEntry(i).getFrom()
										.setValue(
												value,
												aMap.getEntry(i).getTo()
														.getValue(object));
							}
							saveObject(value, aMap.getForClass());
						}
					}
				}
			}
		}

		object.setPersistent(true);

		// Update Object Timestamp
		if (object.isInOptimisticLock()) {
			SqlStatement statement = classMap.getHisSelectTimestampSqlFor(object);
			ResultSet rs = null;
			try {
				rs = executeQuery(new QueryParameters(statement));
				if (rs.next())
					object.setTimestamp(rs.getObject(1));
			}
			finally {
				if (rs != null) {
					rs.close();
				}
			}
		}

		return retCode;
	}

	/**
	 * Loads the one association whose name is targetName, ordered by orderAttributes, into the
	 * object's target attribute.
	 */
	public void retrieveAssociation(PersistentObject object, String targetName,
			OrderEntry[] orderAttributes) throws PlException {
		ClassMap classMap = factory.getClassMap(object);
		try {
			retrieveAssociation(object, targetName, orderAttributes, classMap);
		} catch (Exception e) {
			throw new PlException(e);
		}
	}

	void retrieveAssociation(PersistentObject object, String targetName,
			OrderEntry[] orderAttributes, ClassMap classMap) throws PlException,
			SQLException {
		// Two separate failures: no association map registered under the name, or a map that has
		// no target attribute. Both name the target in the message.
		UniDirectionalAssociationMap aMap = classMap.getAssociationMap(targetName);
		if (aMap == null)
			throw new PlException("Association name for target " + targetName + " not found");

		if (aMap.getTarget() == null)
			throw new PlException("Target attribute with name " + targetName + " not found");

		retrieveAssociation(object, aMap, orderAttributes, classMap);
	}

	void retrieveAssociation(PersistentObject object,
			UniDirectionalAssociationMap aMap, OrderEntry[] orderAttributes,
			ClassMap classMap) throws PlException, SQLException {
		// Criteria parameters come from the object's attribute values; the query runs as a
		// regular, non-proxy, non-history lookup.
		RetrieveCriteria criteria = aMap.getCriteria(orderAttributes, this);
		List criteriaParameters = aMap.getCriteriaParameters(object);
		Cursor cursor = null;
		try {
			cursor = processCriteria(criteria, criteriaParameters, false, false);
			// Single-valued association: the first row becomes the value and any further rows are
			// ignored; with no rows the target is set to null, clearing an earlier reference.
			if (aMap.getCardinality() == 0) {
				PersistentObject value = null;
				if (cursor.next()) {
					value = cursor.getObject();
				}
	
				aMap.getTarget().setValue(object, value);
			} else if (aMap.getCardinality() == 1) {
				// Collection association: the existing collection is cleared and refilled in
				// cursor order. If the attribute is null, no collection is created and the
				// attribute stays null.
				Collection objects = (Collection) aMap.getTarget().getValue(object);
				if (objects != null) {
					objects.clear();
	
					while (cursor.next()) {
						objects.add(cursor.getObject());
					}
				}
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Loads every retrieve-automatic association of the object and of its superclasses.
	 */
	public void retrieveAssociations(PersistentObject object)
			throws PlException {
		ClassMap classMap = factory.getClassMap(object);
		try {
			retrieveAssociations(object, classMap);
		} catch (Exception e) {
			throw new PlException(e);
		}
	}

	/**
	 * Superclass associations are loaded first, then this class's own. Only retrieve-automatic
	 * maps are used, each with its own configured order attributes.
	 */
	public void retrieveAssociations(PersistentObject object, ClassMap classMap)
			throws PlException, SQLException {
		if (classMap.getSuperClass() != null)
			retrieveAssociations(object, classMap.getSuperClass());

		Iterator associations = classMap.getAssociationMaps().values().iterator();
		while (associations.hasNext()) {
			UniDirectionalAssociationMap aMap = (UniDirectionalAssociationMap) associations.next();
			if (!aMap.isRetrieveAutomatic())
				continue;

			retrieveAssociation(object, aMap, aMap.getOrderAttributes(), classMap);
		}
	}

	/**
	 * 按删除条件逐个删除对象
	 * 
	 * @param criteria
	 * @param parameters
	 * @return
	 * @throws PlException
	 */
	public int processCriteria(DeleteCriteria criteria, List parameters)
			throws PlException {
		// Every matching object is read into a list and the cursor is closed before the first
		// delete runs, so no delete runs while the query's results are still open. Each object is
		// then deleted with deleteObject, cascades included.
		RetrieveCriteria retrieveCriteria = new RetrieveCriteria(criteria);
		List objects = new ArrayList();
		
		Cursor result = null;
		try {
			result = processCriteria(retrieveCriteria, parameters, false, false);
			while (result.next()) {
				objects.add(result.getObject());
			}
		}
		finally {
			if (result != null) {
				result.close();
			}
		}

		for (int i = 0; i < objects.size(); i++)
			deleteObject((PersistentObject) objects.get(i),
					criteria.getClassMap());

		// Counts deleted objects, not rows. For example, 3 matches whose cascades remove 10 more
		// rows still return 3.
		return objects.size();
	}
	
	/**
	 * 按删除条件逐个删除历史表对象
	 * 
	 * @param criteria
	 * @param parameters
	 * @return
	 * @throws PlException
	 */
	public int processCriteriaForHistory(DeleteCriteria criteria, List parameters)
			throws PlException {
		// History variant: matches come from the history tables (forHistory true) and each is
		// removed with deleteObjectAsHistory. The cursor is closed only when reading finishes
		// without an exception.
		RetrieveCriteria retrieveCriteria = new RetrieveCriteria(criteria);
		
		Cursor result = processCriteria(retrieveCriteria, parameters, false, true);

		List objects = new ArrayList();
		while (result.next()) {
			objects.add(result.getObject());
		}
		result.close();
		
		for (int i = 0; i < objects.size(); i++)
			deleteObjectAsHistory((PersistentObject) objects.get(i),
					criteria.getClassMap());

		return objects.size();
	}

	/**
	 * 条件检索
	 * @param criteria
	 * @param parameters
	 * @return
	 * @throws PlException
	 */
	public Cursor processCriteria(RetrieveCriteria criteria, List parameters)
			throws PlException {
		// Returns an open Cursor that the caller must close; the internal callers do this in a
		// finally block.
		try {
			Cursor result = processCriteria(criteria, parameters, false, false);
			return result;
		} catch (Exception e) {
			throw new PlException(e);
		}
	}
	
	/**
	 * 条件检索历史表
	 * @param criteria
	 * @param parameters
	 * @return
	 * @throws PlException
	 */
	public Cursor processCriteriaForHistory(RetrieveCriteria criteria, List parameters)
			throws PlException {		
		// Same as processCriteria, with the SQL built for the history tables.
		return processCriteria(criteria, parameters, false, true);
	}

	/**
	 * 条件检索代理对象
	 * @param criteria
	 * @param parameters
	 * @return
	 * @throws PlException
	 */
	public Cursor processCriteriaForProxies(RetrieveCriteria criteria,
			List parameters) throws PlException {
		// Builds proxy SQL; the forProxy flag is also handed to the Cursor.
		return processCriteria(criteria, parameters, true, false);
	}
	
	/**
	 * 条件检索代理历史表对象
	 * @param criteria
	 * @param parameters
	 * @return
	 * @throws PlException
	 */
	public Cursor processCriteriaForProxiesAndHistory(RetrieveCriteria criteria, List parameters)
			throws PlException {
		try {
			Cursor result = processCriteria(criteria, parameters, true, true);
			return result;
		} catch (Exception e) {
			throw new PlException(e);
		}
	}
	
	/**
	 * Builds the SQL with both flags, runs it, and wraps the result together with the criteria's
	 * ClassMap and the forProxy flag in a Cursor tied to this manager.
	 */
	private Cursor processCriteria(RetrieveCriteria criteria, List parameters,
			boolean forProxy, boolean forHistory) throws PlException {
		SqlStatement statement = criteria
				.getSqlStatement(parameters, forProxy, forHistory);
		return new Cursor(statement, executeQuery(new QueryParameters(statement)), criteria.getClassMap(), forProxy, this);
	}

	/**
	 * 创建SQL查询，结果映射为returnClass
	 * @param sql
	 * @param parameters
	 * @param returnClass
	 * @return
	 * @throws PlException
	 */
	public Query createSQLQuery(String sql, List parameters, Class returnClass) throws PlException {
		// Each parameter is bound with the PlTypes type of its runtime class, in list order. A
		// null list means no parameters; a null element cannot be typed, because getClass is
		// called on it.
		SqlStatement statement = new SqlStatement();
		statement.addSqlClause(sql);
		for (int i=0; parameters != null && i<parameters.size(); i++) {
			Object object = parameters.get(i);
			statement.addParameter(object, PlTypes.getPlType(object.getClass()));
		}
		// The result class is resolved to its ClassMap by its fully qualified name.
		return new QueryImpl(sql, new QueryParameters(statement), factory.getClassMap(returnClass.getName()));
	}
	
	/**
	 * 创建SQL查询，不指定结果类
	 * @param sql
	 * @param parameters
	 * @return
	 * @throws PlException
	 */
	public Query createSQLQuery(String sql, List parameters) throws PlException {
		SqlStatement statement = new SqlStatement();
		statement.addSqlClause(sql);
		for (int i=0; parameters != null && i<parameters.size(); i++) {
			Object object = parameters.get(i);
			statement.addParameter(object, PlTypes.getPlType(object.getClass()));
		}
		// No ClassMap is attached, so the query carries no class mapping for its rows.
		return new QueryImpl(sql, new QueryParameters(statement), null);
	}
	
	/**
	 * Binds parameters like createSQLQuery and returns the update count reported by
	 * UpdateStatementExecutor.
	 */
	public int executeUpdate(String sql, List parameters) throws PlException {
		SqlStatement statement = new SqlStatement();
		statement.addSqlClause(sql);
		for (int i=0; parameters != null && i<parameters.size(); i++) {
			Object object = parameters.get(i);
			statement.addParameter(object, PlTypes.getPlType(object.getClass()));
		}
		return executeUpdate(new QueryParameters(statement));
	}
	
	private int executeUpdate(QueryParameters parameters) throws PlException {
		return new UpdateStatementExecutor(this).execute(parameters);
	}
	
	/**
	 * The RowSelection travels inside the QueryParameters, together with the statement.
	 */
	public ResultAdapter executeQuery(String sql, List parameters, RowSelection selection) throws PlException {
		QueryStatementExecutor queryExecutor = new QueryStatementExecutor(this);
		SqlStatement statement = new SqlStatement();
		statement.addSqlClause(sql);
		for (int i=0; parameters != null && i<parameters.size(); i++) {
			Object object = parameters.get(i);
			statement.addParameter(object, PlTypes.getPlType(object.getClass()));
		}
		return executeQuery(new QueryParameters(statement, selection));
	}
	
	/**
	 * Runs on the given connection instead of the one owned by this manager's JDBCContext.
	 */
	public ResultAdapter executeQuery(String sql, List parameters, RowSelection selection, Connection connection) throws PlException {
		SqlStatement statement = new SqlStatement();
		statement.addSqlClause(sql);
		for (int i=0; parameters != null && i<parameters.size(); i++) {
			Object object = parameters.get(i);
			statement.addParameter(object, PlTypes.getPlType(object.getClass()));
		}
		return executeQuery(new QueryParameters(statement, selection), connection);
	}

	/**
	 * The boolean given to the executor is true only when scrollable result sets are disabled in
	 * the factory and the database dialect supports limit. For example, scrollable off with limit
	 * support gives true; scrollable on gives false in every case.
	 */
	private ResultAdapter executeQuery(QueryParameters parameters)
			throws PlException {	
		QueryStatementExecutor queryExecutor = new QueryStatementExecutor(this);
		if (!factory.isScrollableResultSetsEnabled() && getFactory().getRelationalDatabase().supportsLimit()) {
			return queryExecutor.executeQuery(parameters, true);
		}
		return queryExecutor.executeQuery(parameters, false);
	}
	
	private ResultAdapter executeQuery(QueryParameters parameters, Connection connection)
				throws PlException {	
			QueryStatementExecutor queryExecutor = new QueryStatementExecutor(this);
			if (!factory.isScrollableResultSetsEnabled() && getFactory().getRelationalDatabase().supportsLimit()) {
				return queryExecutor.executeQuery(parameters, true, connection);
			}
			return queryExecutor.executeQuery(parameters, false, connection);
		}

	/**
	 * 获取记录数目
	 * @param criteria
	 * @param parameters
	 * @return
	 * @throws PlException
	 */
	public int count(RetrieveCriteria criteria, List parameters) throws PlException {
		// Counts with the criteria's count SQL; the statement passed along has no RowSelection, so
		// the criteria's first result and max results do not apply to the count.
		QueryParameters queryParameters = new QueryParameters(criteria.getSqlStatement(parameters, false, false), null);
		CriteriaLoader loader = new CriteriaLoader(criteria.getCountSql(parameters, false).getSqlString(), criteria, queryParameters);
		return loader.getRowNumber(this);
	}
	
	/**
	 * 历史表获取记录数目
	 * @param criteria
	 * @param parameters
	 * @return
	 * @throws PlException
	 */
	public int countForHistory(RetrieveCriteria criteria, List parameters) throws PlException {
		// Same as count, but both the count SQL and the statement target the history tables.
		QueryParameters queryParameters = new QueryParameters(criteria.getSqlStatement(parameters, false, true), null);
		CriteriaLoader loader = new CriteriaLoader(criteria.getCountSql(parameters, true).getSqlString(), criteria, queryParameters);
		return loader.getRowNumber(this);
	}

	/**
	 * 获取记录数目
	 * @param query
	 * @return
	 * @throws PlException
	 */
	public int count(Query query) throws PlException {		
		// With scrollable results off and limit support, the query is wrapped in a count. Text
		// from the first "ORDER BY" onward is dropped, case-sensitively. For example, "SELECT A
		// FROM X ORDER BY A" becomes "SELECT COUNT(*) AMOUNT FROM (SELECT A FROM X ) T1".
		if (!factory.isScrollableResultSetsEnabled() && factory.getRelationalDatabase().supportsLimit()) {
			StringBuffer sql = new StringBuffer("SELECT COUNT(*) AMOUNT FROM (");
			if (query.getSQLString().indexOf("ORDER BY") > 0)
				sql.append(query.getSQLString().substring(0, query.getSQLString().indexOf("ORDER BY")));
			else
				sql.append(query.getSQLString());
			sql.append(") T1");
			QueryLoader loader = new QueryLoader(sql.toString(), query.getQueryParameters(), query.getClassMap());
			return loader.getRowNumber(this);
		}
		// Otherwise the rows are scrolled: last() is tried, and if it returns false the loop steps
		// with next() until the end. The row number there is the count, and the results are closed
		// in every case.
		ScrollableResults scrollableResult = null;
		try {
			scrollableResult = scroll(query, query.getQueryParameters());
			if (!scrollableResult.last())
				for (boolean n=scrollableResult.next(); n; n=scrollableResult.next()){}
			return scrollableResult.getRowNumber();
		}
		finally {
			if (scrollableResult != null) {
				scrollableResult.close();
			}
		}	
	}
	
	/**
	 * 查询SQL
	 * @param query
	 * @return
	 * @throws PlException
	 */
	public List list(Query query) throws PlException {
		// Runs the query's own SQL text with its parameters and maps rows through its ClassMap,
		// which may be null.
		QueryLoader loader = new QueryLoader(query.getSQLString(), query.getQueryParameters(), query.getClassMap());
		return loader.list(this);
	}
	
	/**
	 * The loader is built from the query's own SQL, parameters and ClassMap. The returned results
	 * stay open until the caller closes them, as count does.
	 */
	public ScrollableResults scroll(Query query, QueryParameters queryParameters) throws PlException {
		QueryLoader loader = new QueryLoader(query.getSQLString(), query.getQueryParameters(), query.getClassMap());
		return loader.scroll(this);
	}
	
	/**
	 * 条件查询
	 * @param criteria
	 * @param parameters
	 * @return
	 * @throws PlException
	 */
	public List list(RetrieveCriteria criteria, List parameters) throws PlException {
		// Paging comes from the criteria's first result and max results. The SQL string and the
		// bound statement are both produced by getSqlStatement with the same arguments.
		RowSelection selection = new RowSelection();
		selection.setFirstRow(criteria.getFirstResult());
		selection.setMaxRows(criteria.getMaxResults());
		String sql = criteria.getSqlStatement(parameters, false, false).getSqlString();
		QueryParameters queryParameters = new QueryParameters(criteria.getSqlStatement(parameters, false, false), selection);
		CriteriaLoader loader = new CriteriaLoader(sql, criteria, queryParameters);
		return loader.list(this);
	}
	
	/**
	 * 历史表条件查询
	 * @param criteria
	 * @param parameters
	 * @return
	 * @throws PlException
	 */
	public List listForHistory(RetrieveCriteria criteria, List parameters) throws PlException {
		// History variant; here one statement supplies both the SQL text and the bound parameters.
		RowSelection selection = new RowSelection();
		selection.setFirstRow(criteria.getFirstResult());
		selection.setMaxRows(criteria.getMaxResults());
		SqlStatement statement = criteria.getSqlStatement(parameters, false, true);
		QueryParameters queryParameters = new QueryParameters(statement, selection);
		CriteriaLoader loader = new CriteriaLoader(statement.getSqlString(), criteria, queryParameters);
		return loader.list(this);
	}
	
	/**
	 * 获取检索条件
	 * @param forClass
	 * @return
	 */
	public RetrieveCriteria getRetrieveCriteria(ClassMap forClass) {
		return new RetrieveCriteria(forClass, this);
	}
	
	/**
	 * 获取检索条件
	 * @param forClass
	 * @return
	 */
	public RetrieveCriteria getRetrieveCriteria(Class forClass) {
		// A Class is resolved by its fully qualified name, so it must be registered with the
		// factory under that name.
		return getRetrieveCriteria(forClass.getName());
	}
	
	/**
	 * 获取检索条件
	 * @param className
	 * @return
	 */
	public RetrieveCriteria getRetrieveCriteria(String className) {
		return new RetrieveCriteria(factory.getClassMap(className), this);
	}
	
	/**
	 * 转换检索条件
	 * @param criteria
	 * @return
	 */
	public RetrieveCriteria getRetrieveCriteria(PersistentCriteria criteria) {
		// Builds retrieve criteria from any existing criteria, as processCriteria(DeleteCriteria)
		// does internally.
		return new RetrieveCriteria(criteria);
	}
	
	/**
	 * 获取删除条件
	 * @param forClass
	 * @return
	 */
	public DeleteCriteria getDeleteCriteria(ClassMap forClass) {
		return new DeleteCriteria(forClass, this);
	}
	
	/**
	 * 获取删除条件
	 * @param forClass
	 * @return
	 */
	public DeleteCriteria getDeleteCriteria(Class forClass) {
		// A Class is resolved by its fully qualified name, as in getRetrieveCriteria.
		return getDeleteCriteria(forClass.getName());
	}
	
	/**
	 * 获取删除条件
	 * @param className
	 * @return
	 */
	public DeleteCriteria getDeleteCriteria(String className) {
		return new DeleteCriteria(factory.getClassMap(className), this);
	}
	
	/**
	 * 转换删除条件
	 * @param criteria
	 * @return
	 */
	public DeleteCriteria getDeleteCriteria(PersistentCriteria criteria) {
		return new DeleteCriteria(criteria);
	}

	public ConnectionProvider getConnectionProvider()
			throws PlException {
		return factory.getConnectionProvider();
	}

	public PersistenceManagerFactory getFactory() {
		return factory;
	}
	
	/**
	 * The batcher belongs to the JDBCContext, so it shares this manager's connection.
	 */
	public Batcher getBatcher() {
		return jdbcContext.getBatcher();
	}
	
	public boolean isOpen() {
		return !closed;
	}
	
	/**
	 * Each call asks the JDBCContext for the connection; lockObject reads auto-commit through it.
	 */
	public Connection getConnection() throws PlException {
		return jdbcContext.connection();
	}
	
	public Connection close() throws PlException {
		try {
			// Returns whatever connection the JDBCContext hands back on release. The closing log
			// entry is written only when release succeeds, while the finally block marks the
			// manager closed either way.
			Connection conn = jdbcContext.release();

			log.log(10000, "Close PersistenceManager!");

			return conn;
		}
		finally { 	
			closed = true;
		}
	}

}
