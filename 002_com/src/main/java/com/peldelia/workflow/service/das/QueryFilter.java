/*
 * Carries a query's filter together with the class of object the query should return, as passed to
 * findBeanListByQueryFilter and queryForFilter. The filter takes one of two forms: a
 * WFQueryCriteria, or a PersistentObject used as an example. Each constructor fills one form and
 * leaves the other null, so a reader checks both getters to learn which form applies. The setters
 * can later replace either form or the result class.
 */
package com.peldelia.workflow.service.das;

import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

/**
 * 查询引用对象.
 */
public class QueryFilter
{
    // 查询入参对象.
    private WFQueryCriteria criteriaFilter;

    // 结果对象类型.
    private Class resultClass;

    /**
     * Stays null when the filter is built from a WFQueryCriteria.
     */
    private PersistentObject objectFilter;

    /**
     * 构造函数.
     * @param criteria 查询入参对象.
     * @param resultClass 结果对象类型.
     */
    public QueryFilter(WFQueryCriteria criteria, Class resultClass)
    {
        this.criteriaFilter = criteria;
        this.resultClass = resultClass;
    }

    public QueryFilter(PersistentObject obj, Class resultClass)
    {
        this.objectFilter = obj;
        this.resultClass = resultClass;
    }

    /**
     * @return 查询入参.
     */
    public WFQueryCriteria getDataObjectFilter()
    {
        return criteriaFilter;
    }

    public PersistentObject getObjectFilter()
    {
        return objectFilter;
    }

    /**
     * @return 结果对象类型.
     */
    public Class getResultClass()
    {
        return resultClass;
    }

    /**
     * @param criteria
     */
    public void setDataObjectFilter(WFQueryCriteria criteria)
    {
        this.criteriaFilter = criteria;
    }

    public void setObjectFilter(PersistentObject obj)
    {
        this.objectFilter = obj;
    }

    /**
     * @param resultClass
     */
    public void setResultClass(Class resultClass)
    {
        this.resultClass = resultClass;
    }
}
