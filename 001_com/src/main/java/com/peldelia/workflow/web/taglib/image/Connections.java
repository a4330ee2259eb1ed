/*
 * Looks up a graph's connections by endpoint state IDs, or lists them all.
 */
package com.peldelia.workflow.web.taglib.image;

public interface Connections {
	
	public Connection getConnection(String fromStateID,String toStateID);
	
	public Connection[] getConnections( );
}
