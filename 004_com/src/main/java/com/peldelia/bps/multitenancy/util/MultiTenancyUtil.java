/*
 * Static helpers for tenant administration: generating primary keys and tokens, loading one tenant
 * record, copying the shared default work calendar to a tenant or deleting a tenant's calendars,
 * and turning persisted tenant beans into TenantModel objects or ID lists. Each helper that
 * touches storage fetches its data access service from WFServiceFactory on every call. The tenant
 * lookup wraps its query with the engine context's all-tenant flag.
 */
package com.peldelia.bps.multitenancy.util;

import com.peldelia.bps.multitenancy.model.TenantModel;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarInfo;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.MultiTenancyBean;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultiTenancyUtil {

	/**
	 * 生成UUID,作为数据库的主键.
	 * 
	 * @return
	 */
	public static String genUUID() {
		UUID uuid = UUID.randomUUID();
		// Removes the four hyphens from the 36-character canonical form, which leaves 32 hex
		// characters.
		String primaryKey = uuid.toString().replaceAll("-", "");
		return primaryKey;
	}

	/**
	 * 根据ID查询租户．
	 * 
	 * @param tenant_id
	 * @return TenantModel
	 * @throws WFServiceException
	 * 
	 */
	 public static TenantModel queryTenantByID(java.lang.String tenant_id)
	 throws WFServiceException {
		 // The all-tenant flag is raised only when the current context has a tenant ID. The
		 // finally block clears it in every case, including when the query throws and when this
		 // method did not raise it.
		 String tid = EngineContextManager.current().getTenantIDSilence();
			if (tid != null) 
				EngineContextManager.current().setAllTenant(true);
			try{
		 DataAccessService das = WFServiceFactory.getService(DataAccessService.class); 
		 TenantModel result = null; 
		 // The page size is Integer.MAX_VALUE, yet only the first matching bean is used. When
		 // nothing matches, the method returns null.
		 PageCond pageCond = new PageCond(Integer.MAX_VALUE);
		 MultiTenancyBean condition = new MultiTenancyBean();
		 condition.setTenantID( tenant_id); 
		 List<MultiTenancyBean>
		 list = das.findBeanList(condition, pageCond);
		 if (null != list && list.size() > 0) { 
			 result = new TenantModel();
			 MultiTenancyBean bean = list.get(0); 
			 result = convertToMultiTenancyModel(bean);}
		 return result;
		 } finally {
				EngineContextManager.current().setAllTenant(false);
			}
	 }

	 /**
	  * 删除租户的工作日历.
	  * 
	  * @param tenant_id
	  * @throws WFServiceException
	  */
	public static void deleteCalendar(String tenant_id) throws WFServiceException {

		IBizResourceDataAccessService das = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		// 删除日历
		WFBizCalendarInfo ci = new WFBizCalendarInfo();
		ci.setTenantID(tenant_id);
		// Every calendar with this tenant ID is fetched in one unbounded page, and each one is
		// removed by its own call.
		List<PersistentObject> beans = das.findBeanList(ci, new PageCond(
				Integer.MAX_VALUE), new OrderCond());
		for (PersistentObject persistentObject : beans) {
			das.removeBizResource(persistentObject);
		}

	}

	/**
	 * 
	 * 添加默认工作日.
	 *
	 * @param tenant_id
	 * @throws WFServiceException
	 */
	public static void createCalendar(String tenant_id) throws WFServiceException {
		IBizResourceDataAccessService das = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		// 操作日历(默认)
		WFBizCalendarInfo calendar = new WFBizCalendarInfo();
		// The template is the calendar whose UUID is "0" and whose tenant ID is null. If no such
		// calendar exists, the method returns and the tenant gets no calendar.
		calendar.setCalendarUUID("0");
		calendar.setTenantID(null);
		List<PersistentObject> beans = das.findBeanList(calendar, new PageCond(
				1), new OrderCond());
		if (beans == null || beans.isEmpty())
			return;
		else {
			// The fetched template bean itself is given a fresh UUID, assigned to the tenant and
			// marked default with "1", then inserted as a new record.
			WFBizCalendarInfo ci = (WFBizCalendarInfo) beans.get(0);
			ci.setCalendarUUID(genUUID());
			ci.setTenantID(tenant_id);
			ci.setIsdefault("1");
			das.insertBizResource(ci);
		}
	}
	
	/**
	 * 根据租户信息生成Token
	 * @param multiTenancyBean
	 * @return
	 */	
	public static String createToken(MultiTenancyBean multiTenancyBean) {
		// The token is derived from the tenant ID, admin password and update time read from the
		// bean.
		String token = TenantTokenGenerator.generatorToken(
				multiTenancyBean.getTenantID(), multiTenancyBean
						.getAdminPWD(), multiTenancyBean.getUpdateTime());
		return token;
	}

	/**
	 * 将MultiTenantBean 转成Model
	 * @param bean
	 * @return
	 */		
	public static TenantModel convertToMultiTenancyModel(
			final MultiTenancyBean bean) {
		TenantModel model = new TenantModel();
		// A null bean returns null, not an empty model.
		if (null == bean) {
			return null;
		}
		model.setTenantID(bean.getTenantID());
		model.setTenantName(bean.getTenantName());
		model.setOrganizationClass(bean.getOrganizationClass());
		model.setPermissionClass(bean.getPermissionClass());
		model.setDatasource(bean.getDatasource());
		// Only the exact string "Y" maps to true. Null, "y" and "N" all map to false.
		model.setBindDataSourceFlag("Y".equals(bean.getBindDataSourceFlag()));
		return model;
	}

	/**
	 * 将List<MultiTenantBean> 转成List Model
	 * @param beanList
	 * @return
	 */	
	public static List<TenantModel> convertToMultiTenancyModel(
			final List<MultiTenancyBean> beanList) {
		List<TenantModel> result = new ArrayList<TenantModel>();
		// A null element produces a null entry, so the result keeps the input's size and order. A
		// null list throws NullPointerException.
		for (MultiTenancyBean bean : beanList) {
			result.add(convertToMultiTenancyModel(bean));
		}
		return result;
	}
	/**
	 * 将List<MultiTenantBean> 转成List<tenant_id>
	 * @param beanList
	 * @return
	 */	
	public static List<String> convertToMultiTenancyModeltenant_id(
			final List<MultiTenancyBean> beanList) {
		List<String> result = new ArrayList<String>();
		for (MultiTenancyBean bean : beanList) {
			TenantModel model = convertToMultiTenancyModel(bean);
			// Null beans are skipped here, so the ID list can be shorter than the input. For
			// example, [A, null, B] gives ["A", "B"].
			if (null != model) {
				result.add(convertToMultiTenancyModel(bean).getTenantID());
			}
		}
		return result;
	}

}
