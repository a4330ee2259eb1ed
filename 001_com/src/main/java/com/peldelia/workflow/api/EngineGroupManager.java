/*
 * Picks the group manager implementation. isEmbedded is read from ServerContext once at class
 * load, and getInstance builds the matching subclass on its first call and returns that same
 * object thereafter.
 */
package com.peldelia.workflow.api;

import com.allavan.system.ServerContext;

import java.util.List;

public abstract class EngineGroupManager {
	private static EngineGroupManager INSTANCE = null;
	
	public static boolean isEmbedded = false;
	
	static {
		isEmbedded = ServerContext.getInstance().isEmbedded();
	}

	public static EngineGroupManager getInstance() {
		if(INSTANCE == null) {
			if(isEmbedded) {
				INSTANCE =  new EmbedEngineGroupManager();
			} else {
				INSTANCE =  new EOSEngineGroupManager();
			}
			
		}
		
		return INSTANCE;
	}

	public abstract String getCurrentGroupName();

	public abstract List<WFEngineMember> getCurrentGroupMembers();
	

}
