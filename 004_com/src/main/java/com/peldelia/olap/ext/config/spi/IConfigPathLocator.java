/*
 * Callback whose locate returns a schema path string for a query.
 */
package com.peldelia.olap.ext.config.spi;

/**
 * 获取立方体模式 schema的定位器
 *
 */
public interface IConfigPathLocator {
	public String locate();
}
