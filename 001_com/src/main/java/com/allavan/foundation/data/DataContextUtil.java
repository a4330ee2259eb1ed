/*
 * Static bizlet helpers that read, write, delete, sort and reshape values in a data context
 * addressed by an xpath string. Every operation first passes its xpath to prepare, which splits
 * off an optional prefix before the first ':' and picks a context from it: session, request, MUO,
 * the current page flow's flow context, or the top of the current context stack otherwise.
 * Collection operations then fetch the value at the remaining xpath and handle either a List or an
 * array. Arrays are rebuilt and stored back through the context's set, while lists are changed in
 * place. The typed getters ask prepare to throw on a blank xpath, whereas most mutators just
 * return.
 */
package com.allavan.foundation.data;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IDataContext;
import com.allavan.foundation.common.utils.StringUtil;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.system.annotation.ParamType;
import com.allavan.system.exception.EOSRuntimeException;
import com.peldelia.engine.core.impl.context.PageflowRuntimeContext;
import com.peldelia.ext.data.common.ClassHelper;
import com.peldelia.ext.data.sdo.DataUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.List;

@Bizlet("EOS数据上下文操作")
public class DataContextUtil {

	/**
	 * Only the first character of the prefix is examined, so "s:" and "session:" both select the
	 * session context. Any other first character falls through to the current context.
	 */
	private static final char REQUEST_CONTEXT_PRIFIX = 'r';
	private static final char SESSION_CONTEXT_PRIFIX = 's';
	private static final char MUO_CONTEXT_PRIFIX = 'm';
	private static final char FLOW_CONTEXT_PRIFIX = 'f';
	private static final char PRIFIX_SEPARATOR_CHAR = ':';

	@Bizlet(value="删除当前上下文中对象", params = { @BizletParam(index=0, type=ParamType.CONSTANT) } )
	public static void deleteObject(String...xpaths) {
		// Each xpath is handled on its own. Null or blank entries, and entries such as "r:" whose
		// remainder is blank, are skipped rather than stopping the loop.
		if (xpaths == null) return;
		for (String xpath : xpaths) {
			// Even in its non-throwing form, prepare throws 24000018 when the selected context
			// resolves to null, so one bad prefix aborts the remaining deletions.
			Triplet triplet = prepare(xpath);
			if (triplet == null || StringUtil.isBlank(triplet.xpath)) {
				continue;
			}
			triplet.ctx.deleteObject(triplet.xpath);
		}
	}

