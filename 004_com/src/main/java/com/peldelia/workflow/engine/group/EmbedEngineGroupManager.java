/*
 * Lists the engines that belong to the configured engine group by reading system-info records
 * stored under the group name plus "_IP". Each record's value has the form "ip:port" and becomes
 * one member holding the IP and the admin port. The group name is read from configuration once,
 * when the object is constructed.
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

/**
 * 内置引擎组管理
 */
public class EmbedEngineGroupManager extends EngineGroupManager {
	private String groupName = "";

	public EmbedEngineGroupManager() {
		super();
		groupName = WFConfigurationHelper.retrieveWFConfiguration()
				.getGroupName();
	}

	@Override
	public List<WFEngineMember> getCurrentGroupMembers() {
		List<WFEngineMember> engines = new ArrayList<WFEngineMember>();
		try {
			// For example, group "g1" reads key "g1_IP", and a value "node1:9090" gives IP "node1"
			// and admin port 9090.
			List<WFSystemInfo> list = SystemInfoManager.findSystemInfoList(groupName + "_IP");
			// No records means an empty list, not null.
			if (list == null) {
				return engines;
			}
			for (WFSystemInfo info : list) {
				WFEngineMember member = new WFEngineMember();
				member.setGroupName(groupName);
				String address = info.getConfigValue();
				// 格式为 ip:port
				String[] ipAddress = address.split(":");
				String ip = ipAddress[0];
				String port = ipAddress[1];
				member.setIp(ip);
				member.setAdminPort(Integer.parseInt(port));
				engines.add(member);
			}
		} catch (DataAccessException e) {
			// Data access failures are rethrown as an unchecked runtime exception.
			throw new WFRuntimeException(" Load group members from db error ! ", e);
		}
		return engines;
	}

	@Override
	public String getCurrentGroupName() {
		// Returns a blank string when the configured name is null.
		return StringUtil.ifNullToBlank(groupName);
	}
}
