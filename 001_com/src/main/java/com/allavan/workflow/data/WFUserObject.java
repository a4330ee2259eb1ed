/*
 * Base class that turns any subclass bean into an SDO data object by matching property names.
 * getDataObject is driven by the SDO type's property list, not by the bean's fields. Bean
 * properties with no SDO counterpart are ignored, and SDO properties with no readable getter stay
 * unset.
 */
package com.allavan.workflow.data;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.DataFactory;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 工作流对外数据对象的根类。
 */
public class WFUserObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 时间属性在数据对象中以字符串保存的格式，例如 20240102030405 */
	private static final String TIME_PATTERN = "yyyyMMddHHmmss";

	/**
	 * 转为同名的 SDO 数据对象（命名空间 com.allavan.workflow.data，类型名为本类的简单类名），
	 * 设置本对象有值的各个同名属性；字符串形式的时间转为日期。
	 */
	public DataObject getDataObject() {
		DataObject dataObject = DataFactory.INSTANCE.create("com.allavan.workflow.data", getClass().getSimpleName());
		for (Property property : (List<Property>) dataObject.getType().getProperties()) {
			String name = property.getName();
			if (!PropertyUtils.isReadable(this, name)) {
				continue;
			}
			try {
				Object value = PropertyUtils.getProperty(this, name);
				if (value == null) {
					continue;
				}
				Class<?> instanceClass = property.getType().getInstanceClass();
				if (value instanceof String && instanceClass != null && Date.class.isAssignableFrom(instanceClass)) {
					if (((String) value).length() == 0) {
						continue;
					}
					// A new SimpleDateFormat is made for each value because that class keeps
					// parsing state and cannot be shared between threads.
					value = new SimpleDateFormat(TIME_PATTERN).parse((String) value);
				}
				dataObject.set(property, value);
			} catch (ParseException e) {
				throw new IllegalArgumentException("property " + name + " of " + getClass().getName(), e);
			} catch (Exception e) {
				throw new IllegalStateException("property " + name + " of " + getClass().getName(), e);
			}
		}
		return dataObject;
	}
}