	@Bizlet(value="将当前DataContext中的数组对象或者list对象中DataObject属性的值进行排序",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT)
						,@BizletParam(index=1, type=ParamType.CONSTANT)
						,@BizletParam(index=2, defaultValue="true", type=ParamType.CONSTANT)
	})
	@SuppressWarnings("unchecked")
	public static void sort(String xpath, String property, boolean isAsc) {
		// The collection is sorted where it lives, so nothing is written back to the context. A
		// missing value or a value that is neither a List nor an array is left alone.
		Triplet triplet = prepare(xpath);
		if (triplet == null) return;
		Object originalObject = triplet.ctx.get(triplet.xpath);
		if (originalObject == null) return;
		if (originalObject instanceof List) {
			List list = (List) originalObject;
			Collections.sort(list, new DataObjectComparator(property, isAsc));
		} else if (originalObject.getClass().isArray()) {
			// Arrays are cast to DataObject[] before sorting.
			Arrays.sort((DataObject[])originalObject, new DataObjectComparator(property, isAsc));
		}
		else {
			return;
		}
	}

	/**
	 * 向当前DataContext中的数组对象或者list对象添加DataObject对象
	 * @param xpath
	 * @param dataObject
	 * @param isCheckEntityType
	 */
	@Bizlet(value="向当前DataContext中的数组对象或者list对象添加DataObject对象",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT)
						,@BizletParam(index=2, defaultValue="false", type=ParamType.CONSTANT)
	})
	@SuppressWarnings("unchecked")
	public static void appendObject(String xpath, DataObject dataObject, boolean isCheckEntityType) {
		// An empty collection slot is created as a one-element DataObject array holding the new
		// object, and no type check is done in that case.
		Triplet triplet = prepare(xpath);
		if (triplet == null) return;
		Object collection = triplet.ctx.get(triplet.xpath);
		if (collection == null) {// 当前集合属性无数据
			triplet.ctx.set(triplet.xpath, new DataObject[]{dataObject});
			return;
		}

		if (isCheckEntityType) {
			int size = DataObjectUtil.getSizeOrLength(collection);
			if (size > 0) {
				Object element = null;
				// i is pre-incremented inside the xpath because XPath positions are 1-based. For
				// size 3 the loop reads items[1], items[2] and items[3], and each non-null element
				// must match the new object's entity.
				for (int i = 0; i < size;) {
					element = triplet.ctx.get(triplet.xpath + "[" + (++i) + "]");
					if (element != null) checkCompatible(element, dataObject);
				}
			}
		}

		// 因已经处理过collection==null的情况，此处将不考虑collection==null的情况
		triplet.ctx.add(triplet.xpath, dataObject);
	}

	/**
	 * A null candidate always passes. A null or non-DataObject reference element throws 24000019,
	 * and so does an entity name mismatch; each error carries the two type or entity names.
	 */
	private static void checkCompatible(Object standard, DataObject checked) {
		if(null==checked) return;
		if(null==standard) throw new EOSRuntimeException("24000019",
						new String[]{null, DataObjectUtil.getEntityName(checked)});
		if(!(standard instanceof DataObject) ) throw new EOSRuntimeException("24000019",
				new String[]{standard.getClass().getName(), DataObjectUtil.getEntityName(checked)});
		String entityName = DataObjectUtil.getEntityName((DataObject) standard);
		boolean result = DataObjectUtil.checkEntityName(checked, entityName);
		if(!result) throw new EOSRuntimeException("24000019",
				new String[]{DataObjectUtil.getEntityName((DataObject) standard), DataObjectUtil.getEntityName(checked)});
	}

	private static boolean isArrayOrList(Object object) {
		// Accepts any array, not only DataObject arrays, plus any List.
		return object.getClass().isArray() || object instanceof List;
	}

	/**
	 * 向当前DataContext中的数组对象或者list对象插入DataObject对象
	 * @param xpath
	 * @param dataObject
	 * @param index 0<=index<=size
	 * @param isCheckEntityType
	 */
	@Bizlet(value="向当前DataContext中的数组对象或者list对象插入DataObject对象",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT)
						,@BizletParam(index=2, type=ParamType.CONSTANT)
						,@BizletParam(index=3, defaultValue="false", type=ParamType.CONSTANT)
	})
	public static void insertObject(String xpath, DataObject dataObject, int index, boolean isCheckEntityType) {
		Triplet triplet = prepare(xpath);
		if (triplet == null) return;
		// A negative index is ignored silently, while an index past the end throws further down.
		if (index < 0) return;
		Object collection = triplet.ctx.get(triplet.xpath);
		if(null==collection){
			triplet.ctx.set(triplet.xpath, new DataObject[]{});
			// With no collection yet, an empty array is stored first and the object is then set at
			// the 1-based position. For example, index 0 writes to "items[1]".
			triplet.ctx.set(triplet.xpath+"["+(index+1)+"]", dataObject);
			return;
		}
		if (isCheckEntityType) {
			int size = DataObjectUtil.getSizeOrLength(collection);
			if (size > 0) {
				Object element = null;
				for (int i = 0; i < size;) {
					element = triplet.ctx.get(triplet.xpath + "[" + (++i) + "]");
					if (element != null) checkCompatible(element, dataObject);
				}
			}
		}
		// A List receives the object in place. An index equal to the size appends, and any larger
		// index throws 24000050 with the index and the size.
		if(collection instanceof List){
			int srcLength = ((List)collection).size();
			if (index > srcLength)
			{
				throw new EOSRuntimeException("24000050",
		                new Integer[] { index, srcLength });
			}
			((List)collection).add(index, dataObject);
		}else if(collection.getClass().isArray()){
			int srcLength = Array.getLength(collection);

			if (index > srcLength)
			{
				throw new EOSRuntimeException("24000050",
		                new Integer[] { index, srcLength });
			}

			// The new array keeps the old component type. For example, [A,B,C] with index 1 copies
			// A, places X at slot 1, then shifts B and C to slots 2 and 3, giving [A,X,B,C]. The
			// result must be set back because the original array cannot grow.
			Object newArray = Array.newInstance(collection.getClass().getComponentType(), srcLength + 1);
			System.arraycopy(collection, 0, newArray, 0, index);
			Array.set(newArray, index, dataObject);
			System.arraycopy(collection, index, newArray, index + 1, srcLength-index);

			triplet.ctx.set(triplet.xpath, newArray);
		}
		else {
			// Reached only for a non-null value that is neither a List nor an array, which is
			// rejected with 24000008.
			throw new EOSRuntimeException("24000008",
					new String[] { collection.getClass().getName() });
		}
	}

	/**
	 * 将当前DataContext中的数组对象或者list对象根据属性值删除DataObject对象
	 * @param xpath
	 * @param property
	 * @param values
	 */
	@Bizlet(value="将当前DataContext中的数组对象或者list对象根据属性值删除DataObject对象",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT)
			 		   ,@BizletParam(index=1, type=ParamType.CONSTANT)
			})
	@SuppressWarnings("unchecked")
	public static void removeObjectByPropertyValues(String xpath, String property, Object... values) {
		// A blank property or a null values array makes the call a no-op. An empty values array
		// removes nothing, because assertInclude never matches.
		if (StringUtil.isBlank(property) ) return;
		if (values == null) return;
		Triplet triplet = prepare(xpath);
		if (triplet == null) return;
		Object collection = triplet.ctx.get(triplet.xpath);
		if (collection == null) return; // 当前集合属性无数据
		if (!isArrayOrList(collection))
			throw new EOSRuntimeException("24000008",
					new String[] { collection.getClass().getName() });

		int len = DataObjectUtil.getSizeOrLength(collection);
		if(len==0) return;

		// Elements that survive are gathered here in their original order; everything not copied
		// is dropped.
		ArrayList< DataObject> newCollection = new ArrayList<DataObject>();
		if(collection.getClass().isArray()){
			DataObject[] array = ((DataObject[])collection);
			// The scan stops at the first null element, so that element and any after it are not
			// carried into the rebuilt array.
			for(int i=0; i<array.length && array[i]!=null; i++) {
				// An object with no instance property of that name cannot match and is kept.
				if(array[i].getInstanceProperty(property) == null) {
					newCollection.add(array[i]);
					continue;
				}
				Object propertyValue = array[i].get(property);
				if(!assertInclude(propertyValue, values)) newCollection.add(array[i]);
			}
			// The filtered result is stored as a fresh DataObject array sized to the number of
			// survivors.
			triplet.ctx.set(triplet.xpath, newCollection.toArray(new DataObject[newCollection.size()]));
		}else{
			List<DataObject> list = ((List<DataObject>)collection);
			for (int i = 0; i < list.size() && list.get(i) != null; i++) {
				if(list.get(i).getInstanceProperty(property) == null) {
					newCollection.add(list.get(i));
					continue;
				}
				Object propertyValue = list.get(i).get(property);
				if(!assertInclude(propertyValue, values)) newCollection.add(list.get(i));
			}
			// The same List instance is cleared and refilled, so other holders of the list see the
			// filtered contents; it is then set again at the xpath.
			list.clear();
			list.addAll(newCollection);
			triplet.ctx.set(triplet.xpath, list);
		}
	}

	/**
	 * Each candidate is converted to the stored value's class by DataUtil.toType before equals, so
	 * a candidate of another type can still match after conversion. A null stored value matches
	 * only a null candidate.
	 */
	private static boolean assertInclude(Object value, Object[] values) {
		for(Object v : values) {
			if(value == null) {
				if(v==null) return true;
			}else {
				Object obj = DataUtil.toType(value.getClass(), v);
				if(value.equals(obj)) return true;
			}

		}
		return false;
	}

	@Bizlet(value="设置当前DataContext中的数组对象或者list对象中的DataObject属性的值",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT)
			 		   ,@BizletParam(index=1, type=ParamType.CONSTANT)
			})
	@SuppressWarnings("unchecked")
	public static void setValueByProperty(String xpath, String property, Object value) {
		// Every element up to the first null gets the same new value, converted separately for
		// each element's own property type.
		if (StringUtil.isBlank(property) ) return;
		Triplet triplet = prepare(xpath);
		if (triplet == null) return;
		Object collection = triplet.ctx.get(triplet.xpath);
		if (collection == null) return; // 当前集合属性无数据
		if (!isArrayOrList(collection))
			throw new EOSRuntimeException("24000008",
					new String[] { collection.getClass().getName() });

		int len = DataObjectUtil.getSizeOrLength(collection);
		if(len==0) return;
		if(collection.getClass().isArray()){
			DataObject[] array = ((DataObject[])collection);
			for(int i=0; i<array.length && array[i]!=null; i++) {
				Object propertyValue = array[i].get(property);
				Object v = convert(propertyValue, value, array[i].getInstanceProperty(property));
				array[i].set(property, v);
			}
		}else{
			List<DataObject> list = ((List<DataObject>)collection);
			for (int i = 0; i < list.size() && list.get(i) != null; i++) {
				Object propertyValue = list.get(i).get(property);
				Object v = convert(propertyValue, value, list.get(i).getInstanceProperty(property));
				list.get(i).set(property, v);
			}
		}
	}

	/**
	 * A null new value is stored as null. If the property's type is an SDO data type, the value is
	 * converted to that type's instance class; otherwise it is converted to the old value's class
	 * when ClassHelper counts that class as basic. DataObject-typed or unknown properties receive
	 * the value unchanged.
	 */
	private static Object convert(Object oldPropertyValue, Object newPropertyValue, Property property)
	{
		if(newPropertyValue == null) return null;
		Type propertyType = property != null ? property.getType(): null;
		if(propertyType != null && propertyType.isDataType()) {
			return DataUtil.toType(propertyType.getInstanceClass(), newPropertyValue);
		}
		// TODO ...是否需要处理DataObject类型的属性吗？
		if(oldPropertyValue != null && ClassHelper.isBasicType(oldPropertyValue.getClass()))
			return DataUtil.toType(oldPropertyValue.getClass(), newPropertyValue);
		return newPropertyValue;
	}

	private static IDataContext getCurrentContext() {
		// An empty context stack yields null instead of an exception, and prepare then reports it
		// as 24000018.
		IDataContext ctx = null;
		try {
			ctx = DataContextManager.current().getContextStack()
					.peek();
		} catch (EmptyStackException e) {
			ctx = null;
		}
		return ctx;
	}

	/**
	 * 批量赋值（目标对象和值必须成对出现）
	 * @param destXpath 可以使用前缀，没有前缀表示使用当前上下文
	 * @param values 第一个值赋给destXpath，其后为xpath和值成对出现
	 */
	@Bizlet( value="批量赋值（目标对象和值必须成对出现）",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static void setObjectBatch(String destXpath, Object...values) {
		// values[0] goes to destXpath and later entries alternate xpath, value. A length of 5,
		// such as [v0, "r:a", v1, "s:b", v2], sets dest=v0, r:a=v1 and s:b=v2. Any even length,
		// including zero, throws 24000020 before anything is set.
		if (StringUtil.isBlank(destXpath)) return;
		if (values == null) return;
		int len = values.length;
		if (len == 1) {
			set(destXpath, values[0]);
		} else if (len % 2 == 0){
			throw new EOSRuntimeException("24000020");
		} else {
			set(destXpath, values[0]);
			for(int i=1; i<len; i+=2) {
				// Each odd-position entry must be a String xpath. A blank one is skipped by set,
				// and its paired value is ignored.
				String xpath = (String) values[i];
				Object obj = values[i+1];
				set(xpath, obj);
			}
		}
	}

	private static void set(String xpath, Object value) {
		// Blank xpaths and blank remainders after the prefix are skipped silently, unlike in the
		// getters.
		if (StringUtil.isBlank(xpath)) return;
		Triplet triplet = prepare(xpath);
		if (triplet == null) return;
		triplet.ctx.set(triplet.xpath, value);
	}

	// 值操作
	@Bizlet(value="根据xpath从数据总线取Object值",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static Object get(String xpath) {
		// This getter and the typed getters below all call prepare in throwing mode. A blank
		// xpath, or a prefix with nothing after it, raises 24000001 rather than returning null,
		// and any type conversion is left to the context's own getter.
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.get(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取String值",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static String getString(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getString(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取Short值",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static short getShort(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getShort(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取Long值",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static long getLong(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getLong(triplet.xpath);
	}

	@SuppressWarnings("unchecked")
	@Bizlet(value="根据xpath从数据总线取List值",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static List getList(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getList(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取Int值",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static int getInt(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getInt(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取Float值",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static float getFloat(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getFloat(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取Double值",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static double getDouble(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getDouble(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取Date值",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static Date getDate(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getDate(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取DataObject值",
			params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static DataObject getDataObject(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getDataObject(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取Char值",
		params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static char getChar(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getChar(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取Byte数组值",
		params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static byte[] getBytes(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getBytes(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取Byte值",
		params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static byte getByte(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getByte(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取Boolean值",
		params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static boolean getBoolean(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getBoolean(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取BigInteger值",
		params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static BigInteger getBigInteger(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getBigInteger(triplet.xpath);
	}

	@Bizlet(value="根据xpath从数据总线取BigDecimal值",
		params = { @BizletParam(index=0, type=ParamType.CONSTANT) })
	public static BigDecimal getBigDecimal(String xpath) {
		Triplet triplet = prepare(xpath, true);
		return triplet.ctx.getBigDecimal(triplet.xpath);
	}

	///////////////////////////////  private class   /////////////////////////////////////
	private static class Triplet {
		/**
		 * xpath前缀
		 */
		public String xpathPrefix;
		/**
		 * 除去xpath前缀后的xpath
		 */
		public String xpath;
		/**
		 * 数据上下文
		 */
		public IDataContext ctx;
	}

	private static Triplet prepare(String xpath) {
		// Non-throwing form: it returns null for a blank xpath, but it can still throw when no
		// context is found.
		return prepare(xpath, false);
	}
	/**
	 * 准备工作
	 */
	private static Triplet prepare(String xpath, boolean throwException) {
		if (StringUtil.isBlank(xpath)) {
			if (throwException) throw new EOSRuntimeException("24000001",
					new String[] { "xpath" });
			else return null;
		}
		Triplet result = new Triplet();
		// 获取前缀
		int separatorPos = xpath.indexOf(PRIFIX_SEPARATOR_CHAR);
		// Only a separator after position 0 counts, so ":a" keeps ":a" as the xpath with no
		// prefix. Everything before the first ':' is the prefix, so "s:user/name" gives prefix "s"
		// and xpath "user/name".
		result.xpathPrefix = (separatorPos > 0) ? xpath.substring(0, separatorPos) : null;
		// 获取除去前缀后的xpath
		result.xpath = (separatorPos > 0) ? xpath.substring(separatorPos + 1) : xpath;
		// In non-throwing mode a blank remainder is returned as-is, and callers such as
		// deleteObject check for it themselves.
		if(StringUtil.isBlank(result.xpath) && throwException) {
			throw new EOSRuntimeException("24000001",
						new String[] { "Triplet.xpath" });
		}

		// 获取数据上下文
		result.ctx = getDataContext(result.xpathPrefix);
		// This check applies in both modes, so a missing context always throws 24000018 with the
		// prefix.
		if (result.ctx == null)
			throw new EOSRuntimeException("24000018",
					new String[] { result.xpathPrefix });

		return result;
	}

	// 获取计算用的数据总线（Context）
	private static IDataContext getDataContext(String prefix) {
		IDataContext ctx = null;
		char prefixChar = ' ';
		// A blank prefix becomes a space, which matches no case and selects the current context.
		if (!StringUtil.isBlank(prefix)) prefixChar = prefix.charAt(0);
		switch (prefixChar) {
		// 会话总线
		case SESSION_CONTEXT_PRIFIX:
			ctx = DataContextManager.current().getSessionCtx();
			break;
		// 请求总线
		case REQUEST_CONTEXT_PRIFIX:
			ctx = DataContextManager.current().getRequestCtx();
			break;
		case MUO_CONTEXT_PRIFIX:
			ctx = DataContextManager.current().getMUODataContext();
			break;
		case FLOW_CONTEXT_PRIFIX:
			ctx = getCurrentContext();
			// The flow prefix requires the current context to be a PageflowRuntimeContext, and its
			// flow context is used. Otherwise this case throws 24000018 itself, so the break sits
			// inside the successful branch.
			if(ctx!=null && (ctx instanceof PageflowRuntimeContext)) {
				ctx = ((PageflowRuntimeContext)ctx).getFlowContext();
				break;
			} else {
				throw new EOSRuntimeException("24000018",
						new String[] { prefix });
			}
		// 当前总线
		default: {
			ctx = getCurrentContext();
			break;
		}
		}
		return ctx;
	}

	/**
	 * Orders DataObjects by one property for sort. Numeric-looking values are ordered as numbers,
	 * other values use their Comparable order, and asc=false reverses both.
	 */
	public static class DataObjectComparator implements Comparator<DataObject> {
		private String propertyName;
		private boolean asc;
		public DataObjectComparator(String propertyName, boolean asc) {
			this.propertyName = propertyName;
			this.asc = asc;
	    }

	    public int compare(DataObject o1, DataObject o2) {
	    	// Nulls, either objects or property values, always rank after non-nulls when
	    	// ascending and before them when descending; two nulls compare as equal.
	    	if(o1==null || o2==null) return o1==o2 ? 0 : ((o1==null) == asc ? 1 : -1);
	        Object value1 = o1.get(propertyName);
	        Object value2 = o2.get(propertyName);
	        if(value1==null || value2==null) return value1==value2 ? 0 : ((value1==null) == asc ? 1 : -1);
	        // When both values' text parses as a double they compare numerically, so "10" versus
	        // "9" gives 10.0 > 9.0 and ranks after it when ascending, not before as string order
	        // would.
	        if(StringUtil.isDouble(value1.toString()) && StringUtil.isDouble(value2.toString())){
	        	int x = Double.compare(Double.parseDouble(value1.toString()), Double.parseDouble(value2.toString()));
	            return asc ? x : -x;
	        }else if(value1 instanceof Comparable && value2 instanceof Comparable){
                // Values that are not both numeric fall back to natural ordering, negated for
                // descending order.
                int x = ((Comparable)value1).compareTo((Comparable)value2);
                return asc ? x : -x;
            } else {
	        	// A value pair that is neither numeric nor Comparable stops the whole sort with
	        	// this exception.
	        	throw new RuntimeException("cannot compare the property'"+propertyName+"'s value not implements Comparable");
	        }
	    }
	}
}
