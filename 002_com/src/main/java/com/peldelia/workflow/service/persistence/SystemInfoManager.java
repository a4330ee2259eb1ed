/*
 * Reads and writes key/value rows of the WFSystemInfo table, each row holding a config key, value,
 * type and description. Single-key lookups go straight through JDBC in findSystemInfo(String),
 * while list, membership, removal and key-and-type queries fill a criteria object from
 * WFSystemInfo.getCriteriaObject() and hand it to the DataAccessService. setConfigValue wraps an
 * update-or-insert in a TransactionService transaction. The cluster helpers keep per-engine node
 * entries whose keys are the engine name, an underscore, "WF_ENGINE_" and a sequence number, and
 * whose types end in "_IP".
 */
package com.peldelia.workflow.service.persistence;

import com.allavan.common.connection.ConnectionHelper;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.SQLTemplate;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 系统配置信息管理类
 * <p>该类封装了对平台系统配置信息表(WFSYSTEMINFO)的操作</p>
 * 
 */
public class SystemInfoManager {
	// 升级引擎的原始版本
	public static final String KEY_DATABASE_VERSION = "DATABASE_VERSION";
	// 升级引擎的原始时间
	public static final String KEY_DATABASE_UPGRADE_TIME = "DATABASE_UPGRADE_TIME";
	// 早先引擎的升级日期
	public static final String KEY_UPGRADE_DATE = "UPGRADE_DATE";
	// 数据导入时记录上一次状态的Key
	public static final String KEY_TRANS_LAST_STATE = "TRANS_LAST_STATE";
	// 数据导入时记录上一次导入的错误消息的Key
	public static final String KEY_TRANS_LAST_MESSAGE = "TRANS_LAST_MESSAGE";
	// 数据导入时记录上一次导入总个数的Key
	public static final String KEY_TRANS_LAST_TOTALNUM = "TRANS_LAST_TOTALNUM";
	// 数据导入时记录上一次成功导入个数的Key
	public static final String KEY_TRANS_LAST_OKNUM = "TRANS_LAST_OKNUM";
	// 数据导入时记录上一次完成时间的Key
	public static final String KEY_TRANS_LAST_FINISHTIME = "TRANS_LAST_FINISHTIME";
	// 数据倒入时记录上一次开始时间的Key
	public static final String KEY_TRANS_LAST_STARTTIME = "TRANS_LAST_STARTTIME";
	// 集群中BPS引擎用户自定义名称的prefix
	public static final String KEY_CLUSTER_NODE_PERFIX = "WF_ENGINE_";
	// 集群中BPS引擎的ip地址类型
	public static final String TYPE_CLUSTER_IP_SUFFIX = "_IP";

	/**
	 * 通过配置名称key获取配置值
	 * 
	 * @param key
	 *            配置名称
	 * @return 返回配置值，如果配置不存在则返回""
	 * @throws WFServiceException
	 *             {@link WFServiceException}
	 * @see {@link #setConfigValue(String key, String value)}
	 */
	public static String getConfigValue(String key) throws WFServiceException {
		// A missing row gives "" instead of null, so callers can compare or concatenate the result
		// without a null check.
		WFSystemInfo bean = findSystemInfo(key);
		return bean == null ? "" : bean.getConfigValue();
	}

	/**
	 * 设置配置值
	 * 
	 * @param key
	 *            配置名称
	 * @param value
	 *            配置值
	 * @throws WFServiceException
	 *             {@link WFServiceException}
	 * @see {@link #getConfigValue(String key)}
	 */
	public static void setConfigValue(String key, String value)
			throws WFServiceException {
		setConfigValue(key, value, null);
	}

