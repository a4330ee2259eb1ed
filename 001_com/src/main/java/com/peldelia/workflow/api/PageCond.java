/*
 * Holds paging state for a query: a zero-based start row, a page length, whether a total count is
 * wanted, and page figures derived from that count. It can be filled from an SDO DataObject, from
 * an XML element or through setters. calcuate turns count, length and start into totalPage,
 * currentPage, isFirst and isLast. reSetPageCond copies those figures back into a DataObject, and
 * getPageCondElement writes start, count and length as XML in the same form the XML constructor
 * reads.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import commonj.sdo.DataObject;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * <code>PageCond</code>分页条件对象。PageCond对象中用于分页查询结果集中所需信息。
 * 
 */
public class PageCond implements Serializable {
	private static final long serialVersionUID = -6347471030435844019L;
 
	/**
	 * Every setter and constructor gives beginIndex and begin the same value, and both getters
	 * report a negative start as 0.
	 */
	private int beginIndex = 0;
	private int begin = 0;

	private int length = 10;
	private boolean isCount = false;
	/**
	 * count, totalPage, currentPage, isFirst and isLast are recomputed by calcuate only while
	 * isCount is true.
	 */
	private int count = 0;
	private int totalPage = 0;
	private int currentPage = 0;
	private boolean isFirst = false;
	private boolean isLast = false;

	/**
	 * 将此类信息转为字符串信息
	 * @return 字符串信息
	 */
	public String toString() {
		return "PageCondInfo: begin=" + beginIndex + "  length=" + this.length + "  isCount=" + this.isCount + "  count=" + this.count; 
	}

	/**
	 * 构造函数
	 * @param length 最大可以容纳的元素个数
	 */
	public PageCond(int length) {
		this.length = length;
	}

	/**
	 * 构造函数
	 * @param length 最大可以容纳的元素个数
	 * @param isCount 是否记录总数
	 */
	public PageCond(int length, boolean isCount) {
		this.length = length;
		this.isCount = isCount;
	}

	/**
	 * 构造函数
	 * @param begin 读取开始位置
	 * @param length 返回的记录的条数
	 * @param isCount 是否需要统计整个记录的条数
	 */
	public PageCond(int begin, int length, boolean isCount) {
		this.beginIndex = begin;
		this.begin = begin;
		this.length = length;
		this.isCount = isCount;
	}

	/**
	 * 构造函数
	 */
	public PageCond() {
	}

	/**
	 * 构造函数
	 * @param sdoPageCond 标准DataObject的分页信息
	 */
	public PageCond(DataObject sdoPageCond) {
		// With no SDO page condition the length becomes Integer.MAX_VALUE, so one page holds every
		// row; the other fields keep their defaults.
		if (sdoPageCond == null) {
			this.length = Integer.MAX_VALUE;
			return;
		}

		// The derived page fields are copied as given, not recomputed; call calcuate to refresh
		// them.
		this.beginIndex = sdoPageCond.getInt("begin");
		this.begin = sdoPageCond.getInt("begin");

		this.length = sdoPageCond.getInt("length");

		this.count = sdoPageCond.getInt("count");
		this.isCount = sdoPageCond.getBoolean("isCount");

		this.totalPage = sdoPageCond.getInt("totalPage");
		this.currentPage = sdoPageCond.getInt("currentPage");
		this.isFirst = sdoPageCond.getBoolean("isFirst");
		this.isLast = sdoPageCond.getBoolean("isLast");
	}

	/**
	 * 根据返回的元素个数，计算页的各种属性值
	 */
	public void calcuate() {

		// Length must be positive while counting, because getLength turns 0 or less into 0 and the
		// division would then throw ArithmeticException. Example: count 25, length 10, beginIndex
		// 20 gives totalPage 24/10+1 = 3 and currentPage 20/10+1 = 3, so isLast is true and
		// isFirst false. A count of 0 gives -1/10+1 = 1 page, since Java integer division
		// truncates toward zero.
		if (this.isCount) {
			this.totalPage = (this.getCount() - 1) / this.getLength() + 1;

			this.currentPage = this.getBeginIndex() / this.getLength() + 1;

			this.isFirst = (currentPage == 1);
			this.isLast = (currentPage == this.totalPage);

		}
	}

	/**
	 * 重新输入PageCond信息
	 * @param pageCond 分页条件
	 */
	public void reSetPageCond(DataObject pageCond) {
		// A null DataObject is ignored. Otherwise the figures are recomputed first so the copied
		// values agree with each other; begin and length in the DataObject are not touched.
		if (pageCond != null) {
			this.calcuate();
			pageCond.setInt("count", this.getCount());
			pageCond.setInt("totalPage", this.getTotalPage());
			pageCond.setInt("currentPage", this.getCurrentPage());
			pageCond.setBoolean("isFirst", this.isFirst());
			pageCond.setBoolean("isLast", this.isLast());
		}
	}

