/*
 * Holds the paging state of a query (start row, page length, total count, page numbers, first/last
 * flags and rows returned) and turns a page action into a row window. Each query method first
 * counts rows if asked to, then calls checkPagination to recompute the window, then fetches rows
 * begin to begin+length. The rows come from a named SQL, a criteria entity or template on a data
 * source, a DAS session on a given connection, or an in-memory array or list. The static PageCond
 * variants copy state in with fetchPagination, query, and copy it back with putPageCond, so the
 * caller's data object carries the paging state from one request to the next.
 */
package com.allavan.foundation.database;

import com.allavan.das.entity.DASManager;
import com.allavan.das.entity.IDASSession;
import com.allavan.foundation.eoscommon.LogUtil;
import com.allavan.system.exception.EOSRuntimeException;
import com.peldelia.ext.data.sdo.ExtendedType;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页类,
 * 
 */
public class Pagination implements Serializable {

	private static final long serialVersionUID = 112435L;

	/**
     * PageCond的实体类型名称
     */
    public final static String SDO_PAGECOND = "com.allavan.foundation.PageCond"; //$NON-NLS-1$
    
    /**
     * 转到下一页
     */
    public final static String NEXT = "next";
    
    /**
     * 转到上一页
     */
    public final static String PREVIOUS = "previous";
    
    /**
     * 转到第一页
     */
    public final static String FIRST = "first";
    
    /**
     * 转到最后页
     */
    public final static String LAST = "last";
    
    /**
     * 转到指定的页
     */
    public final static String GOTO = "goto";

    /**
     * 缺省的页记录数,值为{@value}
     */
    public static final int DEFAULT_LENGTH = 10;

    // 以下字段为PageCond的组成部分
    // 起始行位置
    int begin = 0;
    // 每页的记录数
    int length = DEFAULT_LENGTH;
    // 总的记录数,初始化时为-1
    // 为-2时表示不计算记录数
    int count = -1;
    // 总的页数,从1开始
    int totalPage = -1;
    // 当前的页,从1开始
    int currentPage = 1;
    // 是否进行计算总记录数
    boolean isCount = false;
    // 是否是第一页
    boolean isFirst = true;
    // 是否是最后页
    boolean isLast = true;
    // 取数据时实际记录数
    int size = 0;

    /**
     * 参数检查，检查传入的分页的参数值是否合法，若非法则取默认值 <br>
     * 处理当前页 根据action和传入的pageno（如果goto）， 处理起始行和当前页 设置total
     */
    protected void checkPagination(String action, int pageno) {
        // check the parameter of begin
        if (begin < 0)
            begin = 0;

        // check the parameter of length
        if (length <= 0)
            length = DEFAULT_LENGTH;

        // Reset here so that a query returning early on a zero count reports 0 rows rather than
        // the previous page's size.
        size = 0;

        // deal with currentPage
        if (action != null) {
            // GOTO takes pageno as given; it is raised to 1 below and, when counting, lowered to
            // totalPage. A null or unrecognised action derives the page from begin instead: begin
            // 25 with length 10 gives page 3.
            if (GOTO.equals(action)) {
                currentPage = pageno;
            } else if (FIRST.equals(action)) {
                currentPage = 1;
            } else if (NEXT.equals(action)) {
                // NEXT and PREVIOUS move relative to the currentPage carried in, so the previous
                // request's state must be loaded before the call.
                currentPage++;
            } else if (PREVIOUS.equals(action)) {
                currentPage--;
            } else if (LAST.equals(action)) {
                // Needs a known count: count 25 with length 10 gives 25/10+1 = 3. Count 20 also
                // gives 3, which the totalPage clamp below brings back to 2. Without a count, LAST
                // leaves the page unchanged.
                if (isCount && count > 0)
                    currentPage = (count / length) + 1;
            } else
                currentPage = (begin / length) + 1;
        } else {
            // when begin and length have value 
            currentPage = (begin / length) + 1;
        }
        // Catches PREVIOUS from page 1 and GOTO with a zero or negative pageno.
        if (currentPage <= 0)
            currentPage = 1;

        // begin, length and currentPage are the basic precondition before doing query
        if (!isCount) {
            // Without a total, the current page is the only known page. isLast starts false, and
            // the query methods set it once a fetch returns fewer than length rows. count -2 marks
            // that no count was taken.
            totalPage = currentPage;
            isFirst = currentPage == 1;
            isLast = false;
            // Page 3 with length 10 gives begin 20, replacing any begin the caller supplied.
            begin = (currentPage - 1) * length;
            count = -2;
            return;
        }
        
        // the followings are for isCount == true

        // normal query by action
        if (isCount && count > 0) {
            // 设置totalPage
            if (count % length == 0)
                totalPage = count / length;
            else
                totalPage = count / length + 1;

            // 如果跳转到超出范围的页，则仍显示最后页
            if (currentPage > totalPage)
                currentPage = totalPage;
            // After clamping: count 25 with length 10 gives totalPage 3, and page 3 gives begin
            // 20, so the fetch returns rows 20 to 24.
            begin = (currentPage - 1) * length;

            isFirst = currentPage == 1;
            isLast = totalPage == currentPage;
        } else if (count == 0) {
            // 如果无记录时，则totalPage为0
            currentPage = 0;
            // With no rows, both page numbers become 0 and both flags true. Every caller then
            // returns an empty result without fetching.
            totalPage = 0;
            begin = 0;
            isFirst = true;
            isLast = true;
        }
    }

