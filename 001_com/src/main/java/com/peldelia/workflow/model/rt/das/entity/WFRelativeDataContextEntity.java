/*
 * Abstract base for a process's relative workflow data, acting both as a persistent object and as
 * a workflow data context. Subclasses must supply clone and getDataContext. getString, setString
 * and initDefaultValue throw UnsupportedOperationException unless a subclass overrides them. The
 * static createInstance builds a WFRelativeDataContextEntityImpl and returns it under a same-named
 * type from another package.
 */
package com.peldelia.workflow.model.rt.das.entity;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.instpool.reladata.WFRelativeDataContextEntityImpl;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;

public abstract class WFRelativeDataContextEntity extends PersistentObject
        implements
            IWFDataContext {

    /* 相关工作流数据保存形式不同 */
    /**
     * 工作流相关数据以String形式保存
     */
    public static final int STORETYPE_STRING = 0;

    /**
     * 工作流相关数据以Clob形式保存
     */
    public static final int STORETYPE_CLOB = 1;

    public abstract Object clone() throws CloneNotSupportedException;

    public Object getKeyValue() {
        // Throws RuntimeException when called, so this entity cannot be used through its
        // persistence key.
        throw new RuntimeException("Can't call it");
    }

    public abstract IDataContext getDataContext();

    /**
     * 获取String类型的DataContext
     * 
     * @return
     */
    public String getString() {
        throw new UnsupportedOperationException("must impl at child class");
    }

    /**
     * 设置String类型的DataContext
     * 
     * @param serialValue
     */
    public void setString(String serialValue) {
        throw new UnsupportedOperationException("must impl at child class");
    }

    /**
     * 构建一个WFRelativeDataContextEntity
     * 
     * @param processInstID
     * @param procDefID
     * @param initValue
     * @return
     */
    public static com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity createInstance(long processInstID,
            long procDefID, String initValue) {
        // The three arguments pass straight to the WFRelativeDataContextEntityImpl constructor.
        return new WFRelativeDataContextEntityImpl(processInstID, procDefID,
                initValue);
    }

    /**
     * 初始化默认的流程相关数据
     */
    public void initDefaultValue() {
        // Subclasses that support defaults must override this; the base version throws.
        throw new UnsupportedOperationException("must impl at child class");
    }

}
