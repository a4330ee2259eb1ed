/*
 * Stores and reads key/value configuration rows in the WFSYSTEMINFO table, such as database
 * version and batch-job status keys and the IP addresses of cluster engines. Single-key lookup
 * uses plain JDBC through ConnectionHelper, while writes and list queries go through the
 * DataAccessService taken from WFServiceFactory. Cluster entries use keys of the form group name +
 * "_WF_ENGINE_" + sequence number, with a configuration type ending in "_IP". Listing filters rows
 * to the current engine group by that key prefix, and the next key is the highest existing
 * sequence plus one.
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
 * 操作数据库表WFSystemInfo的相关方法<br/>
 * 表内数据内容包括：配置名、配置值、配置类型、配置描述<br/>
 * 本类主要用于查取相关版本信息及集群时的引擎信息 <br/>
 * 
 */

public class SystemInfoManager {

    /**
     * 数据库版本号键
     */
    public static final String KEY_DATABASE_VERSION      = "DATABASE_VERSION";

    /**
     * 数据库升级时间键
     */
    public static final String KEY_DATABASE_UPGRADE_TIME = "DATABASE_UPGRADE_TIME";

    /**
     * 升级日期键
     */
    public static final String KEY_UPGRADE_DATE          = "UPGRADE_DATE";

    /**
     * 批处理任务最后执行状态键
     */
    public static final String KEY_TRANS_LAST_STATE      = "TRANS_LAST_STATE";

    /**
     * 批处理任务执行信息键
     */
    public static final String KEY_TRANS_LAST_MESSAGE    = "TRANS_LAST_MESSAGE";

    /**
     * 批处理任务执行条数键
     */
    public static final String KEY_TRANS_LAST_TOTALNUM   = "TRANS_LAST_TOTALNUM";

    /**
     * 批处理任务执行成功条数键
     */
    public static final String KEY_TRANS_LAST_OKNUM      = "TRANS_LAST_OKNUM";

    /**
     * 批处理任务执行结束时间键
     */
    public static final String KEY_TRANS_LAST_FINISHTIME = "TRANS_LAST_FINISHTIME";

    /**
     * 批处理任务执行开始时间键
     */
    public static final String KEY_TRANS_LAST_STARTTIME  = "TRANS_LAST_STARTTIME";

    /**
     * 流程引擎名称键前缀
     */
    public static final String KEY_CLUSTER_NODE_PERFIX   = "WF_ENGINE_";

    /**
     * 登记IP地址键后缀
     */
    public static final String TYPE_CLUSTER_IP_SUFFIX    = "_IP";

    /**
     * 得到表WFSystemInfo内的 配置值
     * 
     * @param key
     *            键值
     * @return String
     * @throws WFServiceException
     */
    public static String getConfigValue(String key)
            throws WFServiceException {
        // The lookup returns null when no row has this key, so a missing key reads as "" here
        // rather than null.
        WFSystemInfo bean = findSystemInfo(key);
        return bean == null ? "" : bean.getConfigValue();
    }

    /**
     * 设置指定配置名的内容 为指定的值
     * 
     * @param key
     *            键值
     * @param value
     *            值
     * @throws WFServiceException
     */
    public static void setConfigValue(String key, String value)
            throws WFServiceException {
        // Passing a null description means an existing row keeps its current description.
        setConfigValue(key, value, null);
    }

