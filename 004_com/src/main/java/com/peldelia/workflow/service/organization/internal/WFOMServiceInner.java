/*
 * Puts workflow-specific checks on top of a pluggable organization-model service and permission
 * service. Both are created by reflection in start, and stop clears them, so start must run before
 * any query. Most list queries pass straight through to the organization service and throw
 * WFRuntimeException 21030001 when the result is null or holds a null element. Permission calls go
 * to the permission service when one is set; validate falls back to an organization-model login
 * when it is not. Joint participant IDs are packed into, and unpacked from, a single string joined
 * by "$".
 */
package com.peldelia.workflow.service.organization.internal;

import com.allavan.infra.config.Configuration;
import com.allavan.system.utility.ClassUtil;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFOMServiceInner;
import com.allavan.workflow.omservice.IWFParticipantQuery;
import com.allavan.workflow.omservice.IWFPermissionService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.model.notify.PersistenceConfig;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.service.organization.util.WFWIParticipantChangeNotifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 	IWFOMServiceInner实现类
 */
public class WFOMServiceInner extends AbstractService implements IWFOMServiceInner {
	
	/**
	 * Organization-model implementation that almost every query delegates to; set only in start
	 * and set to null in stop.
	 */
	private IWFOMService userOMSvc = null;
	
	/**
	 * Permission provider created in start, replaceable through setPermissionSvc and cleared in
	 * stop; validate and hasPermission branch on whether it is null.
	 */
	private IWFPermissionService permissionSvc = null;
	//IWFPermissionService实现类
	
	public String encodeJointID(String jointParticipantCode, List<String> idList) {
		// Joins the IDs with "$" and no leading separator, so ["a","b","c"] becomes "a$b$c" and an
		// empty list gives an empty string.
		StringBuffer sb = new StringBuffer();
		Iterator<String> iter = idList.iterator();
		if(iter.hasNext()){
			sb.append(iter.next());
		}
		while(iter.hasNext()){
			String id = iter.next();
			sb.append("$").append(id);
		}
		return sb.toString();
	}
	
	public List<String> decodeJointID(String jointParticipantCode, String jointID) {
		// The "$" is escaped because split takes a regex, so "a$b$c" gives [a, b, c]. String.split
		// drops trailing empty parts, so "a$b$" gives [a, b]. An ID that itself contains "$" does
		// not survive an encode and decode round trip.
		String[] idArr = jointID.split("\\$");
		List<String> retList = new ArrayList<String>();
		for(String id : idArr)
			retList.add(id);
		
		return retList;
	}
	
	public ParticipantType getParticipantType(String typeCode) {
		return userOMSvc.getParticipantType(typeCode);
	}
	
	public List<ParticipantType> getParticipantTypes() {
		List<ParticipantType> list = userOMSvc.getParticipantTypes();
		// A null list or a list holding a null element is treated as a broken organization service
		// and turned into error code 21030001, which names the failing call.
		if(isNullOrContainsNull(list)){
			throw new WFRuntimeException(21030001,
					"[@ERROR:IWFOMService.getParticipantTypes()]");
		}
		return list;
	}
	
	public List<WFParticipant> getParticipants(String typeCode, PageCond pc) {
		List<WFParticipant> list = userOMSvc.getParticipants(typeCode, pc);
		if(isNullOrContainsNull(list)){
			throw new WFRuntimeException(21030001,
					"[@ERROR:IWFOMService.getParticipants(" + typeCode + ",pageCond)]");
		}
		return list;
	}
	
	public WFParticipant findParticipantByID(String typeCode, String participantID) {
		return userOMSvc.findParticipantByID(typeCode,participantID);
	}
	
	public List<WFParticipant> findRootParticipants(String typeCode) {
		List<WFParticipant> list = userOMSvc.findRootParticipants(typeCode);
		if(isNullOrContainsNull(list)){
			throw new WFRuntimeException(21030001,
					"[@ERROR:IWFOMService.findRootParticipants(" + typeCode + ")]");
		}
		return list;
	}
	
	public List<WFParticipant> getAllChildParticipants(String typeCode, String participantID) {
		List<WFParticipant> list = userOMSvc.getAllChildParticipants(typeCode, participantID);
		if(isNullOrContainsNull(list)){
			throw new WFRuntimeException(21030001,
					"[@ERROR:IWFOMService.getAllChildParticipants(" + typeCode + ","
							+ participantID + ")]");
		}
		return list;
	}
	
	public List<WFParticipant> getAllParentParticipants(String typeCode, String participantID) {
		List<WFParticipant> list = userOMSvc.getAllParentParticipants(typeCode, participantID);
		if(isNullOrContainsNull(list)){
			throw new WFRuntimeException(21030001,
					"[@ERROR:IWFOMService.getAllParentParticipants(" + typeCode + ","
							+ participantID + ")]");
		}
		return list;
	}
	
	public List<WFParticipant> getChildParticipants(String typeCode, String participantID, String childType) {
		List<WFParticipant> list = userOMSvc.getChildParticipants(typeCode, participantID, childType);
		if(isNullOrContainsNull(list)){
			throw new WFRuntimeException(21030001,
					"[@ERROR:IWFOMService.getChildParticipants(" + typeCode + ","
							+ participantID + "," + childType + ")]");
		}
		return list;
	}
	
	public List<WFParticipant> getDefaultAgentScope(String leafparticipantID) {
		// A null or blank ID returns an empty list without calling the organization service; any
		// other ID goes through the null-checking getAllParentParticipants wrapper.
		if(StringUtil.isNullOrBlank(leafparticipantID))	return new ArrayList<WFParticipant>(0);
		List<WFParticipant> list = this.getAllParentParticipants(WFParticipantUtil.getLeafParticipantType(), leafparticipantID);
		return list;
	}
	
