/*
 * Declares an SDO data object carrying paging state for a query: start offset, page length, total
 * count, total pages, current page and size. It also holds flags for whether to count and whether
 * the page is the first or the last.
 */
package com.allavan.foundation;

import com.allavan.data.sdo.IObjectFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

public interface PageCond extends DataObject {
	Type TYPE = TypeHelper.INSTANCE.getType("com.allavan.foundation", "PageCond");
	String QNAME = "com.allavan.foundation.PageCond";
	IObjectFactory<PageCond> FACTORY = new IObjectFactory<PageCond>() {
		public PageCond create() {
			return (PageCond) DataFactory.INSTANCE.create(TYPE);
		}
	};

	int getBegin();

	void setBegin(int begin);

	int getLength();

	void setLength(int length);

	int getCount();

	void setCount(int count);

	int getTotalPage();

	void setTotalPage(int totalPage);

	int getCurrentPage();

	void setCurrentPage(int currentPage);

	/**
	 * Boolean accessors keep the get prefix, so callers use getIsCount, getIsFirst and getIsLast.
	 */
	boolean getIsCount();

	void setIsCount(boolean isCount);

	boolean getIsFirst();

	void setIsFirst(boolean isFirst);

	boolean getIsLast();

	void setIsLast(boolean isLast);

	int getSize();

	void setSize(int size);

}
