/*
 * Gives the workflow's business-resource entities a data access layer over one shared
 * PersistenceManagerFactory, built once from a fixed list of registered entity classes. Each
 * public method takes a PersistenceManager from that factory, does one insert, update, delete,
 * lookup or query, and closes the manager in a finally block. Lookups by resource ID for entities
 * whose direct superclass is WFBizCachedResource go through a cache service first, and updates of
 * cached resources notify that service. Large text columns are read and written with hand-built
 * SQL and ClobStringType. init or the setter must supply the cache service before any cached
 * lookup or update.
 */
package com.peldelia.workflow.service.bizresource.das;

import com.allavan.das.entity.SequenceGenerator;
import com.allavan.infra.config.Configuration;
import com.peldelia.das.entity.impl.lob.type.ClobStringType;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCachedResource;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarDetail;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalepartiRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalepartiView;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatalogInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatapermRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizParameterInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizParameterInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizResRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.persistence.ConfigLoader;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.PersistenceManagerFactory;
import com.peldelia.workflow.service.persistence.criteria.OrderEntry;
import com.peldelia.workflow.service.persistence.criteria.RetrieveCriteria;
import com.peldelia.workflow.service.persistence.database.DMDatabase;
import com.peldelia.workflow.service.persistence.database.InformixDatabase;
import com.peldelia.workflow.service.persistence.database.SybaseDatabase;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;
import com.peldelia.workflow.service.persistence.sql.Query;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Instances share the static factory and cache service, so one constructed and initialised
 * instance prepares all others.
 */