    /**
     * 设置指定配置名的内容 为指定的值
     * 
     * @param key
     *            键值
     * @param value
     *            值
     * @param desc
     *            描述
     * @throws WFServiceException
     */
    public static void setConfigValue(String key, String value, String desc)
            throws WFServiceException {
        // The row is read before the transaction begins, using its own JDBC connection, and that
        // read decides between update and insert.
        WFSystemInfo bean = findSystemInfo(key);
        TransactionService TransactionService = (TransactionService) WFServiceFactory
                .getService(TransactionService.class);
        try {
            TransactionService.begin();
            DataAccessService das = (DataAccessService) WFServiceFactory
                    .getService(DataAccessService.class);
            // An existing row has its value overwritten and is updated in place; otherwise a new
            // row is inserted with no configuration type set.
            if (bean != null) {
                bean.setConfigValue(value);
                // A null or empty description leaves any stored description unchanged instead of
                // clearing it.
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

            TransactionService.commit();
        } catch (WFServiceException e) {
            // Only WFServiceException triggers the rollback here, and the same exception is
            // rethrown to the caller after rolling back.
            TransactionService.rollback();

            throw e;
        }
    }

    /**
     * 查找符合指定配置名的信息
     * 
     * @param key
     *            键值
     * @return WFSystemInfo
     * @throws WFServiceException
     */
    public static WFSystemInfo findSystemInfo(String key)
            throws WFServiceException {
        // The criteria object is used here only as a holder that is filled from the first matching
        // row.
        WFSystemInfo si = WFSystemInfo.getCriteriaObject();
        Connection conn = null;
        PreparedStatement pst = null;        
        ResultSet rs =null;
        try {
        	// The key is bound as a parameter, so it is never concatenated into the SQL text.
        	String sql ="SELECT * FROM	WFSYSTEMINFO WHERE CONFIGKEY = ?";	
        	conn = ConnectionHelper.getConnection();
        	pst  = conn.prepareStatement(sql);
        	pst.setString(1, key); 	
        	rs = pst.executeQuery();          
        	// Only the first row is read; any further rows with the same key are ignored.
        	if (rs.next()) {                    
        		si.setConfigKey(rs.getString("CONFIGKEY"));      	
        		si.setConfigValue(rs.getString("CONFIGVALUE"));        	
        		si.setConfigType(rs.getString("CONFIGTYPE"));         	
        		si.setConfigDesc(rs.getString("CONFIGDESC"));        	
        }else{        	
        	// The return inside the try still runs the finally block, so the result set, statement
        	// and connection are closed before null reaches the caller.
        	return null;
        }   
        	
        } catch (SQLException e) {            	
            // Any SQL failure, including a missing table, is wrapped in a WFServiceException that
            // keeps the driver message.
            throw new WFServiceException(e,"BPS WFSystemInfo Table not exist or version information is incorrect:"+e.getMessage());
        }  finally { 
        	// Resources are closed in reverse order of opening, and each close error is swallowed
        	// so the other resources are still closed.
        	if (rs != null) {
               try {
                     rs.close();
           } catch (SQLException e) {
             //系统忽略关闭异常
           }
        }
       if (pst != null) {
         try {
                     pst.close();
            } catch (SQLException e) {
              //系统忽略关闭异常
            }
        }
        if (conn != null) {
            try {
                conn.close();           
            } catch (SQLException e) {
              //系统忽略关闭异常
            }
        }
    }
        return si;
    }

    /**
     * 将指定的configKey对应的configValue更新成value
     * 
     * @param key
     *            键值
     * @param i
     *            值
     * @throws WFServiceException
     */
    public static void setConfigValue(String key, int i)
            throws WFServiceException {
        // The int is stored as its decimal text, for example 42 becomes "42", and then goes
        // through the insert-or-update path.
        setConfigValue(key, String.valueOf(i));
    }

    /**
     * 将指定的configKey对应的configValue更新为指定值
     * 
     * @param key
     *            键值
     * @param l
     *            值
     * @throws WFServiceException
     */
    public static void setConfigValue(String key, long l)
            throws WFServiceException {
        // A long is stored the same way as decimal text.
        setConfigValue(key, String.valueOf(l));
    }

    /**
     * 读取所有的指定类型WFSystemInfo对象
     * 
     * @param configType
     *            配置类型
     * @return List
     * @throws DataAccessException
     */
    public static List<WFSystemInfo> findSystemInfoList(String configType)
            throws DataAccessException {
        DataAccessService das = (DataAccessService) WFServiceFactory
                .getService(DataAccessService.class);
        List ret = new ArrayList();
        // The configured group name limits the result to keys that belong to this engine group.
        String engineName = WFConfigurationHelper.retrieveWFConfiguration().getGroupName();
        WFSystemInfo si = WFSystemInfo.getCriteriaObject();
        si.setConfigType(configType);
        // Rows are first fetched by configuration type alone, and the group filter is applied in
        // memory below.
        List<WFSystemInfo> list = das.findBeanList(si, null);
        // 添加只有本engine才增加
        if (null != list) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                WFSystemInfo element = (WFSystemInfo) iter.next();
                // For the group name "G1", the prefix is "G1_WF_ENGINE_", so "G1_WF_ENGINE_2" is
                // kept and "G2_WF_ENGINE_1" is dropped.
                String configKeyPrefix = engineName + "_" + KEY_CLUSTER_NODE_PERFIX;
                if (element.getConfigKey().startsWith(configKeyPrefix)) {
                    ret.add(element);
                }
            }
        }
        // This never returns null; when nothing matches, it returns an empty list.
        return ret;
    }

    /**
     * 读取此类型中最大的序号，返回下一个可用的键值
     * 
     * @param configType
     *            配置类型
     * @return String
     * @throws DataAccessException
     */
    public static String findSystemInfoKeyMax(String configType)
            throws DataAccessException {
        // Only keys of this engine group are considered, so each group numbers its entries on its
        // own.
        List addresses = findSystemInfoList(configType);
        String engineName = WFConfigurationHelper.retrieveWFConfiguration().getGroupName();
        // The result starts with the same prefix used for filtering, and the next sequence number
        // is appended to it.
        StringBuffer sb = new StringBuffer(engineName + "_" + KEY_CLUSTER_NODE_PERFIX);
        int max = 0;
        int sequence = 0;
        if (null != addresses) {
            for (int i = 0; i < addresses.size(); i++) {
                WFSystemInfo systemInfo = (WFSystemInfo) addresses.get(i);
                String configKey = systemInfo.getConfigKey();
                // The sequence is the text after the last underscore, so every matching key must
                // end in digits or Integer.parseInt throws NumberFormatException.
                int lastIndexOf = configKey.lastIndexOf("_");
                sequence = Integer.parseInt(configKey.substring(lastIndexOf + 1,
                        configKey.length()));
                // For example, with the keys "G1_WF_ENGINE_1" and "G1_WF_ENGINE_3", max becomes 3.
                if (max < sequence) {
                    max = sequence;
                }
            }
        }
        // Continuing that example gives "G1_WF_ENGINE_4"; with no existing keys, max stays 0 and
        // the result ends in "_1".
        sb.append(max + 1);
        return sb.toString();
    }

    /**
     * 删除指定键值的配置项
     * 
     * @param configKey
     *            键值
     */
    public static void removeConfig(String configKey) {
        try {
            DataAccessService das = (DataAccessService) WFServiceFactory
                    .getService(DataAccessService.class);
            WFSystemInfo si = WFSystemInfo.getCriteriaObject();
            si.setConfigKey(configKey);
            // Only the configuration key is set on the criteria, so the removal targets the row
            // with that key.
            das.removeObject(si);
        } catch (Exception e) {
            // Any exception from the lookup or the removal is caught here, so this method never
            // throws to its caller.
            new WFServiceException(e.getMessage());
        }
    }

    /**
     * 用途：输入集群机器的IP，判断是否已添加过集群机器地址到数据库
     * 
     * @param value
     *            值
     * @return boolean
     * @throws DataAccessException
     */
    public static boolean isMember(String value) throws DataAccessException {
        boolean isMember = false;
        // The criteria set only the configuration value, so a row of any type or engine group with
        // an equal value counts as a match.
        List list = findSystemInfoByValue(value);
        if (list != null && list.size() > 0) {
            isMember = true;
        }
        return isMember;
    }

    /**
     * 用途：输入IP，返回对应的SystemInfo
     * 
     * @param value
     *            值
     * @return List
     * @throws DataAccessException
     */
    private static List findSystemInfoByValue(String value)
            throws DataAccessException {
        DataAccessService das = (DataAccessService) WFServiceFactory
                .getService(DataAccessService.class);
        WFSystemInfo si = WFSystemInfo.getCriteriaObject();
        si.setConfigValue(value);
        // The search is narrowed with a PageCond, and the caller only checks whether anything came
        // back.
        List ret = das.findBeanList(si, new PageCond(1));
        return ret;
    }

    /**
     * 用途：输入集群机器的IP，判断是否已添加过集群机器地址到数据库
     * 
     * @param value
     *            值
     * @param type
     *            配置类型
     * @return boolean
     * @throws DataAccessException
     */
    public static boolean isClusterMember(String value, String type)
            throws DataAccessException {
        // Cluster IP rows are stored under the given type plus "_IP", so the caller passes the
        // base type without that suffix.
        type = type + TYPE_CLUSTER_IP_SUFFIX;
        List memberList = findSystemInfoList(type);
        boolean isMember = false;
        // Only rows in this engine group with the suffixed type are compared, and the loop stops
        // at the first exact value match.
        Iterator iter = memberList.iterator();
        while (iter.hasNext()) {
            WFSystemInfo element = (WFSystemInfo) iter.next();
            if (element.getConfigValue().equals(value)) {
                isMember = true;
                break;
            }
        }
        return isMember;
    }

    /**
     * 用途：将引擎的机器IP连同序号插入到数据库
     * 
     * @param value
     *            值
     * @param desc
     *            描述
     * @param type
     *            配置类型
     * @throws WFServiceException
     */
    public static void setClusterConfigValue(String value, String desc,
            String type) throws WFServiceException {
        // The same suffix is added as in isClusterMember, so a row written here is later found by
        // that check for the same base type.
        type = type + TYPE_CLUSTER_IP_SUFFIX;
        // The new key is the next free sequence for this group and type, computed from the rows
        // that already exist.
        String configKey = findSystemInfoKeyMax(type);
        // The description argument is not part of this insert, so CONFIGDESC is left unset.
        String sql = "INSERT  INTO WFSYSTEMINFO (CONFIGKEY,CONFIGVALUE,CONFIGTYPE  ) VALUES  (?,?,?)";
        List list = new ArrayList();
        list.add(configKey);
        list.add(value);
        list.add(type);
        List bindTypes = new ArrayList();
        // All three bind values are declared as VARCHAR, including the generated key.
        bindTypes.add(Integer.valueOf(Types.VARCHAR));
        bindTypes.add(Integer.valueOf(Types.VARCHAR));
        bindTypes.add(Integer.valueOf(Types.VARCHAR));
        // The insert runs through SQLTemplate directly, without a transaction started in this
        // method.
        SQLTemplate.execute(sql, list, bindTypes);
    }

    /**
     * 用途：用于监控流程引擎集群，返回符合键值和类型的信息
     * 
     * @param key
     *            键值
     * @param engineId
     *            引擎ID
     * @return WFSystemInfo
     * @throws DataAccessException
     */
    public static WFSystemInfo findSystemInfo(String key, String engineId)
            throws DataAccessException {
        DataAccessService das = (DataAccessService) WFServiceFactory
                .getService(DataAccessService.class);
        WFSystemInfo si = WFSystemInfo.getCriteriaObject();
        si.setConfigKey(key);
        // Here engineId is matched against the CONFIGTYPE column, together with the configuration
        // key.
        si.setConfigType(engineId);
        List ret = das.findBeanList(si, new PageCond(1));
        // An empty result gives null; otherwise only the first row is returned.
        return ret.size() == 0 ? null : (WFSystemInfo) ret.get(0);
    }
}
