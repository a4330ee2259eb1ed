/*
 * Reads and writes rows of the WFSystemInfo table, a key/value store whose rows carry configKey,
 * configValue, configType and configDesc. Single-key lookups go through findSystemInfo, which runs
 * its own JDBC query, and setConfigValue builds on it to update the row it finds or insert a new
 * one inside a transaction. Cluster node addresses are stored as rows whose type is a cluster type
 * plus "_IP" and whose key is the engine name, "_WF_ENGINE_" and a sequence number.
 * findSystemInfoList narrows those rows to this engine, findSystemInfoKeyMax derives the next free
 * key from them, and setClusterConfigValue inserts a row under that key.
 */
package com.peldelia.workflow.api;

import com.allavan.common.connection.ConnectionHelper;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;
import com.peldelia.workflow.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SystemInfoManager {
	public final static String KEY_DATABASE_VERSION = "DATABASE_VERSION";
	
	public final static String KEY_DATABASE_UPGRADE_TIME = "DATABASE_UPGRADE_TIME";

	public final static String KEY_UPGRADE_DATE = "UPGRADE_DATE";

	public final static String KEY_TRANS_LAST_STATE = "TRANS_LAST_STATE";

	public final static String KEY_TRANS_LAST_MESSAGE = "TRANS_LAST_MESSAGE";

	public final static String KEY_TRANS_LAST_TOTALNUM = "TRANS_LAST_TOTALNUM";

	public final static String KEY_TRANS_LAST_OKNUM = "TRANS_LAST_OKNUM";

	public final static String KEY_TRANS_LAST_FINISHTIME = "TRANS_LAST_FINISHTIME";

	public final static String KEY_TRANS_LAST_STARTTIME = "TRANS_LAST_STARTTIME";
	
	public final static String KEY_CLUSTER_NODE_PERFIX = "WF_ENGINE_";

	public final static String TYPE_CLUSTER_IP_SUFFIX = "_IP";

	

	/**
	 * Returns an empty string, not null, when no row has the key, so callers cannot tell a missing
	 * key from an empty value.
	 */
	public static String getConfigValue(String key) throws WFServiceException {
		WFSystemInfo bean = findSystemInfo(key);
		return bean == null ? "" : bean.getConfigValue();
	}

	public static void setConfigValue(String key, String value)
			throws WFServiceException {
		setConfigValue(key, value, null);
	}

	public static void setConfigValue(String key, String value, String desc)
			throws WFServiceException {

		// The lookup runs before the transaction begins and outside the try block, so a failure
		// here throws without any rollback.
		WFSystemInfo bean = findSystemInfo(key);
		try {
			ServiceFactory.getTransactionServie().begin();

			DataAccessService das = ServiceFactory.getDataAccessService();
			// An existing row is updated in place; a desc rejected by StringUtil.isNull leaves the
			// stored description untouched.
			if (bean != null) {
				bean.setConfigValue(value);
				if (!StringUtil.isNull(desc)) {
					bean.setConfigDesc(desc);
				}
				das.updateObject(bean);
			} else {
				WFSystemInfo newbean = new WFSystemInfo();
				newbean.setConfigKey(key);
				newbean.setConfigValue(value);
				if (!StringUtil.isNull(desc)) {
					newbean.setConfigDesc(desc);
				}
				das.insertObject(newbean);
			}

			// Commit happens only after the update or insert succeeded; a WFServiceException from
			// either is rolled back and rethrown unchanged.
			ServiceFactory.getTransactionServie().commit();
		} catch (WFServiceException e) {
			ServiceFactory.getTransactionServie().rollback();
			throw e;
		}
	}
	
	

	/**
	 * find syetemInfo by key in wfSystemInfo table
	 * 
	 * @param key
	 * @return
	 * @throws WFServiceException
	 */
	public static WFSystemInfo findSystemInfo(String key)
			throws WFServiceException {
		// The criteria object doubles as the result holder and is filled only when a row matches.
		WFSystemInfo si = WFSystemInfo.getCriteriaObject();
		String sql = null;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			sql = "SELECT * FROM\tWFSystemInfo WHERE configKey = ?";
			conn = ConnectionHelper.getConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, key);

			rs = pst.executeQuery();

			// Only the first matching row is read; with no row the method returns null.
			if (rs.next()) {
				si.setConfigKey(rs.getString("configKey"));
				si.setConfigValue(rs.getString("configValue"));
				si.setConfigType(rs.getString("configType"));
				si.setConfigDesc(rs.getString("configDesc"));
				return si;
			}

			return null;
		} catch (SQLException e) {
			throw new WFServiceException(
					e,
					"BPS WFSystemInfo Table not exist or version information is incorrect:"
							+ e.getMessage());
		} finally {
			// Result set, statement and connection are closed in that order, each in its own try
			// so one failed close does not stop the others.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					/* can't handle this */}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					/* can't handle this */}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					/* can't handle this */}
			}
		}
	}

	/**
	 * set value into wfSystemInfo table
	 * 
	 * @param key
	 * @param value
	 * @throws WFServiceException
	 */
	public static void setConfigValue(String key, int value)
			throws WFServiceException {
		// Converted with String.valueOf, so 42 is stored as "42"; the long overload below does the
		// same.
		setConfigValue(key, String.valueOf(value));
	}

	/**
	 * set value into wfSystemInfo table
	 * 
	 * @param key
	 * @param value
	 * @throws WFServiceException
	 */
	public static void setConfigValue(String key, long value)
			throws WFServiceException {
		setConfigValue(key, String.valueOf(value));
	}

	/**
	 * 根据类型查找集群地址
	 * 
	 * @param configType
	 *            集群地址类型
	 * @return List<WFSystemInfo> 集群地址列表
	 * @throws DataAccessException
	 *             数据库异常
	 */
	public static List<WFSystemInfo> findSystemInfoList(String configType)
			throws DataAccessException {
		DataAccessService das = ServiceFactory.getDataAccessService();
		List<WFSystemInfo> ret = new ArrayList<WFSystemInfo>();

		String engineName = WFConfigurationHelper.retrieveWFConfiguration().getEngineName();
		WFSystemInfo si = WFSystemInfo.getCriteriaObject();
		si.setConfigType(configType);
		// Matches every row of the given configType; the prefix check below keeps only this
		// engine's rows, e.g. engine E1 keeps E1_WF_ENGINE_2 but not E2_WF_ENGINE_1.
		List<WFSystemInfo> list = das.findBeanList(si, null);
		if (list != null) {
			for (Iterator<WFSystemInfo> iter = list.iterator(); iter.hasNext();) {
				WFSystemInfo element = iter.next();
				String configKeyPrefix = engineName + "_"
						+ SystemInfoManager.KEY_CLUSTER_NODE_PERFIX;
				if (element.getConfigKey().startsWith(configKeyPrefix))
					ret.add(element);
			}
		}

		return ret;
	}

	/**
	 * 取出集群地址列表中key最大的值
	 * 
	 * @param configType
	 *            集群地址类型
	 * @return String 最大的key值
	 * @throws DataAccessException
	 *             数据库异常
	 */
	public static String findSystemInfoKeyMax(String configType)
			throws DataAccessException {
		List addresses = findSystemInfoList(configType);
		String engineName = WFConfigurationHelper.retrieveWFConfiguration().getEngineName();
		StringBuffer sb = new StringBuffer(engineName + "_"
				+ KEY_CLUSTER_NODE_PERFIX);
		int max = 0;
		int sequence = 0;

		if (addresses != null) {

			for (int i = 0; i < addresses.size(); i++) {
				WFSystemInfo systemInfo = (WFSystemInfo) addresses.get(i);
				String configKey = systemInfo.getConfigKey();
				// The sequence is the text after the last underscore, so engine names containing
				// underscores still parse; a non-numeric suffix makes Integer.parseInt throw
				// NumberFormatException.
				int lastIndexOf = configKey.lastIndexOf("_");
				sequence = Integer.parseInt(configKey.substring(
						lastIndexOf + 1, configKey.length()));
				if (max < sequence) {
					max = sequence;
				}
			}
		}

		// Returns one past the highest sequence: keys E1_WF_ENGINE_1 and E1_WF_ENGINE_3 give
		// E1_WF_ENGINE_4, and no keys give E1_WF_ENGINE_1.
		sb.append(max + 1);
		return sb.toString();
	}

	/**
	 * 根据key值移除wfsysteminfo表中的config
	 * 
	 * @param configKey
	 *            config的key值
	 */
	public static void removeConfig(String configKey) {
		try {
			DataAccessService das = ServiceFactory.getDataAccessService();
			// Removal matches on configKey only; the row type is not part of the criteria.
			WFSystemInfo si = WFSystemInfo.getCriteriaObject();
			si.setConfigKey(configKey);
			das.removeObject(si);
		} catch (Exception e) {
			new WFServiceException(e.getMessage());
		}
	}

	/**
	 * 根据value值判断是否为发布engine地址
	 * 
	 * @param value
	 *            engine地址
	 * @return boolean 是否为发布engine地址
	 */
	public static boolean isMember(String value) throws DataAccessException {
		boolean isMember = false;
		List list = findSystemInfoByValue(value);
		// Any row of any type or engine whose configValue equals the value counts as membership.
		if ((list != null) && (list.size() > 0)) {
			isMember = true;
		}
		return isMember;
	}

	/**
	 * 根据value值查询wfsysteminfo表数据，判断发布engine是否在正常运行
	 * 
	 * @param value
	 *            engine地址
	 * @return List 查询到的数据列表
	 */
	private static List findSystemInfoByValue(String value)
			throws DataAccessException {
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFSystemInfo si = WFSystemInfo.getCriteriaObject();
		si.setConfigValue(value);
		List ret = das.findBeanList(si, new PageCond(1));
		return ret;
	}

	/**
	 * 判断是否集群TYPE_CLUSTER_IP 中成员
	 * 
	 * @param value
	 *            url地址URL
	 * @param type
	 *            要判断的集群类型
	 * @return boolean true:是集群成员，false:不是集群成员
	 */
	public static boolean isClusterMember(String value, String type)
			throws DataAccessException {

		// Callers pass the bare cluster type; the suffix is added here, so type X is looked up as
		// X_IP.
		type = type + TYPE_CLUSTER_IP_SUFFIX;
		List memberList = SystemInfoManager.findSystemInfoList(type);
		boolean isMember = false;
		for (Iterator iter = memberList.iterator(); iter.hasNext();) {
			WFSystemInfo element = (WFSystemInfo) iter.next();
			// Exact, case-sensitive comparison against each stored address of this engine's nodes.
			if (element.getConfigValue().equals(value)) {
				isMember = true;
				break;
			}
		}
		return isMember;
	}

	/**
	 * 往wfsysteminfo表中插入serverurl数据
	 * 
	 * @param value
	 *            servulrl地址
	 * @param desc
	 *            描述（未使用）
	 * @param type
	 *            集群类型
	 */
	public static void setClusterConfigValue(String value, String desc,
			String type) throws WFServiceException {

		type = type + TYPE_CLUSTER_IP_SUFFIX;
		// The key is computed from the rows present at this moment, then inserted as a new row
		// with the suffixed type as configType.
		String configKey = SystemInfoManager.findSystemInfoKeyMax(type);
		String sql = "INSERT  INTO WFSystemInfo (configKey,configValue,configType  ) VALUES  (?,?,?)";
		List list = new ArrayList();
		list.add(configKey);
		list.add(value);
		list.add(type);

		List bindTypes = new ArrayList();
		bindTypes.add(Integer.valueOf(12));
		bindTypes.add(Integer.valueOf(12));
		bindTypes.add(Integer.valueOf(12));

		SQLTemplate.execute(sql, list, bindTypes);
	}

	/**
	 * 根据configkey和configtype查找wfsysteminfo
	 * 
	 * @param key
	 *            configkey
	 * @param engineId
	 *            configtype
	 * @return WFSystemInfo
	 * @throws DataAccessException
	 */
	public static WFSystemInfo findSystemInfo(String key, String engineId)
			throws DataAccessException {
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFSystemInfo si = WFSystemInfo.getCriteriaObject();
		si.setConfigKey(key);
		si.setConfigType(engineId);
		// Both key and type must match; only the first result is returned, or null when none
		// match.
		List ret = das.findBeanList(si, new PageCond(1));
		return ret.size() == 0 ? null : (WFSystemInfo) ret.get(0);
	}
}
