/*
 * Caches, per process instance ID, an update statement fragment with bind values and SQL types
 * built from that instance's WFBizInfo row, and caches, per business table, the map from business
 * field names to workflow field names. init must run before start and before any cache call,
 * because it creates the LimitNotifiedCache that the other instance methods use. Both lookups
 * query DataAccessService on a miss and wrap data access or reflection failures in
 * WFRuntimeException.
 */
package com.peldelia.workflow.service.bizinfo;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.limitcache.CacheConstant;
import com.peldelia.workflow.limitcache.LimitNotifiedCache;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFBizInfo;
import com.peldelia.workflow.service.das.model.entities.WFBizMapping;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class WFBizInfoCacheServiceImpl extends AbstractService implements IWFBizInfoCacheService {
	
	//按流程实例ID缓存业务相关数据的更新SQL、绑定参数值和绑定参数类型
	private LimitNotifiedCache<Long,WFBizTransferInfo> bizInfoUpdateSql = null;
	//bizMappingRelation 业务表名---业务字段名与流程字段名的映射关系
	private static Hashtable<String,Map<String,String>> wfBizMappingRelation = new Hashtable<String,Map<String,String>>();
	String clusterEnable =null;
	
	/**
	 * Guards only the miss path of getTransferInfo, so one thread at a time builds and stores an
	 * entry.
	 */
	Object bizInfoCacheLock = new Object();
	/**
	 * 缓存流程实例的业务相关更新信息
	 * @param processInstID 流程实例ID
	 * @param bizTransferInfo 更新SQL及绑定参数
	 */
	public void setBizInfoUpdateSql(long processInstID,WFBizTransferInfo bizTransferInfo){
		bizInfoUpdateSql.put(processInstID, bizTransferInfo);
	}

	public void config(Configuration.Group[] group) {
		
	}

	public Class getServiceInterface() {
		return IWFBizInfoCacheService.class;
	}

	public void init() {
		clusterEnable =WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
		// Notification is on only when the configured value is exactly the lowercase string true;
		// null or any other value turns it off.
		boolean isNotify = "true".equals(clusterEnable)?true:false;
		bizInfoUpdateSql = new LimitNotifiedCache<Long,WFBizTransferInfo>(CacheConstant.LimitCache.BizInfoCache.getName(),CacheConstant.LimitCache.BizInfoCache.getCacheLength(),isNotify);
	}

	public void start() {
		
		bizInfoUpdateSql.start();
	}
	public void bizInfoUpdateSqlChanged(long processInstID){
		bizInfoUpdateSql.notifyChange(processInstID);
	}
	public void removeBizInfo(long processInstID){
		
		bizInfoUpdateSql.remove(processInstID);
	}
	/**
	 * The unlocked get serves hits; the get is repeated inside the lock so a thread that waited
	 * reuses the entry another thread just stored.
	 */
	public WFBizTransferInfo getTransferInfo(long processInstID){
		WFBizTransferInfo bizTransferInfo = bizInfoUpdateSql.get(processInstID);
		if(bizTransferInfo!=null){
			return bizTransferInfo;
		}else{
			synchronized(bizInfoCacheLock){	
			   bizTransferInfo = bizInfoUpdateSql.get(processInstID);
				if(bizTransferInfo!=null){
					return bizTransferInfo;
				}			
				bizTransferInfo = new WFBizTransferInfo();
				WFBizInfo bizInfo = new WFBizInfo();
				bizInfo.setProcessInstID(processInstID);
				DataAccessService accessServiceImpl =  WFServiceFactory.getService(DataAccessService.class);
			try{
				List bizList = accessServiceImpl.findBeanList(bizInfo,new PageCond(Integer.MAX_VALUE));
				// With no row for the instance, an empty WFBizTransferInfo is returned and nothing
				// is cached, so the next call queries again.
				if(bizList!=null&&bizList.size()>0){
				bizInfo = (WFBizInfo)bizList.get(0);
				String sql =" ";
				List<Object> bindValues = new ArrayList<Object>();
				List<Object> bindTypes = new ArrayList<Object>();
				// Every declared field of WFBizInfo except processInstID, static ones included,
				// becomes one name=? pair; a field without a readable property makes PropertyUtils
				// throw, ending in WFRuntimeException.
				Field[] declaredFields = WFBizInfo.class.getDeclaredFields();
				for ( int i =0;i<declaredFields.length;i++ ){
					Field field = declaredFields[i];
					String name = field.getName();
					if (name.equals("processInstID")){
						continue;
					}else{
					   sql +=name+"=? ,";
					   Object value = PropertyUtils.getProperty(bizInfo,name);
					   bindValues.add(value);
					   // The type depends only on the name prefix: nmTotal gets NUMERIC, any other
					   // name gets VARCHAR.
					   if(name.startsWith("nm")){
						   bindTypes.add(Types.NUMERIC);
					   }else {
						   bindTypes.add(Types.VARCHAR);
					   }
					}		
					}
					// Drops the trailing comma: for fields nmA and strB, ' nmA=? ,strB=? ,'
					// becomes ' nmA=? ,strB=? ', with values and types in the same order.
					sql = sql.substring(0, sql.length() - 1);
					bizTransferInfo.setUpdateSql(sql);
					bizTransferInfo.setBindValues(bindValues);
				   	bizTransferInfo.setBindTypes(bindTypes);
				   	bizInfoUpdateSql.put(processInstID, bizTransferInfo);
				}
			} catch (DataAccessException e) {
				throw new WFRuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new WFRuntimeException(e);				
			} catch (InvocationTargetException e) {
				throw new WFRuntimeException(e);
			} catch (NoSuchMethodException e) {
				throw new WFRuntimeException(e);
			}
				return bizTransferInfo;
		}
		
		}

	}
	@Override
	public Map<String, String> getBizMapping(String bizTableName) {
		// Not synchronized: two threads missing on one table may both query, and the later put
		// wins. A null table name makes Hashtable throw NullPointerException.
		Map<String,String> relation = wfBizMappingRelation.get(bizTableName);
		if(relation!=null){
			return relation;
		}
		WFBizMapping bizMapping = new WFBizMapping();
		bizMapping.setBizTableName(bizTableName);
		Map<String,String> relationTemp = new HashMap<String,String>();
		WFBizMapping mapping;
		try {
			
			DataAccessService accessServiceImpl =  WFServiceFactory.getService(DataAccessService.class);
			List mappingList = accessServiceImpl.findBeanList(bizMapping,new PageCond(Integer.MAX_VALUE));
			Iterator iter = mappingList.iterator();
			while(iter.hasNext()){				
				mapping = (WFBizMapping)iter.next();	
				// A repeated business field name keeps the last workflow name read; an empty
				// result is still cached as an empty map.
				relationTemp.put(mapping.getBizFieldName(),mapping.getWfFieldName());
			}
			wfBizMappingRelation.put(bizTableName, relationTemp);
			return relationTemp;
		} catch (DataAccessException e) {
			throw new WFRuntimeException(e);
		}		
	}		
}
