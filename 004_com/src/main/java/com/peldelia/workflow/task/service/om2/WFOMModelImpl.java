/*
 * Serves a workflow engine's organization model from in-memory data. Participant types are built
 * in init, while participants and parent-child relations come from WFOMCommonConfig's static maps,
 * which loadConfig fills. Queries walk relation lists keyed "role_role",
 * "organization_organization", "role_person" and "organization_person", and match relation IDs
 * against the participant lists by linear scans. Child and parent lookups feed the type-filtered
 * variants, the position intersection and the scope calculation, which climbs organization and
 * role hierarchies recursively. All state is static and shared by every instance, and login checks
 * credentials against the engine configuration.
 */
package com.peldelia.workflow.task.service.om2;

import com.allavan.infra.config.Configuration;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFParticipantQuery;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.impl.OMParticipantRel;
import com.peldelia.workflow.service.organization.impl.WFOMCommonConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Implements both the organization-model service and the participant query interface over the same
 * static data, so one object answers both.
 */
public class WFOMModelImpl implements IWFOMService,IWFParticipantQuery {
	/**
	 * Created on the first getInstance call; the constructor is also public, so direct
	 * construction runs init again, re-putting the same four type keys and rebuilding the
	 * extension entries.
	 */
	private static WFOMModelImpl instance = null;
	/**
	 * Keyed by type code ("person", "organization", "role", "position"); filled by init and read
	 * by getParticipantTypes, findRootParticipants and getParticipantType.
	 */
	public static Map<String,ParticipantType> participantTypes = new HashMap<String,ParticipantType>(); //参与者分类类型                          				
	/**
	 * Keyed "typeCode-participantID", each value mapping a relation name to participants; for
	 * example "organization-10001" maps "DeptAManager" to persons 500 and 501.
	 */
	public static HashMap<String,HashMap<String,List<WFParticipant>>> participantExtRelations = new HashMap<String,HashMap<String,List<WFParticipant>>>();

