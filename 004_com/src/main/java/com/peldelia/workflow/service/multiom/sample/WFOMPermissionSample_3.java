/*
 * Loads users and permissions from META-INF/bps-users-3.xml under the workflow core contribution
 * and answers permission and login checks against them. The constructor runs init, which stores
 * the loaded data in a static field. Every instance therefore shares that data, and each new
 * construction replaces it. The lookup methods read that field, so a load must succeed before any
 * call.
 */
package com.peldelia.workflow.service.multiom.sample;

import com.allavan.runtime.resource.ContributionMetaData;
import com.allavan.workflow.omservice.IWFPermissionService;
import com.peldelia.ext.runtime.resource.ContributionMetaDataManager;
import com.peldelia.workflow.api.WFRuntimeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class WFOMPermissionSample_3 implements IWFPermissionService {

	/**
	 * Shared by all instances. If the file is not found, it keeps its earlier value, which is null
	 * before the first successful load.
	 */
	public  static SamplePermissionInfo bpsPermissionInfo;

	private final static String BPS_USERS_CONFIG_FILE_NAME = "META-INF/bps-users-3.xml";
	private final static String BPS_ENGINE_CONTRIBUTION_NAME = "com.peldelia.workflow.core";	
	
	public WFOMPermissionSample_3(){
		init();		
	}
	
	private void init() {
		try{
			ContributionMetaData contibution= ContributionMetaDataManager.getContributionMeta(BPS_ENGINE_CONTRIBUTION_NAME);
			if(contibution == null ){
				// Without the core contribution there is no directory to resolve the relative file
				// path against.
				throw new IllegalStateException(BPS_ENGINE_CONTRIBUTION_NAME + " is not loaded!");
			}
			File bpsUsersFile = new File(contibution.getContributionLocation(), BPS_USERS_CONFIG_FILE_NAME);
			bpsPermissionInfo = SampleUserUtil.loadBpsUsersConfig(bpsUsersFile);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}
		
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.omservice.IWFPermissionService#getPermissionList(java.lang.String)
	 */
	public List<String> getPermissionList(String userID) {
		return bpsPermissionInfo.getPermissionList(userID);
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.omservice.IWFPermissionService#hasPermission(java.lang.String, java.lang.String)
	 */
	public boolean hasPermission(String userID, String permType) {
		List<String> permissionList = bpsPermissionInfo.getPermissionList();
		// The permission type must appear in the overall permission list. A type missing there
		// throws even if some user's role list holds it.
		if(permissionList ==null || permissionList.contains(permType) == false){
			throw new WFRuntimeException("error permType");
		}
		List<SampleSystemUser> list = bpsPermissionInfo.getSystemUserList();
		if(list == null){
			throw new WFRuntimeException("error permType");
		}
		for(SampleSystemUser user : list){
			// Roles and permission types are compared as the same strings, so a user grants a type
			// only when its role list holds that exact name.
			if(userID.equals(user.getId()) && user.getUserRoleList().contains(permType)){
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.omservice.IWFPermissionService#validate(java.lang.String, java.lang.String, java.util.Map)
	 */
	public boolean validate(String userID, String pwd, Map attributes) {
		if(userID == null){
			throw new WFRuntimeException("userID cann't be null");
		}
		
		List<SampleSystemUser> userList = bpsPermissionInfo.getSystemUserList();
		for(SampleSystemUser user : userList ){
			if(user==null){
				continue;
			}
			if (userID.equals(user.getId())) {
				// A null pwd matches only a stored password that is null or empty, so pwd ""
				// against a stored null fails. A mismatch does not end the loop, so a later entry
				// with the same id can still match.
				if ((pwd == null && (user.getPassword() == null || user
						.getPassword().length() == 0))
						|| (pwd != null && pwd.equals(user.getPassword()))) {
					return true;
				}
			}
		}
		return false;
	}

}
