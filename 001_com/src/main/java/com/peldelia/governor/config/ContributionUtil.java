/*
 * Gathers one application's contributions into a single list, and the server mode decides which
 * management bean is asked. On an embedded server, a single bean call supplies every contribution.
 * Otherwise, system contributions are appended first and user contributions after them.
 */
package com.peldelia.governor.config;

import com.allavan.common.config.mbean.SpecialMethodMBean;
import com.allavan.system.ServerContext;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.application.mbean.ApplicationMBean;
import com.allavan.system.application.mbean.ContributionModel;
import com.allavan.system.utility.CollectionUtil;
import com.peldelia.governor.mbean.MbeanFactory;

import java.util.ArrayList;
import java.util.List;

@Bizlet("Contribution操作工具")
public class ContributionUtil {
	/**
	 * 取得所有Contribution列表 包括系统Contribution和用户Contribution
	 * 
	 * @param ip
	 *            管理任务所在的ip
	 * @param port
	 *            管理任务所在的端口
	 * @param isGroup
	 *            是否是协作组
	 * @param targetName
	 *            任务名称
	 * @param appName
	 *            应用名称
	 */
	@Bizlet("取得所有Contribution列表")
	public static List<ContributionModel> getAllContributions(String ip, int port, boolean isGroup,
			String targetName, String appName) {
		// A fresh list is built on each call, so callers may modify the result.
		List<ContributionModel> contributions = new ArrayList<ContributionModel>();
		// The embedded path locates its bean by ip, port and appName only; targetName and isGroup
		// are ignored here, and the list returns at once.
		if (ServerContext.getInstance().isEmbedded()){
			SpecialMethodMBean mbean = MbeanFactory.getSpecialMethodMBean(ip, port, appName);
			contributions.addAll(mbean.allContributions());
			return contributions;
		}
		// The non-embedded path locates the bean by target name and group flag instead, so ip and
		// port play no part.
		ApplicationMBean appMbean = MbeanFactory.getApplicationMbean(targetName, isGroup, appName);
		// This order keeps every system entry ahead of every user entry in the result.
		CollectionUtil.addAllQuietly(contributions, appMbean.listSystemContributions());
		//获取用户Contribution列表
		CollectionUtil.addAllQuietly(contributions, appMbean.listUserContributions());
		return contributions;

	}
}