public class BizResourceDataAccessServiceImpl extends AbstractService implements
                IBizResourceDataAccessService {

    /**
     * Built by whichever constructor first finds it null; every later instance reuses it and never
     * rebuilds it.
     */
    public static PersistenceManagerFactory factory = null;

    /**
     * Created only by the constructor that builds the factory, so later instances keep it null.
     */
    protected Document doc = null;

    /**
     * Static monitor that makes the one-time factory construction exclusive across threads and
     * instances.
     */
    protected static Object initLock = new Object();

	/** To load configuration file.*/
    protected ConfigLoader cfg = null;

    /**
     * A instance of ClobStringType.
     */
    private ClobStringType clobStringType = null;

    /**The resource cache lock, used synchronized access.*/
    Object resourceCacheLock = new Object();

    /**WFBizResourceCacheService*/
    private static IBizResourceCacheService bizResourceCacheService = null;

    /**
     * Writes the static field, so the service set here is seen by every instance, and a later init
     * call replaces it.
     */
    public void setBizResourceCacheService(IBizResourceCacheService service){
    	bizResourceCacheService = service;
    }

    /**
     * Checks the factory without the lock first so most constructions skip locking, then checks
     * again under initLock so only one thread registers the classes and builds the factory. A
     * PlException here is rethrown unchecked, which makes construction itself fail.
     */
    public BizResourceDataAccessServiceImpl() {
        if (factory == null) {
            synchronized (initLock) {
                //Load configuration file which is a table about PO class and correspond sql.
                if (factory == null) {
                    try {
                        // Every entity class the factory must map is added before the build, and a
                        // class left out has no ClassMap, which makes the CLOB helpers throw their
                        // missing-class error.
                        cfg = new BizResConfigLoader();

                        cfg.addClass(WFBizCatalogInfo.class);
                        cfg.addClass(WFBizCalendarInfo.class);
                        cfg.addClass(WFBizCalendarDetail.class);
                        cfg.addClass(WFBizHumantaskInfo.class);
                        cfg.addClass(WFBizHumantaskInst.class);
                        cfg.addClass(WFBizOperationInfo.class);
                        cfg.addClass(WFBizOperationInst.class);
                        cfg.addClass(WFBizVarInst.class);
                        cfg.addClass(WFBizVarInfo.class);
                        cfg.addClass(WFBizRuleInfo.class);
                        cfg.addClass(WFBizRuleInst.class);
                        cfg.addClass(WFBizCatapermRelation.class);
                        cfg.addClass(WFBizResRelation.class);
                        cfg.addClass(WFBizCalepartiRelation.class);
                        cfg.addClass(WFProcessDefineTemp.class);
                        cfg.addClass(WFBizCalepartiView.class);
                        cfg.addClass(WFBizParameterInfo.class);
                        cfg.addClass(WFBizParameterInst.class);

                        // Assigned only after all classes are registered, so constructors that
                        // later see it non-null skip the whole block.
                        factory = cfg.buildPersistenceManagerFactory();
                        // Only Sybase, Informix and DM databases get scrollable result sets turned
                        // on; any other database keeps the factory's default.
                        if(factory.getRelationalDatabase() instanceof SybaseDatabase){
                        	// Initialize PersistenceManagerFactory.
    						// Sets the flag scrollable database resultset supported by database.
    						factory.setScrollableResultSetsEnabled(true);
                        }else if(factory.getRelationalDatabase() instanceof InformixDatabase){
                        	factory.setScrollableResultSetsEnabled(true);
                        }else if(factory.getRelationalDatabase() instanceof DMDatabase){
                        	factory.setScrollableResultSetsEnabled(true);
                        }
                    } catch (PlException plex) {
                        // Wrapping as RuntimeException lets the exception leave a constructor that
                        // declares no checked exceptions.
                        throw new RuntimeException(plex);
                    }
                }

                if (doc == null) {
                    doc = XML.createDocument();

                }
            }
        }
    }

    /**
     * Query-by-example: the example object's class selects the table and its values become the
     * conditions; PlException is rethrown as BizResDataAccessException.
     */
    public List<PersistentObject> findBeanList(PersistentObject object, PageCond pageCond,
                    OrderCond order) throws BizResDataAccessException {
        try {
            return queryForPersistentObject(object, pageCond, order);
        } catch (PlException plex) {
            throw new BizResDataAccessException(plex);
        }
    }

    /**
     * Runs caller-supplied SQL clauses against the table mapped for cls, with optional paging,
     * ordering and DISTINCT.
     */
    public List<PersistentObject> findBeanList(Class cls, String sql, List bindList, PageCond pc,
                    OrderCond order, boolean distinct) throws BizResDataAccessException {
        try {
            return queryForSQL(sql, bindList, cls, pc, order, distinct);
        } catch (PlException plex) {
            throw new BizResDataAccessException(plex);
        }
    }


    /**
     * Only classes whose direct superclass is WFBizCachedResource use the cache, since a deeper
     * subclass fails the equality test and always goes to the database. The cache key is
     * resourceID.toString(), and the service must already be set by init or the setter.
     */
    public PersistentObject findBizResourceByResourceID(Object resourceID,Class type) {
    	if(type.getSuperclass().equals(WFBizCachedResource.class)){
    		Object obj = bizResourceCacheService.findCachedBizObject(resourceID.toString());
    		if(obj!=null){
    			return (PersistentObject)obj;
    		}else{
    	    	// The second lookup under the lock keeps two threads that both missed from loading
    	    	// and adding the same resource twice within this instance.
    	    	synchronized(resourceCacheLock){
    	    		//two step search. double check mechanism.
    	    		obj = bizResourceCacheService.findCachedBizObject(resourceID.toString());
    	    		if(obj!=null){
    	    			return (PersistentObject)obj;
    	    		}else{
    	    			PersistentObject po = loadBizResourceByResourceID(resourceID,type);
    	    			// A null result is never cached, so an ID with no row reaches the database
    	    			// on every call; a found object is cached only when the service accepts
    	    			// its type.
    	    			if(po != null && bizResourceCacheService.isAllowedCacheType(po)){
    	    				bizResourceCacheService.addBizObject(resourceID.toString(), po);
    	    			}
    	    			return po;
    	    		}
    	    	}
    		}
    	}else{
    		// Types outside the cached hierarchy are read straight from the database each time.
    		return loadBizResourceByResourceID(resourceID,type);
    	}
    }

    /**
     * Builds an empty object through the no-argument constructor, puts the ID into its last key
     * attribute, and lets retrieveObject fill the remaining fields from the matching row. It
     * returns the object only when retrieveObject reports success and null otherwise. An
     * IllegalAccessException is printed and, as retCode stays false, also yields null.
     */
    private PersistentObject loadBizResourceByResourceID(Object resourceID,Class type){
    	PersistenceManager manager = factory.getPersistenceManager();
        boolean retCode = false;
        PersistentObject po = null;
        try {
            po = (PersistentObject) type.newInstance();
            ClassMap cm = factory.getClassMap(po);
            // Uses the last key attribute: a class with two key attributes puts the ID at index 1,
            // a class with one key attribute at index 0.
            int keySize = cm.getKeySize() - 1;
            AttributeMap attributeMap = cm.getKeyAttributeMap(keySize);
            attributeMap.setValue(po, resourceID);
            retCode = manager.retrieveObject(po);
        } catch (PlException plex) {
            throw new RuntimeException(plex);
        }catch (InstantiationException e) {
        	throw new RuntimeException(e);
		}catch (IllegalAccessException e) {
			e.printStackTrace();
		}finally{
			try {
				// The manager is closed in finally so a failed retrieve still releases it; a close
				// failure is rethrown unchecked.
				manager.close();
			} catch (PlException plex) {
				throw new RuntimeException(plex);
			}
		}
        return (retCode ? po : null);
    }


    /**
     * A null object returns false without touching the database.
     */
    public boolean insertBizResource(PersistentObject po) throws BizResDataAccessException {
        if (po == null) {
            return false;
        }
        // Clearing the persistent flag before saveObject is what separates this insert from
        // updateBizResource, which calls the same saveObject with the flag set.
        po.setPersistent(false);

        int retCode = 0;

        PersistenceManager manager = factory.getPersistenceManager();

        try {
            retCode = manager.saveObject(po);
        } catch (PlException plex) {
        	plex.printStackTrace();
            throw new BizResDataAccessException(plex);
        } finally {
	    	try {
				manager.close();
			} catch (PlException plex) {
				plex.printStackTrace();
			}
        }

        // saveObject's result is treated as a row count: one or more means success, and zero gives
        // false.
        if (retCode >= 1) {
            return true;
        }
        return false;
    }

    /**
     * A PlException from the delete is only printed, so the caller sees false rather than an
     * exception.
     */
    public boolean removeBizResource(PersistentObject po) throws BizResDataAccessException {
        int retCode = 0;

        PersistenceManager manager = factory.getPersistenceManager();

        try {
            retCode = manager.deleteObject(po);
        } catch (PlException plex) {
            plex.printStackTrace();
        } finally {
	    	try {
				manager.close();
			} catch (PlException plex) {
				plex.printStackTrace();
			}
        }

        if (retCode >= 1) {
            return true;
        }
        return false;
    }

    public boolean updateBizResource(PersistentObject po)
                    throws BizResDataAccessException {
        if (po == null) {
            return false;
        }
        // Setting the persistent flag makes saveObject treat the object as an existing row.
        po.setPersistent(true);

        int retCode = 0;

        PersistenceManager manager = factory.getPersistenceManager();

        try {
            retCode = manager.saveObject(po);
            // The cache is told about the change after the save, by the resource's key value cast
            // to String, whether or not the save changed any row. This uses instanceof, so any
            // subclass of WFBizCachedResource triggers it.
            if(po instanceof WFBizCachedResource){
        		WFBizCachedResource cachedResource = (WFBizCachedResource)po;
        		bizResourceCacheService.resourceChanged((String)cachedResource.getKeyValue());
        	}
        } catch (PlException plex) {
        	// PlException and WFServiceException are only printed here, and the method then
        	// returns false as retCode is still zero.
        	plex.printStackTrace();
        } catch (WFServiceException e) {
        	e.printStackTrace();
		}finally{
	    	try {
				manager.close();
			} catch (PlException plex) {
				plex.printStackTrace();
			}
        }

        if (retCode >= 1) {
            return true;
        }
        return false;
    }

    @Override
    public void config(Configuration.Group[] group) {

    }

    public Class getServiceInterface() {
        return IBizResourceDataAccessService.class;
    }

    /**
     * Fetches the cache service from the service registry into the static field that cached
     * lookups and updates depend on.
     */
    public void init() {
        bizResourceCacheService = (IBizResourceCacheService)WFServiceFactory.getService(IBizResourceCacheService.class);
    }

    public void start() {

    }

	public boolean updateProcessDefineString(long procDefID, String defXML)
			throws BizResDataAccessException {
		// The numeric definition ID is passed as text and parsed back according to the key
		// column's type.
		return updateClobPersistantObject(WFProcessDefineTemp.class, String.valueOf(procDefID), "processDefContent", defXML);
	}

	public boolean updateRuleInfoString(String ruleUUID, String defXML)
			throws BizResDataAccessException {
		// Rule info and rule instance share the same column name and differ only in the mapped
		// class, and therefore the table.
		return updateClobPersistantObject(WFBizRuleInfo.class, ruleUUID, "BUSIRULECONTENT", defXML);
	}

	public boolean updateRuleInstString(String ruleUUID, String defXML)
			throws BizResDataAccessException {
		return updateClobPersistantObject(WFBizRuleInst.class, ruleUUID, "BUSIRULECONTENT", defXML);
	}

	/**
	 * Writes one long text column with direct JDBC, as "update T set C=? where K= ?", where T and
	 * K come from the class map and C is the caller's column name. Error 21080004 means the class
	 * has no map and 21080006 means it has no key attribute. True is returned only when at least
	 * one row was updated.
	 */
	private boolean updateClobPersistantObject(Class _class, String pkValue, String longColName, String longValue)
		throws BizResDataAccessException {
		ClassMap classMap = factory.getClassMap(_class.getName());
		if(classMap == null){
			throw new BizResDataAccessException(21080004, new Object[]{_class.getName()});
		}

		String tableName = null;
		tableName = classMap.getTableName();

		String pkColumn = null;
		int pkColumnType = -1;

		//resolve the primary key column and its type.
		if (classMap.getKeySize() > 0) {
			// The first key attribute supplies the WHERE column, unlike the by-ID lookup, which
			// uses the last one.
			AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
			pkColumn = keyAttributeMap.getColumnMap().getName();
			pkColumnType = keyAttributeMap.getColumnMap().getPlType();
		} else {
			throw new BizResDataAccessException(21080006, new Object[]{classMap.getClassName()});
		}

		//define sql statement.
		StringBuffer sql = new StringBuffer("update ");
		sql.append(tableName);
		sql.append(" set ");
		sql.append(longColName);
		sql.append("=");
		sql.append("?");

		//append condition on the primary key.
		sql.append(" where ");
		sql.append(pkColumn);
		sql.append("= ?");

		// Define jdbc objects.
		Connection conn = null;
		PreparedStatement ps = null;

		PersistenceManager manager = factory.getPersistenceManager();

		int retCode = 0;
        try {
    		conn = manager.getConnection();
    		ps = conn.prepareStatement(sql.toString());

    		//set clob parameter.
    		getClobStringType().nullSafeSet(ps, longValue, 1);
    		//Set the primary key value according to the column type.
    		if(pkColumnType == Types.INTEGER){
    			ps.setInt(2, Integer.parseInt(pkValue));
    		}else if(pkColumnType == Types.BIGINT){
    			ps.setLong(2, Long.parseLong(pkValue));
    		}else if(pkColumnType == Types.VARCHAR){
    			ps.setString(2, pkValue);
    		}

    		//execute update.
    		retCode = ps.executeUpdate();
        } catch (SQLException e) {
			throw new BizResDataAccessException(e);
		} catch (PlException e) {
			throw new BizResDataAccessException(e);
		}finally{
        	//At last close out opened resource.
        	if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}

			// The connection came from the manager, so closing the manager releases it; errors
			// from either close are ignored so they cannot hide the update's outcome.
			if (conn != null) {
				try {
					manager.close();
				} catch (Exception e) {
				}
			}
		}

        if (retCode >= 1) {
            return true;
        }
        return false;
	}

	/**
	 * Reads one long text column for a key value, from the history table when forHistory is true
	 * and from the live table otherwise. It returns null when no row matches, and only the first
	 * row is read.
	 */
	public String loadClobPersistantObject(Class _class, String pkValue, String longColName, boolean forHistory)
			throws BizResDataAccessException{
		ClassMap classMap = factory.getClassMap(_class.getName());
		if(classMap == null){
			throw new BizResDataAccessException(21080004, new Object[]{_class.getName()});
		}

		String tableName = null;
		if(forHistory){
			tableName = classMap.getHistoryTableName();
		}else{
			tableName = classMap.getTableName();
		}

		String pkColumn = null;
		int pkColumnType = -1;
		if(classMap.getKeySize() > 0){
			AttributeMap keyAttributeMap = classMap.getKeyAttributeMap(0);
			pkColumn = keyAttributeMap.getColumnMap().getName();
			pkColumnType = keyAttributeMap.getColumnMap().getPlType();

			//define return variable, default value is null.
			String retStr = null;

			StringBuffer sql = new StringBuffer("SELECT ");
			sql.append(longColName);
			sql.append(" from ");
			sql.append(tableName);
			sql.append(" where ");
			sql.append(pkColumn);
			sql.append("= ?");

			ResultSet result = null;
			// The key value goes into the parameter list with the same type mapping as the update
			// path, and an unhandled column type adds no parameter for the placeholder.
			Vector parameters = new Vector();

			//append parameter.
			if(pkColumnType == Types.INTEGER){
				parameters.add(Integer.valueOf(Integer.parseInt(pkValue)));
    		}else if(pkColumnType == Types.BIGINT){
    			parameters.add(Long.valueOf(Long.parseLong(pkValue)));
    		}else if(pkColumnType == Types.VARCHAR){
    			parameters.add(pkValue);
    		}

			//execute query and fetch result set.
			PersistenceManager manager = factory.getPersistenceManager();
			try {
				try {
					result = manager.executeQuery(sql.toString(), parameters, null);

					if(result.next()){
						//get long result.
						retStr = (String) getClobStringType().nullSafeGet(result,
								new String[] { longColName }, null);
					}
				} catch (Exception ex) {
					// Any failure while querying or reading, unchecked ones included, is wrapped
					// as BizResDataAccessException.
					throw new BizResDataAccessException(ex);
				}
			}finally{
				try {
					if (result != null) {
						result.close();
					}

					manager.close();
				} catch (Exception ex) {
					throw new BizResDataAccessException(ex);
				}
			}

			return retStr;
		}else{
			// A mapped class with no key attribute cannot be queried by key, so the call fails
			// with error 21080006.
			throw new BizResDataAccessException(21080006, new Object[]{classMap.getClassName()});
		}
	}

	/**
	 * Returns an instance of {@link ClobStringType}.
	 *
	 * @return An instance of {@link ClobStringType}.
	 */
	private ClobStringType getClobStringType() {
		// Created on first use and then reused by every CLOB read and write of this instance.
		if (clobStringType == null) {
			clobStringType = new ClobStringType();
		}
		return clobStringType;
	}

    /**
     * Builds retrieve criteria for the example object's class from that object's own values,
     * applies paging and ordering, and lists the matching objects. PlException propagates to the
     * caller.
     */
    @SuppressWarnings("unchecked")
    protected List queryForPersistentObject(PersistentObject object, PageCond pageCond,
                    OrderCond order) throws PlException {
        List results = null;

        PersistenceManager manager = factory.getPersistenceManager();

        try {
            // creates the retrive criteria object with the persistent object's
            // class attribute
            Class resultClass = object.getClass();
            RetrieveCriteria criteria = manager.getRetrieveCriteria(resultClass);
            criteria.getWhereCondition().addPersistentCriteria(criteria.getPersistentCriteria(object));

            if (pageCond != null) {
                // it limits the result set
                criteria.setFirstResult(new Integer(pageCond.getBeginIndex()));
                criteria.setMaxResults(new Integer(pageCond.getLength()));
            }
            if (order != null) {

                // A non-blank order SQL string takes precedence, and the column list is used only
                // when it is blank.
                if (StringUtil.isNullOrBlank(order.getOrderSql())) {

                    List orderList = order.getOrderColumns();
                    OrderEntry orderEntity = null;
                    for (int i = 0; orderList != null && i < orderList.size(); i++) {
                        OrderCond.OrderColumn orderColumn = (OrderCond.OrderColumn) orderList
                                        .get(i);
                        // Order value 0 passes true and any other value passes false, with each
                        // column name resolved through the class's attribute maps.
                        if (orderColumn.getOrder() == 0) {
                            orderEntity = new OrderEntry(factory.getClassMap(object)
                                            .getAttributeMap(orderColumn.getCol()), true);
                        } else {
                            orderEntity = new OrderEntry(factory.getClassMap(object)
                                            .getAttributeMap(orderColumn.getCol()), false);
                        }
                        // it defines the order attributes of the criteria
                        criteria.addOrderAttribute(orderEntity);
                    }
                } else {
                    criteria.addOrderSql(order.getOrderSql());
                }
            }
            // The total is counted with the same criteria and stored into the page condition
            // before the page is listed.
            if (pageCond != null && pageCond.getIsCount()) {
                pageCond.setCount(manager.count(criteria, new ArrayList()));
            }

            results = manager.list(criteria, new ArrayList());
        } finally {
            // Closing in finally releases the manager whether the count or list succeeds or
            // throws.
            manager.close();
        }

        return results;

    }

    /**
     * Appends querySQL after a space to the select statement the class map generates, so querySQL
     * supplies whatever clauses follow it. Results are built as returnClass objects.
     */
    protected List queryForSQL(String querySQL, List bindValues, Class returnClass, PageCond pageCond,
                    OrderCond order, boolean distinct) throws PlException {

        PersistenceManager manager = factory.getPersistenceManager();
        Query query = null;

        List results = null;
        try {
            ClassMap classMap = factory.getClassMap(returnClass.getName());
            SqlStatement statementSql = classMap.getSelectSql(false, true, distinct);
            StringBuffer sql = new StringBuffer(statementSql.getSqlString());
            sql.append(" ");
            sql.append(querySQL);

            // creates query
            query = manager.createSQLQuery(sql.toString(), bindValues, returnClass);

            if (pageCond != null) {
                // sets the limit to the result set
                query.setFirstResult(pageCond.getBeginIndex());
                query.setMaxResults(pageCond.getLength());
            }
            // The page length is saved, the row limit is lifted to Integer.MAX_VALUE so the count
            // covers all rows, and the length is restored before listing.
            int tempLength = -1;
            if (pageCond != null && pageCond.getIsCount()) {
                tempLength = pageCond.getLength();
                query.setMaxResults(Integer.MAX_VALUE);
                pageCond.setCount(manager.count(query));
                query.setMaxResults(tempLength);
            }

            if (order != null) {
                // ORDER BY is added only after counting, so the count runs on the unordered
                // statement.
                sql.append(" ORDER BY");

                if (StringUtil.isNullOrBlank(order.getOrderSql())) {
                    List orderColumns = order.getOrderColumns();
                    if (orderColumns != null && orderColumns.size() > 0) {
                        // Columns are joined with commas: (A,0),(B,1) gives " ORDER BY A ASC, B
                        // DESC".
                        for (int i = 0; i < orderColumns.size(); i++) {
                            OrderCond.OrderColumn column = (OrderCond.OrderColumn) orderColumns
                                            .get(i);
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
                // The rebuilt text replaces the query's SQL only when ordering was added;
                // otherwise the statement stays as created.
                query.setSQLString(sql.toString());
            }
            // executes the query
            results = manager.list(query);
        } finally {
            try {
                // A close failure is only printed, so results already fetched are still returned.
                manager.close();
            } catch (PlException e) {
                e.printStackTrace();
            }
        }
        return results;
    }


	public long getNextKeyValue(String columnName)
			throws BizResDataAccessException {
		// The column name selects which sequence SequenceGenerator advances.
		return SequenceGenerator.getNextSequence(columnName);
	}



	/* (non-Javadoc)
	 * @see com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService#loadProcessDefineString(long)
	 */
	public String loadProcessDefineString(long procDefID)
			throws BizResDataAccessException {
		// Reads the live table, never the history table, with the ID converted to text for key
		// binding.
		return loadClobPersistantObject(WFProcessDefineTemp.class, String.valueOf(procDefID), "processDefContent", false);
	}

	public String loadRuleInfoString(String ruleUUID)
			throws BizResDataAccessException {
		// Reads the rule content column from the table mapped for WFBizRuleInfo, keyed by the rule
		// UUID.
		return loadClobPersistantObject(WFBizRuleInfo.class, ruleUUID, "BUSIRULECONTENT", false);
	}

	public String loadRuleInstString(String ruleUUID)
			throws BizResDataAccessException {
		// Same column as the rule info read, but from the table mapped for WFBizRuleInst.
		return loadClobPersistantObject(WFBizRuleInst.class, ruleUUID, "BUSIRULECONTENT", false);
	}
}
