/*
 * Utility routines over SDO DataObjects: creating one from a registered entity type name, reading
 * and comparing its entity name, checking whether a property is a data type, copying set
 * properties into a new object of another entity type, joining one property's values across
 * several objects, and loading the rows of an Excel workbook into new objects. Array and List
 * conversion builds on single-object conversion, and every creation path goes through
 * createDataObject, so an unknown entity name raises the same error everywhere. Failures are
 * reported as EOSRuntimeException with a code and arguments.
 */
package com.allavan.foundation.data;

import com.allavan.foundation.common.utils.StringUtil;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.system.annotation.ParamType;
import com.allavan.system.exception.EOSRuntimeException;
import com.peldelia.ext.das.common.DataObjectHelper;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.ExtendedDataObject;
import com.peldelia.ext.data.sdo.ExtendedProperty;
import com.peldelia.ext.data.sdo.ExtendedType;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.DataFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * DataObject（数据对象）的基本操作类。
 */
@Bizlet("数据对象基本操作")
public class DataObjectUtil {
	
	/**
	 * Returns 0 for null and for any object that is not an array, Collection or Map; for example
	 * an int[3] gives 3 and a two-entry Map gives 2.
	 */
	@Bizlet("获取数组对象或List/map的大小")
	public static int getSizeOrLength(Object object){
		if(object==null){
			return 0;
		}
		int count = 0;
		if(object.getClass().isArray()){
			count = Array.getLength(object);
		}
		if(object instanceof Collection){
			count = ((Collection)object).size();
		}
		if(object instanceof Map){
			count = ((Map)object).size();
		}
		return count;
	}

	/**
	 * 根据实体名创建DataObject
	 */
	@Bizlet(value = "根据实体名创建DataObject", params = @BizletParam(index = 0, type = ParamType.CONSTANT))
	public static DataObject createDataObject(String entityName) {
		// A blank name yields null rather than an error, while a non-blank name with no registered
		// type throws below.
		if (StringUtil.isBlank(entityName)) {
			return null;
		}
		ExtendedType type = (ExtendedType) ExtendedTypeHelper.eINSTANCE
				.getType(entityName);
		if (type == null) {
			throw new EOSRuntimeException(
					"24000021",
					new String[] { entityName });
		}
		return (DataObject) DataFactory.INSTANCE.create(type);
	}

	/**
	 * 获得DataObject的实体名称
	 */
	@Bizlet("获得DataObject的实体名称")
	public static String getEntityName(DataObject entity) {
		return entity == null ? null : DataObjectHelper.getEntityName(entity);
	}

	/**
	 * 比较DataObject的实体名称
	 */
	@Bizlet(value = "比较DataObject的实体名称", params = @BizletParam(index = 1, type = ParamType.CONSTANT))
	public static boolean checkEntityName(DataObject entity, String entityName) {
		if (StringUtil.isBlank(entityName)) {
			return false;
		}
		return entityName.equals(getEntityName(entity));
	}

	/**
	 * 判断DataObject的属性是否是数据类型
	 */
	@Bizlet(value = "判断DataObject的属性是否是数据类型", params = @BizletParam(index = 1, type = ParamType.CONSTANT))
	public static boolean isDataType(DataObject entity, String propertyName) {
		// A null entity answers false, but a blank or unknown property name throws, so callers
		// must pass a real property name of the entity's type.
		if (entity == null) {
			return false;
		}
		if (StringUtil.isBlank(propertyName)) {
			throw new EOSRuntimeException(
					"24000001",
					new String[] { propertyName });
		}
		// The cast assumes the entity is an ExtendedDataObject; instance properties cover
		// open-type properties as well as declared ones.
		ExtendedProperty property = (ExtendedProperty) ((ExtendedDataObject) entity)
				.getInstanceProperty(propertyName);
		if (property == null) {
			throw new EOSRuntimeException(
					"24000022",
					new String[] { propertyName, getEntityName(entity) });
		}

		return property.getType().isDataType();
	}

