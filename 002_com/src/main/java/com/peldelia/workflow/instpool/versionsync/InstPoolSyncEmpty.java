/*
 * No-op subclass that InstPoolSync.init installs when WF_STEMP_CHECK is "false", so every sync
 * entry point returns at once without queries or invalidation.
 */
package com.peldelia.workflow.instpool.versionsync;

/**
 * 为了方便在不需要检测的环境中做特殊的优化。
 * 
 * 
 */
public class InstPoolSyncEmpty extends InstPoolSync {
	
	public void syncAndUpdateVersion(long procInstID) {
	    
	}

	public void syncByActInstID(String actInstID) {
	    
	}

	public void syncByActInstID(long actInstID) {
	    
	}

	public void syncByWorkItemID(String wid) {
	    
	}

	public void syncByWorkItemID(long workItemID) {
	    
	}

	public void sync(String processInstID) {
	    
	}

	public void sync(long procInstID) {
	    
	}

 

}