    /**
     * 根据分页对象fetch一个Pagination对象
     * 
     * @param pageCond 由用户页面输入的前分页对象
     * @return 来自pageCond的Pagination对表
     */
    public static Pagination fetchPagination(DataObject pageCond) {
        // Null and non-PageCond objects are rejected up front, so the reads below only meet the
        // expected property names.
        if (pageCond == null) 
        	throw new EOSRuntimeException("24000030", new Object[] {"pageCond"}); //$NON-NLS-1$ //参数不能为空{0}

        if (!SDO_PAGECOND.equals(((ExtendedType)pageCond.getType()).getEntityName()))
        	throw new EOSRuntimeException("24000049", new Object[] {SDO_PAGECOND}); //$NON-NLS-1$ //无效的PageCond实体类型， 请确保属于类型{0}
        Pagination page = new Pagination();
        // guard the exception when have no some fields 
        try {
            // All reads share one try block, so an unreadable property stops the copy there. The
            // fields after it keep their defaults, and the exception is swallowed.
            page.setBegin(pageCond.getInt("begin")); //$NON-NLS-1$
            page.setCount(pageCond.getInt("count")); //$NON-NLS-1$
            page.setLength(pageCond.getInt("length")); //$NON-NLS-1$
            page.setTotalPage(pageCond.getInt("totalPage")); //$NON-NLS-1$
            page.setCurrentPage(pageCond.getInt("currentPage")); //$NON-NLS-1$
            page.setIsCount(pageCond.getBoolean("isCount")); //$NON-NLS-1$
            page.setIsLast(pageCond.getBoolean("isLast")); //$NON-NLS-1$
            page.setIsFirst(pageCond.getBoolean("isFirst")); //$NON-NLS-1$
            page.setSize(pageCond.getInt("size")); //$NON-NLS-1$
        } catch (Throwable t) {
            // ignore the exceptions
        	//$JL-EXC$
        }
        return page;
    }

