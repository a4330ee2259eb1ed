package com.peldelia.workflow.api;

import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * <code>OrderCond</code>实体对象排序条件。
 * 
 */

public class OrderCond {

	/** 顺序 */
	public final static int ASC = 0;
	/** 逆序 */
	public final static int DESC = 1;

	/**
	 * Columns are emitted in insertion order, and that order becomes the col1, col2... numbering
	 * in the orderby element.
	 */
	private List colList = new ArrayList();

	/**
	 * Stays null unless the String constructor is used; nothing here combines it with the column
	 * list.
	 */
	private String orderSql;

	/**
	 * 构造函数
	 */
	public OrderCond() {
	}

	/**
	 * 构造函数
	 * @param orderSql 通过具体的排序SQL进行排序
	 */
	public OrderCond(String orderSql) {
		this.orderSql = orderSql;
	}

	/**
	 * 构造函数
	 *
	 * @param col 需要排序的列
	 * @param order 顺序,可以为升序(ASC)，也可以为降序(DESC)
	 */
	public OrderCond(String col, int order) {
		this.colList.add(new OrderColumn(col, order));
	}

	/**
	 * 添加一个排序条件
	 * @param oc 排序条件对象
	 */
	public void addOrderColumn(OrderColumn oc) {
		this.colList.add(oc);
	}

	/**
	 * @return 返回所有排序对象的列表
	 */
	public List getOrderColumns() {
		return this.colList;
	}
	
	public String getOrderSql() {
		return this.orderSql;
	}

	/**
	 * 获取排序条件XML 表示，用于组合XML实体表示
	 * @param doc Document对象
	 * @return 排序条件XML形式
	 */
	public Element getOrderElement(Document doc) {
		List orderList = this.getOrderColumns();
		Element oe = null;
		// The list is created at field initialisation, so an orderby element is always returned,
		// possibly with no children.
		if (orderList != null) {
			oe = doc.createElement("orderby");
			for (int i = 0; orderList != null && i < orderList.size(); i++) {
				OrderColumn oc = (OrderColumn) orderList.get(i);
				// Numbering uses the list index, so a skipped blank column leaves a gap, e.g. col1
				// and col3 with no col2.
				Element colE = doc.createElement("col" + (i + 1));

				// Columns with a null or blank name are dropped from the XML but still consume a
				// number.
				if (StringUtil.isNotNull(oc.col)) {
					// Only DESC gets an order attribute; ASC and any other value produce no
					// attribute.
					if (oc.order == DESC) {
						colE.setAttribute("order", "DESC");
					}
					XML.setNodeValue(colE, oc.col);
					oe.appendChild(colE);
				}
			}
		}
		return oe;
	}

	/**
	 * 排序条件对象
	 */
	public static class OrderColumn {
		String col;
		int order;

		/**
		 * 构造函数
		 * @param col 字段名称
		 * @param order 排序方式
		 */
		public OrderColumn(String col, int order) {
			this.col = col;
			this.order = order;
		}

		/**
		 * @return 获的字段名称
		 */
		public String getCol() {
			return col;
		}

		/**
		 * @return 获得排序方式
		 */
		public int getOrder() {
			return order;
		}
	}
}