	public static void setConfigValue(String key, String value, String desc)
			throws WFServiceException {
		// The lookup uses its own JDBC connection and runs before the transaction starts; whether
		// it finds a row decides between update and insert.
		WFSystemInfo bean = findSystemInfo(key);
		TransactionService transactionService = WFServiceFactory
				.getService(TransactionService.class);
		try {
			transactionService.begin();
			DataAccessService das = WFServiceFactory
					.getService(DataAccessService.class);
			if (bean != null) {
				bean.setConfigValue(value);
				// When StringUtil.isNull(desc) holds, an existing description is kept on update
				// and left unset on insert.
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
			transactionService.commit();

		} catch (WFServiceException e) {
			// Only WFServiceException triggers rollback, and it is rethrown unchanged so the
			// caller sees the original failure.
			transactionService.rollback();
			throw e;
		}
	}

	public static WFSystemInfo findSystemInfo(String key)
			throws WFServiceException {
		// The criteria object also serves as the result holder, filled field by field from the
		// matching row.
		WFSystemInfo si = WFSystemInfo.getCriteriaObject();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// 直接通过JDBC查询配置信息
			String sql = "SELECT * FROM	WFSystemInfo WHERE configKey = ?";
			conn = ConnectionHelper.getConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, key);
			rs = pst.executeQuery();
			// Only the first row is read, so if several rows share the key the rest are ignored.
			if (rs.next()) {
				si.setConfigKey(rs.getString("configKey"));
				si.setConfigValue(rs.getString("configValue"));
				si.setConfigType(rs.getString("configType"));
				si.setConfigDesc(rs.getString("configDesc"));
				return si;
			}
			// 检索没有结果，返回null。
			return null;
		} catch (SQLException e) {
			// Any SQL failure, such as a missing table, surfaces as WFServiceException with the
			// driver message appended.
			throw new WFServiceException(
					e,
					"BPS WFSystemInfo Table not exist or version information is incorrect:"
							+ e.getMessage());
		} finally {
			// Resources close in reverse order of opening, and close errors are swallowed so they
			// cannot replace the returned value or the exception already in flight.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// 忽略
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					// 忽略。
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					// 忽略。
				}
			}
		}
	}

	/**
	 * 设置配置值
	 * 
	 * @param key
	 *            配置名称
	 * @param value
	 *            配置值
	 * @throws WFServiceException
	 *             {@link WFServiceException}
	 * @see {@link #getConfigValue(String key)}
	 */
	public static void setConfigValue(String key, int value)
			throws WFServiceException {
		// Stored as decimal text, for example 42 becomes "42", with the description left as it is.
		setConfigValue(key, String.valueOf(value));
	}

	/**
	 * 设置配置值
	 * 
	 * @param key
	 *            配置名称
	 * @param value
	 *            配置值
	 * @throws WFServiceException
	 *             {@link WFServiceException}
	 * @see {@link #getConfigValue(String key)}
	 */
	public static void setConfigValue(String key, long value)
			throws WFServiceException {
		// Same as the int overload: for example 10000000000L is stored as "10000000000".
		setConfigValue(key, String.valueOf(value));
	}

	public static List<WFSystemInfo> findSystemInfoList(String configType)
			throws DataAccessException {
		DataAccessService das = WFServiceFactory
				.getService(DataAccessService.class);
		List ret = new ArrayList();
		String engineName = WFConfigurationHelper.retrieveWFConfiguration()
				.getEngineName();
		WFSystemInfo si = WFSystemInfo.getCriteriaObject();
		si.setConfigType(configType);
		// The query selects by type only; filtering to this engine's node keys happens in the
		// loop.
		List<WFSystemInfo> list = das.findBeanList(si, null);
		if (list != null) {
			Iterator iter = list.iterator();
			for (; iter.hasNext();) {
				WFSystemInfo element = (WFSystemInfo) iter.next();
				// For engine name "E1" the prefix is "E1_WF_ENGINE_", so entries of other engines
				// sharing the same type are dropped.
				String configKeyPrefix = engineName + "_"
						+ KEY_CLUSTER_NODE_PERFIX;
				/* 名称相符的元素 */
				if (element.getConfigKey().startsWith(configKeyPrefix)) {
					ret.add(element);
				}
			}
		}
		return ret;
	}

	/**
	 * Builds the next node key for this engine and type from the highest numeric suffix among the
	 * keys returned by findSystemInfoList. Example with engine "E1": existing keys E1_WF_ENGINE_1
	 * and E1_WF_ENGINE_3 give max 3 and return "E1_WF_ENGINE_4"; with no entries max stays 0 and
	 * the result is "E1_WF_ENGINE_1".
	 */
	public static String findSystemInfoKeyMax(String configType)
			throws DataAccessException {
		List addresses = SystemInfoManager.findSystemInfoList(configType);
		String engineName = WFConfigurationHelper.retrieveWFConfiguration()
				.getEngineName();
		StringBuffer sb = new StringBuffer(engineName + "_"
				+ KEY_CLUSTER_NODE_PERFIX);
		int max = 0;
		int sequence = 0;
		if (null != addresses) {
			for (int i = 0; i < addresses.size(); i++) {
				WFSystemInfo systemInfo = (WFSystemInfo) addresses.get(i);
				String configKey = systemInfo.getConfigKey();
				// The text after the last underscore must be an integer, e.g. "E1_WF_ENGINE_12"
				// gives 12; a non-numeric suffix makes Integer.parseInt throw
				// NumberFormatException.
				int lastIndexOf = configKey.lastIndexOf("_");
				// 截去除掉用户自定义前缀后的后缀
				sequence = Integer.parseInt(configKey.substring(lastIndexOf + 1,
						configKey.length()));

				if (max < sequence) {
					max = sequence;
				}
			}
		}
		sb.append(max + 1);
		return sb.toString();
	}

	public static void removeConfig(String configKey) {
		try {
			DataAccessService das = WFServiceFactory
					.getService(DataAccessService.class);
			WFSystemInfo si = WFSystemInfo.getCriteriaObject();
			// Only the key is set on the criteria, so removal matches on configKey alone
			// regardless of type.
			si.setConfigKey(configKey);
			das.removeObject(si);
		} catch (Exception e) {
			/* 删除失败时异常不向外抛出 */
			new WFServiceException(e.getMessage());
		}
	}

	/**
	 * 判定一个值value是否是存在table里面
	 * 
	 * @param value
	 *            配置值
	 * @return 存在则返回true
	 * @throws DataAccessException
	 *             {@link DataAccessException}
	 */
	public static boolean isMember(String value) throws DataAccessException {
		boolean isMember = false;
		List list = findSystemInfoByValue(value);
		// True when at least one row of any key or type has exactly this value.
		if (null != list && list.size() > 0) {
			isMember = true;
		}
		return isMember;
	}

	private static List findSystemInfoByValue(String value)
			throws DataAccessException {
		DataAccessService das = WFServiceFactory
				.getService(DataAccessService.class);
		WFSystemInfo si = WFSystemInfo.getCriteriaObject();
		si.setConfigValue(value);
		// The criteria carries only the value, and a PageCond built from 1 is passed so the query
		// need not return every match.
		List ret = das.findBeanList(si, new PageCond(1));
		return ret;
	}

	// ****集群配置相关操作
	public static boolean isClusterMember(String value, String type)
			throws DataAccessException {

		// The caller passes the bare prefix, e.g. "NODE" is searched as "NODE_IP", and only this
		// engine's node entries are checked.
		type = type + TYPE_CLUSTER_IP_SUFFIX;
		List memberList = SystemInfoManager.findSystemInfoList(type);
		boolean isMember = false;
		Iterator iter = memberList.iterator();
		for (; iter.hasNext();) {
			WFSystemInfo element = (WFSystemInfo) iter.next();
			/* 判定是否存在 */
			if (element.getConfigValue().equals(value)) {
				isMember = true;
				break;
			}
		}
		return isMember;
	}

	/**
	 * 设置集群引擎相关配置
	 * 
	 * @param value
	 *            配置值
	 * @param desc
	 *            配置描述
	 * @param typePrefix
	 *            配置类型前缀
	 * @throws WFServiceException
	 *             {@link WFServiceException}
	 */
	public static void setClusterConfigValue(String value, String desc,
			String typePrefix) throws WFServiceException {
		// The key comes from findSystemInfoKeyMax, so with "NODE" as prefix and E1_WF_ENGINE_3
		// already present the new row gets key "E1_WF_ENGINE_4" and type "NODE_IP".
		String configType = typePrefix + TYPE_CLUSTER_IP_SUFFIX;
		String configKey = findSystemInfoKeyMax(configType);
		String sql = "INSERT  INTO WFSystemInfo (configKey,configValue,configType  ) VALUES  (?,?,?)";
		List list = new ArrayList();
		list.add(configKey);
		list.add(value);
		list.add(configType);
		List bindTypes = new ArrayList();
		bindTypes.add(Integer.valueOf(Types.VARCHAR));
		bindTypes.add(Integer.valueOf(Types.VARCHAR));
		bindTypes.add(Integer.valueOf(Types.VARCHAR));
		// The insert binds all three parameters as VARCHAR and writes only key, value and type, so
		// configDesc is not set by this method.
		SQLTemplate.execute(sql, list, bindTypes);
	}

	public static WFSystemInfo findSystemInfo(String key, String configType)
			throws DataAccessException {
		{
			// Unlike the one-argument overload, this matches on both key and type through the
			// DataAccessService and returns the first row found, or null when the list is empty.
			DataAccessService das = WFServiceFactory
					.getService(DataAccessService.class);
			WFSystemInfo si = WFSystemInfo.getCriteriaObject();
			si.setConfigKey(key);
			si.setConfigType(configType);
			List ret = das.findBeanList(si, new PageCond(1));
			return ret.size() == 0 ? null : (WFSystemInfo) ret.get(0);
		}
	}
}
