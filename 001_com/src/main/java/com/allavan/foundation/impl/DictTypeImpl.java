/*
 * Holds a dictionary type as an indexed data object that owns a list of its entries and a list of
 * child types, with a link back to its parent type. Getters read a slot by index and convert it
 * with DataUtil, and setters write the slot directly. setParent does not add this object to the
 * parent's child list, so both sides must be set by the caller.
 */
package com.allavan.foundation.impl;

import com.allavan.foundation.DictEntry;
import com.allavan.foundation.DictType;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.ExtendedDataObjectImpl;

import commonj.sdo.Type;

import java.util.List;

/**
 * The index constants 0 to 5 are SDO property indexes and must follow the property order of the
 * model type.
 */
public class DictTypeImpl extends ExtendedDataObjectImpl implements DictType {

    // 字典类型id
    private static final int DICT_TYPE_ID = 0;
    // 字典类型名称
    private static final int DICT_TYPE_NAME = 1;
    // 层级
    private static final int LEVEL = 2;
    // 父类型
    private static final int PARENT = 3;
    // 子类型
    private static final int CHILD = 4;
    // 字典项
    private static final int DICT_ENTRIES = 5;

    private static final long serialVersionUID = -8873618837834600763L;

    public DictTypeImpl(Type type) {
        super(type);
    }

    protected void validate() {
        validateType(TYPE);
    }

    public DictTypeImpl() {
        this(TYPE);
    }

    /**
     * Returns the child-type list from getList with an unchecked cast to DictType elements.
     */
    @SuppressWarnings("unchecked")
    public List<DictType> getChild() {
        return super.getList(CHILD, true);
    }

    @SuppressWarnings("unchecked")
    public List<DictEntry> getDictEntries() {
        return super.getList(DICT_ENTRIES, true);
    }

    public String getDictTypeId() {
        return DataUtil.toString(super.getByIndex(DICT_TYPE_ID, true));
    }

    public String getDictTypeName() {
        return DataUtil.toString(super.getByIndex(DICT_TYPE_NAME, true));
    }

    /**
     * Level here is a String read through DataUtil.toString, whereas DictEntryImpl stores its
     * level as an int.
     */
    public String getLevel() {
        return DataUtil.toString(super.getByIndex(LEVEL, true));
    }

    public DictType getParent() {
        return (DictType) super.getByIndex(PARENT, true);
    }

    public void setChild(List<DictType> child) {
        super.setByIndex(CHILD, child);
    }

    public void setDictEntries(List<DictEntry> dictEntries) {
        super.setByIndex(DICT_ENTRIES, dictEntries);
    }

    public void setDictTypeId(String dictTypeId) {
        super.setByIndex(DICT_TYPE_ID, dictTypeId);
    }

    public void setDictTypeName(String dictTypeName) {
        super.setByIndex(DICT_TYPE_NAME, dictTypeName);
    }

    public void setLevel(String level) {
        super.setByIndex(LEVEL, level);
    }

    public void setParent(DictType parent) {
        super.setByIndex(PARENT, parent);
    }

}
