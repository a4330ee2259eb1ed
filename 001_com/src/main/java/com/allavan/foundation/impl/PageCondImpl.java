/*
 * Holds paging state for one query as an indexed data object. It stores the start row, the number
 * of rows to fetch, the total row count, the total page count and current page, a flag for whether
 * rows should be counted, and flags for the first and last page. Every field is stored on its own,
 * so nothing here derives totalPage or the first and last flags from begin, length and count.
 * Whatever fills the object must keep these fields consistent.
 */
package com.allavan.foundation.impl;

import com.allavan.foundation.PageCond;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.ExtendedDataObjectImpl;

import commonj.sdo.Type;

/**
 * The index constants 0 to 8 are SDO property indexes and must follow the property order of the
 * model type.
 */
public class PageCondImpl extends ExtendedDataObjectImpl implements PageCond {

    // 起始位置
    private static final int BEGIN = 0;
    // 一共获取的行数
    private static final int LENGTH = 1;
    // 数据数量
    private static final int COUNT = 2;
    // 总页数
    private static final int TOTAL_PAGE = 3;
    // 当前页号
    private static final int CURRENT_PAGE = 4;
    // 是否统计总行数
    private static final int IS_COUNT = 5;
    // 是否是第一页
    private static final int IS_FIRST = 6;
    // 是否是最后一页
    private static final int IS_LAST = 7;
    // 大小
    private static final int SIZE = 8;

    private static final long serialVersionUID = -7366827685721858506L;

    public PageCondImpl(Type type) {
        super(type);
    }

    protected void validate() {
        validateType(TYPE);
    }

    public PageCondImpl() {
        this(TYPE);
    }

    public int getBegin() {
        return DataUtil.toInt(super.getByIndex(BEGIN, true));
    }

    public int getCount() {
        return DataUtil.toInt(super.getByIndex(COUNT, true));
    }

    /**
     * The flags are stored boxed and read back through DataUtil.toBoolean.
     */
    public boolean getIsCount() {
        return DataUtil.toBoolean(super.getByIndex(IS_COUNT, true));
    }

    public int getLength() {
        return DataUtil.toInt(super.getByIndex(LENGTH, true));
    }

    public int getSize() {
        return DataUtil.toInt(super.getByIndex(SIZE, true));
    }

    public int getTotalPage() {
        return DataUtil.toInt(super.getByIndex(TOTAL_PAGE, true));
    }

    public boolean getIsFirst() {
        return DataUtil.toBoolean(super.getByIndex(IS_FIRST, true));
    }

    public boolean getIsLast() {
        return DataUtil.toBoolean(super.getByIndex(IS_LAST, true));
    }

    public int getCurrentPage() {
        return DataUtil.toInt(super.getByIndex(CURRENT_PAGE, true));
    }

    /**
     * The int argument is autoboxed to Integer when passed to setByIndex, the same result as the
     * explicit Integer.valueOf in the other classes. setIsFirst does the equivalent for Boolean.
     */
    public void setBegin(int begin) {
        super.setByIndex(BEGIN, begin);
    }

    public void setCount(int count) {
        super.setByIndex(COUNT, count);
    }

    public void setCurrentPage(int currentPage) {
        super.setByIndex(CURRENT_PAGE, currentPage);
    }

    public void setIsFirst(boolean isFirst) {
        super.setByIndex(IS_FIRST, Boolean.valueOf(isFirst));
    }

    public void setIsCount(boolean isCount) {
        super.setByIndex(IS_COUNT, isCount);
    }

    public void setIsLast(boolean isLast) {
        super.setByIndex(IS_LAST, isLast);
    }

    public void setLength(int length) {
        super.setByIndex(LENGTH, length);
    }

    public void setSize(int size) {
        super.setByIndex(SIZE, size);
    }

    public void setTotalPage(int totalPage) {
        super.setByIndex(TOTAL_PAGE, totalPage);

    }

}
