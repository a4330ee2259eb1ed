/*
 * Holds one dictionary entry as a data object whose properties are read and written by fixed
 * index. Each getter fetches a slot through getByIndex and converts it with DataUtil, and each
 * setter stores a value in the same slot. Entries form a tree through the parent slot and the
 * children list. The two are written separately, so a caller that sets one side must keep the
 * other in step itself. Integer fields are boxed on write and read back through DataUtil.toInt.
 */
package com.allavan.foundation.impl;

import com.allavan.foundation.DictEntry;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.ExtendedDataObjectImpl;

import commonj.sdo.Type;

import java.util.List;

/**
 * The index constants 0 to 10 are SDO property indexes, so they must follow the order of the
 * properties in the model type. Renumbering one without the type would make its accessors read and
 * write a different property.
 */
public class DictEntryImpl extends ExtendedDataObjectImpl implements DictEntry {

    // 字典项id
    private static final int DICT_ID = 0;
    // 字典名
    private static final int DICT_NAME = 1;
    // 层级
    private static final int LEVEL = 2;
    // 过滤条件1
    private static final int FILTER1 = 3;
    // 过滤条件2
    private static final int FILTER2 = 4;
    // "分级"标志位
    private static final int RANK = 5;
    // 序列号
    private static final int SEQ_NO = 6;
    // "排序"标志位
    private static final int SORT_NO = 7;
    // 状态
    private static final int STATUS = 8;
    // 父节点
    private static final int PARENT = 9;
    // 子节点列表
    private static final int CHILDREN = 10;

    private static final long serialVersionUID = -4024765112526567222L;

    /**
     * Builds the entry for the given type; the no-argument constructor below passes TYPE here.
     */
    public DictEntryImpl(Type type) {
        super(type);
    }

    protected void validate() {
        validateType(TYPE);
    }

    public DictEntryImpl() {
        this(TYPE);
    }

    /**
     * Returns whatever list getList yields for the children slot, with an unchecked cast to
     * DictEntry elements, so the element type is not checked at this point.
     */
    @SuppressWarnings("unchecked")
    public List<DictEntry> getChildren() {
        return super.getList(CHILDREN, true);
    }

    public String getDictId() {
        return DataUtil.toString(super.getByIndex(DICT_ID, true));
    }

    public String getDictName() {
        return DataUtil.toString(super.getByIndex(DICT_NAME, true));
    }

    public String getFilter1() {
        return DataUtil.toString(super.getByIndex(FILTER1, true));
    }

    public String getFilter2() {
        return DataUtil.toString(super.getByIndex(FILTER2, true));
    }

    /**
     * Level is stored as an Integer by setLevel and unboxed with DataUtil.toInt, while
     * DictTypeImpl keeps its level as a String.
     */
    public int getLevel() {
        return DataUtil.toInt(super.getByIndex(LEVEL, true));
    }

    /**
     * A plain cast: a value of another type in the parent slot fails here with ClassCastException,
     * while an unset slot gives whatever getByIndex returns.
     */
    public DictEntry getParent() {
        return (DictEntry) super.getByIndex(PARENT, true);
    }

    public void setChildren(List<DictEntry> children) {
        super.setByIndex(CHILDREN, children);
    }

    public void setDictId(String dictId) {
        super.setByIndex(DICT_ID, dictId);
    }

    public void setDictName(String dictName) {
        super.setByIndex(DICT_NAME, dictName);
    }

    public void setFilter1(String filter1) {
        super.setByIndex(FILTER1, filter1);
    }

    public void setFilter2(String filter2) {
        super.setByIndex(FILTER2, filter2);
    }

    public void setLevel(int level) {
        super.setByIndex(LEVEL, Integer.valueOf(level));
    }

    public void setParent(DictEntry parent) {
        super.setByIndex(PARENT, parent);
    }

    public void setRank(int rank) {
        super.setByIndex(RANK, Integer.valueOf(rank));
    }

    public int getRank() {
        return DataUtil.toInt(super.getByIndex(RANK, true));
    }

    public void setSortNo(int sortNo) {
        super.setByIndex(SORT_NO, Integer.valueOf(sortNo));
    }

    public int getSortNo() {
        return DataUtil.toInt(super.getByIndex(SORT_NO, true));
    }

    public void setStatus(int status) {
        super.setByIndex(STATUS, Integer.valueOf(status));
    }

    public int getStatus() {
        return DataUtil.toInt(super.getByIndex(STATUS, true));
    }

    /**
     * The sequence number is a String slot, unlike the int sort number and rank stored beside it.
     */
    public void setSeqNo(String seqNo) {
        super.setByIndex(SEQ_NO, seqNo);
    }

    public String getSeqNo() {
        return DataUtil.toString(super.getByIndex(SEQ_NO, true));
    }

}
