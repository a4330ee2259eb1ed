/*
 * Serves a small in-memory organization model to the workflow engine through IWFOMService. Three
 * participant types (person, role, organization) are built in code, while participants and their
 * parent-child relations are read from an XML file by SampleOMCommonConfig_1 and then looked up
 * from its static maps. Those relation maps are keyed like "role_role" or "organization_person",
 * and the participant lists are keyed by type code. Tree queries build on each other: the filtered
 * parent and child lookups wrap the unfiltered ones, and scope and joint-member queries combine
 * those. Login compares credentials with values from the workflow configuration.
 */
package com.peldelia.workflow.service.multiom.sample;

import com.allavan.infra.config.Configuration;
import com.allavan.runtime.resource.ContributionMetaData;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.ext.runtime.resource.ContributionMetaDataManager;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.impl.OMParticipantRel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 此为示例程序，例示工作流对组织模型的调用策略。
 */
public class WFOMModelSample_1 implements IWFOMService{
	/**
	 * Lazily created by getInstance; the constructor stays public, so other callers can still
	 * build extra instances, and each one reruns init against the same static maps.
	 */
	private static WFOMModelSample_1 instance  = null;
	
	/**
	 * Static and shared by every instance, keyed by type code; init stores one entry per type
	 * under the same string it passes as that type's code, so getParticipantType("role") finds the
	 * role type.
	 */
	public static Map<String, ParticipantType> participantTypes         = new HashMap<String, ParticipantType>();
	/**
	 * Keyed by typeCode + "-" + participantID, for example "organization-10001", mapping an
	 * extension relation name to its participants; only getParticipantExtendRelation reads it.
	 */
	public static HashMap<String, HashMap<String, List<WFParticipant>>> participantExtRelations = new HashMap<String, HashMap<String, List<WFParticipant>>>();
	
