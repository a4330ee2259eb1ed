package com.peldelia.workflow.service.das;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

/**
 * Low-level persistence operations, each running against the connection supplied by an
 * IDataBaseContext. The boolean result tells whether the request was met, and findFirst reads the
 * row before changing it.
 */
public interface IDatabaseService {

    /**
     * The loader of the object-to-table mappings, to which entity classes are added.
     */
    public com.peldelia.workflow.service.persistence.ConfigLoader getConfigLoader();
    
    /**
     * 根据给定的Key值查找一个实体对象
     * @param context
     * @param pkObject
     * @param withLock
     * @return
     * @throws DataAccessException
     */
    public PersistentObject findPersistantObject(IDataBaseContext context, PersistentObject pkObject, boolean withLock) throws DataAccessException;
    
    /**
     * @param context
     * @param poInsert
     * @param withLock
     * @return true 达到插入要求
     * @throws DataAccessException
     */
    public boolean insertPersistantObject(IDataBaseContext context, PersistentObject poInsert, boolean withLock) throws DataAccessException;
    
    /**
     * @param context
     * @param poUpdate
     * @param findFirst
     * @return true 达到更新要求
     * @throws DataAccessException
     */
    public boolean updatePersistantObject(IDataBaseContext context, PersistentObject poUpdate, boolean findFirst) throws DataAccessException;
    
    /**
     * @param context
     * @param poSave
     * @param findFirst
     * @return true 达到更新要求
     * @throws DataAccessException
     */
    public boolean savePersistantObject(IDataBaseContext context, PersistentObject poSave, boolean findFirst) throws DataAccessException;
    
    /**
     * @param context
     * @param poDelete
     * @param findFirst
     * @return true 达到删除要求
     * @throws DataAccessException
     */
    public boolean deletePersistantObject(IDataBaseContext context, PersistentObject poDelete, boolean findFirst) throws DataAccessException;
    
    /**
     * @param context 数据库连接
     * @param queryFilter
     * @param pageCond 分页条件
     * @param orderCond 排序条件
     * @param withLock 是否加锁
     * @return 查询到的对象列表
     * @throws DataAccessException
     */
    public List queryForFilter(IDataBaseContext context, QueryFilter queryFilter, PageCond pageCond, OrderCond orderCond,
            boolean withLock
        )
        throws DataAccessException;

    /**
     * @param context
     * @param whereClause (type == null) 可以去掉WHERE关键字
     * @param bindValue
     * @param type
     * @param page
     * @param orderCond
     * @param withLock
     * @return List的等级为Object
     * @throws DataAccessException
     */
    public List queryForSQL(IDataBaseContext context, String whereClause, List bindValue, Class type, PageCond page,
            OrderCond orderCond, boolean withLock
        )
        throws DataAccessException;

    /**
     * The isIB flag is passed through to the query with no other meaning shown here.
     */
    public List queryForSQL(IDataBaseContext context, String whereClause, List bindValue, Class type, PageCond page,
            OrderCond orderCond, boolean withLock, boolean isIB
        )
        throws DataAccessException;
    
    /**
     * @param context 数据库连接
     * @param sql    直接执行sql
     * @param bindValue 绑定变量
     * @param page 分页条件,只可传入null
     * @param conn 数据库连接,不可为null
     * @return
     * @throws DataAccessException
     */
    public ResultSet fetchSQLResult(IDataBaseContext context, String sql, List bindValue, 
    	PageCond page, Connection conn) throws DataAccessException;

    /**
     * 在entityClass中根据pk=pkValue查询对应的值
     * @param context
     * @param entityClass
     * @param pkName
     * @param pkValue
     * @param withLock
     * @return
     * @throws DataAccessException
     */
    public String loadLongPersistantObject(IDataBaseContext context, Class entityClass, String pkName, String pkValue,
            boolean withLock
        )
        throws DataAccessException;
    
    /**
     * Writes the long value of the row where pkName equals pkValue and returns whether the update
     * was met.
     */
    public boolean updateLongPersistantObject(IDataBaseContext context, Class entityClass, String pkName, String pkValue,
            String data, boolean withLock
        )
        throws DataAccessException;
    
    /**
     * 在entityClass中根据pk=pkValue查询对应的clob值
     * @param context
     * @param entityClass
     * @param pkName
     * @param pkValue
     * @param withLock
     * @return
     * @throws DataAccessException
     */
    public String loadClobPersistantObject(IDataBaseContext context, Class entityClass, String pkName, String pkValue,
            boolean withLock
        )
        throws DataAccessException;
    /**
     * Writes the CLOB value of the row where pkName equals pkValue and returns whether the update
     * was met.
     */
    public boolean updateClobPersistantObject(IDataBaseContext context, Class entityClass, String pkName, String pkValue,
            String data, boolean withLock
        )
        throws DataAccessException;
    
    
    /**
     * Reads the long varchar value of the row where pkName equals pkValue.
     */
    public String loadVChrPersistantObject(IDataBaseContext context, Class entityClass, String pkName, String pkValue,
            boolean withLock
        )
        throws DataAccessException;
    /**
     * Writes the long varchar value of the row where pkName equals pkValue.
     */
    public boolean updateVChrPersistantObject(IDataBaseContext context, Class entityClass, String pkName, String pkValue,
            String data, boolean withLock
        )
        throws DataAccessException;

    /**
     * @param keyTypeName 关键字类型名
     * @return 下一个关键字ID值
     * @throws DataAccessException
     */
    public long getNextKey(String keyTypeName)
        throws DataAccessException;

    /**
     * 执行非查询类SQL语句，返回受影响的条数
     * @param sql 
     * @param bindValue
     * @return 
     * @throws DataAccessException
     */
    public int executeUpdate(String sql, List bindValue)
        throws DataAccessException;

    /**
     * Converts the values in data to database types for obj's columns.
     */
    public List convertToDBType(PersistentObject obj, List data)
        throws DataAccessException;

    /**
     * Converts obj's values into the three output lists passed in.
     */
    public void convertToDBType(PersistentObject obj, List data, List notNull, List emptyStr)
        throws DataAccessException;

}