    /**
     * 根据当前的Pagination对象构建一个classType="com.allavan.foundation.PageCond"的分页对象
     * 
     * @return 总是成功的,返回一个由当前的Pagination的最新字段生成的分页对象
     */
    public DataObject fetchPageCond() {
    	DataFactory factory = DataFactory.INSTANCE ;
    	ExtendedTypeHelper hepler = ExtendedTypeHelper.eINSTANCE ;
        // Builds a new PageCond from the registered type. putPageCond writes the same nine fields
        // into an existing object instead.
        DataObject pageCond = factory.create(hepler.getType(SDO_PAGECOND));
        pageCond.setInt("begin", begin); //$NON-NLS-1$
        pageCond.setInt("length", length); //$NON-NLS-1$
        pageCond.setInt("count", count); //$NON-NLS-1$
        pageCond.setInt("totalPage", totalPage); //$NON-NLS-1$
        pageCond.setInt("currentPage", currentPage); //$NON-NLS-1$
        pageCond.setBoolean("isCount", isCount); //$NON-NLS-1$
        pageCond.setBoolean("isFirst", isFirst); //$NON-NLS-1$
        pageCond.setBoolean("isLast", isLast); //$NON-NLS-1$
        pageCond.setInt("size", size); //$NON-NLS-1$
        return pageCond;
    }

    /**
     * 将当前分页对象放到pageCond参数中去
     * 
     * @param pageCond 只要不为空,则将当前的分页对象放到pageCon d中去
     */
    public void putPageCond(DataObject pageCond) {
        // Copies back the window recomputed by checkPagination and the size of the last fetch, so
        // the caller's PageCond describes the page actually returned.
        pageCond.setInt("begin", begin); //$NON-NLS-1$
        pageCond.setInt("length", length); //$NON-NLS-1$
        pageCond.setInt("count", count); //$NON-NLS-1$
        pageCond.setInt("totalPage", totalPage); //$NON-NLS-1$
        pageCond.setInt("currentPage", currentPage); //$NON-NLS-1$
        pageCond.setBoolean("isCount", isCount); //$NON-NLS-1$
        pageCond.setBoolean("isFirst", isFirst); //$NON-NLS-1$
        pageCond.setBoolean("isLast", isLast); //$NON-NLS-1$
        pageCond.setInt("size", size); //$NON-NLS-1$
    }

    /**
     * 以当前pagination分页设置分页条件,
     * 通过dataSourceName,nameSqlId执行命名sql的查询
     * 
     * @param dataSourceName 数据源名字
     * @param nameSqlId 命名sql的ID
     * @param parameterObject 命名sql的入参对象
     * @return 查询结果集
     * @exception EOSRuntimeException 当有异常时抛出
     */
    public Object[] doQueryByNamedSql(String dataSourceName, String nameSqlId, Object parameterObject) throws EOSRuntimeException {
        // A null action makes checkPagination derive the page from begin.
        return doQueryByNamedSql(dataSourceName, nameSqlId, null, 0, parameterObject);
    }

    /**
     * 以当前pagination分页设置分页条件,将分页结果将pagePondition返回
     * 
     * @param dataSourceName 数据源名字
     * @param nameSqlId 命名sql的ID
     * @param action 页动动作
     * @param pageno 跳转的页
     * @param parameterObject 命名sql的入参对象
     * @return 查询的结果集
     * @exception EOSRuntimeException 当有异常时抛出
     */
    public Object[] doQueryByNamedSql(String dataSourceName, String nameSqlId, String action, int pageno, Object parameterObject) throws EOSRuntimeException {
        // Counts only when counting is on and no positive total is carried in, so later pages
        // reuse the first request's total. Values -1, -2 and 0 all trigger a count.
        if (isCount && count <= 0)
            count = DatabaseExt.countByNamedSql(dataSourceName, nameSqlId, parameterObject);

        // Must sit between count and fetch: it needs count to clamp the page and produces the
        // begin used by the fetch.
        checkPagination(action, pageno);

        // A zero total skips the fetch and returns an empty DataObject array.
        if (count == 0) {
            return new DataObject[0];
        }

        Object[] objs = null;
        objs = DatabaseExt.queryByNamedSql(dataSourceName, nameSqlId, begin, length, parameterObject);
        size = objs.length;
        // Without a count, a short page is the only sign of the end: length 10 returning 4 rows
        // sets isLast.
        if (!isCount && objs.length < length)
            isLast = true;
        return objs;
    }