	/**
	 * A WFOMException from init is only printed, so the object is still returned with whatever
	 * init had stored before the failure; the IllegalStateException thrown by init is not caught
	 * and reaches the caller.
	 */
	public WFOMModelSample_1(){
		try {
			init();
		} catch (WFOMException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized, so two threads making the first call together still create only one instance.
	 */
	public synchronized static WFOMModelSample_1 getInstance(){
		if (instance == null)
			instance = new WFOMModelSample_1();
		return instance;
	}
	
	/**
	 * The steps must stay in this order: the XML must be loaded before the extension relations are
	 * built, because findParticipantByID searches the lists that loadConfig fills. If person 500
	 * or 501 is not in the file, findParticipantByID returns null and that null is stored in the
	 * relation list.
	 */
	private void init() throws WFOMException{
		//初始化参与者类型
		ParticipantType ptPerson         = null;
		ParticipantType ptRole           = null;
		ParticipantType ptOrganization   = null;
		
		//定义person参与者类型
		ptPerson = new ParticipantType(
				'P',                                                                            //参与者类型Letter
				"person",                                                                       //参与者类型Code
				"Person",                                                                       //参与者类型名称
				"Person",                                                                       //参与者类型信息
				false,                                                                          //是否在根节点显示
				1,                                                                              //树结构显示深度
				true,                                                                           //是否为叶子参与者
				null,                                                                           //叶子参与者没有子参与者
				false,                                                                          //是否支持交集的子参与者
				null                                                                      );    //不支持交集的子参与者
		
		//定义role参与者类型
		List<String> roleChildParticipantTypeCodes = new ArrayList<String>();
		//设置Role的子参与者类型
		roleChildParticipantTypeCodes.add("person");
		// "position" has no ParticipantType of its own here, so getParticipantType("position")
		// gives null; it is only handled as the joint type in getJointChildParticipant.
		roleChildParticipantTypeCodes.add("position");
		ptRole = new ParticipantType(
				'R',                                                                            //参与者类型Letter
				"role",                                                                         //参与者类型Code
				"Role",                                                                         //参与者类型名称
				"Role",                                                                         //参与者类型信息
				true,                                                                           //是否在根节点显示
				3,                                                                              //树结构显示深度
				false,                                                                          //是否为叶子参与者
				roleChildParticipantTypeCodes,                                                  //参与者的子参与者集合
				false,                                                                          //是否支持交集的子参与者
				null                                                                      );    //不支持交集的子参与者
		
		//定义organization参与者类型
		List<String> organizationChildParticipantTypeCodes = new ArrayList<String>();
		//设置Organization的子参与者类型
		organizationChildParticipantTypeCodes.add("person");
		organizationChildParticipantTypeCodes.add("organization");
		organizationChildParticipantTypeCodes.add("position");
		ptOrganization = new ParticipantType(
				'O',                                                                            //参与者类型Letter
				"organization",                                                                 //参与者类型Code
				"Org",                                                                          //参与者类型名称
				"Org",                                                                          //参与者类型信息
				true,                                                                           //是否在根节点显示
				4,                                                                              //树结构显示深度
				false,                                                                          //是否为叶子参与者
				organizationChildParticipantTypeCodes,                                          //参与者的子参与者集合
				false,                                                                          //是否支持交集的子参与者
				null                                                                      );    //不支持交集的子参与者
		
		// Registering under the same codes the types were built with keeps getParticipantType and
		// findRootParticipants consistent with each type's own code.
		participantTypes.put("person",        ptPerson);
		participantTypes.put("role",          ptRole);
		participantTypes.put("organization",  ptOrganization);
		
		ContributionMetaData contibution = ContributionMetaDataManager.getContributionMeta("com.peldelia.workflow.core");
		if (contibution == null) {
			// Thrown as an unchecked exception, so it escapes the WFOMException handler in the
			// constructor and instance creation fails.
			throw new IllegalStateException("com.peldelia.workflow.core is not loaded!");
		}
		// The model file is resolved against the directory given by the contribution's location,
		// not the working directory.
		File bpsUsersFile = new File(contibution.getContributionLocation(), "META-INF/OMServiceModel_1.xml");
		
		//加载xml配置文件中的参与者及其关系数据
		SampleOMCommonConfig_1.loadConfig(bpsUsersFile);
		
		//定义organization-10000的扩展关系
		HashMap<String, List<WFParticipant>> extRel4company = new HashMap<String, List<WFParticipant>>();
		List<WFParticipant> companyManger = new ArrayList<WFParticipant>();
		// These lookups run after loadConfig, so they resolve against the people just read from
		// the file.
		companyManger.add(findParticipantByID("person", "500"));
		extRel4company.put("CompanyManager", companyManger);
		// The key follows the typeCode + "-" + participantID form that
		// getParticipantExtendRelation builds, so ("organization", "10000") finds this map.
		participantExtRelations.put("organization-10000", extRel4company);
		
		//定义organization-10001的扩展关系
		HashMap<String, List<WFParticipant>> extRel4depta = new HashMap<String, List<WFParticipant>>();
		List<WFParticipant> deptaManger = new ArrayList<WFParticipant>();
		deptaManger.add(findParticipantByID("person", "500"));
		deptaManger.add(findParticipantByID("person", "501"));
		extRel4depta.put("DeptAManager", deptaManger);
		participantExtRelations.put("organization-10001", extRel4depta);
	}

	/**
	 * Returns null, not an empty list, when no types are registered. The order follows HashMap key
	 * iteration, not the order init used. login scans the list it gets from the registered
	 * service.
	 */
	public List<ParticipantType> getParticipantTypes() {
		List<ParticipantType> participantTypeList = null;
		if (participantTypes.size()>0){
			participantTypeList = new ArrayList<ParticipantType>();
			
			
			ParticipantType participantType = null;
			Set<String> participantTypeSets = participantTypes.keySet();
			Iterator<String> i = participantTypeSets.iterator();
			while(i.hasNext()){
				participantType = participantTypes.get(i.next());
				participantTypeList.add(participantType);
			}
		}
		
		return participantTypeList;
	}

	/**
	 * A root is either the parent of some relation that never appears as a child, or a participant
	 * that appears in no relation at all. Person returns an empty list because its type is not
	 * shown at the root area, and any code other than role or organization also gives an empty
	 * list.
	 */
	public List<WFParticipant> findRootParticipants(String typeCode) {
		ParticipantType partType = participantTypes.get(typeCode);
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		
		//参与者类型为空或者该参与者类型定义并没有显示在根节点则返回空列表
		if (partType == null || partType.isShowAtRootArea()==false)
	    	return wfParticipants;
	    
	    //得到注册xml配置文件里所有的参与者
	    List<OMParticipantRel> wfParticipantRels = null;
	    List<WFParticipant> wfParticipantTemps = null;
	    
	    //父参与者
	    String parentOMId = null;
	    //子参与者
	    String childOMId  = null;
	    
	    //本类只适用两种参与者类型
	    if ("role".equals(typeCode))
	    	wfParticipantRels = SampleOMCommonConfig_1.wfParticipantRels.get("role_role");
	    else if ("organization".equals(typeCode))
	    	wfParticipantRels = SampleOMCommonConfig_1.wfParticipantRels.get("organization_organization");
	    else
	    	return wfParticipants;
	    
	    // Only same-type relations are used here, so a role's person members never affect whether
	    // that role is a root.
	    int wfParticipantRelsCount = 0;
	    wfParticipantRelsCount = wfParticipantRels.size();
	    wfParticipantTemps     = SampleOMCommonConfig_1.wfParticipants.get(typeCode);
	    
	    //存放参与者的个数
	    int wfParticipantsCount = 0;
	    wfParticipantsCount = wfParticipantTemps.size();
	    
	    // With no same-type relations every participant of the type is a root, so the whole list
	    // is copied. When both lists are empty the loops below simply add nothing.
	    if (wfParticipantRelsCount == 0 && wfParticipantsCount>0){
	    	wfParticipants.addAll(wfParticipantTemps);
	    	return wfParticipants;
	    }
	    
	    // For each relation's parent, count the relations whose child differs from it. Example
	    // with relations A→B and B→C: for A both children differ, so the count is 2, equal to the
	    // total, and A is a root. For B, the first relation's child is B, so the count is 1 and B
	    // is skipped.
	    for (int i = 0; i<wfParticipantRelsCount; i++){
	    	int count = 0;
	    	parentOMId  = wfParticipantRels.get(i).getParentOMId();
	    	for (int j=0; j<wfParticipantRelsCount; j++){
	    		childOMId = wfParticipantRels.get(j).getChildOMId();
	    		if (!childOMId.equals(parentOMId)) {
	    			count = count + 1;
	    		}
	    	}
	    	if (count == wfParticipantRelsCount){
	    		for (int k = 0; k<wfParticipantsCount; k++){
	    			// The contains check stops a parent with several children from being added
	    			// once per relation.
	    			if (wfParticipantTemps.get(k).getId().equals(parentOMId) && !wfParticipants.contains(wfParticipantTemps.get(k)))
	    				wfParticipants.add(wfParticipantTemps.get(k));
	    		}
	    	}
	    }
	    
	    // This second pass catches participants that are isolated, meaning they are neither a
	    // parent nor a child in any relation, and adds them as roots too.
	    for (int i=0; i<wfParticipantsCount; i++){
	    	int count = 0;
	    	for (int j = 0; j<wfParticipantRelsCount; j++){
	    		// The counter goes up only when this participant is absent from both ends of
	    		// relation j, so reaching the total count means it takes part in no relation.
	    		if (!wfParticipantTemps.get(i).getId().equals(wfParticipantRels.get(j).getParentOMId()) && 
	    				!wfParticipantTemps.get(i).getId().equals(wfParticipantRels.get(j).getChildOMId())){
	    			count = count + 1;
	    		}
	    	}
	    	
	    	if (count == wfParticipantRelsCount && !wfParticipants.contains(wfParticipantTemps.get(i)))
	    		wfParticipants.add(wfParticipantTemps.get(i));
	    }
		
		return wfParticipants;
	}

	/**
	 * Returns null, not an empty list, when the type has no participants or pc is null. Otherwise
	 * pc's count is always written: the list size when a count was requested, else 0.
	 */
	public List<WFParticipant> getParticipants(String typeCode, PageCond pc) {
		List<WFParticipant> wfParticipants = null;
		
		List<WFParticipant> wfParticipantTemps = null;
		wfParticipantTemps = SampleOMCommonConfig_1.wfParticipants.get(typeCode);
		
		//如果参与者配置文件中没有此类型的参与者，则返回null
		if (wfParticipantTemps == null || wfParticipantTemps.isEmpty() || pc==null)
			return wfParticipants;
		
		//开始索引
		int begin = 0;
		//长度
		int length = 0;
		//总记录条数
		int count = 0;
		//结束索引号
		int rsCount = 0;
		
		begin = pc.getBeginIndex();
		length = pc.getLength();
		if (pc.getIsCount())
			count = wfParticipantTemps.size();
		
		pc.setCount(count);
		
		// rsCount is the exclusive end index; for example begin 3 and length 4 give 7, so indexes
		// 3 to 6 are read.
		rsCount = begin + length;
		wfParticipants = new ArrayList<WFParticipant>();
		
		// The loop also stops at the list end, so with 12 items begin 10, length 5 reads indexes
		// 10 and 11. When the check fails the whole list is returned
		// unpaged.
		if (length<=wfParticipantTemps.size() && begin < wfParticipantTemps.size()){
			for (int i=begin; i < rsCount && i < wfParticipantTemps.size(); i++)
				wfParticipants.add(wfParticipantTemps.get(i));
		}else
			wfParticipants = wfParticipantTemps;
		
		return wfParticipants;
	}

	/**
	 * Returns null when the type has no participants or no id matches. The loop does not stop at
	 * the first hit, so with duplicate ids the last match in the list wins.
	 */
	public WFParticipant findParticipantByID(String typeCode, String participantID) {
		WFParticipant foundParticipant = null;
		WFParticipant wfParticipantTemp = null;
		List<WFParticipant> wfParticipants = SampleOMCommonConfig_1.wfParticipants.get(typeCode);
		
		//如果参与者配置文件中没有此类型的参与者，则返回null
		if (wfParticipants == null || wfParticipants.isEmpty())
			return foundParticipant;
		
		//存放参与者的个数
		int participantsCount = 0;
		
		participantsCount = wfParticipants.size();
		
		for (int i=0; i<participantsCount; i++){
			wfParticipantTemp = wfParticipants.get(i);
			// Null entries in the loaded list are skipped rather than compared.
			if (wfParticipantTemp != null && participantID.equals(wfParticipantTemp.getId())){
				foundParticipant = wfParticipantTemp;
			}
		}
		
		return foundParticipant;
	}

	/**
	 * Returns direct children only, one level down. First come same-type children from the
	 * "role_role" or "organization_organization" relations, then person members from "role_person"
	 * or "organization_person". Any other type code gives an empty list. A relation listed twice
	 * yields the child twice.
	 */
	public List<WFParticipant> getAllChildParticipants(String typeCode,
			String participantID) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		
		List<WFParticipant> wfParticipantTemps = null;
		List<OMParticipantRel> wfParticipantRels = null;
		
		//本类只适用两种参与者类型
		if ("role".equals(typeCode))
			wfParticipantRels = SampleOMCommonConfig_1.wfParticipantRels.get("role_role");
		else if ("organization".equals(typeCode))
			wfParticipantRels = SampleOMCommonConfig_1.wfParticipantRels.get("organization_organization");
		else
			return wfParticipants;
		
		int wfParticipantRelsCount = 0;

		wfParticipantRelsCount = wfParticipantRels.size();
		
		// Collect the child ids of matching relations first, then resolve each id against the
		// type's participant list, so ids with no participant entry are dropped silently.
		if (wfParticipantRelsCount>0) {
			List<String> childParticipants = new ArrayList<String>();
			  
			OMParticipantRel wfParticipantRelTemp = null;
			for (int i=0; i<wfParticipantRelsCount; i++) {
				wfParticipantRelTemp = wfParticipantRels.get(i);
				if (wfParticipantRelTemp.getParentOMId().equals(participantID)){
					childParticipants.add(wfParticipantRelTemp.getChildOMId());
				}
			}
			if (!childParticipants.isEmpty()) {
		    	wfParticipantTemps = SampleOMCommonConfig_1.wfParticipants.get(typeCode);
		    	for (int j=0; j<childParticipants.size(); j++) {
		    		for (int k=0; k<wfParticipantTemps.size(); k++) {
		    			// The result keeps the order of the relations, not the order of the
		    			// participant list.
		    			if (childParticipants.get(j).equals(wfParticipantTemps.get(k).getId()))
		    				wfParticipants.add(wfParticipantTemps.get(k));
		    		}
		    	}
		    }
		}
		
		List<OMParticipantRel> wfParticipantRel2s = null;
		//如果是role，查找其下的person成员
		if ("role".equals(typeCode)){
			// Person members are appended after the same-type children, so getChildParticipants
			// can split them by type code later.
			wfParticipantRel2s = SampleOMCommonConfig_1.wfParticipantRels.get("role_person");
			wfParticipantRelsCount = wfParticipantRel2s.size();
			if (wfParticipantRelsCount>0) {
				List<String> childParticipants = new ArrayList<String>();
				  
				OMParticipantRel wfParticipantRelTemp = null;
				for (int i=0; i<wfParticipantRelsCount; i++) {
					wfParticipantRelTemp = wfParticipantRel2s.get(i);
					if (wfParticipantRelTemp.getParentOMId().equals(participantID)){
						childParticipants.add(wfParticipantRelTemp.getChildOMId());
					}
				}
				if (!childParticipants.isEmpty()) {
			    	wfParticipantTemps = SampleOMCommonConfig_1.wfParticipants.get(
			    			"person");
			    	for (int j=0; j<childParticipants.size(); j++) {
			    		for (int k=0; k<wfParticipantTemps.size(); k++) {
			    			if (childParticipants.get(j).equals(wfParticipantTemps.get(k).getId()))
			    				wfParticipants.add(wfParticipantTemps.get(k));
			    		}
			    	}
			    }
			}
		//如果是organization，查找其下的person成员
		}else if ("organization".equals(typeCode)){
			// The same two-step collect-then-resolve as for roles, but the ids are resolved in the
			// person list.
			wfParticipantRel2s = SampleOMCommonConfig_1.wfParticipantRels.get("organization_person");
			wfParticipantRelsCount = wfParticipantRel2s.size();
			if (wfParticipantRelsCount>0) {
				List<String> childParticipants = new ArrayList<String>();
				  
				OMParticipantRel wfParticipantRelTemp = null;
				for (int i=0; i<wfParticipantRelsCount; i++) {
					wfParticipantRelTemp = wfParticipantRel2s.get(i);
					if (wfParticipantRelTemp.getParentOMId().equals(participantID)){
						childParticipants.add(wfParticipantRelTemp.getChildOMId());
					}
				}
				if (!childParticipants.isEmpty()) {
			    	wfParticipantTemps = SampleOMCommonConfig_1.wfParticipants.get(
			    			"person");
			    	for (int j=0; j<childParticipants.size(); j++) {
			    		for (int k=0; k<wfParticipantTemps.size(); k++) {
			    			if (childParticipants.get(j).equals(wfParticipantTemps.get(k).getId()))
			    				wfParticipants.add(wfParticipantTemps.get(k));
			    		}
			    	}
			    }
			}
		}	
		
		return wfParticipants;
	}

	/**
	 * Filters the direct children by type code; for example ("role", roleID, "person") keeps only
	 * that role's person members. Any type code that getAllChildParticipants does not handle gives
	 * an empty list.
	 */
	public List<WFParticipant> getChildParticipants(String typeCode,
			String participantID, String childType) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantTemps = this.getAllChildParticipants(typeCode, participantID);
		
		//存放参与者的个数
		int wfParticipantsCount = 0;
		wfParticipantsCount = wfParticipantTemps.size();
		for (int i=0; i<wfParticipantsCount; i++){
			if (childType.equals(wfParticipantTemps.get(i).getTypeCode()))
				wfParticipants.add(wfParticipantTemps.get(i));
		}
		
		return wfParticipants;
	}

