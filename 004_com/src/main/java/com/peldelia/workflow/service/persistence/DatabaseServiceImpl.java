/*
 * Persistence service for workflow entities: the constructor builds one shared
 * PersistenceManagerFactory per class loader, registering every entity class with an XML config
 * loader, and each later operation borrows a PersistenceManager from that factory, does one piece
 * of work and closes it in a finally block. The insert, save, update and delete methods hand a
 * PersistentObject to the manager, and forHistory switches them to the history-table variants. The
 * query methods build SQL: queryForFilter picks criteria-based or example-object querying, and
 * queryForDataObject turns DAS criteria into a FROM fragment that queryForSQL prefixes with the
 * mapped select list. The long-field, CLOB and VChr methods read or write one column of one row,
 * addressed by the first key column of the class map.
 */
package com.peldelia.workflow.service.persistence;

import com.allavan.das.entity.DASManager;
import com.allavan.das.entity.IDASCriteria;
import com.allavan.das.entity.SequenceGenerator;
import com.peldelia.das.entity.impl.lob.type.ClobStringType;
import com.peldelia.ext.das.entity.IDASSessionExt;
import com.peldelia.ext.das.entity.ISqlQuery;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.IDataBaseContext;
import com.peldelia.workflow.service.das.QueryFilter;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.MultiTenancyBean;
import com.peldelia.workflow.service.das.model.entities.ProcStarterAuth;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentScope;
import com.peldelia.workflow.service.das.model.entities.WFAuditRecord;
import com.peldelia.workflow.service.das.model.entities.WFBizInfo;
import com.peldelia.workflow.service.das.model.entities.WFBizMapping;
import com.peldelia.workflow.service.das.model.entities.WFOptMsgInternal;
import com.peldelia.workflow.service.das.model.entities.WFPersonInfo;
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
import com.peldelia.workflow.service.persistence.criteria.OrderEntry;
import com.peldelia.workflow.service.persistence.criteria.RetrieveCriteria;
import com.peldelia.workflow.service.persistence.database.DMDatabase;
import com.peldelia.workflow.service.persistence.database.InformixDatabase;
import com.peldelia.workflow.service.persistence.database.OracleDatabase;
import com.peldelia.workflow.service.persistence.database.SybaseDatabase;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;
import com.peldelia.workflow.service.persistence.sql.Query;
import com.peldelia.workflow.service.persistence.sql.ResultAdapter;
import com.peldelia.workflow.service.persistence.sql.RowSelection;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Instances share the static factory, so the constructor must have run at least once before any
 * other method touches factory; every method below dereferences it directly and does no null check
 * of its own.
 */
public class DatabaseServiceImpl implements IDatabaseService {

    /**
     * 工厂单件
     */
    public static PersistenceManagerFactory factory = null;

    /**
     * XML文档
     */
    protected Document doc = null;

    /**
     * 初始化锁
     */
    protected static Object initLock = new Object();

    /**
     * Clob大字段处理
     */
    private ClobStringType clobStringType = null;

    /**
     * 配置加载信息
     */
    protected ConfigLoader cfg = null;

    /**
     * 构造函数
     * @throws DataAccessException
     */
    public DatabaseServiceImpl() throws DataAccessException {
        // Double-checked initialisation: the unsynchronised test skips the lock once the factory
        // exists, and the second test inside initLock stops two threads that both saw null from
        // building it twice.
        if (factory == null) {
            // 读取API配置
            synchronized (initLock) {
                if (factory == null) {
                    try {

                        // cfg is an instance field, so only the instance that actually builds the
                        // factory keeps its loader; instances created afterwards leave cfg null,
                        // and getConfigLoader returns null for them.
                        cfg = new XMLConfigLoader();
                        // 加入对象如下
                        // 1.流程定义
                        cfg.addClass(WFProcessDefineInternal.class);
                        // 2.流程实例
                        cfg.addClass(WFProcessInstInternal.class);
                        // 3.流程扩展属性实例对象
                        cfg.addClass(WFProcessInstAttr.class);
                        // 3.活动实例
                        cfg.addClass(WFActivityInstInternal.class);
                        // 4.工作项
                        cfg.addClass(WFWorkItemInternal.class);
                        // 5.工作项参与者
                        cfg.addClass(WFWIParticipant.class);
                        // 6.委托信息
                        cfg.addClass(WFAgentInternal.class);
                        // 7.委托条件项
                        cfg.addClass(WFAgentItemInternal.class);
                        // 8.委托范围
                        cfg.addClass(WFAgentScope.class);
                        // 9.流程任务管理员
                        cfg.addClass(WFPersonInfo.class);
                        // 10.流程Timer
                        cfg.addClass(WFTimer.class);
                        // 11.流程转移Ctrl
                        cfg.addClass(WFTransCtrl.class);
                        // 12.流程转移
                        cfg.addClass(WFTransition.class);
                        // 13.系统信息(版本信息)
                        cfg.addClass(WFSystemInfo.class);
                        // 14.授权信息
                        cfg.addClass(ProcStarterAuth.class);
                        // 15.稽核记录
                        cfg.addClass(WFAuditRecord.class);
                        // 16.业务流程对应表
                        cfg.addClass(WFBizMapping.class);
                        // 17.评论信息
                        cfg.addClass(WFBizInfo.class);
                        // 18.租户配置
                        cfg.addClass(MultiTenancyBean.class);
                        // 19.待办消息
                        cfg.addClass(WFOptMsgInternal.class);
                        
                        //20.通知（消息、待阅）
                        Class notiInterClass = Class.forName("com.peldelia.workflow.notification.dao.WFNotificationInstInternal") ;
                        // The notification entity is loaded by name instead of by import, so the
                        // constructor fails with a ClassNotFoundException, wrapped at the catch
                        // below, when that class is absent from the class path.
                        cfg.addClass(notiInterClass) ;

                        // All entity classes must be registered on cfg before this call, since the
                        // factory and its class maps are built from what the loader holds at this
                        // point.
                        factory = cfg.buildPersistenceManagerFactory();
                        // Informix, DM and Sybase databases get scrollable result sets switched
                        // on; every other database keeps the factory's default.
                        if (factory.getRelationalDatabase() instanceof InformixDatabase || factory.getRelationalDatabase() instanceof DMDatabase
                                || factory.getRelationalDatabase() instanceof SybaseDatabase)
                            factory.setScrollableResultSetsEnabled(true);
                    } catch (PlException plex) {
                        // When registering or building throws, the assignment to factory is never
                        // reached and it stays null, so the next constructor call tries the whole
                        // setup again.
                        throw new DataAccessException(plex);
                    } catch (ClassNotFoundException e) {
                        throw new DataAccessException(e);
                    }

                }
                // doc is created only on the path where factory was still null at the outer check;
                // instances constructed after the factory exists never reach this line and keep
                // doc null.
                if (doc == null)
                    doc = XML.createDocument();
            }

        }

    }