    /**
     * 根据pageCond构造Pagination，执行命名sql的分页查询，并将分页结果写回pageCond
     * 
     * @param dataSourceName 数据源名字
     * @param nameSqlId 命名sql的ID
     * @param pageCond 分页类
     * @param parameterObject 命名sql的入参对象
     * @return 查询的结果集
     * @exception EOSRuntimeException 当有异常时抛出
     */
    public static Object[] doQueryByNamedSqlPageCond(String dataSourceName, String nameSqlId, DataObject pageCond, Object parameterObject) throws EOSRuntimeException {
        // fetchPagination throws for a null or non-PageCond argument before any query runs.
        Pagination page = Pagination.fetchPagination(pageCond);
        Object[] objs = page.doQueryByNamedSql(dataSourceName, nameSqlId, null, 0, parameterObject);
        page.putPageCond(pageCond);
        return objs;
    }

    /**
     * 以当前pagination分页设置分页条件
     * 
     * @param dataSourceName 数据源名字
     * @param query 封装好了分页对象的查询对象
     * @return 查询结果集
     * @exception EOSRuntimeException 当有异常时抛出
     */
    public DataObject[] doQuery(String dataSourceName, DataObject query) throws EOSRuntimeException {
        return doQuery(dataSourceName, query, null, 0);
    }

    /**
     * 用dataSourceName,query作为查询条件,以当前pagination分页设置分页条件
     * 
     * @param dataSourceName 数据源名字
     * @param query 查询条件，可以是criteria实体或模板对象
     * @param action 页动动作
     * @param pageno 跳转的页
     * @return 查询结果集
     * @exception EOSRuntimeException 当有异常时抛出
     */
    public DataObject[] doQuery(String dataSourceName, DataObject query, String action, int pageno) throws EOSRuntimeException {
        if (query == null)
        	throw new EOSRuntimeException("24000030", new Object[] {"queryCondition"}); //$NON-NLS-1$ //参数不能为空{0}

        boolean isQueryForm = false;
        // The entity type name decides whether the condition is a criteria entity or a template;
        // the two take different count and fetch routines.
        isQueryForm = "com.peldelia.das.criteria.criteriaType".equals(((ExtendedType)query.getType()).getEntityName());

        if (isCount && count <= 0) {
            if (isQueryForm) {
                count = DatabaseUtil.count(dataSourceName, query);
            } else {
                count = DatabaseUtil.countByTemplate(dataSourceName, query);
            }
        }

        // Runs after the optional count and before the fetch, for the same reason as in
        // doQueryByNamedSql.
        checkPagination(action, pageno);

        if (count == 0) {
            return new DataObject[0];
        }

        DataObject[] objs = null;
        if (isQueryForm) {
            objs = DatabaseUtil.queryEntitiesByCriteriaEntity(dataSourceName, query, begin, length);
        } else {
            objs = DatabaseUtil.queryEntitiesByTemplate(dataSourceName, query, begin, length);
        }
        size = objs.length;
        // size and isLast follow the same rule as in the named-SQL variant.
        if (!isCount && objs.length < length)
            isLast = true;
        return objs;
    }

    /**
     * 根据pageCond构造Pagination，并用dataSourceName,query室查询条件，构建分页结果集，
     * 
     * @param dataSourceName 数据源名字
     * @param query 查询条件，可以是criteria实体或模板对象
     * @param pageCond 分页类
     * @return 查询结果集
     * @exception EOSRuntimeException 当有异常时抛出
     */
    public static DataObject[] doQueryPageCond(String dataSourceName, DataObject query, DataObject pageCond) throws EOSRuntimeException {
        // Same copy-in, query, copy-back sequence as doQueryByNamedSqlPageCond, but for criteria
        // or template queries.
        Pagination page = Pagination.fetchPagination(pageCond);
        DataObject[] objs = page.doQuery(dataSourceName, query, null, 0);
        page.putPageCond(pageCond);
        return objs;
    }