	/**
	 * 构造函数
	 * @param elemPageCond 分页信息的XML对象
	 */
	public PageCond(Element elemPageCond) {
		try {
			String strBegin = StringUtil.ifNullToBlank(
					XML.getNodeValue(elemPageCond, "begin"));
			String strLength = StringUtil.ifNullToBlank(
					XML.getNodeValue(elemPageCond, "length"));
			String strCount = StringUtil.ifNullToBlank(
					XML.getNodeValue(elemPageCond, "count"));
			// Missing values are written back into the element as well as the local strings, so
			// the element ends up holding the defaults used here: begin 0, length 10, count 0. A
			// length with '-' anywhere in it is also replaced by 10.
			if (StringUtil.isNull(strBegin) 
					|| StringUtil.ifNullToBlank(strBegin).indexOf("-") > 0) {
				XML.setNodeValue(elemPageCond, "begin", "0");
				strBegin = "0";
			}
			if (StringUtil.isNull(strLength) 
					|| StringUtil.ifNullToBlank(strLength).indexOf("-") >= 0) {
				XML.setNodeValue(elemPageCond, "length", "10");
				strLength = "10";
			}
			if (StringUtil.isNull(strCount)) {
				XML.setNodeValue(elemPageCond, "count", "0");
				strCount = "0";
			}
			// Start and length are set before setCount because setCount runs calcuate, which reads
			// both.
			this.setBeginIndex(Integer.parseInt(strBegin));

			this.setLength(Integer.parseInt(strLength));
			// The literal noCount turns counting off; any other count text must parse as an
			// integer, e.g. 25 turns counting on and computes the page figures.
			if (strCount.equals("noCount")) {
				this.setIsCount(false);
			} else {
				this.setIsCount(true);
				this.setCount(Integer.parseInt(strCount));
			}

		} catch (XMLException e) {
			// On an XML or number failure the object falls back to start 0, length 0 and no
			// counting, so a length must be set before counting is switched on.
			this.beginIndex = 0;
			this.begin = 0;
			this.length = 0;
			this.isCount = false;
			e.printStackTrace();
		} catch (NumberFormatException e) {
			this.beginIndex = 0;
			this.begin = 0;
			this.length = 0;
			this.isCount = false;
			e.printStackTrace();
		}
	}

	/**
	 * 获得分页信息的XML中间格式<br />
	 * <PRE>
	 * 		&lt;PageCond&gt;
	 *			&lt;begin/&gt;
	 *			&lt;count/&gt;
	 *			&lt;length/&gt;
	 *		&lt;/PageCond&gt;
	 * </PRE>
	 * @param doc 空XMl对象
	 * @return 分页条件的XML对象表示
	 */
	public Element getPageCondElement(Document doc) {
		Element el = doc.createElement("PageCond");

		XML.setChildNodeValue(el, "begin", String.valueOf(beginIndex));

		// The noCount marker matches the XML constructor, so an element written here parses back
		// to the same isCount.
		if (isCount) {
			XML.setChildNodeValue(el, "count", String.valueOf(count));

		} else {
			XML.setChildNodeValue(el, "count", "noCount");

		}
		XML.setChildNodeValue(el, "length", String.valueOf(length));
		return el;

	}

	/**
	 * 获得beginIndex实际的查询开始记录数,基于0的
	 * @return 开始的记录序号
	 */
	public int getBeginIndex() {
		if (beginIndex < 0) {
			return 0;
		} else {
			return beginIndex;
		}
	}

	/**
	 * 设置分页开始的记录，此方法和setBegin的功能一样
	 * @param begin
	 *            查询的开始记录
	 */
	public void setBeginIndex(int begin) {
		this.beginIndex = begin;
		this.begin = begin;
	}

	/**
	 * 设置分页开始的记录，此方法和setBeginIndex的功能一样
	 * @param begin
	 *            查询的开始记录
	 */
	public void setBegin(int begin) {
		this.beginIndex = begin;
		this.begin = begin;
	}

	/**
	 * 获得分页查询开始记录数，基于0的。此方法和getBeginIndex的功能一样
	 * @return 开始记录的序号
	 */
	public int getBegin() {
		if (begin < 0) {
			return 0;
		}
		return begin;
	}

	/**
	 * 查询结果的总数
	 * @return 总数
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 设置查询结果的总数
	 * @param count
	 *            总数
	 */
	public void setCount(int count) {
		// Setting the count recalculates the derived page fields at once, so start and length
		// should already be set.
		this.count = count;
		this.calcuate();
	}

	/**
	 * 获得一次Query返回的结果的个数
	 * @return 单次查询到的记录的条数
	 */
	public int getLength() {
		if (length < 0) {
			return 0;
		}
		return length;
	}

	/**
	 * 设置返回列表的长度大小。
	 * @param length 最大记录条数
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * 返回当前页
	 * @return 当前页码
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 设置当前页
	 * @param currentPage 当前页数
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * 是否第一页
	 * @return true if first page没有上一页
	 */
	public boolean isFirst() {
		return isFirst;
	}

	/**
	 * 设置是否第一页
	 * @param isFirst true if first page
	 */
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	/**
	 * 是否为最后一页
	 * @return true if last page没有下一页
	 */
	public boolean isLast() {
		return isLast;
	}

	/**
	 * 设置是否为最后一页
	 * @param isLast true if last page
	 */
	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	/**
	 * 获取查询到的总页数
	 * @return 总页数
	 */
	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * 设置查询到的总页数
	 * @param totalPage 总页数
	 */
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * 是否统计整个结果集的记录数
	 * @param isCount 是否统计
	 */
	public void setIsCount(boolean isCount) {
		this.isCount = isCount;
	}

	/**
	 * 是否统计整个结果集的记录数
	 * @return 是否统计
	 */
	public boolean getIsCount() {
		return this.isCount;
	}

}