	public WFOMModelImpl() {
		try {
			init();
		} catch (WFOMException e) {
			// The exception is only printed, so the constructor still returns, with state filled
			// only up to the step that failed.
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so concurrent first calls create just one instance.
	 */
	public static synchronized WFOMModelImpl getInstance() {
		if(instance == null) {
			instance = new WFOMModelImpl();
		}
		
		return instance;
	}

	/**
	 * Order matters: types first, then loadConfig, then extension relations, because
	 * findParticipantByID reads WFOMCommonConfig.wfParticipants, which loadConfig fills.
	 */
	private void init() throws WFOMException {
		//***************初始化参与者类型**************//
		ParticipantType ptPerson = null;
		ptPerson = new ParticipantType('P', "person", "Person", "Person", false, 1, true, null,false, null);	
				             	

		ParticipantType ptRole = null;
		List<String> roleChildParticipantTypeCodes = new ArrayList<String>();
		roleChildParticipantTypeCodes.add("person");
		roleChildParticipantTypeCodes.add("position");
		// Role and organization list the type codes allowed as their children, and these lists are
		// passed into ParticipantType as built here.
		ptRole = new ParticipantType('R', "role", "Role", "Role", true, 3, false,roleChildParticipantTypeCodes,false,null);		
		
		ParticipantType ptOrganization = null;
		List<String> organizationChildParticipantTypeCodes = new ArrayList<String>();
		organizationChildParticipantTypeCodes.add("person");
		organizationChildParticipantTypeCodes.add("organization");
		organizationChildParticipantTypeCodes.add("position");
		ptOrganization = new ParticipantType('O', "organization", "Org", "Org", true, 4, false,organizationChildParticipantTypeCodes,false,null);		

		ParticipantType ptPositionDummy = null;
		List<String> positionDummyChildParticipantTypeCodes = new ArrayList<String>();
		positionDummyChildParticipantTypeCodes.add("person");	
		List<String> positionDummyJointTypeCodeList = new ArrayList<String>();
		positionDummyJointTypeCodeList.add("role");
		positionDummyJointTypeCodeList.add("organization");
		// Position gets child "person" plus a joint list of "role" and "organization", the same
		// pair getJointChildParticipant takes as a role ID and an organization ID.
		ptPositionDummy = new ParticipantType('Z', "position", "Position", "Position", true, 2, false,positionDummyChildParticipantTypeCodes,true,positionDummyJointTypeCodeList);	

		participantTypes.put("person", ptPerson);
		participantTypes.put("organization", ptOrganization);
		participantTypes.put("role", ptRole);
		participantTypes.put("position", ptPositionDummy);
		//*****************参与者的名称设置*******************//
		WFOMCommonConfig.loadConfig();
		//*****************参与者扩展关系设置*******************//
		//生成组织的扩展关系（假设公司经理为CompanyManager）
		HashMap<String,List<WFParticipant>> extRel4company = new HashMap<String,List<WFParticipant>>();

		List<WFParticipant>  companyManger = new ArrayList<WFParticipant>();
		// If person 500 is not loaded, findParticipantByID returns null and that null is stored in
		// the list.
		companyManger.add(findParticipantByID("person","500"));
		extRel4company.put("CompanyManager", companyManger);
		// The "typeCode-participantID" key format is what getParticipantExtendRelation rebuilds
		// from its arguments.
		participantExtRelations.put("organization-10000", extRel4company);

		//生成部门A的扩展关系（假设部门A经理为DeptAManager）
		HashMap<String,List<WFParticipant>> extRel4depta = new HashMap<String,List<WFParticipant>>();

		List<WFParticipant>  deptaManger = new ArrayList<WFParticipant>();
		deptaManger.add(findParticipantByID("person","500"));
		deptaManger.add(findParticipantByID("person","501"));
		extRel4depta.put("DeptAManager", deptaManger);
		participantExtRelations.put("organization-10001", extRel4depta);
	}
	
	/**
	 * Copies the map values into a new list in HashMap iteration order, so no order is guaranteed;
	 * returns null rather than an empty list when no types exist.
	 */
	public List<ParticipantType> getParticipantTypes() {
	    
	    List<ParticipantType> participantTypeList = null;
		if (participantTypes.size() > 0) {
			participantTypeList = new ArrayList<ParticipantType>();
			ParticipantType participantType = null;
		    Set<String> participantTypeSets = participantTypes.keySet(); 
		    Iterator<String> i = participantTypeSets.iterator(); 
	        while(i.hasNext()) {
		    	participantType = participantTypes.get(i.next()); 
		    	participantTypeList.add(participantType);
	        }
		}
	    
		return participantTypeList;
	}

	/**
	 * Finds top-level roles or organizations: parent IDs that never appear as a child in the
	 * same-type relation list, plus participants that appear in no relation at all. Other type
	 * codes, unknown codes and types not shown at root give an empty list.
	 */
	public List<WFParticipant> findRootParticipants(String typeCode) {
		ParticipantType partType = participantTypes.get(typeCode);
		
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();

		if (partType != null && partType.isShowAtRootArea()) {
			
		    List<OMParticipantRel> wfParticipantRels = null;
		    List<WFParticipant> wfParticipantTemps = null;

		    String parentOMId = null;
		    String childOMId = null;

			if ("role".equals(typeCode)) {
				wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("role_role");
			} else if ("organization".equals(typeCode)) {
				wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("organization_organization");
			} else {
				return wfParticipants;
			}

			int wfParticipantRelsCount = 0;
			if (wfParticipantRels != null) {
				wfParticipantRelsCount = wfParticipantRels.size();
			}

			wfParticipantTemps = WFOMCommonConfig.wfParticipants.get(typeCode);
			int wfParticipantsCount = 0;
			if (wfParticipantTemps != null) {
				wfParticipantsCount = wfParticipantTemps.size();
			}

			//查找类型为typeCode的根节点 集合
			for (int i = 0 ; i < wfParticipantRelsCount ; i++) {
				int count = 0;
				parentOMId = wfParticipantRels.get(i).getParentOMId();
				for (int j = 0 ; j < wfParticipantRelsCount ; j++ ) {
					childOMId = wfParticipantRels.get(j).getChildOMId();
					if (!childOMId.equals(parentOMId)) {
						count++;	
					}				
				}
				if (count == wfParticipantRelsCount) {
					for (int k = 0 ; k < wfParticipantsCount ; k++) {
						// contains keeps a root listed once even when it is the parent in several
						// relations.
						if (wfParticipantTemps.get(k).getId().equals(parentOMId) && !wfParticipants.contains(wfParticipantTemps.get(k))) {
							wfParticipants.add(wfParticipantTemps.get(k));
						}
					}
				}
			}
			//查找类型为typeCode的独立节点 集合
			for (int i = 0 ; i < wfParticipantsCount ; i++) {
				int count = 0;
				for (int j = 0 ; j < wfParticipantRelsCount ; j++ ) {
					if (!wfParticipantTemps.get(i).getId().equals(wfParticipantRels.get(j).getParentOMId()) && !wfParticipantTemps.get(i).getId().equals(wfParticipantRels.get(j).getChildOMId())) {
						count++;	
					}				
				}
				if (count == wfParticipantRelsCount && !wfParticipants.contains(wfParticipantTemps.get(i))) {
					wfParticipants.add(wfParticipantTemps.get(i));
				}
			}
		}
		return wfParticipants;
	}

	/**
	 * Returns a page of the cached participants of a type, or null when pc is null or the type has
	 * no participants.
	 */
	public List<WFParticipant> getParticipants(String typeCode, PageCond pc) {
		List<WFParticipant> wfParticipants = null;
		List<WFParticipant> wfParticipantTemps = null;
		wfParticipantTemps = WFOMCommonConfig.wfParticipants.get(typeCode);		

		if (wfParticipantTemps != null && !wfParticipantTemps.isEmpty()) {
			if (pc != null) {
				int begin = 0;
				int length = 0;
				int count = 0;
				int rsCount = 0;
				begin = pc.getBeginIndex();
				length = pc.getLength();
				// The total is only computed on request; otherwise setCount(0) is written.
				if (pc.getIsCount()) {
					count = wfParticipantTemps.size();
				}
				pc.setCount(count);
				// For example begin 2, length 3 and size 10 give indices 2 to 4; with size 4 they
				// give 2 and 3, since the bound check inside the loop skips index 4.
				rsCount = begin + length;
				wfParticipants = new ArrayList<WFParticipant>();
				if (length <= wfParticipantTemps.size() && begin < wfParticipantTemps.size()) {
					for (int i = begin; i < rsCount; i++) {
						if (i < wfParticipantTemps.size()) {
							wfParticipants.add(wfParticipantTemps.get(i));
						}
					}
				} else {
					// When length exceeds the list size or begin is past its end, the whole cached
					// list object itself is returned rather than a page; begin 12 on size 10
					// yields all ten.
					wfParticipants = wfParticipantTemps;
				}
			}
		}

		return wfParticipants;
	}

	/**
	 * Linear scan of the type's cached list that does not stop on a hit, so with duplicate IDs the
	 * last match wins; null when the type has no list or no ID matches.
	 */
	public WFParticipant findParticipantByID(String typeCode,String participantID) {
		WFParticipant foundParticipant = null;
		WFParticipant wfParticipantTemp = null;
		List<WFParticipant> wfParticipants = WFOMCommonConfig.wfParticipants.get(typeCode);	
		
		if (wfParticipants==null || wfParticipants.isEmpty()) {
			return foundParticipant;
		}

		int participantsCount = 0;
		

		participantsCount = wfParticipants.size();
		
		for (int i = 0 ; i< participantsCount ;i++) {
			wfParticipantTemp = wfParticipants.get(i);
			if (participantID.equals(wfParticipantTemp.getId())) {
				foundParticipant = wfParticipantTemp;
			}
		}

		return foundParticipant;
	}

	/**
	 * Collects direct children, one level only: same-type children through "role_role" or
	 * "organization_organization", then persons through "role_person" or "organization_person".
	 * Any other type code returns an empty list.
	 */
	public List<WFParticipant> getAllChildParticipants(String typeCode,String participantID) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantTemps = null;
		List<OMParticipantRel> wfParticipantRels = null;

		if ("role".equals(typeCode)) {
			wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("role_role");
		} else if("organization".equals(typeCode)) {
			wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("organization_organization");
		} else {
			return wfParticipants;
		}

		int wfParticipantRelsCount = 0;
		if (wfParticipantRels != null) {
			wfParticipantRelsCount = wfParticipantRels.size();
		}

		if (wfParticipantRelsCount > 0) {
			List<String> childParticipants = new ArrayList<String>();
			OMParticipantRel wfParticipantRelTemp = null;

			// Child IDs are gathered in relation order and each is then resolved against the
			// participant list, so a child named in two relations appears twice.
			for (int i = 0 ; i < wfParticipantRelsCount ; i++) {
				wfParticipantRelTemp = wfParticipantRels.get(i);
				if (wfParticipantRelTemp.getParentOMId().equals(participantID)) {
					childParticipants.add(wfParticipantRelTemp.getChildOMId());
				}
			}
			
			if (!childParticipants.isEmpty()) {
				wfParticipantTemps = WFOMCommonConfig.wfParticipants.get(typeCode);

				for (int j = 0 ;j<childParticipants.size();j++) {
					for (int k = 0 ;k<wfParticipantTemps.size();k++) {
						if (childParticipants.get(j).equals(wfParticipantTemps.get(k).getId())) {
							wfParticipants.add(wfParticipantTemps.get(k));
						}
					}
				}
			}
		}

		// Person children are appended after same-type children, so getChildParticipants separates
		// them by each participant's own type code, not by position in the list.
		List<OMParticipantRel> wfParticipantRel2s = null;
		
		if ("role".equals(typeCode)) {
			wfParticipantRel2s = WFOMCommonConfig.wfParticipantRels.get("role_person");
						

			wfParticipantRelsCount = 0;
			if (wfParticipantRel2s != null) {
				wfParticipantRelsCount = wfParticipantRel2s.size();
			}

			if (wfParticipantRelsCount > 0) {
				List<String> childParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;

				for (int i = 0 ; i < wfParticipantRelsCount ; i++) {
					wfParticipantRelTemp = wfParticipantRel2s.get(i);
					if (wfParticipantRelTemp.getParentOMId().equals(participantID)) {
						childParticipants.add(wfParticipantRelTemp.getChildOMId());
					}
				}
				
				if (!childParticipants.isEmpty()) {
					// Person children are resolved against the "person" list, not the list for
					// typeCode.
					wfParticipantTemps = WFOMCommonConfig.wfParticipants.get("person");

					for (int j = 0 ;j<childParticipants.size();j++) {
						for (int k = 0 ;k<wfParticipantTemps.size();k++) {
							if (childParticipants.get(j).equals(wfParticipantTemps.get(k).getId())) {
								wfParticipants.add(wfParticipantTemps.get(k));
							}
						}
					}
				}
			}
		}else if ("organization".equals(typeCode)) {
			wfParticipantRel2s = WFOMCommonConfig.wfParticipantRels.get("organization_person");

			wfParticipantRelsCount = 0;
			if (wfParticipantRel2s != null) {
				wfParticipantRelsCount = wfParticipantRel2s.size();
			}

			if (wfParticipantRelsCount > 0) {
				List<String> childParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;

				for (int i = 0 ; i < wfParticipantRelsCount ; i++) {
					wfParticipantRelTemp = wfParticipantRel2s.get(i);
					if (wfParticipantRelTemp.getParentOMId().equals(participantID)) {
						childParticipants.add(wfParticipantRelTemp.getChildOMId());
					}
				}
				
				if (!childParticipants.isEmpty()) {
					wfParticipantTemps = WFOMCommonConfig.wfParticipants.get("person");

					for (int j = 0 ;j<childParticipants.size();j++) {
						for (int k = 0 ;k<wfParticipantTemps.size();k++) {
							if (childParticipants.get(j).equals(wfParticipantTemps.get(k).getId())) {
								wfParticipants.add(wfParticipantTemps.get(k));
							}
						}
					}
				}
			}
		}

		return wfParticipants;
	}

	/**
	 * Filters getAllChildParticipants by each participant's own type code; childType "person" on a
	 * role keeps only members linked through "role_person".
	 */
	public List<WFParticipant> getChildParticipants(String typeCode,String participantID,String childType) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantTemps = getAllChildParticipants(typeCode,participantID);
		int wfParticipantsCount = 0;
		if (wfParticipantTemps != null) {
			wfParticipantsCount = wfParticipantTemps.size();
		}

		for (int i = 0 ; i < wfParticipantsCount ; i++) {
			if (childType.equals(wfParticipantTemps.get(i).getTypeCode())) {
				wfParticipants.add(wfParticipantTemps.get(i));
			}
		}

		return wfParticipants;
	}
	