	public List<WFParticipant> getJointChildParticipant(String jointParticipantType,List<String> participantIDList) {
		List<WFParticipant> list = userOMSvc.getJointChildParticipant(jointParticipantType,participantIDList);
		if(isNullOrContainsNull(list)){
			throw new WFRuntimeException(21030001,
					"[@ERROR:IWFOMService.getJointChildParticipant(" + jointParticipantType + ","
							+ participantIDList + ")]");
		}
		return list;
	}
	
	public List<WFParticipant> getParentParticipants(String typeCode, String participantID, String parentType) {
		List<WFParticipant> list = userOMSvc.getParentParticipants(typeCode, participantID, parentType);
		if(isNullOrContainsNull(list)){
			throw new WFRuntimeException(21030001,
					"[@ERROR:IWFOMService.getParentParticipants(" + typeCode + ","
							+ participantID + "," + parentType + ")]");
		}
		return list;
	}
	
	//包裹IWFOMService的方法！！！
	public List<WFParticipant> getParticipantScope(String typeCode, String participantID) {
		List<WFParticipant> list = userOMSvc.getParticipantScope(typeCode, participantID);
		// The participant itself is fetched so the scope can be checked to include it.
		WFParticipant partor = userOMSvc.findParticipantByID(typeCode, participantID);
		// The scope must be non-null, free of nulls, non-empty and contain the participant, using
		// its equals. If findParticipantByID returns null, contains(null) is false on a list
		// already known to hold no nulls, so the call throws 21030002.
		if(isNullOrContainsNull(list) || list.size()==0 || !list.contains(partor)){
			throw new WFRuntimeException(21030002,
					"[@ERROR:IWFOMService.getParticipantScope(" + typeCode + "," + participantID + ")]");
		}
		return list;
	}

	@Override
	public void config(Configuration.Group[] group) {
		// Settings are read in start through WFConfigurationHelper, not from the groups passed
		// here.
		;
	}
	
	public void init() {
		
	}
	
	public void start() {
		String clazz = null;
		String permClazz = null;
		try {
			// In multi-tenancy mode fixed multi-tenant implementations are used, and the
			// configured class names are ignored.
			boolean flag = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
			if( flag ) {
				clazz = "com.peldelia.workflow.service.multiom.MultiOmService";
				permClazz = "com.peldelia.workflow.service.multiom.MultiPermService";
			}else {
				clazz = WFConfigurationHelper.retrieveWFConfiguration().getOMServiceClass();
				permClazz = WFConfigurationHelper.retrieveWFConfiguration().getPermServiceProvider();
			}
			// If either class cannot be created, the notifier below is never registered and start
			// fails.
			userOMSvc = (IWFOMService)ClassUtil.newInstance(clazz,null);
			permissionSvc = (IWFPermissionService)ClassUtil.newInstance(permClazz,null);			
			//注册WFWIParticipantChangeNotifier，用于Participant发生变化时的通知
			PersistenceConfig.registerWFWIParticipantNotifier(new WFWIParticipantChangeNotifier());
		} catch (Throwable e) {
			// Any Throwable, including class-loading errors, is printed and then rethrown wrapped
			// in RuntimeException, so a bad configuration stops start.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void stop() {
		// Later delegating calls after stop fail on the null field; queryParticipants alone
		// returns an empty list instead.
		userOMSvc = null;
		permissionSvc = null;
	}
	
	//---------------------------------------------
	//    工具方法
	
	public Class getServiceInterface() {
		return IWFOMService.class;
		
	}
	
	public boolean isNullOrContainsNull(List<?> list) {
		return (list == null || list.contains(null)) ? true : false;
	}
	
	public List<String> getPermissionList(String userID) {
		if (permissionSvc == null)
			throw new WFRuntimeException("permissionSvc == null");
		
		return permissionSvc.getPermissionList(userID);
	}
	public boolean validate(String userID, String pwd, Map attributes) {
		// With a permission service, validation is left to it entirely. Without one, the user must
		// exist as a leaf-type participant and pass the organization service's login with the
		// "wfclient" client tag.
		if (permissionSvc != null)
			return permissionSvc.validate(userID,pwd,attributes);
		else {
			//无权限服务时，检查userID是否存在于OM中，并由OM的login按客户端登录校验密码
			WFParticipant loginer = this.findParticipantByID(WFParticipantUtil.getLeafParticipantType(), userID);
			if(loginer!=null && userOMSvc.login(userID, pwd, "wfclient"))
				return true;
			else return false;
		}
	}
	public IWFPermissionService getPermissionSvc() {
		return permissionSvc;
	}
	public void setPermissionSvc(IWFPermissionService permissionSvc) {
		this.permissionSvc = permissionSvc;
	}
	public boolean hasPermission(String userID, String permType) {
		if (permissionSvc != null)
			return permissionSvc.hasPermission(userID, permType);
		else {
			return getPermissionList(userID).contains(permType);
		}
	}

	public List<WFParticipant> queryParticipants(WFParticipant participant,
			PageCond page, Map<String, Object> ext) throws WFServiceException {
		// Free-form queries are only possible when the organization implementation also implements
		// IWFParticipantQuery. Otherwise, including before start, an empty mutable list comes
		// back.
		if (userOMSvc != null && userOMSvc instanceof IWFParticipantQuery) {
			return ((IWFParticipantQuery) userOMSvc).queryParticipants(participant, page, ext);
        }
		return new ArrayList<WFParticipant>();
	}

}