	/**
	 * The inverse of getAllChildParticipants, with direct parents only. For role or organization
	 * it returns same-type parents; for person it returns the roles holding that person, followed
	 * by the organizations holding them. Any other type code gives an empty list.
	 */
	public List<WFParticipant> getAllParentParticipants(String typeCode,
			String participantID) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantTemps = null;
		List<OMParticipantRel> wfParticipantRels = null;
		
		int wfParticipantRelsCount = 0;

		// The inner if/else picks the relation list; at least one branch always matches here
		// because of the outer condition.
		if ("role".equals(typeCode) ||
			"organization".equals(typeCode)) {
			if ("role".equals(typeCode))
				wfParticipantRels = SampleOMCommonConfig_1.wfParticipantRels.get("role_role");
			else if ("organization".equals(typeCode))
				wfParticipantRels = SampleOMCommonConfig_1.wfParticipantRels.get("organization_organization");
			
			wfParticipantRelsCount = wfParticipantRels.size();
			
			if (wfParticipantRelsCount>0) {
				List<String> parentParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for (int i=0; i<wfParticipantRelsCount; i++) {
					wfParticipantRelTemp = wfParticipantRels.get(i);
					// The match is on the child end, so a participant with several parents
					// collects each parent id in relation order.
					if (wfParticipantRelTemp.getChildOMId().equals(participantID))
						parentParticipants.add(wfParticipantRelTemp.getParentOMId());
				}
				if (!parentParticipants.isEmpty()) {
			    	wfParticipantTemps = SampleOMCommonConfig_1.wfParticipants.get(typeCode);
			    	for (int j=0; j<parentParticipants.size(); j++) {
			    		for (int k=0; k<wfParticipantTemps.size(); k++) {
			    			if (parentParticipants.get(j).equals(wfParticipantTemps.get(k).getId()))
			    				wfParticipants.add(wfParticipantTemps.get(k));
			    		}
			    	}
			    }
			}
		}
		// A person has no same-type relations, so its parents come only from the two person
		// relation lists, with roles resolved before organizations.
		if ("person".equals(typeCode)) {
			List<OMParticipantRel> wfParticipantRelRole2Persons = null;
			List<OMParticipantRel> wfParticipantRelOrg2Persons  = null;
			
			wfParticipantRelRole2Persons = SampleOMCommonConfig_1.wfParticipantRels.get("role_person");
			wfParticipantRelsCount = wfParticipantRelRole2Persons.size();
			if (wfParticipantRelsCount>0) {
				List<String> parentParticipantRoles = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for (int i=0; i<wfParticipantRelsCount; i++) {
					wfParticipantRelTemp = wfParticipantRelRole2Persons.get(i);
					if (wfParticipantRelTemp.getChildOMId().equals(participantID))
						parentParticipantRoles.add(wfParticipantRelTemp.getParentOMId());
				}
				if (!parentParticipantRoles.isEmpty()) {
			    	wfParticipantTemps = SampleOMCommonConfig_1.wfParticipants.get("role");
			    	for (int j=0; j<parentParticipantRoles.size(); j++) {
			    		for (int k=0; k<wfParticipantTemps.size(); k++) {
			    			if (parentParticipantRoles.get(j).equals(wfParticipantTemps.get(k).getId()))
			    				wfParticipants.add(wfParticipantTemps.get(k));
			    		}
			    	}
			    }
			}
			
			wfParticipantRelOrg2Persons = SampleOMCommonConfig_1.wfParticipantRels.get("organization_person");
			wfParticipantRelsCount = wfParticipantRelOrg2Persons.size();
			if (wfParticipantRelsCount>0) {
				List<String> parentParticipantOrgs = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for (int i=0; i<wfParticipantRelsCount; i++) {
					wfParticipantRelTemp = wfParticipantRelOrg2Persons.get(i);
					if (wfParticipantRelTemp.getChildOMId().equals(participantID))
						parentParticipantOrgs.add(wfParticipantRelTemp.getParentOMId());
				}
				if (!parentParticipantOrgs.isEmpty()) {
			    	// Parent ids from "organization_person" are resolved in the organization list,
			    	// not the list of the queried type.
			    	wfParticipantTemps = SampleOMCommonConfig_1.wfParticipants.get("organization");
			    	for (int j=0; j<parentParticipantOrgs.size(); j++) {
			    		for (int k=0; k<wfParticipantTemps.size(); k++) {
			    			if (parentParticipantOrgs.get(j).equals(wfParticipantTemps.get(k).getId()))
			    				wfParticipants.add(wfParticipantTemps.get(k));
			    		}
			    	}
			    }
			}
		    
		}
		return wfParticipants;
	}

	/**
	 * Filters the direct parents by type code; for example ("person", id, "organization") keeps
	 * only the organizations directly holding that person.
	 */
	public List<WFParticipant> getParentParticipants(String typeCode,
			String participantID, String parentType) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantTemps = this.getAllParentParticipants(typeCode, participantID);
		
		//存放参与者的个数
		int wfParticipantsCount = 0;
		wfParticipantsCount = wfParticipantTemps.size();
		
		for (int i=0; i<wfParticipantsCount; i++){
			if (parentType.equals(wfParticipantTemps.get(i).getTypeCode()))
				wfParticipants.add(wfParticipantTemps.get(i));
		}
		
		return wfParticipants;
	}

	/**
	 * Only the "position" type is handled, and any other type returns null. The id list must hold
	 * a role id at index 0 and an organization id at index 1, so it needs at least two entries.
	 * The result is the persons who are direct members of both; when only one side has members,
	 * that side's list is returned as is. When neither side has members, null is returned.
	 */
	public List<WFParticipant> getJointChildParticipant(
			String jonitParticipantType, List<String> participantIDList) {
		List<WFParticipant> wfParticipants = null;
		if ("position".equals(jonitParticipantType)){
			//取得角色ID
			String roleID = null;
			//取得组织ID
			String organizationID = null;
			
			if (participantIDList == null || participantIDList.isEmpty())
				return wfParticipants;
			
			roleID = participantIDList.get(0);
			organizationID = participantIDList.get(1);
			
			// Both lookups keep only direct person members and do not descend into child roles or
			// child organizations.
			List<WFParticipant> wfParticipantRoles = getChildParticipants("role", roleID, "person");
			List<WFParticipant> wfParticipantOrgs = getChildParticipants("organization", organizationID, "person");
			
			//如果角色没有成员，组织有成员
			if ((wfParticipantRoles == null || wfParticipantRoles.isEmpty()) && (wfParticipantOrgs != null && !wfParticipantOrgs.isEmpty()))
				return wfParticipantOrgs;
			//如果角色有成员，组织没有成员
			else if ((wfParticipantRoles != null && !wfParticipantRoles.isEmpty()) && (wfParticipantOrgs == null || wfParticipantOrgs.isEmpty()))
				return wfParticipantRoles;
			//如果角色有成员，组织有成员，则返回两者的交集
			else if ((wfParticipantRoles != null && !wfParticipantRoles.isEmpty()) && (wfParticipantOrgs != null && !wfParticipantOrgs.isEmpty())){
				int wfParticipantRolesCount = 0;
				wfParticipantRolesCount = wfParticipantRoles.size();
				wfParticipants = new ArrayList<WFParticipant>();
				
				// Membership is tested with contains, which relies on WFParticipant equality; both
				// lists are drawn from the same loaded person list. The result keeps the role
				// members' order.
				for (int i=0; i<wfParticipantRolesCount; i++){
					if (wfParticipantOrgs.contains(wfParticipantRoles.get(i)))
						wfParticipants.add(wfParticipantRoles.get(i));
				}
			}
			
		}
		
		return wfParticipants;
	}

	/**
	 * Builds the key as typeCode + "-" + participantID; for example ("organization", "10001")
	 * returns a map holding "DeptAManager" with persons 500 and 501. The result is whatever the
	 * map lookup returns, so an unknown key gives null, and so does an empty map.
	 */
	public HashMap<String, List<WFParticipant>> getParticipantExtendRelation(
			String typeCode, String participantID) {
		HashMap<String, List<WFParticipant>> participantExtRels = null;
		
		if (participantExtRelations == null || participantExtRelations.isEmpty())
			return participantExtRels;
		
		participantExtRels = new HashMap<String, List<WFParticipant>>();
		participantExtRels = participantExtRelations.get(typeCode + "-" + participantID);
		
		return participantExtRels;
	}

	/**
	 * Only a person that exists gets a result; any other case returns null. The list holds, in
	 * order, the person, then every organization above it, then every role it holds plus all roles
	 * below those roles. Organizations are walked upward while roles are walked downward, and each
	 * part is de-duplicated separately.
	 */
	public List<WFParticipant> getParticipantScope(String typeCode,
			String participantID) {
		List<WFParticipant> wfParticipants = null;
		if ("person".equals(typeCode)) {
			WFParticipant wfParticipantTemp = this.findParticipantByID("person", participantID);
			if (wfParticipantTemp != null) {
				wfParticipants = new ArrayList<WFParticipant>();
				List<WFParticipant> wfParticipant4Roles = new ArrayList<WFParticipant>();
				List<WFParticipant> wfParticipant4Orgs = new ArrayList<WFParticipant>();
				
				wfParticipants.add(wfParticipantTemp);
				List<WFParticipant> wfParticipantOrgs = this.getParentParticipants("person", participantID, "organization");
				for (int i=0; i<wfParticipantOrgs.size(); i++){
					if (!wfParticipant4Orgs.contains(wfParticipantOrgs.get(i)))
						wfParticipant4Orgs.add(wfParticipantOrgs.get(i));
					// The walk runs for every direct organization, even one already added, so
					// shared ancestors are revisited but the contains check stops them being added
					// twice.
					this.getIterativeOrgParent(wfParticipant4Orgs, wfParticipantOrgs.get(i).getId());
				}
				if (!wfParticipant4Orgs.isEmpty())
					wfParticipants.addAll(wfParticipant4Orgs);
				
				List<WFParticipant> wfParticipantRoles = this.getParentParticipants("person", participantID, "role");
				for (int i=0; i<wfParticipantRoles.size(); i++){
					if (!wfParticipant4Roles.contains(wfParticipantRoles.get(i)))
						wfParticipant4Roles.add(wfParticipantRoles.get(i));
					this.getIterativeRoleChild(wfParticipant4Roles, wfParticipantRoles.get(i).getId());
				}
				if (!wfParticipant4Roles.isEmpty())
					wfParticipants.addAll(wfParticipant4Roles);
			}
		}
		
		return wfParticipants;
	}
	
	/**
	 * Walks the organization_organization relations upward depth first, appending each parent not
	 * yet in the list, which the caller owns and which is changed in place. Recursion ends at
	 * organizations that have no parent.
	 */
	private void getIterativeOrgParent(List<WFParticipant> wfParticipantParentOrgs, String orgID){
		List<WFParticipant> wfParticipantParentOrgTemps = null;
		wfParticipantParentOrgTemps = this.getParentParticipants("organization", orgID, "organization");
		int parentOrgCount = 0;
		parentOrgCount = wfParticipantParentOrgTemps.size();
		if (parentOrgCount>0){
			for (int i=0; i<parentOrgCount; i++){
				if (!wfParticipantParentOrgs.contains(wfParticipantParentOrgTemps.get(i)))
					wfParticipantParentOrgs.add(wfParticipantParentOrgTemps.get(i));
				// The recursion is on the parent's id, so grandparents and higher levels are added
				// after their child organization.
				this.getIterativeOrgParent(wfParticipantParentOrgs, wfParticipantParentOrgTemps.get(i).getId());
			}
		}
	}
	
	/**
	 * Walks the role_role relations downward depth first, appending each child role not yet in the
	 * list, which the caller owns and which is changed in place. The role's person members are
	 * filtered out by the "role" childType.
	 */
	private void getIterativeRoleChild(List<WFParticipant> wfParticipantChildRoles, String roleID){
		List<WFParticipant> wfParticipantRoleTemps = null;
		wfParticipantRoleTemps = this.getChildParticipants("role", roleID, "role");
		int childRoleCount = 0;
		childRoleCount = wfParticipantRoleTemps.size();
		if (childRoleCount>0){
			for (int i=0; i<childRoleCount; i++){
				if (!wfParticipantChildRoles.contains(wfParticipantRoleTemps.get(i)))
					wfParticipantChildRoles.add(wfParticipantRoleTemps.get(i));
				// Recurses so the walk continues down to further child roles.
				this.getIterativeRoleChild(wfParticipantChildRoles, wfParticipantRoleTemps.get(i).getId());
			}
		}
	}

	/**
	 * Returns null for any code init did not register, including "position".
	 */
	public ParticipantType getParticipantType(String typeCode) {
		return participantTypes.get(typeCode);
	}
	
	/**
	 * 登录检查，检验用户登入的合法性.
	 * @param userID 用户登录ID
	 * @param password 用户登录密码
	 * @param type 登录类型， type为WfManager时表示登录工作流管理系统; type 为WfClient时表示登录工作流中心
	 * @return 返回true表示为合法用户.
	 */
	public boolean login(String userID, String password, String type){
		String leafType = null;
		// The check goes through the service registered with WFServiceFactory rather than this
		// object, so the leaf type and the user lookup come from whichever implementation is
		// registered.
		IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);
		List<ParticipantType> ptl = omService.getParticipantTypes();
		
		//从参与者类型中取叶子参与者的类型
		Iterator<ParticipantType> iter = ptl.iterator();
		// If several types are leaves, the last one seen wins; of the types this class defines,
		// only person is a leaf.
		while(iter.hasNext()){
			ParticipantType pt = iter.next();
			if(pt.isLeafParticipant()){
				leafType = pt.getCode();
			}
		}
		if (leafType==null){
			System.out.println("!!!\tleafType is null");
			return false;
		}else{
			// The password and the manager ids are the values of wfomservice/login/password and
			// wfomservice/login/manager_ids (comma separated) in wfengine-config.xml.
			Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
			// A missing password value makes both login paths return false, because each checks
			// for null before comparing.
			String checkCode = conf.getConfigValue("wfomservice", "login", "password");
			// The login type is matched ignoring case, so "WfManager" and "wfmanager" behave the
			// same.
			if ("wfmanager".equals(type.toLowerCase())){
				// Only the configured manager ids may log in to the manager; any other id falls
				// through to false.
				if (ArrayUtils.contains(StringUtils.split(conf.getConfigValue("wfomservice", "login", "manager_ids"), ','), userID))
					return checkCode != null && checkCode.equals(password);
			}else if ("wfclient".equals(type.toLowerCase())){
				// A client must exist as a participant of the leaf type. Every client is then
				// checked against the single configured password, not a per-user one.
				if (userID == null || omService.findParticipantByID(leafType, userID) == null)
					return false;
				return checkCode != null && checkCode.equals(password);
			}else{
				System.out.println("!!!\terror login type");
			}
		}
		// Reached for an unknown login type, and for a manager login whose id is not listed in
		// manager_ids.
		return false;
	}
}
