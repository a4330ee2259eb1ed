/* Stand-in for the hosting application platform: turns an HTTP request into data of a data context. */
package com.allavan.engine.core;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.engine.core.exception.DataConvertException;

import javax.servlet.http.HttpServletRequest;

public interface IDataConverter {

	void convert(HttpServletRequest req, IDataContext requestContext) throws DataConvertException;
}
