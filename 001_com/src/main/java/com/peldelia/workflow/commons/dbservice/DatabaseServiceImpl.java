/*
 * Provides the workflow engine's database service: it registers the workflow entity classes once,
 * builds a shared static persistence manager factory, and routes every read, write and query
 * through it. Each data method takes a fresh PersistenceManager from that factory, does one
 * operation, and closes the manager in a finally block, turning PlException into
 * DataAccessException. The history flag on most methods switches the work to the mapped history
 * table instead of the live one. Queries chain: queryForFilter hands off to queryForDataObject,
 * which builds a FROM/WHERE fragment and passes it to queryForSQL, or to queryForPersistentObject.
 * An instance must have been constructed at least once before any method runs, because every
 * method reads the static factory.
 */
package com.peldelia.workflow.commons.dbservice;

import com.allavan.das.entity.DASManager;
import com.allavan.das.entity.SequenceGenerator;
import com.peldelia.das.entity.impl.lob.type.ClobStringType;
import com.peldelia.ext.das.entity.IDASSessionExt;
import com.peldelia.ext.das.entity.ISqlQuery;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentScope;
import com.peldelia.workflow.service.das.model.entities.WFAuditRecord;
import com.peldelia.workflow.service.das.model.entities.WFPersonInfo;
import com.peldelia.workflow.service.das.model.entities.WFProcessControl;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstAttr;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.persistence.ConfigLoader;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.PersistenceManagerFactory;
import com.peldelia.workflow.service.persistence.XMLConfigLoader;
import com.peldelia.workflow.service.persistence.criteria.OrderEntry;
import com.peldelia.workflow.service.persistence.criteria.RetrieveCriteria;
import com.peldelia.workflow.service.persistence.database.InformixDatabase;
import com.peldelia.workflow.persistence.database.RelationalDatabaseFactory;
import com.peldelia.workflow.service.persistence.database.SybaseDatabase;
import com.peldelia.workflow.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;
import com.peldelia.workflow.service.persistence.sql.Query;
import com.peldelia.workflow.service.persistence.sql.ResultAdapter;
import com.peldelia.workflow.service.persistence.sql.RowSelection;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;

import commonj.sdo.DataObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;

public class DatabaseServiceImpl implements IDatabaseService {
	
	// 数据库管理器
	public static PersistenceManagerFactory factory = null;
	
	protected Document doc = null;
	
	// 同步锁对象
	protected static Object initLock = new Object();

	/**
	 * Shared by the CLOB read and write methods; getClobStringType creates it on first use and
	 * reuses it for this instance.
	 */
	private ClobStringType clobStringType = null;
	
	/**
	 * 配置加载器
	 * 
	 */
	protected ConfigLoader cfg = null;

	/**
	 * Service Constructor; Load the database mapping file of the workflow's
	 * engine
	 */
	public DatabaseServiceImpl() throws DataAccessException {
		// 加载数据库映射文件
		if (factory == null) {
			// Double-checked creation: the outer test skips the lock once the factory exists, and
			// the inner test stops a thread that waited on initLock from building a second
			// factory.
			synchronized (initLock) {
				if (factory == null) {
					try {
						// 创建配置对象
						cfg = new XMLConfigLoader();
						// 添加映射对象
						cfg.addClass(WFProcessDefineInternal.class);
						// Only classes registered here get a class map; the lookups further down
						// treat a null class map as an error.
						cfg.addClass(WFProcessInstInternal.class);
						cfg.addClass(WFProcessInstAttr.class);
						cfg.addClass(WFActivityInstInternal.class);
						cfg.addClass(WFWorkItemInternal.class);
						cfg.addClass(WFWIParticipant.class);
						cfg.addClass(WFAgentInternal.class);
						cfg.addClass(WFAgentItemInternal.class);
						cfg.addClass(WFAgentScope.class);
						cfg.addClass(WFPersonInfo.class);
						cfg.addClass(WFProcessControl.class);
						cfg.addClass(WFTimer.class);
						cfg.addClass(WFTransCtrl.class);
						cfg.addClass(WFTransition.class);
						cfg.addClass(WFSystemInfo.class);
						cfg.addClass(WFAuditRecord.class);
						
						// The factory is assigned only after every class is registered; if the
						// build throws, factory stays null and the next constructor call tries
						// again.
						factory = cfg.buildPersistenceManagerFactory();
						
						// Sybase和Informix启用可滚动结果集
						if (factory.getRelationalDatabase() instanceof SybaseDatabase) {
							// Sybase and Informix get scrollable result sets; every other database
							// keeps the factory default.
							factory.setScrollableResultSetsEnabled(true);
						} else if (factory.getRelationalDatabase() instanceof InformixDatabase) {
							factory.setScrollableResultSetsEnabled(true);
						}
					} catch (PlException plex) {
						// The mapping failure is rethrown as the service's checked exception, so
						// the constructor fails.
						throw new DataAccessException(plex);
					}
				}
				
				if (doc == null) {
					doc = XML.createDocument();
				}
			}
		}
	}
	
	/*
	 * ===================================================================================================
	 * 																									=
	 *									相关操作(识别持久化对象)
	 *																				
	 * ===================================================================================================
	 */
	