    /**
     * 加载对应PersistentObject
     * @param ctx
     * @param po
     * @param forHistory
     * @return
     * @throws DataAccessException
     */
    public PersistentObject findPersistantObject(IDataBaseContext ctx, PersistentObject po, boolean forHistory) throws DataAccessException {
        // Each call gets its own manager and closes it before returning, so no manager or
        // connection outlives a single method call.
        PersistenceManager manager = factory.getPersistenceManager();
        boolean retCode = false;
        try {
            try {
                // forHistory chooses retrieveObjectAsHistory, which reads into po through the
                // history mapping instead of the live table.
                if (forHistory)
                    retCode = manager.retrieveObjectAsHistory(po);
                else
                    retCode = manager.retrieveObject(po);
            } catch (PlException plex) {
                throw new DataAccessException(plex);
            }
        } finally {
            try {
                // An exception thrown from close inside finally replaces any exception already in
                // flight from the retrieve.
                manager.close();
            } catch (PlException plex) {
                throw new DataAccessException(plex);
            }
        }
        // The same po instance is returned, filled in by the manager, when the retrieve reports
        // success; a failed lookup gives null rather than an exception.
        return retCode ? po : null;
    }

    /**
     * 将对应PO存入DB
     * @param po
     * @exception DataAccessException
     * */
    public boolean insertPersistantObject(IDataBaseContext ctx, PersistentObject po, boolean forHistory) throws DataAccessException {
        // A null object returns false without opening a manager.
        if (po == null)
            return false;
        // Clearing the persistent flag before saveObject is what makes this an insert;
        // updatePersistantObject sets the flag to true and then calls the same save methods.
        po.setPersistent(false);
        int retCode = 0;
        PersistenceManager manager = factory.getPersistenceManager();
        try {
            if (forHistory)
                retCode = manager.saveObjectAsHistory(po);
            else
                retCode = manager.saveObject(po);

        } catch (PlException plex) {
            // The stack trace is printed here and the exception is still wrapped and rethrown, so
            // callers see the failure.
            plex.printStackTrace();
            throw new DataAccessException(plex);
        } finally {
            try {
                manager.close();
            } catch (PlException plex) {
                throw new DataAccessException(plex);
            }
        }
        // Success means the manager reports at least one affected row; a count of 0 returns false
        // instead of throwing.
        if (retCode >= 1)
            return true;
        else
            return false;
    }

    /**
     * 将对应PO存入DB
     * @param po
     * @exception DataAccessException
     * */
    public boolean savePersistantObject(IDataBaseContext ctx, PersistentObject po, boolean forHistory) throws DataAccessException {
        // Unlike insertPersistantObject there is no null guard, so a null po fails with a
        // NullPointerException at setPersistent; otherwise it takes the same insert path.
        int retCode = 0;
        po.setPersistent(false);
        PersistenceManager manager = factory.getPersistenceManager();
        try {
            if (forHistory)
                retCode = manager.saveObjectAsHistory(po);
            else
                retCode = manager.saveObject(po);
        } catch (PlException plex) {
            throw new DataAccessException(plex);
        } finally {
            try {
                manager.close();
            } catch (PlException plex) {
                throw new DataAccessException(plex);
            }
        }
        if (retCode >= 1)
            return true;
        else
            return false;
    }