	/**
	 * Mirrors getAllChildParticipants by matching child IDs and returning parents: roles and
	 * organizations get same-type parents, and a person gets its roles followed by its
	 * organizations. Other type codes return an empty list.
	 */
	public List<WFParticipant> getAllParentParticipants(String typeCode,String participantID) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantTemps = null;
		List<OMParticipantRel> wfParticipantRels = null;

		int wfParticipantRelsCount = 0;

		if ("role".equals(typeCode) || "organization".equals(typeCode)) {
			if ("role".equals(typeCode)) {
				wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("role_role");
			} else if ("organization".equals(typeCode)) {
				wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("organization_organization");
			}

			
			if (wfParticipantRels != null) {
				wfParticipantRelsCount = wfParticipantRels.size();
			}

			if (wfParticipantRelsCount > 0) {
				List<String> parentParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;

				for (int i = 0 ; i < wfParticipantRelsCount ; i++) {
					wfParticipantRelTemp = wfParticipantRels.get(i);
					if (wfParticipantRelTemp.getChildOMId().equals(participantID)) {
						parentParticipants.add(wfParticipantRelTemp.getParentOMId());
					}
				}
				
				if (!parentParticipants.isEmpty()) {
					wfParticipantTemps = WFOMCommonConfig.wfParticipants.get(typeCode);

					for (int j = 0 ;j<parentParticipants.size();j++) {
						for (int k = 0 ;k<wfParticipantTemps.size();k++) {
							if (parentParticipants.get(j).equals(wfParticipantTemps.get(k).getId())) {
								wfParticipants.add(wfParticipantTemps.get(k));
							}
	 					}
					}
				}
			}
		}

