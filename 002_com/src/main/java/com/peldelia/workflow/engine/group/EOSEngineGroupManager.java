/*
 * Builds the engine cluster view from the domain model when the engine runs inside an application
 * server: the constructor records the current server's group name, and getCurrentGroupMembers
 * looks that group up in the domain and turns each server into a WFEngineMember.
 */
package com.peldelia.workflow.engine.group;

import com.allavan.internal.system.domain.DomainManager;
import com.allavan.internal.system.domain.GroupModel;
import com.allavan.internal.system.domain.ServerModel;
import com.peldelia.workflow.commons.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎集群的管理者
 * 
 */
public class EOSEngineGroupManager extends EngineGroupManager {

	private String groupName = "";
	
	public EOSEngineGroupManager() {
		// The group name is read once here, so later changes to the current server's group are not
		// seen by this instance.
		groupName = DomainManager.getInstance().getCurrentServer().getGroupName();
	}

	public List<WFEngineMember> getCurrentGroupMembers() {
		List<WFEngineMember> engines = new ArrayList<WFEngineMember>();
		GroupModel group = DomainManager.getInstance().getDomain().getGroup(groupName);
		// An unknown group or a group without a server list yields an empty, never null, list.
		if (group == null) {
			return engines;
		}
		List<ServerModel> servers = group.getServers();
		if (servers == null) {
			return engines;
		}
		WFEngineMember member;
		// Each server becomes one member carrying its own IP, admin port and group name.
		for (ServerModel model : servers) {
			member = new WFEngineMember();
			member.setIp(model.getIp());
			member.setAdminPort(model.getAdminPort());
			member.setGroupName(model.getGroupName());
			engines.add(member);
		}
		return engines;
	}

	public String getCurrentGroupName() {
		return StringUtil.ifNullToBlank(groupName);
	}

}
