/*
 * Lists the engine members of the current application-server group. The constructor records the
 * current server's group name once. Each getCurrentGroupMembers call looks that group up again
 * through DomainHelper and turns each of its servers into a WFEngineMember.
 */
package com.peldelia.workflow.api;

import com.allavan.system.group.mbean.GroupModel;
import com.allavan.system.server.mbean.ServerModel;
import com.peldelia.ext.system.helper.DomainHelper;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EOSEngineGroupManager extends EngineGroupManager{

	private String groupName = "";

	public EOSEngineGroupManager() {
		groupName = DomainHelper.getCurrentServer().getGroupName();
	}

	public List<WFEngineMember> getCurrentGroupMembers() {
		List<WFEngineMember> engines = new ArrayList<WFEngineMember>();

		GroupModel group = DomainHelper.getGroup(groupName);
		// A missing group or server list gives an empty list, never null.
		if (group == null) {
			return engines;
		}

		List<ServerModel> servers = group.getServers();
		if (servers == null) {
			return engines;
		}

		for (ServerModel model : servers) {
			WFEngineMember member = new WFEngineMember();
			member.setIp(model.getIp());
			member.setAdminPort(model.getAdminPort());
			// The group name is taken from each server model, not from the groupName field.
			member.setGroupName(model.getGroupName());
			engines.add(member);
		}

		return engines;
	}

	
	public String getCurrentGroupName() {
		return StringUtil.ifNullToBlank(groupName);
	}

}
