/*
 * Lazily creates one shared IDatabaseService by reflectively instantiating a fixed implementation
 * class name; it uses double-checked locking on a volatile field, and any creation failure is
 * printed and rethrown as DataAccessException, leaving the field null.
 */
package com.peldelia.workflow.service.das.database;

import com.allavan.system.utility.ClassUtil;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.persistence.IDatabaseService;

public class DataBaseServiceFactory{
	public static volatile IDatabaseService dataServcie = null;
	static Object lock = new Object();
	
	/**
	 * 获得数据库服务实例
	 */
	static public IDatabaseService getInstance() throws DataAccessException{
		if(dataServcie==null){
			synchronized(lock){
				// The second check inside the lock stops a thread that waited on the lock from
				// creating a second instance.
				if(dataServcie==null){
					try {
						dataServcie = (IDatabaseService)ClassUtil.newInstance("com.peldelia.workflow.service.persistence.DatabaseServiceImpl",null);
					} catch (Throwable e) {
						e.printStackTrace();
						throw new DataAccessException(e);
					}
				}
			}
		}
		return dataServcie;
	}
}
