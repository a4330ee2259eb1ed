/*
 * Runs a paged entity query on a connection opened for a named data source, taking the paging
 * state either as a Pagination or as a PageCond data object. For a PageCond, the state is copied
 * into a Pagination, the query runs, and the recomputed paging fields are written back into the
 * same data object. The connection is closed in a finally block, and a failure while closing is
 * only logged.
 */
package com.allavan.foundation.database;

import com.allavan.common.connection.ConnectionHelper;
import com.allavan.foundation.data.DataObjectUtil;
import com.allavan.foundation.eoscommon.LogUtil;
import com.allavan.system.exception.EOSRuntimeException;
import com.allavan.system.utility.StringUtil;

import commonj.sdo.DataObject;

import java.sql.Connection;

public class DatabaseHelper {
	
	/**
	 * Any other pagecond type, including a data object of another entity type, raises error
	 * 24000029 with the offending type name.
	 */
	public static DataObject[] commonQueryWithPage(String dsName, DataObject criteria, Object pagecond) throws EOSRuntimeException {
		Connection conn = null;
		try {
			conn = getConnection(dsName);
			
			if (pagecond instanceof Pagination) {
				return ((Pagination)pagecond).doQuery(conn, criteria, null, 0);
			} else if (pagecond instanceof DataObject) {
				if (DataObjectUtil.checkEntityName((DataObject)pagecond, Pagination.SDO_PAGECOND)) {
					Pagination page = Pagination.fetchPagination((DataObject)pagecond);
					DataObject[] objs = page.doQuery(conn, criteria, null, 0);
					// Writing back after the query lets the caller read the count, page number and
					// first/last flags that the query recomputed.
					page.putPageCond((DataObject)pagecond);
					return objs;
				} else {
					throw new EOSRuntimeException("24000029", new Object[]{DataObjectUtil.getEntityName((DataObject)pagecond)}); //不支持的对象类型{0}
				}
			} else {
				throw new EOSRuntimeException("24000029", new Object[]{pagecond.getClass().getName()}); //不支持的对象类型{0}
			}
		} finally {
			try {
				if (conn != null && !conn.isClosed())
					conn.close();
			} catch (Throwable e) {
				LogUtil.logI18NWarn("foundation_database0013", e);
				//$JL-EXC$
			}
		}
	}
	
	
	protected static Connection getConnection(String dsName) {
		// A null or blank name falls back to the data source named "default".
		return ConnectionHelper.getConnection(StringUtil.isNullOrBlank(dsName) ? "default" : dsName);
	}
}
