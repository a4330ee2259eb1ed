/* Stand-in for the hosting application platform: the data-access session, which also gives the SQL it would run for a criteria. */
package com.peldelia.ext.das.entity;

import com.allavan.das.entity.IDASCriteria;
import com.allavan.das.entity.IDASSession;

public interface IDASSessionExt extends IDASSession {

	ISqlQuery generateSqlQuery(IDASCriteria criteria);

	IWhereSql generateWhereSql(IDASCriteria criteria);

	void close();
}
