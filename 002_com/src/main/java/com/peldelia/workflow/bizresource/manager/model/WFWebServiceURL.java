package com.peldelia.workflow.bizresource.manager.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WFWebServiceURL implements Serializable {
	private static final long serialVersionUID = -8528625620862838886L;
	/**
	 * These values also define the display order, because WFWebServiceURLManager sorts ascending
	 * by type.
	 */
	public static final int STATIC_WS = 0;
	public static final int DYNAMIC_WS = 1;
	public static final int OTHER_WS = 2;
	/**
	 * This maps a published service name to its display label. Names not listed here are reported
	 * as OTHER_WS under their raw name. The map is filled once when the class loads.
	 */
	public static final Map<String, String> STATIC_WS_MAP = new HashMap<String, String>();
	static {
		STATIC_WS_MAP.put("WSActivityInstManagerService", "活动实例管理"); //$NON-NLS-1$ //$NON-NLS-2$
		STATIC_WS_MAP.put("WSAgentManagerService", "代理管理"); //$NON-NLS-1$ //$NON-NLS-2$
		STATIC_WS_MAP.put("WSAppointActivityManagerService", "指派后继活动管理"); //$NON-NLS-1$ //$NON-NLS-2$
		STATIC_WS_MAP.put("WSBackActivityManagerService", "活动回退管理"); //$NON-NLS-1$ //$NON-NLS-2$
		STATIC_WS_MAP.put("WSDefinitionQueryManagerService", "流程定义查询"); //$NON-NLS-1$ //$NON-NLS-2$
		STATIC_WS_MAP.put("WSDelegateManagerService", "代办管理"); //$NON-NLS-1$ //$NON-NLS-2$
		STATIC_WS_MAP.put("WSFreeFlowManagerService", "自由流管理"); //$NON-NLS-1$ //$NON-NLS-2$
		STATIC_WS_MAP.put("WSProcessInstManagerService", "流程实例管理"); //$NON-NLS-1$ //$NON-NLS-2$
		STATIC_WS_MAP.put("WSRelativeDataManagerService", "流程相关数据管理"); //$NON-NLS-1$ //$NON-NLS-2$
		STATIC_WS_MAP.put("WSWorkItemDrawbackManagerService", "工作项拽回管理"); //$NON-NLS-1$ //$NON-NLS-2$
		STATIC_WS_MAP.put("WSWorkItemManagerService", "工作项管理"); //$NON-NLS-1$ //$NON-NLS-2$
		STATIC_WS_MAP.put("WSWorklistQueryManagerService", "工作项查询"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	private String url;
	/**
	 * For static services this is the label from STATIC_WS_MAP. For dynamic services it is the
	 * name with "Dynamic." removed.
	 */
	private String wsName;
	/**
	 * This holds one of STATIC_WS, DYNAMIC_WS or OTHER_WS, and defaults to 0 (STATIC_WS) until it
	 * is set.
	 */
	private int wsType;

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the wsName
	 */
	public String getWsName() {
		return wsName;
	}

	/**
	 * @param wsName
	 *            the wsName to set
	 */
	public void setWsName(String wsName) {
		this.wsName = wsName;
	}

	/**
	 * @return the wsType
	 */
	public int getWsType() {
		return wsType;
	}

	/**
	 * @param wsType
	 *            the wsType to set
	 */
	public void setWsType(int wsType) {
		this.wsType = wsType;
	}

}
