/*
 * Holds the wfcache settings as raw strings, filled by WFClusterConfigurationHandler.toModel from
 * keys of the same names; nothing here parses or checks them.
 */
package com.peldelia.workflow.commons.config.model;

import com.allavan.common.config.mbean.IConfigModel;

public class WFClusterConfigModel implements IConfigModel {

	private static final long serialVersionUID = 9216872231371136644L;

	// 集群实例中是否使用缓存
	private String enable;

	// 缓存中实例最大数
	private String inst_cache_max_nodes;

	// 缓存中代理最大数
	private String agent_cache_max_nodes;

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	/**
	 * The node limits stay strings, so callers must parse agent_cache_max_nodes and
	 * inst_cache_max_nodes themselves and handle a null or non-numeric value.
	 */
	public String getAgent_cache_max_nodes() {
		return agent_cache_max_nodes;
	}

	public void setAgent_cache_max_nodes(String agent_cache_max_nodes) {
		this.agent_cache_max_nodes = agent_cache_max_nodes;
	}

	public String getInst_cache_max_nodes() {
		return inst_cache_max_nodes;
	}

	public void setInst_cache_max_nodes(String inst_cache_max_nodes) {
		this.inst_cache_max_nodes = inst_cache_max_nodes;
	}

}