	/**
	 * 根据持久化对象查询
	 * @param forHistory 是否查询历史数据
	 */
	public PersistentObject findPersistantObject(IDataBaseContext ctx,
			PersistentObject po, boolean forHistory) throws DataAccessException {
		// Returns the same po object that was passed in when the retrieve reports success, and
		// null when it reports nothing found.
		PersistenceManager manager = factory.getPersistenceManager();
		boolean retCode = false;
		try {
			if (forHistory) {
				retCode = manager.retrieveObjectAsHistory(po);
			} else {
				retCode = manager.retrieveObject(po);
			}
		} catch (PlException plex) {
			throw new DataAccessException(plex);
		} finally {
			try {
				// Closing happens in finally, so a close failure throws from here and replaces any
				// exception raised in the try block.
				manager.close();
			} catch (PlException plex) {
				throw new DataAccessException(plex);
			}
		}
		return (retCode ? po : null);
	}

	/**
	 * 保存持久化对象
	 */
	public boolean insertPersistantObject(IDataBaseContext ctx, PersistentObject po, boolean forHistory)
			throws DataAccessException {
		// PO的状态由逻辑设置
		if (po == null) {
			return false;
		}
		// Insert and update call the same saveObject and differ only in this flag: false here,
		// true in updatePersistantObject.
		po.setPersistent(false);
		int retCode = 0;
		PersistenceManager manager = factory.getPersistenceManager();
		try {
			if (forHistory) {
				retCode = manager.saveObjectAsHistory(po);
			} else {
				retCode = manager.saveObject(po);
			}
		} catch (PlException plex) {
			plex.printStackTrace();
			throw new DataAccessException(plex);
		} finally {
			try {
				manager.close();
			} catch (PlException plex) {
				throw new DataAccessException(plex);
			}
		}
		// A result of 1 or more means rows were written; 0 gives false without an exception.
		if (retCode >= 1) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * 保存或更新
	 */
	public boolean savePersistantObject(IDataBaseContext ctx, PersistentObject po, boolean forHistory)
			throws DataAccessException {
		int retCode = 0;
		// There is no null check here, unlike insert and update, so a null po throws
		// NullPointerException before any manager is taken.
		po.setPersistent(false);
		
		PersistenceManager manager = factory.getPersistenceManager();
		try {
			if (forHistory) {
				retCode = manager.saveObjectAsHistory(po);
			} else {
				retCode = manager.saveObject(po);
			}
		} catch (PlException plex) {
			throw new DataAccessException(plex);
		} finally {
			try {
				manager.close();
			} catch (PlException plex) {
				throw new DataAccessException(plex);
			}
		}
		if (retCode >= 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新持久化对象
	 * @param forHistory 是否访问历史数据
	 */
	public boolean updatePersistantObject(IDataBaseContext ctx, PersistentObject po,
			boolean forHistory) throws DataAccessException {
		// A null object returns false without taking a manager or touching the database.
		if (po == null) {
			return false;
		}
		
		// Marking the object persistent is what makes the shared saveObject call act as an update
		// rather than the insert done by insertPersistantObject.
		po.setPersistent(true);
		int retCode = 0;
		PersistenceManager manager = factory.getPersistenceManager();
		try {
			if (forHistory) {
				retCode = manager.saveObjectAsHistory(po);
			} else {
				retCode = manager.saveObject(po);
			}
		} catch (PlException plex) {
			plex.printStackTrace();
			throw new DataAccessException(plex);
		} finally {
			try {
				manager.close();
			} catch (PlException plex) {
				throw new DataAccessException(plex);
			}
		}
		if (retCode >= 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除持久化对象
	 * @param forHistory 是否为历史数据
	 */
	public boolean deletePersistantObject(IDataBaseContext ctx, PersistentObject po,
			boolean forHistory) throws DataAccessException {
		// As with save, a null po is passed straight to the manager.
		int retCode = 0;
		PersistenceManager manager = factory.getPersistenceManager();
		try {
			if (forHistory) {
				retCode = manager.deleteObjectAsHistory(po);
			} else {
				retCode = manager.deleteObject(po);
			}
		} catch (PlException plex) {
			plex.printStackTrace();
			throw new DataAccessException(plex);
		} finally {
			try {
				manager.close();
			} catch (PlException plex) {
				throw new DataAccessException(plex);
			}
		}
		if (retCode >= 1) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * ===================================================================================================
	 * 																									=
	 *									相关操作(查询)
	 *																				
	 * ===================================================================================================
	 */

	/**
	 * 根据QueryFilter查询数据(分页和排序)
	 * @param forHistory 是否为历史数据
	 * @throws DataAccessException
	 */
	public List queryForFilter(IDataBaseContext ctx, QueryFilter filter, PageCond pageCond,
			OrderCond order, boolean forHistory) throws DataAccessException {
		// A data-object filter wins when both filters are set. Its branch passes null for
		// ordering, so the order argument only affects the persistent-object branch. When neither
		// filter is set, the result is null rather than an empty list.
		try {
			if (filter.getDataObjectFilter() != null) {
				return queryForDataObject(ctx, filter.getDataObjectFilter(),
						filter.getResultClass(), pageCond, null, forHistory);
			} else if (filter.getObjectFilter() != null) {
				return queryForPersistentObject(ctx, filter.getObjectFilter(),
						pageCond, order, forHistory);
			} else {
				return null;
			}
		} catch (PlException plex) {
			throw new DataAccessException(plex);
		}
	}

	/**
	 * 查询DataObject
	 * 
	 * @param ctx
	 * @param queryForm
	 * @param resultClass
	 * @param pageCond
	 * @param order
	 * @return
	 * @throws PlException
	 * @throws DataAccessException
	 */
	protected List queryForDataObject(IDataBaseContext ctx, DataObject queryForm,
			Class resultClass, PageCond pageCond, OrderCond order,
			boolean forHistory) throws PlException, DataAccessException {

		// Opens a DAS session over the manager's own connection, turns the query form into SQL,
		// and runs it through queryForSQL. queryForSQL takes its own manager, so two managers are
		// open at once here.
		List results = null;
		PersistenceManager manager = null;
		Connection conn = null;
		IDASSessionExt session = null;
		try {
			manager = factory.getPersistenceManager();
			conn = manager.getConnection();
			// The session rides on the manager's connection, so finally closes the session before
			// the manager.
			session = (IDASSessionExt) DASManager.createDasSession(conn);
			ISqlQuery sqlQuery = null;
			String querySQL = null;
			if (forHistory) {
				// 获取查询对象的类名称
				String _entityQName = queryForm.getString("_entity");
				ClassMap classMap = factory.getClassMap(_entityQName);
				if (classMap == null) {
					// Fails with code 21080004 and the entity name when the entity has no class
					// map, and with 21080005 below when the map has no history table.
					throw new PlException(21080004,
							new Object[] { _entityQName });
				}
				if (StringUtil.isNullOrBlank(classMap.getHistoryTableName())) {
					throw new PlException(21080005,
							new Object[] { _entityQName });
				}
				String sdoType = classMap.getSdoType();
				String packageName = sdoType.substring(0, sdoType.lastIndexOf("."));
				sqlQuery = session.generateSqlQuery(DASManager.queryForm2DASCriteria(queryForm, session));
				querySQL = parseISQLQuery(sqlQuery);
				// Substitutes the mapped history table name for the live table name inside the
				// generated fragment, so a fragment like " FROM WFPROCESS" becomes " FROM
				// wf_h_PROCESS" when that is the history name.
				querySQL = StringUtil.replaceStr(querySQL, classMap.getTableName(), classMap.getHistoryTableName());
				// Uses the eight-argument form with isHistory true, so the select list also comes
				// from the history mapping; distinct is false.
				results = queryForSQL(ctx, querySQL.toString(), java.util.Arrays
						.asList(sqlQuery.getParaValues()), resultClass,
						pageCond, null, true, false);
			} else {
				sqlQuery = session.generateSqlQuery(DASManager.queryForm2DASCriteria(queryForm, session));
				querySQL = parseISQLQuery(sqlQuery);
				// Uses the seven-argument form, which forwards with isHistory false.
				results = queryForSQL(ctx, querySQL.toString(), java.util.Arrays
					.asList(sqlQuery.getParaValues()), resultClass,
					pageCond, null, false);
			}
		} catch (DataAccessException e) {
			// Both checked types are rethrown unchanged; the catch blocks exist only so the
			// finally block runs before they leave.
			throw e;
		} catch (PlException e) {
			throw e;
		} finally {
			if (session != null) {
				session.close();
			}
			if (manager != null) {
				manager.close();
			}
		}
		return results;
		
	}

	/**
	 * 解析ISQLQuery
	 * 
	 * @param sqlQuery
	 * @return
	 */
	private String parseISQLQuery(ISqlQuery sqlQuery) {
		// Builds only the part from FROM onward, because queryForSQL puts the mapped select list
		// in front. The DAS alias "this_" is replaced by the real table name: with table WFPROCESS
		// and where "this_.ID = ?", the result is " FROM WFPROCESS WHERE WFPROCESS.ID = ?".
		StringBuffer querySQL = new StringBuffer();
		querySQL.append(" FROM ");
		querySQL.append(sqlQuery.getTableName());
		// Each clause is added only when its text is neither null nor blank, so an empty where
		// gives just " FROM <table>".
		if (StringUtil.isNotNullAndBlank(sqlQuery.getWhere())) {
			querySQL.append(" WHERE ");
			querySQL.append(sqlQuery.getWhere().replaceAll("this_",
					sqlQuery.getTableName()));
		}
		if (StringUtil.isNotNullAndBlank(sqlQuery.getGroupBy())) {
			querySQL.append(" GROUP BY ");
			querySQL.append(sqlQuery.getGroupBy().replaceAll("this_",
					sqlQuery.getTableName()));
		}
		if (StringUtil.isNotNullAndBlank(sqlQuery.getOrderBy())) {
			querySQL.append(" ORDER BY ");
			querySQL.append(sqlQuery.getOrderBy().replaceAll("this_",
					sqlQuery.getTableName()));
		}

		return querySQL.toString();
	}

	/**
	 * 查询PersistentObject
	 * 
	 * @param ctx
	 * @param object
	 * @param pageCond
	 * @param order
	 * @return
	 * @throws PlException
	 */
	@SuppressWarnings("unchecked")
	protected List queryForPersistentObject(IDataBaseContext ctx, PersistentObject object,
			PageCond pageCond, OrderCond order, boolean forHistory) throws PlException {
		List results = null;
		PersistenceManager manager = factory.getPersistenceManager();
		try {
			Class resultClass = object.getClass();
			RetrieveCriteria criteria = manager.getRetrieveCriteria(resultClass);
			// 把当前实例中的持久化的属性生成查询条件
			criteria.getWhereCondition().addPersistentCriteria(criteria.getPersistentCriteria(object));

			// 分页和排序
			if (pageCond != null) {
				// Paging maps beginIndex to the first result and length to the maximum number of
				// rows.
				criteria.setFirstResult(new Integer(pageCond.getBeginIndex()));
				criteria.setMaxResults(new Integer(pageCond.getLength()));
			}
			if (order != null) {
				// A non-blank order SQL string takes precedence over the column list.
				if (StringUtil.isNullOrBlank(order.getOrderSql())) {
					List orderList = order.getOrderColumns();
					OrderEntry orderEntity = null;
					for (int i = 0; orderList != null && i < orderList.size(); i++) {
						OrderCond.OrderColumn orderColumn = (OrderCond.OrderColumn) orderList.get(i);
						// Order 0 gives ascending (true); any other value gives descending. This
						// differs from queryForSQL, where only 1 means descending.
						if (orderColumn.getOrder() == 0) {
							// Each column name is resolved as an attribute of the object's class
							// map, not as a raw column.
							orderEntity = new OrderEntry(factory.getClassMap(object).getAttributeMap(orderColumn.getCol()), true);
						} else {
							orderEntity = new OrderEntry(factory.getClassMap(object).getAttributeMap(orderColumn.getCol()), false);
						}
						criteria.addOrderAttribute(orderEntity);
					}
				} else {
					criteria.addOrderSql(order.getOrderSql());
				}
			}
			// 设置正常的查询
			if (forHistory) {
				// The total is counted with the same criteria before listing and stored in
				// pageCond, but only when the caller asked for a count.
				if (pageCond != null && pageCond.getIsCount()) {
					pageCond.setCount(manager.countForHistory(criteria, new ArrayList()));
				}
				results = manager.listForHistory(criteria, new ArrayList());
			} else {
				if (pageCond != null && pageCond.getIsCount()) {
					pageCond.setCount(manager.count(criteria, new ArrayList()));
				}
				results = manager.list(criteria, new ArrayList());
			}
		} finally {
			// The close is not wrapped here, so its PlException reaches the caller; queryForFilter
			// turns it into DataAccessException.
			manager.close();
		}
		return results;
	}



	/**
	 * 根据where条件查询返回List对象 
	 */
	public List queryForSQL(IDataBaseContext ctx, String querySQL, List bindValues,
			Class returnClass, PageCond pageCond, OrderCond order, boolean distinct)
			throws DataAccessException {
		// Forwards with isHistory false, so the select list comes from the live table mapping.
		return queryForSQL(ctx, querySQL, bindValues, returnClass, pageCond, order, false , distinct);
	}

	/**
	 * 根据where条件查询返回List对象
	 */
	@SuppressWarnings("unchecked")
	public List queryForSQL(IDataBaseContext ctx, String querySQL, List bindValues,
			Class returnClass, PageCond pageCond, OrderCond order, boolean isHistory, boolean distinct)
			throws DataAccessException {
		// Prepends the class map's select list to the caller's fragment, which must begin at FROM,
		// as parseISQLQuery produces. The column order of that select list follows the mapping of
		// returnClass.
		PersistenceManager manager = factory.getPersistenceManager();
		Query query = null;
		List results = null;
		try {
			ClassMap classMap = factory.getClassMap(returnClass.getName());
			// The select list comes from the mapping, using the history columns when isHistory is
			// true and adding DISTINCT per the flag.
			SqlStatement statementSql = classMap.getSelectSql(isHistory, true, distinct);
			StringBuffer sql = new StringBuffer(statementSql.getSqlString());
			// The space keeps the select list and the fragment from running together, for example
			// "SELECT ... " + " FROM WFPROCESS ...".
			sql.append(" ");
			sql.append(querySQL);
			query = manager.createSQLQuery(sql.toString(), bindValues, returnClass);
			
			if (pageCond != null) {
				query.setFirstResult(pageCond.getBeginIndex());
				query.setMaxResults(pageCond.getLength());
			}
			// The count must not be capped by the page size. The maximum is raised to
			// Integer.MAX_VALUE while counting and then set back; with length 10 and 57 matching
			// rows, the count is 57 and the list still returns at most 10.
			int tempLength = -1;
			if (pageCond != null && pageCond.getIsCount()) {
				// 如果需要统计总数，只需要先看看有多少个记录，然后再把MaxResults恢复即可
				tempLength = pageCond.getLength();
				query.setMaxResults(Integer.MAX_VALUE);
				// The count runs before ORDER BY is added below, so the count SQL never carries
				// the ordering.
				pageCond.setCount(manager.count(query));
				query.setMaxResults(tempLength);
			}
			
			if (order != null) {
				// Columns are joined as text: (ID, 0) and (NAME, 1) give " ORDER BY ID ASC, NAME
				// DESC". Order values other than 0 and 1 add no direction text.
				sql.append(" ORDER BY");
				if (StringUtil.isNullOrBlank(order.getOrderSql())) {
					List orderColumns = order.getOrderColumns();
					if (orderColumns != null && orderColumns.size() > 0) {
						OrderCond.OrderColumn column = null;
						for (int i = 0; i < orderColumns.size(); i++) {

							column = (OrderCond.OrderColumn) orderColumns.get(i);
							if (column.getOrder() == 0) {
								sql.append(" " + column.getCol() + " ASC");
							} else if (column.getOrder() == 1) {
								sql.append(" " + column.getCol() + " DESC");
							}
							if (i < orderColumns.size() - 1) {
								sql.append(",");
							}
						}
					}
				} else {
					sql.append(" " + order.getOrderSql());
				}
				// The query text is replaced only when an order was given; otherwise the SQL built
				// at creation is what runs.
				query.setSQLString(sql.toString());
			}
			results = manager.list(query);
		} catch (PlException plex) {
			plex.printStackTrace();
			throw new DataAccessException(plex);
		} finally {
			try {
				// Unlike the CRUD methods, a close failure here is only printed and the results
				// are still returned.
				manager.close();
			} catch (PlException e) {
				e.printStackTrace();
			}
		}
		return results;
	}

	/*
	 * ===================================================================================================
	 * 																									=
	 *									相关操作(查询以ResultSet的形式返回)
	 *																				
	 * ===================================================================================================
	 */
	
	/**
	 * 取一段SQL执行后的结果集
	 */
	public ResultSet fetchSQLResult(IDataBaseContext ctx, String querySQL, List bindValues,
			PageCond pageCond, Connection connection) throws DataAccessException {

		// Paging uses a RowSelection passed to executeQuery; a null pageCond means no selection,
		// so all rows are returned.
		ResultAdapter rs = null;
		RowSelection selection = null;
		if (pageCond != null) {
			selection = new RowSelection();
			selection.setFirstRow(new Integer(pageCond.getBeginIndex()));
			selection.setMaxRows(new Integer(pageCond.getLength()));
		}
		
		// The manager is bound to the caller's connection, and the same connection is passed to
		// executeQuery.
		PersistenceManager manager = factory.getPersistenceManager(connection);
		try {
			if (pageCond != null && pageCond.getIsCount()) {
				String countQuerySQL = "";
				// The count query drops everything from the first "ORDER BY", matched
				// case-insensitively. "SELECT * FROM T WHERE A=? order by B" is counted as "SELECT
				// * FROM T WHERE A=? ". An index of 0 or -1 leaves the SQL unchanged.
				int orderByIndex = querySQL.toUpperCase().indexOf("ORDER BY");
				if (orderByIndex > 0) {
					countQuerySQL = querySQL.substring(0, orderByIndex);
				} else {
					countQuerySQL = querySQL;
				}
				Query query = manager.createSQLQuery(countQuerySQL,bindValues);
				pageCond.setCount(manager.count(query));
			}
			// The ResultAdapter is returned as the ResultSet itself; the caller reads rows from
			// it.
			rs = manager.executeQuery(querySQL, bindValues, selection, connection);
		} catch (PlException plex) {
			plex.printStackTrace();
			throw new DataAccessException(plex);
		} finally {
			try {
				manager.close();
			} catch (PlException e) {
				e.printStackTrace();
			}
		}
		return rs;
	}
	
	
	/*
	 * ===================================================================================================
	 * 																									=
	 *									相关操作(查询长字段)
	 *																				
	 * ===================================================================================================
	 */

	/**
	 * 直接根据表名和指定条件，获取指定属性的长文本内容
	 * 
	 */
	public String loadLongPersistantObject(IDataBaseContext ctx, Class _class, String pkValue,
			String longColName, boolean forHistory) throws DataAccessException {
		// 获取对象，判断是否存在，检查主键，获取主键字段，拼接查询字符串，
		// 执行查询，返回结果。
		ClassMap classMap = factory.getClassMap(_class.getName());
		if (classMap == null) {
			// An unmapped class fails with code 21080004 and the class name before any SQL is
			// built.
			throw new DataAccessException(21080004, new Object[]{_class.getName()});
		}
		// 表名
		String tableName = null;
		if (forHistory) {
			// The history flag only changes which table name the SQL uses; the key column is still
			// taken from the class map.
			tableName = classMap.getHistoryTableName();
		} else {
			tableName = classMap.getTableName();
		}
		String pkColumn = null;
		// 目前不支持复合字段
		if (classMap.getKeySize() > 0) {
			// Only the first key attribute is used; a class with no key fails with code 21080006.
			AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
			pkColumn = keyAttributeMap.getColumnMap().getName();
		} else {
			throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
		}
		String retStr = null;
		// With column CONTENT, table T and key ID, the SQL is "SELECT CONTENT from T where ID= ?".
		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append(longColName);
		sql.append(" from ");
		sql.append(tableName);
		sql.append(" where ");
		sql.append(pkColumn);
		sql.append("= ?");
		PersistenceManager manager;
		
		ResultAdapter result = null;
		Vector parameters = new Vector();
		// The key must parse as a long; a non-numeric pkValue throws NumberFormatException here,
		// before any manager is taken, and it is not wrapped.
		parameters.add(Long.valueOf(pkValue));
		
		// 对于这个方法，只能返回一条记录
		manager = factory.getPersistenceManager();
		try {
			result = manager.executeQuery(sql.toString(), parameters, null);
			
			// Only the first row is read; when no row matches, the result is null.
			if(result.next()) {
				retStr = result.getString(longColName);
			}
		} catch (Exception ex) {
			// Any failure, including from next or getString, is wrapped and keeps the original
			// message.
			throw new DataAccessException(ex, ex.getMessage());
		}
		finally {
			try {
				if (result != null) {
					// The result is closed before its manager.
					result.close();
				}
				manager.close();
			} catch (Exception ex) {
				throw new DataAccessException(ex);
			}
		}
		return retStr;
	}

	/**
	 * 更新对象长字段信息
	 * 
	 */
	public boolean updateLongPersistantObject(IDataBaseContext ctx, Class _class, String pkValue,
			String longColName, String longValue, boolean forHistory) throws DataAccessException {
		
		// 获取对象，判断是否存在，检查主键，获取主键字段，拼接更新字符串，
		// 执行更新，返回结果。
		ClassMap classMap = factory.getClassMap(_class.getName());
		if (classMap == null) {
			throw new DataAccessException(21080004, new Object[]{_class.getName()});
		}
		// 表名
		String tableName = null;
		if (forHistory) {
			tableName = classMap.getHistoryTableName();
		} else {
			tableName = classMap.getTableName();
		}
		String pkColumn = null;
		// 目前不支持复合字段
		if (classMap.getKeySize() > 0) {
			AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
			pkColumn = keyAttributeMap.getColumnMap().getName();
		} else {
			throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
		}
		StringBuffer sql = new StringBuffer("update ");
		sql.append(tableName);
		sql.append(" set ");		
		sql.append(longColName);
		sql.append("=");
		sql.append("?");
		sql.append(" where ");
		sql.append(pkColumn);
		sql.append("= ?");
		
		PersistenceManager manager = null;
		ResultAdapter result = null;
		Vector parameters = new Vector();
		int retCode = 0;
		// The new value is bound as a char array copied from the string, followed by the key, to
		// match the two placeholders in order. A null longValue throws NullPointerException at
		// length().
		char[] chars = new char[longValue.length()];
		longValue.getChars(0, chars.length, chars, 0);
		parameters.add(chars);
		parameters.add(Long.valueOf(pkValue));
		
		manager = factory.getPersistenceManager();
		try {	
			retCode = manager.executeUpdate(sql.toString(),
									        parameters);
		} catch (PlException plex) {
			throw new DataAccessException(plex);
		} finally {
			try {
				manager.close();
			} catch (PlException plex) {
				throw new DataAccessException(plex);
			}
		}
		// True only when at least one row was updated; a key that matches nothing returns false.
		if (retCode >= 1) {
			return true;
		} else {
			return false;
		}
	}


	public int executeUpdate(String insertOrUpdSql, List parameters) throws DataAccessException {
		// Runs caller-supplied SQL with its bind values and returns the affected-row count from
		// the manager.
		PersistenceManager manager = factory.getPersistenceManager();
		try {
			int retCode = manager.executeUpdate(insertOrUpdSql, parameters);
			return retCode;
		} catch (PlException plex) {
			throw new DataAccessException(plex);
		} finally {
			try {
				manager.close();
			} catch (PlException plex) {
				throw new DataAccessException(plex);
			}
		}
	}

	/**
	 * 取指定名称的下一个序列值
	 */
	public long getNextKey(String name) throws DataAccessException {
		try {
			// Any failure from the sequence generator is wrapped with its message.
			return SequenceGenerator.getNextSequence(name);
		} catch (Exception e) {
			throw new DataAccessException(e, e.getMessage());
		}
	}

	/**
	 * 根据传入的持久化属性，按照属性值返回将要插入数据库或者更新数据库的的数据
	 * 
	 * @param po
	 *            持久化对象；
	 * @param propertyList
	 *            需要读去的属性值
	 * @return
	 * @throws DataAccessException
	 */
	public List convertToDBType(PersistentObject po, List propertyList)
			throws DataAccessException {
		// Reads each named property through its attribute map and passes it through the column's
		// converter. The output follows the order of propertyList, which suits binding the values
		// positionally.
		ClassMap cMap = null;
		try {
			cMap = factory.getClassMap(po);
		} catch (PlException e) {
			throw new DataAccessException(e, e.getMessage());
		}
		List convertResult = new ArrayList();
		for (int i = 0; i < propertyList.size(); i++) {
			String property = (String) propertyList.get(i);
			AttributeMap aMap = cMap.getAttributeMap(property);
			if (aMap == null) {
				// An unknown property name throws the unchecked WFRuntimeException with code
				// 21080007, the property and the class name, not DataAccessException.
				throw new WFRuntimeException(21080007,
						new Object[] { property, po.getClass().getName() });
			}
			try {
				Object val = aMap.getValue(po);
				convertResult.add(aMap.getColumnMap().getConverter()
						.convertFrom(val));
			} catch (PlException e) {
				throw new DataAccessException(e);
			}
		}
		return convertResult;
	}

	
	/**
	 * Appends to the caller's lists instead of returning one, so bindValues and bindTypes stay
	 * parallel: entry i of each describes property i. When a later property fails, the entries
	 * already appended remain in both lists.
	 */
	public void convertToDBType(PersistentObject po, List propertyList, List bindValues,
			List bindTypes) throws DataAccessException {
		ClassMap cMap = null;
		try {
			cMap = factory.getClassMap(po);
		} catch (PlException e) {
			throw new DataAccessException(e, e.getMessage());
		}
		for (int i = 0; i < propertyList.size(); i++) {
			String property = (String) propertyList.get(i);
			AttributeMap aMap = cMap.getAttributeMap(property);
			if (aMap == null) {
				throw new WFRuntimeException(21080007, new Object[] { property,
						po.getClass().getName() });
			}
			try {
				Object val = aMap.getValue(po);
				bindValues.add(aMap.getColumnMap().getConverter()
						.convertFrom(val));
				// The column's type code is stored boxed, next to its converted value.
				bindTypes.add(Integer.valueOf(aMap.getColumnMap().getPlType()));
			} catch (PlException e) {
				throw new DataAccessException(e);
			}
		}
	}
	
	/**
	 * Standalone check that prints the sample SQL after replaceStr swaps the table name, then
	 * prints the original; Java strings are immutable, so the second line shows the input
	 * unchanged.
	 */
	public static void main(String[] args) {
		String sql = "SELECT WFPROCESS.*,WFPROCESS.name FROM WFPROCESS WHERE WFPROCESS.ID = ? AND WFPROCESS.NAME = ? AND ( DD.id>0)";
		System.out.println(StringUtil.replaceStr(sql, "WFPROCESS", "wf_h_PROCESS"));
		System.out.println(sql);
	}

	/**
	 * Same lookup and SQL as loadLongPersistantObject, but the column value is read through
	 * ClobStringType instead of getString.
	 */
	@SuppressWarnings("unchecked")
	public String loadClobPersistantObject(IDataBaseContext ctx, Class _class, String pkValue,
			String longColName, boolean forHistory) throws DataAccessException {
		// 获取对象，判断是否存在，检查主键，获取主键字段，拼接查询字符串，
		// 执行查询，返回结果。
		ClassMap classMap = factory.getClassMap(_class.getName());
		if (classMap == null) {
			throw new DataAccessException(21080004, new Object[]{_class.getName()});
		}
		// 表名
		String tableName = null;
		if (forHistory) {
			tableName = classMap.getHistoryTableName();
		} else {
			tableName = classMap.getTableName();
		}
		String pkColumn = null;
		// 目前不支持复合字段
		if (classMap.getKeySize() > 0) {
			AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
			pkColumn = keyAttributeMap.getColumnMap().getName();
		} else {
			throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
		}
		String retStr = null;
		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append(longColName);
		sql.append(" from ");
		sql.append(tableName);
		sql.append(" where ");
		sql.append(pkColumn);
		sql.append("= ?");
		PersistenceManager manager;
		
		ResultSet result = null;
		Vector parameters = new Vector();
		parameters.add(Long.valueOf(pkValue));
		
		// 对于这个方法，只能返回一条记录
		manager = factory.getPersistenceManager();
		try {
			result = manager.executeQuery(sql.toString(), parameters, null);
			
			if(result.next()) {
				// nullSafeGet reads the named column from the current row; its result is cast to
				// String.
				retStr = (String) getClobStringType().nullSafeGet(result, new String[]{longColName},null);
			}
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		}
		finally {
			try {
				if (result != null) {
					result.close();
				}
				manager.close();
			} catch (Exception ex) {
				throw new DataAccessException(ex);
			}
		}
		return retStr;
	}

	/**
	 * Created on the first CLOB call; later calls on this instance reuse it.
	 */
	private ClobStringType getClobStringType() {
		if(clobStringType == null) {
			clobStringType = new ClobStringType();
		}
		return clobStringType;
	}

	/**
	 * Builds the same update SQL as updateLongPersistantObject, but runs it as a plain JDBC
	 * PreparedStatement on the manager's connection, so ClobStringType can bind the value at index
	 * 1. The key is bound at index 2 with Long.parseLong.
	 */
	public boolean updateClobPersistantObject(IDataBaseContext ctx, Class _class, String pkValue,
			String longColName, String longValue, boolean forHistory) throws DataAccessException {

		// 获取对象，判断是否存在，检查主键，获取主键字段，拼接更新字符串，
		// 执行更新，返回结果。
		ClassMap classMap = factory.getClassMap(_class.getName());
		if (classMap == null) {
			throw new DataAccessException(21080004, new Object[]{_class.getName()});
		}
		// 表名
		String tableName = null;
		if (forHistory) {
			tableName = classMap.getHistoryTableName();
		} else {
			tableName = classMap.getTableName();
		}
		String pkColumn = null;
		//目前不支持复合字段
		if (classMap.getKeySize() > 0) {
			AttributeMap keyAttributeMap = classMap
					.getKeyAttributeMap(0);
			pkColumn = keyAttributeMap.getColumnMap().getName();
		} else {
			throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
		}
		StringBuffer sql = new StringBuffer("update ");
		sql.append(tableName);
		sql.append(" set ");		
		sql.append(longColName);
		sql.append("=");
		sql.append("?");
		sql.append(" where ");
		sql.append(pkColumn);
		sql.append("= ?");
		
		Connection conn = null;
		PreparedStatement ps = null;
		PersistenceManager manager = null;
		int retCode = 0;
		
		manager = factory.getPersistenceManager();
		try {	
			conn = manager.getConnection();
			ps = conn.prepareStatement(sql.toString());
			
			getClobStringType().nullSafeSet(ps, longValue, 1);
			ps.setLong(2, Long.parseLong(pkValue));
			retCode = ps.executeUpdate();
			
		} catch (SQLException e) {
			// Both SQL and persistence failures are wrapped; a non-numeric key throws
			// NumberFormatException, which neither catch handles.
			throw new DataAccessException(e);
		} catch (PlException e) {
			throw new DataAccessException(e);
		} finally {
			try {
				// Close failures are swallowed here, and the manager is closed only when a
				// connection was obtained.
				if(ps != null)ps.close();
			} catch (Exception e1) {
			}	
			
			try {
				if(conn != null)manager.close();
			} catch (Exception e1) {
			}
		}
		if (retCode >= 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same as loadLongPersistantObject except that failures are wrapped without copying their
	 * message.
	 */
	@SuppressWarnings("unchecked")
	public String loadVChrPersistantObject(IDataBaseContext ctx, Class _class, String pkValue,
			String longColName, boolean forHistory) throws DataAccessException {
		// 获取对象，判断是否存在，检查主键，获取主键字段，拼接查询字符串，
		// 执行查询，返回结果。
		ClassMap classMap = factory.getClassMap(_class.getName());
		if (classMap == null) {
			throw new DataAccessException(21080004, new Object[]{_class.getName()});
		}
		// 表名
		String tableName = null;
		if (forHistory) {
			tableName = classMap.getHistoryTableName();
		} else {
			tableName = classMap.getTableName();
		}
		String pkColumn = null;
		// 目前不支持复合字段
		if (classMap.getKeySize() > 0) {
			AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
			pkColumn = keyAttributeMap.getColumnMap().getName();
		} else {
			throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
		}
		String retStr = null;
		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append(longColName);
		sql.append(" from ");
		sql.append(tableName);
		sql.append(" where ");
		sql.append(pkColumn);
		sql.append("= ?");
		PersistenceManager manager;
		
		ResultAdapter result = null;
		Vector parameters = new Vector();
		parameters.add(Long.valueOf(pkValue));
		
		// 对于这个方法，只能返回一条记录
		manager = factory.getPersistenceManager();
		try {
			result = manager.executeQuery(sql.toString(), parameters, null);
			
			if(result.next()) {
				retStr = result.getString(longColName);
			}
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		}
		finally {
			try {
				if (result != null) {
					result.close();
				}
				manager.close();
			} catch (Exception ex) {
				throw new DataAccessException(ex);
			}
		}
		return retStr;
	}

	
	/**
	 * Same lookups as the other update methods; the difference is how the SET value is written
	 * into the SQL.
	 */
	public boolean updateVChrPersistantObject(IDataBaseContext ctx, Class _class, String pkValue,
			String longColName, String longValue, boolean forHistory) throws DataAccessException {
		// 获取对象，判断是否存在，检查主键，获取主键字段，拼接更新字符串，
		// 执行更新，返回结果。
		ClassMap classMap = factory.getClassMap(_class.getName());
		if (classMap == null) {
			throw new DataAccessException(21080004, new Object[]{_class.getName()});
		}
		// 表名
		String tableName = null;
		if (forHistory) {
			tableName = classMap.getHistoryTableName();
		} else {
			tableName = classMap.getTableName();
		}
		String pkColumn = null;
		// 目前不支持复合字段
		if (classMap.getKeySize() > 0) {
			AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
			pkColumn = keyAttributeMap.getColumnMap().getName();
		} else {
			throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
		}
		// 增加对于Oracle的支持
		Vector parameters = new Vector();
		String parsedSql = "?";
		// The database type string is compared exactly with "ORACLE". On Oracle, varcharSQLString
		// returns the SQL text for the value and adds its bind values to parameters; other
		// databases bind the value to a single "?".
		if (RelationalDatabaseFactory.RUNTIME_DBTYPE.equals("ORACLE")) {
			// Oracle数据库的处理
			parsedSql = StringUtil.varcharSQLString(parameters, longValue);
		} else {
			parameters.add(longValue);
		}
		// A null or blank expression from the Oracle path falls back to a single placeholder.
		if(StringUtil.isNullOrBlank(parsedSql))
			parsedSql = "?";
		StringBuffer sql = new StringBuffer("update ");
		sql.append(tableName);
		sql.append(" set ");
		sql.append(longColName);
		sql.append("=");
		sql.append(parsedSql);
		sql.append(" where ");
		sql.append(pkColumn);
		sql.append("= ?");
		// The key is added after the value parameters, so it always binds to the final "?". On a
		// non-Oracle database, the SQL is "update T set C=? where ID= ?" with parameters [value,
		// id].
		parameters.add(Long.valueOf(pkValue));
		PersistenceManager manager = null;
		int retCode = 0;
		manager = factory.getPersistenceManager();
		try {
			retCode = manager.executeUpdate(sql.toString(), parameters);
		} catch (PlException plex) {
			throw new DataAccessException(plex);
		} finally {
			try {
				manager.close();
			} catch (PlException plex) {
				throw new DataAccessException(plex);
			}
		}
		// True only when at least one row changed.
		if (retCode >= 1) {
			return true;
		} else {
			return false;
		}
	}

}