	/**
	 * 将DataObject转化成目标实体类型的DataObject
	 */
	@Bizlet(value = "将DataObject转化成目标实体类型的DataObject", params = {
			@BizletParam(index = 1, type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT) })
	public static DataObject convertDataObject(DataObject srcDataObject,
			String entityName, boolean convertAll) {
		if (srcDataObject == null) {
			return null;
		}
		if (StringUtil.isBlank(entityName)) {
			throw new EOSRuntimeException(
					"24000001",
					new String[] { "entityName" });
		}

		// Throws if entityName names no registered type, before any source property is read.
		DataObject targetDataObject = createDataObject(entityName);

		for (Iterator<Property> itr = ((ExtendedDataObject) srcDataObject)
				.getInstanceProperties().iterator(); itr.hasNext();) {
			Property srcProp = itr.next();
			// Only properties set on the source are copied; unset ones keep the target's defaults.
			if (srcDataObject.isSet(srcProp)) {
				Object value = srcDataObject.get(srcProp);
				String propertyName = srcProp.getName();
				Property targetProp = targetDataObject
						.getInstanceProperty(propertyName);
				if (null != targetProp) {
					// Data-type target properties get the value converted to the target property's
					// type, so a source String can land in a numeric property; other properties
					// receive the value as is.
					if (targetProp.getType().isDataType()) {
						targetDataObject.set(propertyName, DataUtil.toSDOValue(
								targetProp.getType(), value));
					} else {
						targetDataObject.set(propertyName, value);
					}
					continue;
				}

				// dataObject是打开类型的。
				if (convertAll && targetDataObject.getType().isOpen()) {
					targetDataObject.set(propertyName, value);
				}
			}
		}
		return targetDataObject;
	}
	
	/**
	 * Called only after the caller's null check, so object is non-null here.
	 */
	private static boolean isArrayOrList(Object object){
		return object.getClass().isArray() || object instanceof List;
	}

	@SuppressWarnings("unchecked")
	private static DataObject getArrayOrListElement(Object objects, int index){
		// Array elements are cast to DataObject, so an element of another type throws
		// ClassCastException.
		if(objects.getClass().isArray()){
			return (DataObject)Array.get(objects, index);
		}
		return ((List<DataObject>)objects).get(index);
	}
	
	/**
	 * 将DataObject数组转化成目标实体类型的DataObject数组
	 */
	@SuppressWarnings("unchecked")
	@Bizlet(value = "将DataObject数组转化成目标实体类型的DataObject数组", params = {
			@BizletParam(index = 1, type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT) })
	public static DataObject[] convertDataObjects(Object objs, String entityName, boolean convertAll){
		// A null input yields an empty array, but a non-array, non-List object throws; each
		// element goes through convertDataObject, so a null element stays null at the same index.
		if (objs == null) {
			return new DataObject[0];
		}
		if (StringUtil.isBlank(entityName)) {
			throw new EOSRuntimeException("24000001", new String[] { "entityName" });
		}
		if(!isArrayOrList(objs)){
			throw new EOSRuntimeException("24000008", new String[]{objs.getClass().getName()});
		}
		int len = getSizeOrLength(objs);
		DataObject[] newObjs = new DataObject[len];
		DataObject oldObj = null;
		for (int i = 0; i < len; i++) {
			oldObj = getArrayOrListElement(objs, i);
			newObjs[i] = convertDataObject(oldObj, entityName, convertAll);
		}
		return newObjs;
	}

	/**
	 * 把entities中指定的属性值拼成字符串
	 */
	@Bizlet(value = "把entities中指定的属性值拼成字符串", params = {
			@BizletParam(index = 1, type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT),
			@BizletParam(index = 3, type = ParamType.CONSTANT),
			@BizletParam(index = 4, type = ParamType.CONSTANT) })
	public static String concatPropertyValues(DataObject[] entities,
			String propertyName, String roundString, String joinString,
			boolean ignoreNullValue) {
		if (entities == null) {
			return null;
		}
		if (entities.length == 0) {
			return "";
		}

		if (StringUtil.isBlank(propertyName)) {
			throw new EOSRuntimeException(
					"24000001",
					new String[] { "propertyName" });
		}

		// Example: values A, null, B with default delimiters and ignoreNullValue false give
		// 'A','','B'; with ignoreNullValue true they give 'A','B'. A null entity counts as a null
		// value.
		if (roundString == null) {
			roundString = "'";
		}
		if (joinString == null) {
			joinString = ",";
		}
		StringBuffer result = new StringBuffer();
		String value = null;
		boolean appended = false;
		for (int i = 0, length = entities.length; i < length; i++) {
			value = entities[i] == null ? null : entities[i]
					.getString(propertyName);
			if (value == null) {
				if (ignoreNullValue) {
					continue;
				} else {
					value = "";
				}
			}
			// The flag rather than i decides whether a separator is needed, so skipped leading
			// nulls leave no stray joinString at the start.
			if (appended) {
				result.append(joinString);
			}
			result.append(roundString).append(value).append(roundString);
			appended = true;
		}

		return result.toString();
	}

