/*
 * Calls LobHandlerFactory.getInstance().getLobHandler with a null connection and prints the stack
 * trace of any SQLException; it makes no assertions.
 */
package com.peldelia.workflow.commons.dbservice;

import java.sql.Connection;
import java.sql.SQLException;

import junit.framework.TestCase;

public class LobHandlerFactoryTest extends TestCase{
	
	public void testGetLobHandler(){
		Connection conn = null;
		try {
			LobHandlerFactory.getInstance().getLobHandler(conn);
		} catch (SQLException  e) {
			e.printStackTrace();
		}
	}

}
