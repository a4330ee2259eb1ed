package com.peldelia.governor.common;

import com.allavan.system.annotation.Bizlet;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Paging state for in-memory lists: begin is a zero-based offset, length the page size, and the
 * remaining fields are derived by reCalculate.
 */
@Bizlet
public class PageCond {

	// 开始位置
	private int begin = 0;

	// 总记录数
	private int count;

	// 当前页数
	private int currentPage;

	// 是否为第一页
	private boolean isFirst;

	// 是否为最后一页
	private boolean isLast;

	// 每页显示的记录数
	private int length = 10;

	// 是否计算总记录数
	private Boolean isCount = true;

	// 是否有下一页
	private boolean next;

	// 是否有上一页
	private boolean previous;

	// 总页数
	private int totalPage;

	/**
	 * @return 返回 begin。
	 */
	public int getBegin() {
		return begin;
	}

	/**
	 * @param begin
	 *            要设置的 begin。
	 */
	public void setBegin(int begin) {
		this.begin = begin;
	}

	/**
	 * @return 返回 count。
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            要设置的 count。
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return 返回 currentPage。
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @param currentPage
	 *            要设置的 currentPage。
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * @return 返回 isCount。
	 */
	public Boolean getIsCount() {
		return isCount;
	}

	/**
	 * @param isCount
	 *            要设置的 isCount。
	 */
	public void setIsCount(Boolean isCount) {
		this.isCount = isCount;
	}

	/**
	 * @param isFirst
	 *            The isFirst to set.
	 */
	public void setIsFirst(Boolean isFirst) {
		this.isFirst = isFirst;
	}

	/**
	 * @param isLast
	 *            The isLast to set.
	 */
	public void setIsLast(Boolean isLast) {
		this.isLast = isLast;
	}

	/**
	 * @return 返回 length。
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @param length
	 *            要设置的 length。
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @return 返回 isFirst。
	 */
	public Boolean getIsFirst() {
		return isFirst;
	}

	/**
	 * @return 返回 isLast。
	 */
	public Boolean getIsLast() {
		return isLast;
	}

	/**
	 * @return next
	 */
	public boolean isNext() {
		return next;
	}

	/**
	 * @param next
	 *            要设置的 next。
	 */
	public void setNext(boolean next) {
		this.next = next;
	}

	/**
	 * @return previous
	 */
	public boolean isPrevious() {
		return previous;
	}

	/**
	 * @param previous
	 *            要设置的 previous。
	 */
	public void setPrevious(boolean previous) {
		this.previous = previous;
	}

	/**
	 * @return 返回 totalPage。
	 */
	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * @param totalPage
	 *            要设置的 totalPage。
	 */
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * Derives page numbers from count, begin and length, and assumes length is greater than zero.
	 * With count 25, length 10 and begin 20, currentPage is 3 and totalPage is 3, so isLast is
	 * true.
	 */
	public void reCalculate() {
		// With no records, both flags are set and the page numbers are zero, which also avoids
		// dividing by a zero count.
		if (count == 0) {
			isFirst = true;
			isLast = true;
            totalPage = 0;
            currentPage=0;
			return;
		}
		currentPage = begin / length + 1;
        // Ceiling division: a partial last page counts as a page.
        if(count%length!=0){
            totalPage = count/length+1;
        }else{
            totalPage = count/length;
        }

		if (currentPage == 1) {
			isFirst = true;
		} else {
			isFirst = false;
		}
		if (totalPage == currentPage) {
			isLast = true;
		} else {
			isLast = false;
		}
	}
	
	/**
	 * Copies the nodes into a list so that a NodeList can be read through an ordinary Iterator.
	 */
	private static Iterator createIteratorByNodeList(NodeList nl){
        List m = new ArrayList();
        for(int i=0,length=nl.getLength();i<length;i++){
            m.add(i,nl.item(i));
        }
        return m.iterator();
    }
	
	@Bizlet("分页处理")
	@SuppressWarnings("unchecked")
	public static List processPageCondition(Object obj, PageCond pageCond) {

	    if (pageCond == null) {
            pageCond = new PageCond();
        }

        Object collection = obj;
        
        // A null source gives an empty page, and pageCond is left unchanged.
        if (obj == null) {
            return new ArrayList();
        }

		Iterator iterator = null;
		int count = 0;
		if (collection.getClass().isArray()) {
			try {
				iterator = Arrays.asList((Object[]) collection).iterator();
				count = ((Object[]) collection).length;
			} catch (ClassCastException e) {
				// 基本类型数组无法转换为Object[]，逐个取出元素
				int length = Array.getLength(collection);
				count = length;
				ArrayList c = new ArrayList(length);
				for (int i = 0; i < length; i++) {
					c.add(java.lang.reflect.Array.get(collection, i));
				}
				iterator = c.iterator();
			}
		} else if (collection instanceof Collection) {
			iterator = ((Collection) collection).iterator();
			count = ((Collection) collection).size();
		} else if (collection instanceof Map) {
			iterator = ((Map) collection).entrySet().iterator();
			count = ((Map) collection).size();
		}  else if(collection instanceof Node){
            NodeList nl = ((Node)collection).getChildNodes();
            count = nl.getLength();
            iterator = createIteratorByNodeList(nl);
        }else if(collection instanceof NodeList){
            NodeList nl = (NodeList)collection;
            count = nl.getLength();
            iterator = createIteratorByNodeList(nl);
        }

		// Any other object type leaves iterator null with a count of zero, so it only works while
		// begin stays 0.
		pageCond.setCount(count);

		// 起始位置越过末尾时回退到最后一页
		if (pageCond.begin >= pageCond.count && pageCond.begin > 0) {
			pageCond.begin = (pageCond.count - 1) / pageCond.length * pageCond.length;
		}

		// Runs after the step-back adjustment, so a negative begin, whether given or computed for
		// an empty list, is reset to 0.
		if (pageCond.begin < 0) {
			pageCond.begin = 0;
		}

		int begin = pageCond.begin;
		int length = pageCond.length;

		// Skips the records before the page without checking hasNext; begin has already been kept
		// within count above.
		while (begin > 0) {
			iterator.next();
			begin--;
		}

		ArrayList result = new ArrayList();
		while (length > 0 && iterator.hasNext()) {
			Object o = iterator.next();
			result.add(o);
			length--;
		}
		// Runs after begin has been adjusted, so the page numbers match the page that is actually
		// returned.
		pageCond.reCalculate();

		return result;
	}
}
