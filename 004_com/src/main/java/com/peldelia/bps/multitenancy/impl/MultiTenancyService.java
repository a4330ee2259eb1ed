/*
 * Stores and manages tenant records (create, update, delete, list and look up) through the data
 * access service, and keeps tenant admin passwords as salted PBKDF2 hashes. Each public data
 * method switches the engine context into all-tenant mode when a tenant ID is bound, and resets it
 * to false in a finally block. Updates and deletes tell the tenancy cache service which tenant
 * changed, and create and delete also add or remove that tenant's calendar. start() must run
 * before any data method, because it is the only place that sets the data access field.
 */
package com.peldelia.bps.multitenancy.impl;

import com.allavan.infra.config.Configuration;
import com.allavan.system.utility.CryptoUtil;
import com.peldelia.bps.multitenancy.model.TenantModel;
import com.peldelia.bps.multitenancy.service.IMultiTenancyService;
import com.peldelia.bps.multitenancy.spi.ITenancyCacheService;
import com.peldelia.bps.multitenancy.util.MultiTenancyUtil;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.CryptoUtils;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.MultiTenancyBean;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.persistence.RelationalDatabaseManager;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class MultiTenancyService extends AbstractService
	implements
		IMultiTenancyService {
	/**
	 * Set only in start(); until then every method that reads or writes tenant data would fail on
	 * a null reference.
	 */
	private DataAccessService das = null;

	//多租户密码以加盐的单向散列保存："#"加Base64(16字节盐+16字节PBKDF2散列)，短到可放进Token；
	//以前3DES加密保存的密码仍按解密后比较校验
	private static final String PWD_HASH_PREFIX = "#";

	/**
	 * The 32-byte buffer is first filled with random bytes; bytes 0-15 stay as the salt and bytes
	 * 16-31 are overwritten with the PBKDF2 result. Base64 of 32 bytes is 44 characters, so the
	 * stored value is 45 characters including the prefix.
	 */
	public static String hashPassword(String pwd) {
		byte[] saltAndHash = new byte[32];
		new SecureRandom().nextBytes(saltAndHash);
		System.arraycopy(pbkdf2(pwd, Arrays.copyOf(saltAndHash, 16)), 0, saltAndHash, 16, 16);
		return PWD_HASH_PREFIX + CryptoUtil.base64Encode(saltAndHash);
	}

	/**
	 * Values without the prefix, or null, take the 3DES path: they are decrypted and compared as
	 * plain text. Prefixed values have their salt re-split and are rehashed, then compared with
	 * MessageDigest.isEqual, which checks the two arrays in time that does not depend on where
	 * they differ.
	 */
	public static boolean checkPassword(String pwd, String storedPwd) {
		if (storedPwd == null || !storedPwd.startsWith(PWD_HASH_PREFIX)) {
			return pwd.equals(CryptoUtils.decrypt3DES(storedPwd));
		}
		byte[] saltAndHash = CryptoUtil.base64Decode(storedPwd.substring(PWD_HASH_PREFIX.length()));
		return MessageDigest.isEqual(pbkdf2(pwd, Arrays.copyOf(saltAndHash, 16)),
				Arrays.copyOfRange(saltAndHash, 16, 32));
	}

	/**
	 * 65536 iterations of HMAC-SHA256 with a 128-bit key length give exactly the 16 bytes that
	 * fill the second half of the stored buffer.
	 */
	private static byte[] pbkdf2(String pwd, byte[] salt) {
		try {
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(
					new PBEKeySpec(pwd.toCharArray(), salt, 65536, 128)).getEncoded();
		} catch (GeneralSecurityException e) {
			// Checked crypto exceptions are wrapped as unchecked exceptions, so callers of
			// hashPassword and checkPassword need no throws clause.
			throw new WFRuntimeException(e);
		}
	}

	public Boolean createtTenant(String tenant_id, String domainName,
			String organizationClass, String permissionClass, String pwd,
			Boolean bindDataSourceFlag, String datasource)
			throws WFServiceException {
		// The all-tenant flag is set only when a tenant ID is bound to the current context.
		String tid = EngineContextManager.current().getTenantIDSilence();
		if (tid != null) {
			EngineContextManager.current().setAllTenant(true);
		}
		Boolean result = Boolean.FALSE;
		try {
			TenantModel exitMultiTenancyModel = queryTenantByID(tenant_id);
			// queryTenantByID resets the all-tenant flag to false in its own finally block, so the
			// flag has to be set again before the insert.
			if (tid != null) {
				EngineContextManager.current().setAllTenant(true);
			}
			// A duplicate ID is rejected before any bean is built, so nothing is inserted.
			if (null != exitMultiTenancyModel) {
				throw new WFServiceException(
						"tenant_id already exist."); //$NON-NLS-1$
			}
			try {
				MultiTenancyBean bean = new MultiTenancyBean();
				bean.setTenantID(tenant_id);
				bean.setTenantName(domainName);
				bean.setOrganizationClass(organizationClass);
				bean.setPermissionClass(permissionClass);
				//加盐单向散列多租户密码
				bean.setAdminPWD(hashPassword(pwd));

				//设置创建时间
				bean.setCreateTime(CalenderUtil.getTimeString(System
						.currentTimeMillis()));
				bean.setUpdateTime(CalenderUtil.getTimeString(System
						.currentTimeMillis()));

				if (null != bindDataSourceFlag && bindDataSourceFlag) {
					bean.setBindDataSourceFlag("Y"); //$NON-NLS-1$
					bean.setDatasource(datasource);
				} else {
					bean.setBindDataSourceFlag("N"); //$NON-NLS-1$
				}
				
				// The token is created after every other field, including the hashed password and
				// data source, has been set on the bean.
				String token = MultiTenancyUtil.createToken(bean);
				bean.setToken(token);

				das.insertObject(bean);
				result = Boolean.TRUE;
			} catch (DataAccessException e) {
				throw new WFServiceException(e);
			}
		} finally {
			EngineContextManager.current().setAllTenant(false);
		}
		//创建Calendar
		try {
			// Calendar creation runs outside the try block that guards the insert, and its failure
			// is only printed. The tenant row stays in place and the method still returns TRUE.
			MultiTenancyUtil.createCalendar(tenant_id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reports its outcome as a coded string rather than an exception: "0-" means success, "1-"
	 * means the tenant was missing or an error occurred, and "2-" means the old password did not
	 * match.
	 */
	public String updateTenantByID(String tenant_id, String domainName,
			String organizationClass, String permissionClass, String oldPwd,
			String newPwd, Boolean bindDataSourceFlag, String datasource,Object ext)
			throws WFServiceException {
		String result = "0-Update tenant success"; //$NON-NLS-1$
		String tid = EngineContextManager.current().getTenantIDSilence();
		if (tid != null) {
			EngineContextManager.current().setAllTenant(true);
		}
		try {
			MultiTenancyBean bean = queryMultiTenantBeanByID(tenant_id);
			if(bean==null){
				result = "1-System Error , tenant not found : "+tenant_id; //$NON-NLS-1$
				return result;
			}
			// The password changes only when a non-blank old password is given and it passes
			// checkPassword. With a blank oldPwd, newPwd is ignored and the other fields are still
			// updated.
			if (StringUtil.isNotNullAndBlank(oldPwd)) { //判断是否为空
				if (!checkPassword(oldPwd, bean.getAdminPWD())) { //校验旧密码
					result = "2-Old Password is not match"; //$NON-NLS-1$
					return result;
				} else {
					bean.setAdminPWD(hashPassword(newPwd));
				}
			}
			bean.setTenantName(domainName);
			bean.setOrganizationClass(organizationClass);
			bean.setPermissionClass(permissionClass);
			//设置更新时间
			bean.setUpdateTime(CalenderUtil.getTimeString(System
					.currentTimeMillis()));
			if (null != bindDataSourceFlag && bindDataSourceFlag) {
				bean.setBindDataSourceFlag("Y"); //$NON-NLS-1$
				bean.setDatasource(datasource);
			} else {
				bean.setBindDataSourceFlag("N"); //$NON-NLS-1$
			}
			
			// The token is recomputed so that it follows the bean's updated fields.
			String token = MultiTenancyUtil.createToken(bean);
			bean.setToken(token);
			
			das.updateObject(bean);
			//清除buffer
			RelationalDatabaseManager.getDatabaseMap().remove(tenant_id);
			
			ITenancyCacheService service = WFServiceFactory.getService(ITenancyCacheService.class);
			service.tenantChanged(tenant_id);
			
		} catch (Throwable t) {
			result = "1-System Error"; //$NON-NLS-1$
			t.printStackTrace();
		} finally {
			EngineContextManager.current().setAllTenant(false);
		}
		return result;
	}

	public List<String> queryAllTenantIDList() throws WFServiceException {
		String tid = EngineContextManager.current().getTenantIDSilence();
		if (tid != null) {
			EngineContextManager.current().setAllTenant(true);
		}
		try {
			List<String> result = new ArrayList<String>();

			// The whole tenant table is read with an empty condition bean and a page condition of
			// Integer.MAX_VALUE.
			PageCond pageCond = new PageCond(Integer.MAX_VALUE);
			MultiTenancyBean condition = new MultiTenancyBean();
			List<MultiTenancyBean> beanList = das.findBeanList(condition,
					pageCond);
			result = MultiTenancyUtil.convertToMultiTenancyModeltenant_id(beanList);

			return result;
		} finally {
			EngineContextManager.current().setAllTenant(false);
		}
	}

	public List<TenantModel> queryAllTenants() throws WFServiceException {
		String tid = EngineContextManager.current().getTenantIDSilence();
		if (tid != null) {
			EngineContextManager.current().setAllTenant(true);
		}
		try {
			List<TenantModel> result = new ArrayList<TenantModel>();

			PageCond pageCond = new PageCond(Integer.MAX_VALUE);
			MultiTenancyBean condition = new MultiTenancyBean();
			List<MultiTenancyBean> beanList = das.findBeanList(condition,
					pageCond);
			result = MultiTenancyUtil.convertToMultiTenancyModel(beanList);

			return result;
		} finally {
			EngineContextManager.current().setAllTenant(false);
		}
	}

	/**
	 * Reads through the tenancy cache service instead of querying the table directly.
	 */
	public TenantModel queryTenantByID(String tenant_id)
			throws WFServiceException {
		String tid = EngineContextManager.current().getTenantIDSilence();
		if (tid != null) {
			EngineContextManager.current().setAllTenant(true);
		}
		try {
			ITenancyCacheService service = WFServiceFactory.getService(ITenancyCacheService.class);
			return service.getTenantByID(tenant_id);
		} finally {
			EngineContextManager.current().setAllTenant(false);
		}
	}

	public Boolean deleteTenantByID(String tenant_id) throws WFServiceException {
		Boolean result = Boolean.TRUE;
		String tid = EngineContextManager.current().getTenantIDSilence();
		if (tid != null) {
			EngineContextManager.current().setAllTenant(true);
		}
		try {
			MultiTenancyBean condition = new MultiTenancyBean();
			condition.setTenantID(tenant_id);
			// The boolean returned by removeObject becomes the result. Any Throwable, including
			// one from the cache notification, turns the result into FALSE.
			result = das.removeObject(condition);
			
			ITenancyCacheService service = WFServiceFactory.getService(ITenancyCacheService.class);
			service.tenantChanged(tenant_id);
		} catch (Throwable t) {
			result = Boolean.FALSE;
		} finally {
			EngineContextManager.current().setAllTenant(false);
		}
		//删除Calendar
		try {
			// The calendar is deleted even when the row removal failed, and errors here are only
			// printed.
			MultiTenancyUtil.deleteCalendar(tenant_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Not wrapped in all-tenant mode, so each caller sets that mode first. Returns the first
	 * matching bean, or null when the list is null or empty.
	 */
	private MultiTenancyBean queryMultiTenantBeanByID(String tenant_id)
			throws WFServiceException {
		MultiTenancyBean result = null;
		PageCond pageCond = new PageCond(Integer.MAX_VALUE);
		MultiTenancyBean condition = new MultiTenancyBean();
		condition.setTenantID(tenant_id);
		List<MultiTenancyBean> list = das.findBeanList(condition, pageCond);
		if (null != list && list.size() > 0) {
			result = list.get(0);
		}
		return result;
	}

	@Override
	public void config(Configuration.Group[] group) {
		
	}

	public Class getServiceInterface() {
		return IMultiTenancyService.class;
	}

	public void init() {
		
	}

	/**
	 * Looks up the data access service at start-up, after configuration and init have nothing to
	 * do.
	 */
	public void start() {
		das = WFServiceFactory.getService(DataAccessService.class);
	}

	public String getTenantIdentityToken(String tenantId) {
		String tid = EngineContextManager.current().getTenantIDSilence();
		if (tid != null) {
			EngineContextManager.current().setAllTenant(true);
		}
		try {
			MultiTenancyBean mt = null;
			try{
				// A WFServiceException from the lookup is dropped, so both a query failure and an
				// unknown tenant return null.
				mt = queryMultiTenantBeanByID(tenantId);
			}catch(WFServiceException e){
			}
			return mt!=null?mt.getToken():null; //可能返回null;
		} finally {
			EngineContextManager.current().setAllTenant(false);
		}
	}

}
