/*
 * Builds the engine cluster view for the embedded mode from persisted system info: the constructor
 * takes the engine name from the workflow configuration as the group name, and
 * getCurrentGroupMembers reads every stored address entry for that group and turns each into a
 * WFEngineMember.
 */
package com.peldelia.workflow.engine.group;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;
import com.peldelia.workflow.service.persistence.SystemInfoManager;

import java.util.ArrayList;
import java.util.List;

public class EmbedEngineGroupManager extends EngineGroupManager {
	
	private String groupName = "";
	
	public EmbedEngineGroupManager() {
		// The configured engine name doubles as the group name, and this value is also what
		// getCurrentGroupName returns.
		groupName = WFConfigurationHelper.retrieveWFConfiguration().getEngineName();
	}

	public List<WFEngineMember> getCurrentGroupMembers() {
		List<WFEngineMember> engines = new ArrayList<WFEngineMember>();
		try {
			// Entries are looked up under the group name plus "_IP"; for an engine named "E1" the
			// key is "E1_IP".
			List<WFSystemInfo> list = SystemInfoManager.findSystemInfoList(groupName+"_IP");
			if (list == null) {
				return engines;
			}
			WFEngineMember member;
			String address;
			String[] ipAddress;
			String ip;
			String port;
			for (WFSystemInfo info : list) {
				member = new WFEngineMember();
				member.setGroupName(groupName);
				address = info.getConfigValue();
				// Each config value must have the form host:port; "hostA:6200" gives IP "hostA"
				// and admin port 6200, and a non-numeric port makes parseInt throw
				// NumberFormatException out of this method.
				ipAddress = address.split(":");
				ip = ipAddress[0];
				port = ipAddress[1];
				member.setIp(ip);
				member.setAdminPort(Integer.parseInt(port));
				engines.add(member);
			}
			return engines;
		} catch (DataAccessException e) {
			// Database failures surface as an unchecked WFRuntimeException with the original as
			// cause.
			throw new WFRuntimeException(" Load group members from db error ! ", e);
		}
	}

	public String getCurrentGroupName() {
		return StringUtil.ifNullToBlank(groupName);
	}

}
