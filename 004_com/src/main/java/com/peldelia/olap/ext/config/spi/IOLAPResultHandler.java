/*
 * Contract for turning a Mondrian query Result, or a query failure, into an object of the
 * implementer's choosing.
 */
package com.peldelia.olap.ext.config.spi;

import com.peldelia.olap.ext.model.MDXQueryException;

import mondrian.olap.Result;

/**
 * mondrian OLAP 结果Result的处理器
 *
 */
public interface IOLAPResultHandler {
	
	public Object handle(Result result,String target);
	
	public Object handleException(MDXQueryException e);
}
