/*
 * Hands out and takes back JDBC connections by delegating to the DataAccessService fetched from
 * WFServiceFactory on each call. Its checked DataAccessException is rewrapped in
 * WFRuntimeException, which must be unchecked since neither method declares it.
 */
package com.peldelia.workflow.intergration.bfs.extension;

import com.peldelia.bfs.common.api.IExtendDBConnection;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;

public class ExtendDBConnectionImpl implements IExtendDBConnection {

	@Override
	public void closeCon(Connection conn) {
		DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		try {
			// The connection goes back through freeDBConnection rather than being closed directly,
			// returning it to the same service getCon takes it from.
			das.freeDBConnection(conn);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(e);
		}
	}

	@Override
	public Connection getCon() {
		DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		try {
			return das.getDBConnection();
		} catch (DataAccessException e) {
			throw new WFRuntimeException(e);
		}
	}

}
