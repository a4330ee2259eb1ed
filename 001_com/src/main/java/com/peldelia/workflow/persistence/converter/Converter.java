package com.peldelia.workflow.persistence.converter;

import com.peldelia.workflow.persistence.exception.PlException;

import java.util.Properties;

/**
 * Two-way conversion: convertTo yields the convertToClass type and convertFrom yields the
 * convertFromClass type. Call init first in implementations that keep a format.
 */
public interface Converter {
	
	/**
	 * 初始化
	 * 
	 * @param properties
	 *            属性列表
	 * @throws PlException
	 */
	public void init(Properties properties) throws PlException;
	
	/**
	 * 数据转换
	 * @param object
	 * @return
	 */
	public Object convertTo(Object object) throws PlException;
	
	/**
	 * 数据转换
	 * @param object
	 * @return
	 */
	public Object convertFrom(Object object) throws PlException;
	
	public Class convertToClass();
	
	public Class convertFromClass();
	
}