    /**
     * 输入一组对象并进行分页
     * 
     * @param action 分页操作
     * @param objects 所有要分页的对象
     * @param pageno 要跳转的页数
     * @return 对objects根据当前分页进行分页后的对象
     */
    public Object[] doQuery(String action, Object[] objects, int pageno) {
        // The array length is the total, so counting is forced on and a positive count lets
        // checkPagination clamp the page into 1..totalPage.
        isCount = true;
        count = objects.length;
        checkPagination(action, pageno);

        if (count == 0) {
            // 无记录时返回空的数组
            return new Object[0];
        }

        // The last page may be short: count 25, begin 20, length 10 gives 25 - 20 = 5 elements.
        int len = begin + length > count ? (count - begin) : length;

        // Copies element references into a new array, leaving the input array unchanged.
        Object[] objs = new Object[len];
        for (int i = 0; i < len; i++)
            objs[i] = objects[begin + i];

        size = len;
        return objs;
    }
    
    

    /**
     * 输入一组对象并进行分页
     * 
     * @param action 分页操作
     * @param list 所有要分页的对象
     * @param pageno 要跳转的页数
     * 
     * @return 对list根据当前分页进行分页后的ArrayList
     */
    public List doQuery(String action, List list, int pageno) {
        // Same paging as the array variant, returning a new ArrayList. list.get is called once per
        // element.
        isCount = true;
        count = list.size();
        checkPagination(action, pageno);

        if (count == 0) {
            // 无记录时返回空的列表
            return new ArrayList();
        }

        int len = begin + length > count ? (count - begin) : length;
        ArrayList l = new ArrayList();

        for (int i = 0; i < len; i++)
            l.add(list.get(begin + i));

        size = l.size();
        return l;
    }

    /**
     * Plain accessors. Setters store values unchecked; checkPagination corrects a negative begin
     * or a non-positive length at the next query.
     */
    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean getIsCount() {
        return isCount;
    }

    public void setIsCount(boolean isCount) {
        this.isCount = isCount;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean getIsLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }
    
    public int getSize() {
    	return size;
    }
    
    public void setSize(int size) {
    	this.size = size;
    }

    /**
     * 支持传入Connection，以当前pagination分页设置分页条件进行查询
     * 
     * @param conn 数据连接
     * @param query 查询条件，可以是criteria实体或模板对象
     * @param action 页动动作
     * @param pageno 跳转的页
     * @throws EOSRuntimeException 当有异常时抛出
     * @return 查询结果集
     */
    protected DataObject[] doQuery(Connection conn, DataObject query, String action, int pageno) throws EOSRuntimeException {
        boolean isQueryForm = false;
        // The type name chooses between criteria and template handling, as in the data-source
        // doQuery.
        isQueryForm = "com.peldelia.das.criteria.criteriaType".equals(((ExtendedType)query.getType()).getEntityName());
        
        IDASSession session = null;
        DataObject[] objs = new DataObject[0];
        try {
        		// The session wraps the caller's connection; it is closed in finally, and a
        		// failure while closing is only logged.
        		session = DASManager.createDasSession(conn);
        		
            if (isCount && count <= 0) {
                if (isQueryForm) {
                	count = session.count(DASManager.queryForm2DASCriteria(query, session));
                } else {
                	// A template is counted by first converting it to a query form, while the
                	// fetch below converts it directly to DAS criteria.
                	count = session.count(DASManager.queryForm2DASCriteria(DASManager.template2QueryForm(query), session));
                }
            }
            
            checkPagination(action, pageno);
            
            if (count == 0) {
            	// Returns the preallocated empty array; the finally block still closes the
            	// session.
            	return objs ;
            }
            List<DataObject> list;
            if (isQueryForm) {
                list = session.query(DASManager.queryForm2DASCriteria(query, session), begin, length);
            } else {
                list = session.query(DASManager.template2DASCriteria(query, session), begin, length);
            }
            
            // size and isLast are then set by the same rule as in the other doQuery variants.
            objs = list.toArray(new DataObject[0]);
            size = objs.length;
            if (!isCount && objs.length < length)
            	isLast = true;
            
            return objs ;
        } finally {
        	try {
        		if (session != null) {
        			session.close();
        		}
        	} catch (Throwable e) {
        		LogUtil.logI18NWarn("foundation_database0014", e);
				//$JL-EXC$
        	}
        }
    }
}