		// For "person" the block above did not run, so wfParticipantRelsCount is still zero here
		// unless the role-person list sets it.
		if ("person".equals(typeCode)) {
			List<OMParticipantRel> wfParticipantRelRole2Persons = null;
			List<OMParticipantRel> wfParticipantRelOrg2Persons = null;
			
			wfParticipantRelRole2Persons = WFOMCommonConfig.wfParticipantRels.get("role_person");

			if (wfParticipantRelRole2Persons != null) {
				wfParticipantRelsCount = wfParticipantRelRole2Persons.size();
			}

			if (wfParticipantRelsCount > 0) {
				List<String> parentParticipantRoles = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;

				for (int i = 0 ; i < wfParticipantRelsCount ; i++) {
					wfParticipantRelTemp = wfParticipantRelRole2Persons.get(i);
					if (wfParticipantRelTemp.getChildOMId().equals(participantID)) {
						parentParticipantRoles.add(wfParticipantRelTemp.getParentOMId());
					}
				}
				
				if (!parentParticipantRoles.isEmpty()) {
					// Role parents of a person are resolved against the "role" list, not the
					// "person" list.
					wfParticipantTemps = WFOMCommonConfig.wfParticipants.get("role");

					for (int j = 0 ;j<parentParticipantRoles.size();j++) {
						for (int k = 0 ;k<wfParticipantTemps.size();k++) {
							if (parentParticipantRoles.get(j).equals(wfParticipantTemps.get(k).getId())) {
								wfParticipants.add(wfParticipantTemps.get(k));
							}
						}
					}
				}
			}

			wfParticipantRelOrg2Persons = WFOMCommonConfig.wfParticipantRels.get("organization_person");

			// The reset keeps the count from the role-person list from being used to index the
			// organization-person list.
			wfParticipantRelsCount = 0;
			if (wfParticipantRelOrg2Persons != null) {
				wfParticipantRelsCount = wfParticipantRelOrg2Persons.size();
			}

			if (wfParticipantRelsCount > 0) {
				List<String> parentParticipantOrgs = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;

				for (int i = 0 ; i < wfParticipantRelsCount ; i++) {
					wfParticipantRelTemp = wfParticipantRelOrg2Persons.get(i);
					if (wfParticipantRelTemp.getChildOMId().equals(participantID)) {
						parentParticipantOrgs.add(wfParticipantRelTemp.getParentOMId());
					}
				}
				
				if (!parentParticipantOrgs.isEmpty()) {
					wfParticipantTemps = WFOMCommonConfig.wfParticipants.get("organization");

					for (int j = 0 ;j<parentParticipantOrgs.size();j++) {
						for (int k = 0 ;k<wfParticipantTemps.size();k++) {
							if (parentParticipantOrgs.get(j).equals(wfParticipantTemps.get(k).getId())) {
								wfParticipants.add(wfParticipantTemps.get(k));
							}
						}
					}
				}
			}
		}

