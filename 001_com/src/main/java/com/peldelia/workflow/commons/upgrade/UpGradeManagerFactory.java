/*
 * Holds one shared upgrade manager; initFactory must run first, since getInstance only returns the
 * field and gives null before that.
 */
package com.peldelia.workflow.commons.upgrade;

import com.peldelia.workflow.api.WFServiceException;

public class UpGradeManagerFactory 
{
	private static  UpGradeManager mgr;
	
	
	public static void initFactory() throws WFServiceException
	{		
		mgr = new UpGradeManagerImpl();		
	}
	
	
	public synchronized static UpGradeManager getInstance() throws WFServiceException
	{
		return mgr;
	}
}
