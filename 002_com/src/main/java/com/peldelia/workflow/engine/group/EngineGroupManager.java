/*
 * Chooses and caches the cluster manager for the runtime mode: the static block reads once whether
 * the server is embedded, and getInstance creates the matching subclass on first call and then
 * returns that same object.
 */
package com.peldelia.workflow.engine.group;

import com.allavan.system.ServerContext;

import java.util.List;

/**
 * 引擎集群的管理者
 * 
 */
public abstract class EngineGroupManager {
	
	private static EngineGroupManager INSTANCE = null;
	
	public static boolean isEmbedded = false;
	
	static {
		isEmbedded = ServerContext.getInstance().isEmbedded();
	}
	
	/**
	 * The choice is fixed at first call; isEmbedded changed afterwards does not replace the cached
	 * instance.
	 */
	public static EngineGroupManager getInstance() {
		if(INSTANCE == null) {
			if (isEmbedded) {
				INSTANCE = new EmbedEngineGroupManager();
			} else {
				INSTANCE = new EOSEngineGroupManager();
			}
		}
		return INSTANCE;
	}
	
	/**
	 * 获取当前引擎集群的名称
	 * @return
	 */
	public abstract String getCurrentGroupName();
	
	/**
	 * 获取当前引擎集群的成员列表。
	 * @return 当前引擎集群的成员列表。
	 */
	public abstract List<WFEngineMember> getCurrentGroupMembers();

}