		return wfParticipants;
	}

	/**
	 * Filters getAllParentParticipants by type; getParticipantScope calls it with "organization"
	 * and "role", and the recursive helpers use it to climb one level at a time.
	 */
	public List<WFParticipant> getParentParticipants(String typeCode,String participantID,String parentType) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantTemps = getAllParentParticipants(typeCode,participantID);
		int wfParticipantsCount = 0;
		if (wfParticipantTemps != null) {
			wfParticipantsCount = wfParticipantTemps.size();
		}

		for (int i = 0 ; i < wfParticipantsCount ; i++) {
			if (parentType.equals(wfParticipantTemps.get(i).getTypeCode())) {
				wfParticipants.add(wfParticipantTemps.get(i));
			}
		}

		return wfParticipants;
	}

	/**
	 * Expects a role ID at index 0 and an organization ID at index 1. Returns the persons in both
	 * when both sides have persons, otherwise whichever side is non-empty; null for any other
	 * joint type, a null or empty list, or when neither side has persons.
	 */
	public List<WFParticipant> getJointChildParticipant(String jonitParticipantType, List<String> participantIDList) {
		List<WFParticipant> wfParticipants = null;

		if ("position".equals(jonitParticipantType)) {
            String roleID = null;
            String organizationID = null;

			if (participantIDList != null && !participantIDList.isEmpty()) {
                roleID = participantIDList.get(0);
                organizationID = participantIDList.get(1);

			    List<WFParticipant> wfParticipantRoles = getChildParticipants("role",roleID,"person");
                List<WFParticipant> wfParticipantOrgs = getChildParticipants("organization",organizationID,"person");

                //职位包含的人员ID（是角色包含的人员ID与组织包含的人员ID的交集）
                int wfParticipantRolesCount = 0;
                if (wfParticipantRoles != null) {
                    wfParticipantRolesCount = wfParticipantRoles.size();
                }

                // If the role has persons 500 and 501 and the organization has 501 and 502, the
                // third branch returns only 501; if the role had none, all organization persons
                // would come back.
                if ((wfParticipantRoles == null || wfParticipantRoles.isEmpty()) && wfParticipantOrgs != null && !wfParticipantOrgs.isEmpty()) {
                	return wfParticipantOrgs;
                } else if ((wfParticipantRoles != null && !wfParticipantRoles.isEmpty()) && (wfParticipantOrgs == null || wfParticipantOrgs.isEmpty())) {
                	return wfParticipantRoles;
                } else if ((wfParticipantRoles != null && !wfParticipantRoles.isEmpty()) && (wfParticipantOrgs != null && !wfParticipantOrgs.isEmpty())) {
	                wfParticipants = new ArrayList<WFParticipant>();
	                for (int i = 0 ;i < wfParticipantRolesCount; i++) {
	                    // contains uses equals; both lists are resolved from the same "person"
	                    // cache list, so the same objects are compared.
	                    if (wfParticipantOrgs.contains(wfParticipantRoles.get(i))) {
	                        wfParticipants.add(wfParticipantRoles.get(i));
	                    }
	                }
                }
			}
        }

		return wfParticipants;
	}

	/**
	 * Returns null when no extension relations exist or the key is absent; "organization" with
	 * "10000" gives the map holding "CompanyManager".
	 */
	public HashMap<String,List<WFParticipant>> getParticipantExtendRelation(String typeCode,String participantID) {
		HashMap<String,List<WFParticipant>> participantExtRels = null;

		if (participantExtRelations != null && !participantExtRelations.isEmpty()) {
			participantExtRels = new HashMap<String,List<WFParticipant>>();
			
			participantExtRels = participantExtRelations.get(typeCode+"-"+participantID);
		}

		return participantExtRels;
	}

    //返回的是参与者在组织或者角色中的visible范围
	//参与者的Scope范围是：该参与者（person）所属的角色和组织的并集和父类关系
	public List<WFParticipant> getParticipantScope(String typeCode,String participantID) {
		// Result order is the person, then its organizations with all their ancestors, then its
		// roles with their ancestors; null for non-person types or an unknown ID.
		List<WFParticipant> wfParticipants = null;

		if ("person".equals(typeCode)) {
			WFParticipant wfParticipantTemp = findParticipantByID("person",participantID);

			if (wfParticipantTemp != null) {
				wfParticipants = new ArrayList<WFParticipant>();
				
				List<WFParticipant> wfParticipant4Roles = new ArrayList<WFParticipant>();
				List<WFParticipant> wfParticipant4Orgs = new ArrayList<WFParticipant>();

			    wfParticipants.add(wfParticipantTemp);
				
				List<WFParticipant>  wfParticipantOrgs = getParentParticipants("person",participantID,"organization");
				
				for (int i=0; i<wfParticipantOrgs.size();i++) {
					if (!wfParticipant4Orgs.contains(wfParticipantOrgs.get(i))) {
						wfParticipant4Orgs.add(wfParticipantOrgs.get(i));
					}
					// The helper adds ancestors into the same list, and contains there skips ones
					// already added through another branch.
					getIterativeOrgParent(wfParticipant4Orgs,wfParticipantOrgs.get(i).getId());
				}						
				if (!wfParticipant4Orgs.isEmpty()) {
					wfParticipants.addAll(wfParticipant4Orgs);
				}
				
				List<WFParticipant>  wfParticipantRoles = getParentParticipants("person",participantID,"role");

				for (int i=0; i<wfParticipantRoles.size();i++) {					
					if (!wfParticipant4Roles.contains(wfParticipantRoles.get(i))) {
						wfParticipant4Roles.add(wfParticipantRoles.get(i));
					}
					// Despite its name, the helper climbs to parent roles through
					// getParentParticipants, so role ancestors are collected the same way as
					// organization ancestors.
					getIterativeRoleChild(wfParticipant4Roles,wfParticipantRoles.get(i).getId());
				}					
				if (!wfParticipant4Roles.isEmpty()) {
					wfParticipants.addAll(wfParticipant4Roles);
				}
			}			
		}

		return wfParticipants;
	}

    //递归查找父选参与者放入List中，参数为List和想要查找父类的参与者ID
	private void getIterativeOrgParent(List<WFParticipant> wfParticipantParentOrgs,String orgID) {
		List<WFParticipant>  wfParticipantParentOrgTemps = null;
		// Recursion continues into each parent even when it was already in the list, so
		// organization relations must be acyclic for the walk to end.
		wfParticipantParentOrgTemps = getParentParticipants("organization",orgID,"organization");
        
		int parentOrgCount = 0;
		if (wfParticipantParentOrgTemps != null) {
		    parentOrgCount = wfParticipantParentOrgTemps.size();
		}
        if (parentOrgCount > 0) {
			
			for (int i = 0; i < parentOrgCount;i++) {
				if (!wfParticipantParentOrgs.contains(wfParticipantParentOrgTemps.get(i))) {
					wfParticipantParentOrgs.add(wfParticipantParentOrgTemps.get(i));
				}
				// Recursing before the next sibling means the ancestors of the first parent appear
				// before the second parent.
				getIterativeOrgParent(wfParticipantParentOrgs,wfParticipantParentOrgTemps.get(i).getId()); 
			}
		}
	}

	//递归查找父选参与者放入List中，参数为List和想要查找父类的参与者ID
	private void getIterativeRoleChild(List<WFParticipant> wfParticipantChildRoles,String roleID) {
		List<WFParticipant>  wfParticipantRoleTemps = null;
		// Parent lookup with "role" climbs to parent roles; the same acyclic requirement holds as
		// for organizations.
		wfParticipantRoleTemps = getParentParticipants("role",roleID,"role");
		int childRoleCount = 0;
		if (wfParticipantRoleTemps != null) {
			childRoleCount = wfParticipantRoleTemps.size();
		}
        if (childRoleCount > 0) {
			
			for (int i = 0; i < childRoleCount;i++) {
				if (!wfParticipantChildRoles.contains(wfParticipantRoleTemps.get(i))) {
					wfParticipantChildRoles.add(wfParticipantRoleTemps.get(i));
				}
				getIterativeRoleChild(wfParticipantChildRoles,wfParticipantRoleTemps.get(i).getId()); 
			}
		}
	}

	/**
	 * Direct map lookup; null for an unknown code.
	 */
	public ParticipantType getParticipantType(String typeCode) {
		return participantTypes.get(typeCode);
	}

	@Override
	public boolean login(String userID, String password, String type) {
		
		//判断是否客户端登录和WFManager登录。
		//如果是wfmanager 登录则用户ID为wfengine-config.xml中wfomservice/login/manager_ids所列之一（tiger,sysadmin），密码为wfomservice/login/password的值
		//如果是客户端登录则用户名不要求，密码同上

		java.lang.String leafType = null;

		// Types come from the service factory rather than this instance; leafType ends as the code
		// of the last leaf type seen in iteration, and login fails when none is a leaf.
		List<ParticipantType> ptl = WFServiceFactory.getService(IWFOMService.class)
				.getParticipantTypes();
		for (Iterator<ParticipantType> iter = ptl.iterator(); iter.hasNext();) {
			ParticipantType pt = iter.next();
			if (pt.isLeafParticipant()) {
				leafType = pt.getCode();
			}
		}
		
		if(leafType ==null) {
			System.out.println("!!!\tleafType is null");
			return false;
		}

		Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
		// Both login kinds compare against this one configured value; when it is missing every
		// login fails.
		String checkCode = conf.getConfigValue("wfomservice", "login", "password");
		// type is lowercased, so "WFManager" also matches; a user ID not in the comma-separated
		// manager_ids list falls through to return false.
		if ("wfmanager".equals(type.toLowerCase())) {
			if (ArrayUtils.contains(StringUtils.split(conf.getConfigValue("wfomservice", "login", "manager_ids"), ','), userID)) {
				return checkCode != null && checkCode.equals(password);
			}
		} else if ("wfclient".equals(type.toLowerCase())) {
			// Client logins ignore userID.
			return checkCode != null && checkCode.equals(password);
		} else {
			System.out.println("!!!\terror login type");
		}
		return false;
	}

	/**
	 * Filters all participants of the given type by exact ID and then by name substring, counts
	 * matches if asked and returns the requested page; only the type code is required.
	 */
	public List<WFParticipant> queryParticipants(WFParticipant participant,
			PageCond page, Map<String, Object> ext) throws WFServiceException {
		if(participant ==null) throw new WFServiceException("participant cannot be null");
		if(StringUtils.isBlank(participant.getTypeCode())) throw new WFServiceException("participant typeCode cannot be null");
		// A null page is replaced by a default PageCond, so the counting and paging steps below
		// need no null checks.
		if(page==null) page = new PageCond(0,Integer.MAX_VALUE,false);
		List<WFParticipant> findedParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> foundParticipants = getParticipants(participant.getTypeCode(), new PageCond(0,Integer.MAX_VALUE,false));
		if(foundParticipants==null){
			return findedParticipants;
		}
		// getParticipants can return the cached list itself, so this copy keeps the removals below
		// from changing the shared participant data.
		foundParticipants = new ArrayList<WFParticipant>(foundParticipants);
		//筛选符合条件的
		if(StringUtils.isNotBlank(participant.getId())){
			//按id精确查找，最多找到一个记录
			for(Iterator<WFParticipant> partiIter=foundParticipants.iterator();partiIter.hasNext();){
				WFParticipant parti = partiIter.next();
				// StringUtils.equals is null-safe; a stored participant with a null ID simply
				// fails the match.
				if(!StringUtils.equals(parti.getId(), participant.getId())){
					partiIter.remove();
				}
			}
		}
		if(StringUtils.isNotBlank(participant.getName())){
			//按名称模糊查找
			for(Iterator<WFParticipant> partiIter=foundParticipants.iterator();partiIter.hasNext();){
				WFParticipant parti = partiIter.next();
				// StringUtils.contains returns false when the stored name is null, so unnamed
				// participants are dropped whenever a name filter is given.
				if(!StringUtils.contains(parti.getName(), participant.getName())){
					partiIter.remove();
				}
			}			
		}
		//填充分页信息
		if(page.getIsCount()){
			// The count is taken after filtering, not over all participants of the type.
			page.setCount(foundParticipants.size());
		}
		//按照分页提取二次筛选后的结果
		for(int i=page.getBegin(),len=page.getBegin()+page.getLength();i<len&&i<foundParticipants.size();i++){
			findedParticipants.add(foundParticipants.get(i));
		}
		return findedParticipants;
	}
}