    /**
     * 更新PersistantObject
     * @param po
     * @exception DataAccessException
     * */
    public boolean updatePersistantObject(IDataBaseContext ctx, PersistentObject po, boolean forHistory) throws DataAccessException {
        if (po == null)
            return false;
        // Setting the persistent flag to true before saveObject makes the save act on an existing
        // row instead of adding one.
        po.setPersistent(true);
        int retCode = 0;
        PersistenceManager manager = factory.getPersistenceManager();
        try {
            if (forHistory)
                retCode = manager.saveObjectAsHistory(po);
            else
                retCode = manager.saveObject(po);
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
        if (retCode >= 1)
            return true;
        else
            return false;
    }

    /**
     * 删除PersistentObject
     * @param ctx
     * @param po
     * @return
     * @throws DataAccessException
     */
    public boolean deletePersistantObject(IDataBaseContext ctx, PersistentObject po, boolean forHistory) throws DataAccessException {
        // There is no null guard here; po goes straight to deleteObject or deleteObjectAsHistory.
        int retCode = 0;
        PersistenceManager manager = factory.getPersistenceManager();
        try {
            if (forHistory)
                retCode = manager.deleteObjectAsHistory(po);
            else
                retCode = manager.deleteObject(po);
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
        // Returns true only when at least one row was removed, so deleting an absent row gives
        // false.
        if (retCode >= 1)
            return true;
        else
            return false;

    }

    /**
     * Returns null when the filter carries neither a data-object filter nor an example object.
     */
    public List queryForFilter(IDataBaseContext ctx, QueryFilter filter, PageCond pageCond, OrderCond order, boolean forHistory)
            throws DataAccessException {
        try {
            // The data-object filter wins when both are set, and order is not forwarded on this
            // path; null is passed in its place.
            if (filter.getDataObjectFilter() != null) {
                return queryForDataObject(ctx, filter.getDataObjectFilter(), filter.getResultClass(), pageCond, null, forHistory);
            } else if (filter.getObjectFilter() != null) {
                return queryForPersistentObject(ctx, filter.getObjectFilter(), pageCond, order, forHistory);
            } else
                return null;
        } catch (PlException plex) {
            // Only PlException is wrapped here; DataAccessException from either branch passes
            // through unchanged.
            throw new DataAccessException(plex);
        }
    }

    /**
     * 根据WFQueryForm进行查询操作 注意:WFQueryForm中criteria对象和dataObject二者必居其一
     * 
     * @param ctx
     *            连接件
     * @param queryForm
     *            查询参变量
     * @param resultClass
     *            返回对象类型
     * @param pageCond
     *            查询分页对象
     * @param order
     *            排序对象
     * @param forHistory
     *            是否操作历史记录
     * @return 查询结果列表
     * @exception DataAccessException
     */
    protected List queryForDataObject(IDataBaseContext ctx, WFQueryCriteria queryForm, Class resultClass, PageCond pageCond, OrderCond order, boolean forHistory) throws PlException,
            DataAccessException {
        // The manager, connection and session opened here only serve to generate the SQL; the
        // statement itself runs through queryForSQL on a manager of its own.
        List results = null;
        PersistenceManager manager = null;
        Connection conn = null;
        IDASSessionExt session = null;
        try {
            manager = factory.getPersistenceManager();
            conn = manager.getConnection();
            session = (IDASSessionExt) DASManager.createDasSession(conn);

            ISqlQuery sqlQuery = null;
            String querySQL = null;

            IDASCriteria criteria = null;
            // A ready-made criteria object in the form is used as is; otherwise the form's data
            // object is converted to criteria through the open session.
            if (queryForm.getCriteria() != null)
                criteria = queryForm.getCriteria();
            else
                criteria = DASManager.queryForm2DASCriteria(queryForm.getDataObject(), session);

            // The entity name taken from the criteria is the key used to find the class map for
            // the history table swap below.
            String _entityQName = criteria.getEntityOrClassName();

            sqlQuery = session.generateSqlQuery(criteria);

            // 如果操作历史记录，将表名替换为历史表名
            if (forHistory) {
                // History queries need both a registered class map and a non-blank history table
                // name; each missing piece raises its own PlException code.
                ClassMap classMap = factory.getClassMap(_entityQName);
                if (classMap == null)
                    throw new PlException(21080004, new Object[]{_entityQName});
                else if (StringUtil.isNullOrBlank(classMap.getHistoryTableName()))
                    throw new PlException(21080005, new Object[]{_entityQName});

                String sdoType = classMap.getSdoType();
                String uri = null;
                uri = sdoType.substring(0, sdoType.lastIndexOf("."));

                // The fragment is built from the live table name first, and the live name is then
                // replaced by the history name in the finished text through StringUtil.replaceStr.
                querySQL = parseISQLQuery(sqlQuery);
                querySQL = StringUtil.replaceStr(querySQL, classMap.getTableName(), classMap.getHistoryTableName());
                // The history path calls the eight-argument overload directly so it can pass
                // isHistory as true, making the select list come from the history mapping as well.
                results = queryForSQL(ctx, querySQL.toString(), Arrays.asList(sqlQuery.getParaValues()), resultClass, pageCond, null, true, false);
            } else {
                querySQL = parseISQLQuery(sqlQuery);
                // The seven-argument overload fixes isHistory to false; in both branches the
                // generated parameter values become the bind list, with distinct false and order
                // null.
                results = queryForSQL(ctx, querySQL.toString(), Arrays.asList(sqlQuery.getParaValues()), resultClass, pageCond, null, false);
            }
        } catch (DataAccessException e) {
            throw e;
        } catch (PlException e) {
            throw e;
        } finally {
            // The session is closed before the manager that supplied its connection.
            if (session != null)
                session.close();
            if (manager != null)
                manager.close();
        }
        return results;
    }

    /**
     * Builds only the part after the select list, starting with a space and FROM, because
     * queryForSQL supplies the SELECT clause from the class map.
     */
    private String parseISQLQuery(ISqlQuery sqlQuery) {
        StringBuffer querySQL = new StringBuffer();

        querySQL.append(" FROM ");
        querySQL.append(sqlQuery.getTableName());
        if (StringUtil.isNotNullAndBlank(sqlQuery.getWhere())) {
            querySQL.append(" WHERE ");
            // The generator's alias this_ is replaced with the real table name so the clause
            // matches the unaliased FROM; for example a where of this_.ID = ? with table T becomes
            // T.ID = ?.
            querySQL.append(sqlQuery.getWhere().replaceAll("this_", sqlQuery.getTableName()));
        }
        if (StringUtil.isNotNullAndBlank(sqlQuery.getGroupBy())) {
            querySQL.append(" GROUP BY ");
            querySQL.append(sqlQuery.getGroupBy().replaceAll("this_", sqlQuery.getTableName()));
        }
        // Any ORDER BY produced by the criteria stays in the fragment, which is why
        // queryForDataObject passes a null order to queryForSQL.
        if (StringUtil.isNotNullAndBlank(sqlQuery.getOrderBy())) {
            querySQL.append(" ORDER BY ");
            querySQL.append(sqlQuery.getOrderBy().replaceAll("this_", sqlQuery.getTableName()));
        }
        return querySQL.toString();
    }

    /**
     * 根据PersistentObject进行查询信息
     * 
     * @param ctx
     *            连接环境
     * @param object
     *            查询条件
     * @param pageCond
     *            分页
     * @param order
     *            排序
     * @param forHistory
     *            是否操作历史
     * @return 查询结果
     * @throws PlException
     */
    protected List queryForPersistentObject(IDataBaseContext ctx, PersistentObject object, PageCond pageCond, OrderCond order, boolean forHistory) throws PlException {
        // Builds a criteria query from the example object's own class and runs it through the
        // manager's list and count methods.
        List results = null;
        PersistenceManager manager = factory.getPersistenceManager();
        try {
            // 提取SQL
            Class resultClass = object.getClass();
            RetrieveCriteria criteria = manager.getRetrieveCriteria(resultClass);
            // The where conditions come from the example object itself, through the persistent
            // criteria the manager derives from it.
            criteria.getWhereCondition().addPersistentCriteria(criteria.getPersistentCriteria(object));

            // 分页处理
            if (pageCond != null) {
                // PageCond's begin index and length become the first-row offset and the row limit.
                criteria.setFirstResult(new Integer(pageCond.getBeginIndex()));
                criteria.setMaxResults(new Integer(pageCond.getLength()));
            }

            // 排序条件
            if (order != null) {
                // A non-blank raw order SQL string replaces the column list entirely; the columns
                // are read only when it is blank.
                if (StringUtil.isNullOrBlank(order.getOrderSql())) {
                    List orderList = order.getOrderColumns();
                    OrderEntry orderEntity = null;
                    for (int i = 0; orderList != null && i < orderList.size(); i++) {
                        OrderCond.OrderColumn orderColumn = (OrderCond.OrderColumn) orderList.get(i);

                        // Order 0 is ascending and any other value is descending; here getCol is
                        // looked up as an attribute name in the object's class map, not used as a
                        // column name.
                        if (orderColumn.getOrder() == 0) {
                            orderEntity = new OrderEntry(factory.getClassMap(object).getAttributeMap(orderColumn.getCol()), true);
                        } else {
                            orderEntity = new OrderEntry(factory.getClassMap(object).getAttributeMap(orderColumn.getCol()), false);
                        }
                        criteria.addOrderAttribute(orderEntity);
                    }
                } else
                    criteria.addOrderSql(order.getOrderSql());
            }

            // When counting is requested, the total is stored in pageCond before the page is
            // listed; history queries count and list against the history tables.
            if (forHistory) {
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
            // 关闭资源
            manager.close();
        }

        return results;
    }

    /**
     * 根据sql语句获取对应对象
     * 
     * @param ctx
     *            连接件
     * @param querySQL
     *            查询语句
     * @param bindValues
     *            绑定参数
     * @param returnClass
     *            返回对应值
     * @param pageCond
     *            分页对象
     * @param order
     *            排序条件
     * @return 查询结果集合
     * @throws DataAccessException
     */
    public List queryForSQL(IDataBaseContext ctx, String querySQL, List bindValues, Class returnClass, PageCond pageCond, OrderCond order, boolean distinct)
            throws DataAccessException {
        // Delegates with isHistory false, so the select list comes from the live mapping.
        return queryForSQL(ctx, querySQL, bindValues, returnClass, pageCond, order, false, distinct);
    }

    /**
     * 根据sql语句获取对应对象
     * 
     * @param ctx
     *            连接件
     * @param querySQL
     *            查询语句
     * @param bindValues
     *            绑定参数
     * @param returnClass
     *            返回对应值
     * @param pageCond
     *            分页对象
     * @param order
     *            排序条件
     * @return 查询结果集合
     * @throws DataAccessException
     */
    public List queryForSQL(IDataBaseContext ctx, String querySQL, List bindValues, Class returnClass, PageCond pageCond, OrderCond order, boolean isHistory,
            boolean distinct) throws DataAccessException {
        // The result class decides both the mapped select list and the object type of each row, so
        // it must be registered with the factory.
        PersistenceManager manager = factory.getPersistenceManager();
        Query query = null;
        List results = null;
        try {
            ClassMap classMap = factory.getClassMap(returnClass.getName());
            // The select clause from the class map is joined to querySQL with one space, so
            // querySQL is expected to start at FROM, as parseISQLQuery's output does.
            SqlStatement statementSql = classMap.getSelectSql(isHistory, true, distinct);
            StringBuffer sql = new StringBuffer(statementSql.getSqlString());

            sql.append(" ");
            sql.append(querySQL);
            query = manager.createSQLQuery(sql.toString(), bindValues, returnClass);

            // 分页处理
            if (pageCond != null) {
                // Paging is set on the query before counting so that only the row limit needs
                // adjusting for the count.
                query.setFirstResult(pageCond.getBeginIndex());
                query.setMaxResults(pageCond.getLength());
            }

            int tempLength = -1;

            // The row limit is lifted to Integer.MAX_VALUE while counting so the total is not
            // capped by the page size, then restored; with length 20 and 135 matching rows, count
            // is 135 and the query goes back to 20 rows.
            if (pageCond != null && pageCond.getIsCount()) {
                // 当前最大页数
                tempLength = pageCond.getLength();
                // 获取总数
                query.setMaxResults(Integer.MAX_VALUE);
                pageCond.setCount(manager.count(query));
                query.setMaxResults(tempLength);
            }

            // 排序条件
            if (order != null) {
                // The ORDER BY text is added to the builder only after the query object exists, so
                // setSQLString below must replace the query text; the count above has already run
                // without ordering.
                sql.append(" ORDER BY");
                if (StringUtil.isNullOrBlank(order.getOrderSql())) {
                    List orderColumns = order.getOrderColumns();

                    if (orderColumns != null && orderColumns.size() > 0) {
                        // Columns are joined with commas in list order; for example NAME with
                        // order 0 and ID with order 1 give ORDER BY NAME ASC, ID DESC.
                        for (int i = 0; i < orderColumns.size(); i++) {
                            OrderCond.OrderColumn column = (OrderCond.OrderColumn) orderColumns.get(i);
                            if (column.getOrder() == 0)
                                sql.append(" " + column.getCol() + " ASC");
                            else if (column.getOrder() == 1)
                                sql.append(" " + column.getCol() + " DESC");
                            if (i != orderColumns.size() - 1)
                                sql.append(",");
                        }
                    }
                } else {
                    sql.append(" " + order.getOrderSql());
                }
                query.setSQLString(sql.toString());
            }
            results = manager.list(query);
        } catch (PlException plex) {
            plex.printStackTrace();
            throw new DataAccessException(plex);
        } finally {
            // A failure while closing is only printed here, unlike the CRUD methods, which rethrow
            // it.
            try {
                manager.close();
            } catch (PlException e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    /**
     * 根据不同的SQL, 获取ResultSet，请注意，该函数只针对查询语句有效
     * 
     * @param ctx
     *            连接件
     * @param querySQL
     *            查询语句
     * @param bindValues
     *            绑定参数
     * @param pageCond
     *            分页对象
     * @return Dao中的ResultSet(简单封装JDBC中的ResultSet)
     * @exception DataAccessException
     * 
     */
    public ResultSet fetchSQLResult(IDataBaseContext ctx, String querySQL, List bindValues, PageCond pageCond, Connection connection) throws DataAccessException {
        // Runs caller-written SQL on the caller's connection and returns the raw row adapter
        // instead of mapped objects.
        ResultAdapter rs = null;
        RowSelection selection = null;
        if (pageCond != null) {
            // Paging goes to the driver as a RowSelection built from PageCond's begin index and
            // length.
            selection = new RowSelection();
            selection.setFirstRow(new Integer(pageCond.getBeginIndex()));
            selection.setMaxRows(new Integer(pageCond.getLength()));
        }
        List results = null;
        PersistenceManager manager = factory.getPersistenceManager(connection);
        try {
            if (pageCond != null && pageCond.getIsCount()) {
                String countQuerySQL = "";
                // For the count, the text is cut at the first ORDER BY, matched in any case;
                // SELECT * FROM T WHERE A = ? ORDER BY B is counted as SELECT * FROM T WHERE A =
                // ?. A match at index 0 is ignored because the test is greater than zero.
                int orderByIndex = querySQL.toUpperCase().indexOf("ORDER BY");
                if (orderByIndex > 0) {
                    countQuerySQL = querySQL.substring(0, orderByIndex);
                } else {
                    countQuerySQL = querySQL;
                }
                Query query = manager.createSQLQuery(countQuerySQL, bindValues);
                pageCond.setCount(manager.count(query));
            }
            // The full statement, ordering included, is what produces the returned rows, with the
            // same bind values as the count.
            rs = manager.executeQuery(querySQL, bindValues, selection, connection);
        } catch (PlException plex) {
            plex.printStackTrace();
            throw new DataAccessException(plex);
        } finally {
            try {
                // The manager is closed before the adapter is returned to the caller.
                manager.close();
            } catch (PlException e) {
                e.printStackTrace();
            }
        }
        return rs;
    }

    /**
     * 从数据库数据读取大字段数据
     * 
     */
    public String loadLongPersistantObject(IDataBaseContext ctx, Class _class, String pkValue, String longColName, boolean forHistory) throws DataAccessException {
        // A class with no class map raises DataAccessException with the class name before any SQL
        // is built.
        ClassMap classMap = factory.getClassMap(_class.getName());
        if (classMap == null) {
            throw new DataAccessException(21080004, new Object[]{_class.getName()});
        }
        String tableName = null;
        // forHistory only swaps the table name; column and key names come from the same class map.
        if (forHistory) {
            tableName = classMap.getHistoryTableName();
        } else {
            tableName = classMap.getTableName();
        }

        String pkColumn = null;
        // Only the first key column is used, and a class map with no key reaches the exception in
        // the else branch.
        if (classMap.getKeySize() > 0) {
            AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
            pkColumn = keyAttributeMap.getColumnMap().getName();
            String retStr = null;
            // Table, column and key names are written into the SQL text, and only the key value is
            // bound; the statement reads SELECT col from T where ID= ?.
            StringBuffer sql = new StringBuffer("SELECT ");
            sql.append(longColName);
            sql.append(" from ");
            sql.append(tableName);
            sql.append(" where ");
            sql.append(pkColumn);
            sql.append("= ?");

            ResultAdapter result = null;
            Vector parameters = new Vector();
            // pkValue must parse as a long; this runs before the try, so a non-numeric key throws
            // NumberFormatException unwrapped.
            parameters.add(Long.valueOf(pkValue));
            PersistenceManager manager = factory.getPersistenceManager();
            try {
                result = manager.executeQuery(sql.toString(), parameters, null);

                // Only the first row is read, and a key with no row returns null.
                if (result.next())
                    retStr = result.getString(longColName);

            } catch (Exception ex) {
                throw new DataAccessException(ex, ex.getMessage());
            } finally {
                try {
                    // The result is closed before its manager, and a failure in either close is
                    // wrapped and thrown.
                    if (result != null)
                        result.close();
                    manager.close();
                } catch (Exception ex) {
                    throw new DataAccessException(ex);
                }
            }
            return retStr;
        } else {
            throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
        }
    }

    /**
     * 向数据库更新大字段数据
     * 
     */
    public boolean updateLongPersistantObject(IDataBaseContext ctx, Class _class, String pkValue, String longColName, String longValue, boolean forHistory)
            throws DataAccessException {
        ClassMap classMap = factory.getClassMap(_class.getName());
        if (classMap == null) {
            throw new DataAccessException(21080004, new Object[]{_class.getName()});
        }
        String tableName = null;
        if (forHistory) {
            tableName = classMap.getHistoryTableName();
        } else {
            tableName = classMap.getTableName();
        }
        String pkColumn = null;
        if (classMap.getKeySize() > 0) {
            AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
            pkColumn = keyAttributeMap.getColumnMap().getName();
            StringBuffer sql = new StringBuffer("update ");
            sql.append(tableName);
            sql.append(" set ");
            sql.append(longColName);
            sql.append("=");
            sql.append("?");
            sql.append(" where ");
            sql.append(pkColumn);
            sql.append("= ?");
            ResultAdapter result = null;
            Vector parameters = new Vector();
            // The new value is copied into a char array and bound as that array, not as a String,
            // so a null longValue fails here with a NullPointerException.
            char[] chars = new char[longValue.length()];
            longValue.getChars(0, chars.length, chars, 0);

            // The value is added before the key because the value placeholder comes first in the
            // statement.
            parameters.add(chars);
            parameters.add(Long.valueOf(pkValue));
            PersistenceManager manager = factory.getPersistenceManager();
            int retCode = 0;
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
            // True when at least one row was updated; a key with no matching row returns false.
            if (retCode >= 1)
                return true;
            else
                return false;
        } else {
            throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
        }
    }

    /**
     * Runs any INSERT, UPDATE or other change statement with positional parameters on a fresh
     * manager and returns the row count it reports.
     */
    public int executeUpdate(String insertOrUpdSql, List parameters) throws DataAccessException {
        int retCode = 0;
        PersistenceManager manager = factory.getPersistenceManager();
        try {
            retCode = manager.executeUpdate(insertOrUpdSql, parameters);
        } catch (PlException plex) {
            throw new DataAccessException(plex);
        } finally {
            try {
                manager.close();
            } catch (PlException plex) {
                throw new DataAccessException(plex);
            }
        }
        return retCode;
    }

    /**
     * 根据Key名称获取对应值
     * 
     * @param name
     *            sequence名称
     * @return sequence值
     */
    public long getNextKey(String name) throws DataAccessException {
        try {
            // Any failure from the sequence generator, checked or unchecked, is wrapped in
            // DataAccessException with its message.
            return SequenceGenerator.getNextSequence(name);
        } catch (Exception e) {
            throw new DataAccessException(e, e.getMessage());
        }
    }

    /**
     * 将po中需要更新的字段类型转换后返回List
     * 
     * @param po
     * @param propertyList
     *            po中需要更新的字段
     */
    public List convertToDBType(PersistentObject po, List propertyList) throws DataAccessException {
        // Converts each named property of po into its column-level value, in the order of
        // propertyList, for use as bind values.
        ClassMap cMap = null;
        try {
            cMap = factory.getClassMap(po);
        } catch (PlException e) {
            throw new DataAccessException(e, e.getMessage());
        }
        List convertResult = new ArrayList();
        for (int i = 0; i < propertyList.size(); i++) {
            // 从ClassMap 中提取按ColumnProperty值，然后绑定到查询参数
            String property = (String) propertyList.get(i);
            AttributeMap aMap = cMap.getAttributeMap(property);
            // An unknown property name throws the unchecked WFRuntimeException, not
            // DataAccessException, and names both the property and the class.
            if (aMap == null)
                throw new WFRuntimeException(21080007, new Object[]{property, po.getClass().getName()});
            try {
                Object val = aMap.getValue(po);
                // Each value goes through the converter of its own column map, so the list holds
                // what the database column expects rather than the Java field value.
                convertResult.add(aMap.getColumnMap().getConverter().convertFrom(val));
            } catch (PlException e) {
                throw new DataAccessException(e);
            }
        }
        return convertResult;
    }

    /**
     * Fills caller-supplied lists instead of returning one: each property adds one converted value
     * and its column's PL type, so both lists grow in step.
     */
    public void convertToDBType(PersistentObject po, List propertyList, List bindValues, List bindTypes) throws DataAccessException {
        ClassMap cMap = null;
        try {
            cMap = factory.getClassMap(po);
        } catch (PlException e) {
            throw new DataAccessException(e, e.getMessage());
        }
        for (int i = 0; i < propertyList.size(); i++) {
            // 从ClassMap 中提取按ColumnProperty值，然后绑定到查询参数
            String property = (String) propertyList.get(i);
            // The column-style name tenant_id is accepted and mapped to the tenantID attribute
            // before lookup.
            if ("tenant_id".equals(property))
                property = "tenantID";
            AttributeMap aMap = cMap.getAttributeMap(property);
            // On failure the lists keep whatever entries were added for earlier properties.
            if (aMap == null)
                throw new WFRuntimeException(21080007, new Object[]{property, po.getClass().getName()});
            try {
                Object val = aMap.getValue(po);
                bindValues.add(aMap.getColumnMap().getConverter().convertFrom(val));
                bindTypes.add(Integer.valueOf(aMap.getColumnMap().getPlType()));
            } catch (PlException e) {
                throw new DataAccessException(e);
            }
        }
    }

    /**
     * Prints the result of replaceStr on a sample statement and then the sample itself; since Java
     * strings are immutable, the second line is always the unchanged input.
     */
    public static void main(String[] args) {
        String sql = "SELECT WFPROCESS.*,WFPROCESS.name FROM WFPROCESS WHERE WFPROCESS.ID = ? AND WFPROCESS.NAME = ? AND ( DD.id>0)";
        System.out.println(StringUtil.replaceStr(sql, "WFPROCESS", "wf_h_PROCESS"));
        System.out.println(sql);

    }

    /**
     * 从数据库数据读取大字段数据
     * 
     */
    public String loadClobPersistantObject(IDataBaseContext ctx, Class _class, String pkValue, String longColName, boolean forHistory) throws DataAccessException {
        // Same lookup as loadLongPersistantObject, but the column is read through ClobStringType
        // so a CLOB column comes back as a String.
        ClassMap classMap = factory.getClassMap(_class.getName());
        if (classMap == null) {
            throw new DataAccessException(21080004, new Object[]{_class.getName()});
        }
        String tableName = null;
        if (forHistory) {
            tableName = classMap.getHistoryTableName();
        } else {
            tableName = classMap.getTableName();
        }

        String pkColumn = null;
        if (classMap.getKeySize() > 0) {
            AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
            pkColumn = keyAttributeMap.getColumnMap().getName();
            String retStr = null;
            StringBuffer sql = new StringBuffer("SELECT ");
            sql.append(longColName);
            sql.append(" from ");
            sql.append(tableName);
            sql.append(" where ");
            sql.append(pkColumn);
            sql.append("= ?");
            ResultSet result = null;
            Vector parameters = new Vector();
            // pkValue is parsed before the try, so a non-numeric key throws NumberFormatException
            // without wrapping.
            parameters.add(Long.valueOf(pkValue));
            PersistenceManager manager = factory.getPersistenceManager();
            try {
                result = manager.executeQuery(sql.toString(), parameters, null);
                if (result.next()) {
                    // nullSafeGet reads the named column of the current row; only the first row is
                    // used, and no row leaves retStr null.
                    retStr = (String) this.getClobStringType().nullSafeGet(result, new String[]{longColName}, null);
                }
            } catch (Exception ex) {
                throw new DataAccessException(ex);
            } finally {
                try {
                    if (result != null)
                        result.close();
                    manager.close();
                } catch (Exception ex) {
                    throw new DataAccessException(ex);
                }
            }
            return retStr;
        } else {
            throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
        }
    }

    /**
     * The CLOB handler is created on first use and then kept for the life of this service
     * instance.
     */
    private ClobStringType getClobStringType() {
        if (this.clobStringType == null)
            clobStringType = new ClobStringType();
        return clobStringType;
    }

    /**
     * 向数据库更新大字段数据
     * 
     */
    public boolean updateClobPersistantObject(IDataBaseContext ctx, Class _class, String pkValue, String longColName, String longValue, boolean forHistory)
            throws DataAccessException {
        ClassMap classMap = factory.getClassMap(_class.getName());
        if (classMap == null) {
            throw new DataAccessException(21080004, new Object[]{_class.getName()});
        }
        String tableName = null;
        if (forHistory) {
            tableName = classMap.getHistoryTableName();
        } else {
            tableName = classMap.getTableName();
        }
        String pkColumn = null;
        if (classMap.getKeySize() > 0) {
            AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
            pkColumn = keyAttributeMap.getColumnMap().getName();
            StringBuffer sql = new StringBuffer("update ");
            sql.append(tableName);
            sql.append(" set ");
            sql.append(longColName);
            sql.append("=");
            sql.append("?");
            sql.append(" where ");
            sql.append(pkColumn);
            sql.append("= ?");
            // This method uses plain JDBC on the manager's connection instead of
            // manager.executeUpdate so that ClobStringType can bind the CLOB value itself.
            Connection conn = null;
            PreparedStatement ps = null;
            PersistenceManager manager = factory.getPersistenceManager();
            int retCode = 0;
            try {
                conn = manager.getConnection();
                ps = conn.prepareStatement(sql.toString());
                // The value binds to index 1 and the key to index 2, matching the order of the two
                // placeholders.
                this.getClobStringType().nullSafeSet(ps, longValue, 1);
                // This parse is inside the try, but only SQLException and PlException are caught,
                // so a non-numeric key leaves as an unchecked NumberFormatException.
                ps.setLong(2, Long.parseLong(pkValue));
                retCode = ps.executeUpdate();
            } catch (SQLException e) {
                throw new DataAccessException(e);
            } catch (PlException e) {
                throw new DataAccessException(e);
            } finally {
                // Failures while closing the statement or the manager are ignored, so they never
                // replace the method's own result or exception.
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (Exception e) {
                    }
                }
                if (conn != null) {
                    try {
                        manager.close();
                    } catch (Exception e) {
                    }
                }
            }
            if (retCode >= 1)
                return true;
            else
                return false;
        } else {
            throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
        }
    }

    /**
     * 从数据库数据读取大字符数据
     * 
     */
    public String loadVChrPersistantObject(IDataBaseContext ctx, Class _class, String pkValue, String longColName, boolean forHistory) throws DataAccessException {
        // Same steps as loadLongPersistantObject for a large character column, except that any
        // failure is wrapped without copying its message.
        ClassMap classMap = factory.getClassMap(_class.getName());
        if (classMap == null) {
            throw new DataAccessException(21080004, new Object[]{_class.getName()});
        }
        String tableName = null;
        if (forHistory) {
            tableName = classMap.getHistoryTableName();
        } else {
            tableName = classMap.getTableName();
        }

        String pkColumn = null;
        if (classMap.getKeySize() > 0) {
            AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
            pkColumn = keyAttributeMap.getColumnMap().getName();
            String retStr = null;
            StringBuffer sql = new StringBuffer("SELECT ");
            sql.append(longColName);
            sql.append(" from ");
            sql.append(tableName);
            sql.append(" where ");
            sql.append(pkColumn);
            sql.append("= ?");

            ResultAdapter result = null;
            Vector parameters = new Vector();
            // The key is parsed before the try, so a non-numeric pkValue throws
            // NumberFormatException directly.
            parameters.add(Long.valueOf(pkValue));
            PersistenceManager manager = factory.getPersistenceManager();
            try {
                result = manager.executeQuery(sql.toString(), parameters, null);

                if (result.next())
                    retStr = result.getString(longColName);

            } catch (Exception ex) {
                throw new DataAccessException(ex);
            } finally {
                try {
                    if (result != null)
                        result.close();
                    manager.close();
                } catch (Exception ex) {
                    throw new DataAccessException(ex);
                }
            }
            return retStr;
        } else {
            throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
        }
    }

    /**
     * 向数据库更新大字符数据
     * 
     */
    public boolean updateVChrPersistantObject(IDataBaseContext ctx, Class _class, String pkValue, String longColName, String longValue, boolean forHistory)
            throws DataAccessException {
        ClassMap classMap = factory.getClassMap(_class.getName());
        if (classMap == null) {
            throw new DataAccessException(21080004, new Object[]{_class.getName()});
        }
        String tableName = null;
        if (forHistory) {
            tableName = classMap.getHistoryTableName();
        } else {
            tableName = classMap.getTableName();
        }
        String pkColumn = null;
        if (classMap.getKeySize() > 0) {
            AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
            pkColumn = keyAttributeMap.getColumnMap().getName();

            Vector parameters = new Vector();
            // Starts from a single placeholder; on Oracle, varcharSQLString may return a different
            // SQL expression for the value and adds its own bind values to parameters.
            String parsedSql = "?";
            if (factory.getRelationalDatabase() instanceof OracleDatabase) {
                parsedSql = StringUtil.varcharSQLString(parameters, longValue);
            } else {
                // On every other database the whole string is bound as one parameter for the
                // single placeholder.
                parameters.add(longValue);
            }
            // A blank expression from the Oracle helper falls back to a single placeholder.
            if (StringUtil.isNullOrBlank(parsedSql)) {
                parsedSql = "?";
            }

            StringBuffer sql = new StringBuffer("update ");
            sql.append(tableName);
            sql.append(" set ");
            sql.append(longColName);
            sql.append("=");
            sql.append(parsedSql);
            sql.append(" where ");
            sql.append(pkColumn);
            sql.append("= ?");

            // The key is added last so it binds to the final placeholder, after whatever
            // placeholders the value expression used.
            parameters.add(Long.valueOf(pkValue));
            PersistenceManager manager = factory.getPersistenceManager();
            int retCode = 0;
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
            if (retCode >= 1)
                return true;
            else
                return false;
        } else {
            throw new DataAccessException(21080006, new Object[]{classMap.getClassName()});
        }
    }

    /*
     * (non-Javadoc)
     * @see com.peldelia.workflow.service.persistence.IDatabaseService#getConfigLoader()
     */
    public ConfigLoader getConfigLoader() {
        // Returns the loader only on the instance that built the factory; on any other instance
        // this is null.
        return this.cfg;
    }

}
