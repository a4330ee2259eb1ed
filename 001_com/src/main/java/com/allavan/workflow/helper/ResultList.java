/*
 * An ArrayList holding a copy of one page's records, so later changes to the source list don't
 * show here; a null list throws NullPointerException.
 */
package com.allavan.workflow.helper;

import com.peldelia.workflow.api.PageCond;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询的结果：一页的记录，连同查询所用的分页条件（其中有总记录数等）。
 */
public class ResultList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	private PageCond pageCond;

	public ResultList(List<T> list, PageCond pageCond) {
		super(list);
		this.pageCond = pageCond;
	}

	public PageCond getPageCond() {
		return pageCond;
	}
}
