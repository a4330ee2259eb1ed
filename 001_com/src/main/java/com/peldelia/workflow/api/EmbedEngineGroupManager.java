/*
 * Lists engine members for an embedded engine from stored system configuration. The configured
 * engine name becomes the group name at construction, and each call reads the entries stored under
 * that name plus the suffix _IP.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EmbedEngineGroupManager extends EngineGroupManager {

	private String groupName = "";

	public EmbedEngineGroupManager() {
		groupName = WFConfigurationHelper.retrieveWFConfiguration()
				.getEngineName();
	}

	public List<WFEngineMember> getCurrentGroupMembers() {
		List<WFEngineMember> engines = new ArrayList<WFEngineMember>();
		try {
			// 每条配置值的格式为 ip:port
			List<WFSystemInfo> list = SystemInfoManager
					.findSystemInfoList(groupName + "_IP");
			if (list == null) {
				return engines;
			}
			for (WFSystemInfo info : list) {
				WFEngineMember member = new WFEngineMember();
				member.setGroupName(groupName);
				String address = info.getConfigValue();
				// A value such as hostA:7001 gives ip hostA and admin port 7001. A value without a
				// colon throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
				// NumberFormatException; the catch below handles neither.
				String[] ipAddress = address.split(":");
				String ip = ipAddress[0];
				String port = ipAddress[1];
				member.setIp(ip);
				member.setAdminPort(Integer.parseInt(port));
				engines.add(member);
			}
		} catch (DataAccessException e) {
			// Database failures surface as an unchecked WFRuntimeException with a fixed message.
			throw new WFRuntimeException(" Load group members from db error ! ");
		}

		return engines;
	}

	public String getCurrentGroupName() {
		return StringUtil.ifNullToBlank(groupName);
	}

}