	/**
	 * 读取excel将其转化为SDO对象
	 * @param filePath 文件全路径
	 * @param entityName sdo实体名称
	 * @param propertyList  sdo元素列表，如：propertyName:1,,propertyName2:2
	 * @param startLine 起始行
	 */
	@Bizlet(value = "读取excel将其转化为SDO对象", 
			params = { @BizletParam(index = 1, type = ParamType.CONSTANT) })
	public static DataObject[] importExcelToDataObject(String filePath,
			String entityName, String propertyList,int startLine) 
	{
		if (StringUtil.isBlank(filePath)) {
			throw new EOSRuntimeException(
					"24000001",
					new String[] { "filePath" });
		}

		if (StringUtil.isBlank(entityName)) {
			entityName = "com.peldelia.das.datatype.AnyType";
		}

		if (StringUtil.isBlank(propertyList)) {
			return new DataObject[0];
		}

		HSSFWorkbook workbook = null;
		FileInputStream is = null;
		ArrayList<DataObject> dataList = new ArrayList<DataObject>();
		try {
			is = new FileInputStream(filePath);
			workbook = new HSSFWorkbook(is);
			// startLine is one-based; values below 1 are clamped so reading starts at the first
			// row.
			if(startLine<1){
				startLine=1;
			}
			String[] properties = propertyList.split("\\,");
			ArrayList<String> alPty = new ArrayList<String>();
			ArrayList<Integer> alColIdx = new ArrayList<Integer>();
			// Column positions are one-based, and an entry without ":n" takes the previous
			// position plus one. Example: "a,b:5,c" maps a to column 1, b to column 5 and c to
			// column 6. Empty entries from ",," are skipped without advancing the position. A
			// non-numeric n throws and surfaces as the import error below.
			int preIdx=1;
			for (String property : properties) 
			{
				if (!("".equals(property))) 
				{
					int index=property.indexOf(':');
					if(index<0)
					{
						alPty.add(property);
					}
					else
					{
						preIdx=new Integer(property.substring(index+1));//存在格式：PropName:10,则将10作为当前列索引地址
						alPty.add(property.substring(0,index));
					}
					alColIdx.add(preIdx);
					preIdx++;
				}
			}
			for (int i = 0; i < workbook.getNumberOfSheets(); i++) 
			{
				HSSFSheet sheet = workbook.getSheetAt(i);
				// getLastRowNum is a zero-based index, so the row loop below is inclusive; sheets
				// whose last row index is 0 are skipped.
				int rowCount = sheet.getLastRowNum();
				if (rowCount == 0) 
				{
					continue;
				}
	
				for (int j = startLine-1; j <= rowCount; j++) 
				{//excel文件索引从0开始的
					HSSFRow row = sheet.getRow(j);
					DataObject obj = createDataObject(entityName);
					// A missing row still contributes an empty object, so the result keeps one
					// entry per row from startLine to the last row, sheet after sheet.
					if (row == null) 
					{
						dataList.add(obj);
						continue;
					}
					else 
					{
						for (int k = 0; k < alPty.size(); k++) 
						{
							String propertyXpath = alPty.get(k);
							// Converts the one-based column position to POI's zero-based cell
							// index.
							int cellIdx=alColIdx.get(k)-1;
							HSSFCell cell = row.getCell(((short)cellIdx));
							if (cell != null) 
							{
								int cellType=cell.getCellType();
								Object cellValue=null;
								switch (cellType) {
								case HSSFCell.CELL_TYPE_NUMERIC:
									short cellDataFormat;
									cellDataFormat=cell.getCellStyle().getDataFormat();
									// 日期/时间类的内置格式
									if((cellDataFormat>=14&&cellDataFormat<=22)||(cellDataFormat>=45&&cellDataFormat<=47))
									{
										cellValue=cell.getDateCellValue();
									}
									else{
										cellValue=cell.getNumericCellValue();
									}
									break;
								case HSSFCell.CELL_TYPE_BOOLEAN:
									cellValue=cell.getBooleanCellValue();
									break;
								case HSSFCell.CELL_TYPE_ERROR:
									cellValue=cell.getErrorCellValue();
									break;
								default:
									// A formula whose cached result is numeric is read as a
									// number; every other formula and every string or blank cell
									// is read as rich text.
									if(cellType==HSSFCell.CELL_TYPE_FORMULA&&cell.getCachedFormulaResultType()==HSSFCell.CELL_TYPE_NUMERIC)
									{
										cellValue=cell.getNumericCellValue();
									}
									else{
										cellValue=cell.getRichStringCellValue().getString();
									}
									break;
								}
								// Cells absent from the row leave the property unset; names are
								// passed to the SDO path-based setter as given.
								obj.set(propertyXpath, cellValue);
							}
						}
					}
					dataList.add(obj);
				}
			}
		} catch (Exception e) {
			// Any failure, including file access, workbook parsing or property setting, is
			// rethrown with the original cause chained.
			throw new EOSRuntimeException(
					"24000023", e
							.getMessage(), e);
		} finally {
			// The stream is closed whether or not reading succeeded; a failure while closing is
			// ignored.
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
			}			
		}
		return dataList.toArray(new DataObject[dataList.size()]);
	}	
}
