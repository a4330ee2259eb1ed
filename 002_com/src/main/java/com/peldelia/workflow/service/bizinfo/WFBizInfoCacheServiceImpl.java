/*
 * Caches business data for the workflow. getTransferInfo builds, for each process instance, an
 * update assignment list with bind values and SQL types from the stored WFBizInfo row. It keeps
 * the result in a size-limited cache that can notify cluster peers. getBizMapping caches each
 * business table's field-name mapping in a static table. init must run before start and before any
 * other method, because it creates the cache.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Description: 业务对象映射关系缓存服务
 * <p>
 */
public class WFBizInfoCacheServiceImpl extends AbstractService implements IWFBizInfoCacheService {

	private LimitNotifiedCache<Long, WFBizTransferInfo> bizInfoUpdateSql=null;//wf业务信息交互节点，key为processInstID
	
							//key为业务表名，value为业务字段名到WF字段名的映射
	private static Hashtable<String, Map<String,String>> wfBizMappingRelation=new Hashtable<String, Map<String,String>>();
	String clusterEnable=null;
	/**
	 * Guards only the database load in getTransferInfo; getBizMapping and the other cache writes
	 * do not take it.
	 */
	Object bizInfoCacheLock=new Object();
	
	public void setBizInfoUpdateSql(long processInstID, WFBizTransferInfo bizTransferInfo) {
		bizInfoUpdateSql.put(processInstID, bizTransferInfo);
	}
	
	
	public void config(Configuration.Group[] group) {
		;
	}

	public Class getServiceInterface() {
		return IWFBizInfoCacheService.class;
	}

	public void init() {
		clusterEnable=WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
		
		// Cluster notification is on only when the configured flag is exactly the string true.
		boolean isNotify = "true".equals(clusterEnable)?true:false;
		bizInfoUpdateSql=new LimitNotifiedCache<Long, WFBizTransferInfo>(
				CacheConstant.LimitCache.BizInfoCache.getName(), CacheConstant.LimitCache.BizInfoCache.getCacheLength(), isNotify);
	}

	

	public void start() {
		bizInfoUpdateSql.start();
	}
	public void bizInfoUpdateSqlChanged(long processInstID) {
		bizInfoUpdateSql.notifyChange(processInstID);
	}
	
	public void removeBizInfo(long processInstID) {
		bizInfoUpdateSql.remove(Long.valueOf(processInstID));
	}
	
	public WFBizTransferInfo getTransferInfo(long processInstID){
		WFBizTransferInfo bizTransferInfo=bizInfoUpdateSql.get(processInstID);

		// Double check: the lock-free read serves hits, and the second read inside the lock keeps
		// two threads from querying for the same instance.
		if(bizTransferInfo!=null) return bizTransferInfo;

		synchronized(bizInfoCacheLock){
			bizTransferInfo=bizInfoUpdateSql.get(processInstID);
			if(bizTransferInfo!=null) return bizTransferInfo;

			bizTransferInfo = new WFBizTransferInfo();
			WFBizInfo bizInfo=new WFBizInfo();
			bizInfo.setProcessInstID(processInstID);
			DataAccessService accessServiceImpl = WFServiceFactory.getService(DataAccessService.class);

			try {
				// Only the first row found for the instance is used.
				List bizList=accessServiceImpl.findBeanList(bizInfo, new PageCond(Integer.MAX_VALUE));
				if(bizList!=null && bizList.size()>0){
					
					bizInfo=(WFBizInfo)bizList.get(0);

					String sql=" ";
					List<Object> bindValues = new ArrayList<Object>();
					List<Object> bindTypes = new ArrayList<Object>();
					Field[] declaredFields = WFBizInfo.class.getDeclaredFields();
					// Example: with declared fields processInstID, nmAmount and strName, the loop
					// yields " nmAmount=? ,strName=? ," and the trim below drops the final comma;
					// values and types are appended in the same loop, so they stay aligned with
					// the placeholders whatever order getDeclaredFields returns.
					for (int i=0;i<declaredFields.length;i++){
						Field field =declaredFields[i];
						String name=field.getName();
						
						if(name.equals("processInstID"))
							continue;
						sql+=name+"=?"+" ,";		

						// Read through the bean getter, so each field other than processInstID
						// needs a readable property; a missing one raises NoSuchMethodException,
						// wrapped below.
						Object value=PropertyUtils.getProperty(bizInfo, name);
						bindValues.add(value);
						// Names beginning with nm are bound as NUMERIC, all others as VARCHAR.
						if(name.startsWith("nm"))
						    bindTypes.add(java.sql.Types.NUMERIC);
						else bindTypes.add(java.sql.Types.VARCHAR);
					
					}

					sql=sql.substring(0,sql.length()-1);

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
			// With no row, an empty result (blank SQL, null lists) is returned and not cached, so
			// the next call queries again.
			return bizTransferInfo;
		}
	}
	public Map<String,String> getBizMapping(String bizTableName){
		// Not synchronized: two concurrent misses may both query, and the later put replaces the
		// earlier map; a table with no rows caches an empty map.
		Map<String,String> relation=wfBizMappingRelation.get(bizTableName);
		if(relation!=null) return relation;
		
		WFBizMapping bizMapping=new WFBizMapping();
		bizMapping.setBizTableName(bizTableName);
		Map<String,String> relationTemp=new HashMap<String, String>(); 
		try {
			DataAccessService accessServiceImpl = WFServiceFactory.getService(DataAccessService.class);
			
			List mappingList=accessServiceImpl.findBeanList(bizMapping, new PageCond(Integer.MAX_VALUE));
			
			Iterator iter=mappingList.iterator();
			while(iter.hasNext()){
				WFBizMapping mapping=(WFBizMapping)iter.next();
				relationTemp.put(mapping.getBizFieldName(),mapping.getWfFieldName());
			}
		
			
			wfBizMappingRelation.put(bizTableName, relationTemp);
			
			return relationTemp;
			
		} catch (DataAccessException e) {
			throw new WFRuntimeException(e);
		} 
		  
	}
}
