/*
 * Paging request and derived page state, written by XStream as attributes of a pagecond element.
 * begin and length come in; when isCount is set and count is filled, calcuate derives total pages,
 * current page and the first and last flags.
 */
package com.peldelia.olap.ext.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * 封装页面查询条件 
 *
 */
@XStreamAlias("pagecond")
public class PageCond implements Serializable{

	private static final long serialVersionUID = -6347471030435855019L;
	@XStreamAsAttribute
	private int begin = 0;
	@XStreamAsAttribute
	private int length =10;
	@XStreamAsAttribute
	private boolean isCount = false;
	@XStreamAsAttribute
	private int count = 0;
	@XStreamAsAttribute
	private int totalPage = 0;
	@XStreamAsAttribute
	private int currentPage = 0;
	@XStreamAsAttribute
	private boolean isFirst = false;
	@XStreamAsAttribute
	private boolean isLast = false;
	
	
	@Override
	public String toString() {
		return "PageCondInfo: begin=" + begin + "  length=" + length
				+ "  isCount="
				+ isCount+"  count="+count;
	}
	/** 计算分页属性的值 */
	public void calcuate(){
		// Nothing is derived unless isCount is true, so the derived fields keep earlier values.
		// Example: count 25, length 10 and begin 20 give totalPage 24/10+1 = 3 and currentPage
		// 20/10+1 = 3, so isFirst is false and isLast is true. Count 0 gives totalPage 1, since
		// -1/10 truncates to 0.
		if(isCount){
			totalPage  = (getCount()-1)/getLength()+1;
			currentPage = getBegin() / getLength()+1;
			isFirst = (currentPage==1);
			isLast = (currentPage==totalPage);
		}
	}
	public int getBegin() {
		// Negative begin or length read as 0 through the getters, while the fields keep the stored
		// value.
		if(begin<0) return 0;
		return begin;
	}
	public void setBegin(int begin) {
		this.begin = begin;
	}
	public int getLength() {
		if(length<0) return 0;
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public boolean isCount() {
		return isCount;
	}
	public void setCount(boolean isCount) {
		this.isCount = isCount;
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
	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	public boolean isLast() {
		return isLast;
	}
	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}
	
	
}
