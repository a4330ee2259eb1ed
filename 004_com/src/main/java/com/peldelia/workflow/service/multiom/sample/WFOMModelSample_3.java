/*
 * Serves a workflow organization model from memory. Construction registers three participant types
 * (person, role, organization), loads participants and parent-child relations from an XML file
 * through SampleOMCommonConfig_3, and seeds extended relations for two organizations. Lookups read
 * SampleOMCommonConfig_3.wfParticipants, keyed by type code, and wfParticipantRels, keyed by
 * "parent_child" type pairs such as "role_person". Child and parent queries scan those relation
 * lists one level deep, and getParticipantScope builds on them by recursing up organizations and
 * down roles. The static maps are shared by all instances, so init must have run before any
 * lookup, and each construction re-puts the same keys.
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
 * 组织模型接口服务样例.
 */
public class WFOMModelSample_3 implements IWFOMService {

	/**
	 * Filled lazily by getInstance. The constructor stays public, so other code can still create
	 * separate instances, and those instances all share the static maps below.
	 */
	private static WFOMModelSample_3 instance = null;

	/**
	 * 参与者类型列表.
	 * key:参与者类型编码.
	 * value:参与者类型对象.
	 */
	public static Map<String,ParticipantType> participantTypes = new HashMap<String,ParticipantType>();

	/**
	 * 参与者扩展关系列表.
	 * key:参与者类型编码 + "-" + 参与者标识.
	 * value:参与者扩展关系对象HashMap.
	 */
	public static HashMap<String,HashMap<String,List<WFParticipant>>> participantExtRelations = new HashMap<String,HashMap<String,List<WFParticipant>>>();

	/**
	 * Runs init during construction. A WFOMException from init is only printed, so construction
	 * still completes if loading stopped partway.
	 */
	public WFOMModelSample_3(){
		try {
			init();
		} catch (WFOMException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Synchronized on the class, so concurrent first calls create only one instance through this
	 * method.
	 */
	public static synchronized WFOMModelSample_3 getInstance() {
		if (instance == null) {
			instance = new WFOMModelSample_3();
		}
		return instance;
	}

	/**
	 * 初始化组织模型：
	 * 创建参与者类型对象模型：person/role/organization
	 * 加载组织模型数据到内存的对象模型树:加载(META-INF/OMServiceModel_3.xml)的xml配置文件
	 * 创建参与者之间的扩展关系：如CompanyManager/DeptAManager
	 */
	private void init() throws WFOMException {
		//创建参与者类型person，该类型为叶子节点，无下级
		ParticipantType ptPerson = null;
		// Person gets a null child-type list. Role and organization below instead list the type
		// codes allowed beneath them.
		ptPerson = new ParticipantType('P',"person","Person","Person",false,1,true,null,false,null);

		//创建参与者类型role，该类型下级为person/position
		ParticipantType ptRole = null;
		List<String> roleChildParticipantTypeCodes = new ArrayList<String>();
		roleChildParticipantTypeCodes.add("person");
		roleChildParticipantTypeCodes.add("position");
		// Role lists person and position as child type codes. Position is never registered in
		// participantTypes, so getParticipantType("position") returns null.
		ptRole = new ParticipantType('R',"role","Role","Role",true,3,false,roleChildParticipantTypeCodes,false,null);

		//创建参与者类型organization，该类型下级为person/organization/position
		ParticipantType ptOrganization = null;
		List<String> organizationChildParticipantTypeCodes = new ArrayList<String>();
		organizationChildParticipantTypeCodes.add("person");
		organizationChildParticipantTypeCodes.add("organization");
		organizationChildParticipantTypeCodes.add("position");
		ptOrganization = new ParticipantType('O',"organization","Org","Org",true,4,false,organizationChildParticipantTypeCodes,false,null);

		// These keys are the type codes that every other method compares against, such as "role"
		// and "organization".
		participantTypes.put("person", ptPerson);
		participantTypes.put("role",ptRole);
		participantTypes.put("organization", ptOrganization);

		// The XML model is resolved relative to this contribution's location. If the metadata is
		// absent, an unchecked IllegalStateException escapes the constructor, because the
		// constructor catches only WFOMException.
		ContributionMetaData contibution = ContributionMetaDataManager.getContributionMeta("com.peldelia.workflow.core");
		if(contibution==null){
			throw new IllegalStateException("com.peldelia.workflow.core is not loaded!");
		}

		File bpsUsersFile = new File(contibution.getContributionLocation(), "META-INF/OMServiceModel_3.xml");
		// This call must run before the extended relations below, because findParticipantByID
		// reads the participants it loads. If person 500 is absent, a null entry is stored in the
		// list.
		SampleOMCommonConfig_3.loadConfig(bpsUsersFile);

		//组织10000的扩展关系CompanyManager
		HashMap<String,List<WFParticipant>> extRel4company = new HashMap<String,List<WFParticipant>>();
		List<WFParticipant> companyManger = new ArrayList<WFParticipant>();
		companyManger.add(findParticipantByID("person","500"));
		extRel4company.put("CompanyManager", companyManger);
		// The key is the type code, a hyphen, then the participant id.
		// getParticipantExtendRelation builds its lookup key the same way.
		participantExtRelations.put("organization-10000", extRel4company);

		//组织10001的扩展关系DeptAManager
		HashMap<String,List<WFParticipant>> extRel4depta = new HashMap<String,List<WFParticipant>>();
		List<WFParticipant> deptaManger = new ArrayList<WFParticipant>();
		deptaManger.add(findParticipantByID("person","500"));
		// Person 500 appears in both relation lists, so both entries hold the same participant
		// object taken from the loaded list.
		deptaManger.add(findParticipantByID("person","501"));
		extRel4depta.put("DeptAManager", deptaManger);
		participantExtRelations.put("organization-10001", extRel4depta);

	}

	/**
	 * 获取系统参与者类型.
	 * @return List<ParticipantType> 参与者类型列表.
	 */
	public List<ParticipantType> getParticipantTypes() {
		List<ParticipantType> participantTypeList = null;
		// Returns null rather than an empty list when no types are registered. Otherwise the types
		// come out in HashMap iteration order, which need not match insertion order.
		if(participantTypes.size()>0){
			participantTypeList = new ArrayList<ParticipantType>();
			ParticipantType participantType = null;
			Set<String> participantTypeSets = participantTypes.keySet();
			for (Iterator<String> i = participantTypeSets.iterator(); i.hasNext();) {
				participantType = participantTypes.get(i.next());
				participantTypeList.add(participantType);
		   }
		}
		return participantTypeList;
	}
	/**
	 * 获取指定类型参与者根节点集合.
	 * 例如：获取所有组织中的根节点或所有角色中的根节点.
	 * @param typeCode 参与者类型
	 * @return 返回指定类型参与者根节点集合List<WFParticipant>
	 */
	public List<WFParticipant> findRootParticipants(String typeCode){
		// An unknown type code, or a type whose isShowAtRootArea is false, yields an empty list.
		ParticipantType partType = participantTypes.get(typeCode);
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		if(partType==null || !partType.isShowAtRootArea()){
			return wfParticipants;
		}

		List<OMParticipantRel> wfParticipantRels = null;
		List<WFParticipant> wfParticipantTemps = null;
		String parentOMId = null;
		String childOMId = null;

		// Only role and organization have same-type hierarchy relations. Any other type code
		// returns an empty list here.
		if("role".equals(typeCode)){
			wfParticipantRels = SampleOMCommonConfig_3.wfParticipantRels.get("role_role");
		}else if("organization".equals(typeCode)){
			wfParticipantRels = SampleOMCommonConfig_3.wfParticipantRels.get("organization_organization");
		}else{
			return wfParticipants;
		}

		int wfParticipantRelsCount = 0;
		// Requires the loaded config to hold a list under this key. A missing key makes get return
		// null, and size would then throw NullPointerException; the same holds for the participant
		// list below.
		wfParticipantRelsCount = wfParticipantRels.size();

		wfParticipantTemps = SampleOMCommonConfig_3.wfParticipants.get(typeCode);
		int wfParticipantsCount = 0;
		wfParticipantsCount = wfParticipantTemps.size();

		// With no relations at all, every participant of the type counts as a root. The later pass
		// skips them through its contains check, so none is added twice.
		if(wfParticipantRelsCount==0 && wfParticipantsCount>0){
			wfParticipants.addAll(wfParticipantTemps);
		}
		// First pass: a relation's parent is a root when it is never the child of any relation,
		// that is, when the number of relations whose child differs equals the total. Example:
		// with relations A->B and B->C, A differs from both children, so count is 2 of 2 and A is
		// added. B matches the child of A->B, so count is 1 and B is skipped.
		for(int i=0;i<wfParticipantRelsCount;i++){
			int count = 0;
			parentOMId = wfParticipantRels.get(i).getParentOMId();
			for(int j=0;j<wfParticipantRelsCount;j++){
				childOMId = wfParticipantRels.get(j).getChildOMId();
				if(!childOMId.equals(parentOMId)){
					count++;
				}
			}
			if(count == wfParticipantRelsCount){
				for(int k=0;k<wfParticipantsCount;k++){
					// The contains check keeps a parent from being added twice when it heads
					// several relations.
					if(wfParticipantTemps.get(k).getId().equals(parentOMId) && !wfParticipants.contains(wfParticipantTemps.get(k))){
						wfParticipants.add(wfParticipantTemps.get(k));
					}
				}
			}
		}
		// Second pass: participants that appear in no relation, neither as parent nor as child,
		// are also roots. They are appended after the first-pass roots.
		for(int i=0;i<wfParticipantsCount;i++){
			int count = 0;
			for(int j=0;j<wfParticipantRelsCount;j++){
				if(!wfParticipantTemps.get(i).getId().equals(wfParticipantRels.get(j).getParentOMId()) && !wfParticipantTemps.get(i).getId().equals(wfParticipantRels.get(j).getChildOMId())){
					count++;
				}
			}
			if(count == wfParticipantRelsCount && !wfParticipants.contains(wfParticipantTemps.get(i))){
				wfParticipants.add(wfParticipantTemps.get(i));
			}
		}
		return wfParticipants;
	}

	/**
	 * 分页获取指定类型参与者.
	 * @param typeCode 参与者类型
	 * @param pc 分页对象
	 * @return 指定类型的参与者对象列表
	 */
	public List<WFParticipant> getParticipants(String typeCode, PageCond pc) {
		List<WFParticipant> wfParticipants = null;
		List<WFParticipant> wfParticipantTemps = null;

		wfParticipantTemps = SampleOMCommonConfig_3.wfParticipants.get(typeCode);
		// A missing or empty type list, or a null PageCond, yields null rather than an empty list.
		if(wfParticipantTemps==null || wfParticipantTemps.isEmpty() || pc==null){
			return wfParticipants;
		}
		int begin = 0;
		int length = 0;
		int count = 0;
		int rsCount = 0;
		begin = pc.getBeginIndex();
		length = pc.getLength();
		// The total is filled in only when the caller asked for a count. Otherwise setCount
		// receives zero.
		if(pc.getIsCount()){
			count = wfParticipantTemps.size();
		}
		pc.setCount(count);
		rsCount = begin + length;
		wfParticipants = new ArrayList<WFParticipant>();
		// When length exceeds the list size, or begin lies at or past the end, the stored list
		// object itself is returned rather than a slice. Example: with 5 participants, begin 2 and
		// length 10 return all 5, while begin 2 and length 2 return indexes 2 and 3.
		if(length>wfParticipantTemps.size() || begin >= wfParticipantTemps.size()){
			wfParticipants = wfParticipantTemps;
		}else{
			//最后一页可能不足length条
			int end = Math.min(rsCount, wfParticipantTemps.size());
			for(int i=begin;i<end;i++){
				wfParticipants.add(wfParticipantTemps.get(i));
			}
		}
		return wfParticipants;
	}

	/**
	 * 根据参与者标识获取参与者对象.
	 * @param typeCode 参与者类型
	 * @param participantID 参与者标识
	 * @return 根据参与者标识获取参与者对象
	 */
	public WFParticipant findParticipantByID(String typeCode, String participantID) {
		WFParticipant wfParticipantFound = null;
		WFParticipant wfParticipantTemp = null;

		List<WFParticipant> wfParticipants = SampleOMCommonConfig_3.wfParticipants.get(typeCode);
		if(wfParticipants == null || wfParticipants.isEmpty()){
			return wfParticipantFound;
		}else{
			int participantsCount = 0;
			participantsCount = wfParticipants.size();
			// Scans the whole list without breaking, so if two entries share an id the last one
			// wins. Null entries are skipped. participantID must be non-null, because equals is
			// called on it.
			for(int i=0;i<participantsCount;i++){
				wfParticipantTemp = wfParticipants.get(i);
				if(wfParticipantTemp==null){
					continue;
				}
				if(participantID.equals(wfParticipantTemp.getId())){
					wfParticipantFound = wfParticipantTemp;
				}
			}
		}
		return wfParticipantFound;
	}

	/**
	 * 获取参与者participantID所有下级参与者.
	 * @param typeCode 参与者类型
	 * @param participantID 参与者标识
	 */
	public List<WFParticipant> getAllChildParticipants(String typeCode, String participantID) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantTemps = null;
		List<OMParticipantRel> wfParticipantRels = null;

		// Same-type children come first, from role_role or organization_organization. Any other
		// type code returns an empty list before persons are considered.
		if("role".equals(typeCode)){
			wfParticipantRels = SampleOMCommonConfig_3.wfParticipantRels.get("role_role");
		}else if("organization".equals(typeCode)){
			wfParticipantRels = SampleOMCommonConfig_3.wfParticipantRels.get("organization_organization");
		}else{
			return wfParticipants;
		}

		int wfParticipantRelsCount = 0;
		wfParticipantRelsCount = wfParticipantRels.size();

		if(wfParticipantRelsCount>0){
			List<String> childParticipants = new ArrayList<String>();
			OMParticipantRel wfParticipantRelTemp = null;
			for(int i=0;i<wfParticipantRelsCount;i++){
				wfParticipantRelTemp = wfParticipantRels.get(i);
				// Only direct children are collected here. Deeper levels come from the recursion
				// in getIterativeRoleChild.
				if(wfParticipantRelTemp.getParentOMId().equals(participantID)){
					childParticipants.add(wfParticipantRelTemp.getChildOMId());
				}
			}
			if(!childParticipants.isEmpty()){
				wfParticipantTemps = SampleOMCommonConfig_3.wfParticipants.get(typeCode);

				// Results follow relation order, and a child listed in two relations under the
				// same parent is added twice.
				for(int j=0;j<childParticipants.size();j++){
					for(int k=0;k<wfParticipantTemps.size();k++){
						if(childParticipants.get(j).equals(wfParticipantTemps.get(k).getId())){
							wfParticipants.add(wfParticipantTemps.get(k));
						}
					}
				}
			}
		}

		// Person members are then appended from role_person or organization_person, so the result
		// mixes types. getChildParticipants filters it by type code.
		List<OMParticipantRel> wfParticipantRel2s = null;
		if("role".equals(typeCode)){
			wfParticipantRel2s = SampleOMCommonConfig_3.wfParticipantRels.get("role_person");
			wfParticipantRelsCount = wfParticipantRel2s.size();
			if(wfParticipantRelsCount>0){
				List<String> childParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for(int i=0;i<wfParticipantRelsCount;i++){
					wfParticipantRelTemp = wfParticipantRel2s.get(i);
					if(wfParticipantRelTemp.getParentOMId().equals(participantID)){
						childParticipants.add(wfParticipantRelTemp.getChildOMId());
					}
				}
				if(!childParticipants.isEmpty()){
					wfParticipantTemps = SampleOMCommonConfig_3.wfParticipants.get("person");

					for(int j=0;j<childParticipants.size();j++){
						for(int k=0;k<wfParticipantTemps.size();k++){
							if(childParticipants.get(j).equals(wfParticipantTemps.get(k).getId())){
								wfParticipants.add(wfParticipantTemps.get(k));
							}
						}
					}
				}
			}
		}else if("organization".equals(typeCode)){
			wfParticipantRel2s = SampleOMCommonConfig_3.wfParticipantRels.get("organization_person");
			wfParticipantRelsCount = wfParticipantRel2s.size();
			if(wfParticipantRelsCount>0){
				List<String> childParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for(int i=0;i<wfParticipantRelsCount;i++){
					wfParticipantRelTemp = wfParticipantRel2s.get(i);
					if(wfParticipantRelTemp.getParentOMId().equals(participantID)){
						childParticipants.add(wfParticipantRelTemp.getChildOMId());
					}
				}
				if(!childParticipants.isEmpty()){
					wfParticipantTemps = SampleOMCommonConfig_3.wfParticipants.get("person");

					for(int j=0;j<childParticipants.size();j++){
						for(int k=0;k<wfParticipantTemps.size();k++){
							if(childParticipants.get(j).equals(wfParticipantTemps.get(k).getId())){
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
	 * 获取参与者participantID指定类型下级参与者.
	 * @param typeCode 参与者类型
	 * @param participantID 参与者标识
	 * @param childType 指定的下级参与者类型
	 * @return 获取参与者participantID指定类型下级参与者
	 */
	public List<WFParticipant> getChildParticipants(String typeCode, String participantID, String childType) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		// Keeps only the entries whose getTypeCode equals childType, preserving the order given by
		// getAllChildParticipants. childType must be non-null.
		List<WFParticipant> wfParticipantTemps = getAllChildParticipants(typeCode,participantID);

		int wfParticipantsCount = 0;
		wfParticipantsCount = wfParticipantTemps.size();
		for(int i=0;i<wfParticipantsCount;i++){
			if(childType.equals(wfParticipantTemps.get(i).getTypeCode())){
				wfParticipants.add(wfParticipantTemps.get(i));
			}
		}
		return wfParticipants;
	}

	/**
	 * 获取参与者participantID所有上级参与者列表.
	 * @param typeCode 参与者类型
	 * @param participantID 参与者标识
	 */
	public List<WFParticipant> getAllParentParticipants(String typeCode, String participantID) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantTemps = null;
		List<OMParticipantRel> wfParticipantRels = null;

		int wfParticipantRelsCount = 0;
		// For role and organization, parents come only from the same-type relations. Persons are
		// handled separately below, and any other type code gets an empty list.
		if("role".equals(typeCode) || "organization".equals(typeCode)){

			if("role".equals(typeCode)){
				wfParticipantRels = SampleOMCommonConfig_3.wfParticipantRels.get("role_role");
			}else if("organization".equals(typeCode)){
				wfParticipantRels = SampleOMCommonConfig_3.wfParticipantRels.get("organization_organization");
			}
			wfParticipantRelsCount = wfParticipantRels.size();
			if(wfParticipantRelsCount>0){
				List<String> parentParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for(int i=0;i<wfParticipantRelsCount;i++){
					wfParticipantRelTemp = wfParticipantRels.get(i);
					if(wfParticipantRelTemp.getChildOMId().equals(participantID)){
						parentParticipants.add(wfParticipantRelTemp.getParentOMId());
					}
				}
				if(!parentParticipants.isEmpty()){
					wfParticipantTemps = SampleOMCommonConfig_3.wfParticipants.get(typeCode);

					for(int j=0;j<parentParticipants.size();j++){
						for(int k=0;k<wfParticipantTemps.size();k++){
							if(parentParticipants.get(j).equals(wfParticipantTemps.get(k).getId())){
								wfParticipants.add(wfParticipantTemps.get(k));
							}
						}
					}
				}
			}
		}

		// A person's parents are its roles from role_person followed by its organizations from
		// organization_person. Each parent id is resolved in its own type's participant list.
		if("person".equals(typeCode)){

			List<OMParticipantRel> wfParticipantRelRole2Persons = null;
			List<OMParticipantRel> wfParticipantRelOrg2Persons = null;

			wfParticipantRelRole2Persons = SampleOMCommonConfig_3.wfParticipantRels.get("role_person");
			wfParticipantRelsCount = wfParticipantRelRole2Persons.size();
			if(wfParticipantRelsCount>0){
				List<String> parentParticipantRoles = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for(int i=0;i<wfParticipantRelsCount;i++){
					wfParticipantRelTemp = wfParticipantRelRole2Persons.get(i);
					if(wfParticipantRelTemp.getChildOMId().equals(participantID)){
						parentParticipantRoles.add(wfParticipantRelTemp.getParentOMId());
					}
				}
				if(!parentParticipantRoles.isEmpty()){
					wfParticipantTemps = SampleOMCommonConfig_3.wfParticipants.get("role");

					for(int j=0;j<parentParticipantRoles.size();j++){
						for(int k=0;k<wfParticipantTemps.size();k++){
							if(parentParticipantRoles.get(j).equals(wfParticipantTemps.get(k).getId())){
								wfParticipants.add(wfParticipantTemps.get(k));
							}
						}
					}
				}
			}
			wfParticipantRelOrg2Persons = SampleOMCommonConfig_3.wfParticipantRels.get("organization_person");
			wfParticipantRelsCount = wfParticipantRelOrg2Persons.size();
			if(wfParticipantRelsCount>0){
				List<String> parentParticipantOrgs = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for(int i=0;i<wfParticipantRelsCount;i++){
					wfParticipantRelTemp = wfParticipantRelOrg2Persons.get(i);
					if(wfParticipantRelTemp.getChildOMId().equals(participantID)){
						parentParticipantOrgs.add(wfParticipantRelTemp.getParentOMId());
					}
				}
				if(!parentParticipantOrgs.isEmpty()){
					wfParticipantTemps = SampleOMCommonConfig_3.wfParticipants.get("organization");

					for(int j=0;j<parentParticipantOrgs.size();j++){
						for(int k=0;k<wfParticipantTemps.size();k++){
							if(parentParticipantOrgs.get(j).equals(wfParticipantTemps.get(k).getId())){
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
	 * 获取参与者participantID指定类型上级参与者.
	 * @param typeCode 参与者类型
	 * @param participantID 参与者标识
	 * @param parentType 指定的上级参与者类型
	 * @return 获取参与者participantID指定类型上级参与者
	 */
	public List<WFParticipant> getParentParticipants(String typeCode, String participantID, String parentType) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		// getAllParentParticipants returns a non-null list for every type code, so no null check
		// is needed here.
		List<WFParticipant> wfParticipantTemps = getAllParentParticipants(typeCode,participantID);

		int wfParticipantsCount = 0;
		wfParticipantsCount = wfParticipantTemps.size();
		for(int i=0;i<wfParticipantsCount;i++){
			if(parentType.equals(wfParticipantTemps.get(i).getTypeCode())){
				wfParticipants.add(wfParticipantTemps.get(i));
			}
		}
		return wfParticipants;
	}

	/**
	 * 获取联合参与者父类型(目前主要是position)的下级参与者.
	 * 联合参与者: 即同时设置不同类型的参与者标识的情况，采用“参与者+参与者”
	 * 如角色+组织。其结果为同时在两个的人员交集
	 * @param jonitParticipantType 参与者父类型(目前主要是position)
	 * @param participantIDList 参与者标识集合
	 * @return 联合参与者父类型(目前主要是position)的下级参与者
	 */
	public List<WFParticipant> getJointChildParticipant(String jonitParticipantType, List<String> participantIDList) {
		List<WFParticipant> wfParticipants = null;

		// Only the position type is handled. Any other type, or a null or empty id list, yields
		// null.
		if("position".equals(jonitParticipantType)){
			String roleID = null;
			String organizationID = null;
			List<WFParticipant> wfParticipantRoles = null;
			List<WFParticipant> wfParticipantOrgs = null;

			if(participantIDList!=null && !participantIDList.isEmpty()){
				// The id list is positional: index 0 is a role id and index 1 is an organization
				// id, so the list needs at least two entries.
				roleID = participantIDList.get(0);
				organizationID = participantIDList.get(1);
				wfParticipantRoles = getChildParticipants("role",roleID,"person");
				wfParticipantOrgs = getChildParticipants("organization",organizationID,"person");
				// If only one side has person members, that side's persons are returned alone. If
				// both sides are empty, the result stays null.
				if((wfParticipantRoles == null || wfParticipantRoles.isEmpty()) && (wfParticipantOrgs != null && !wfParticipantOrgs.isEmpty())){
					return wfParticipantOrgs;
				}
				if((wfParticipantRoles != null && !wfParticipantRoles.isEmpty()) && (wfParticipantOrgs == null || wfParticipantOrgs.isEmpty())){
					return wfParticipantRoles;
				}
				// Intersects using List.contains. Both sides draw their persons from the same
				// loaded person list, so a shared person is the same object. Example: role persons
				// [500, 501] and organization persons [501, 502] give [501].
				if((wfParticipantRoles != null && !wfParticipantRoles.isEmpty()) && (wfParticipantOrgs != null && !wfParticipantOrgs.isEmpty())){
					int wfParticipantRolesCount = 0;
					wfParticipantRolesCount = wfParticipantRoles.size();
					wfParticipants = new ArrayList<WFParticipant>();
					for(int i=0;i<wfParticipantRolesCount;i++){
						if(wfParticipantOrgs.contains(wfParticipantRoles.get(i))){
							wfParticipants.add(wfParticipantRoles.get(i));
						}
					}
				}
			}
		}
		return wfParticipants;
	}

	/**
	 * 获取指定参与者的扩展关系参与者.
	 * @param typeCode 参与者类型
	 * @param participantID 参与者标识
	 */
	public HashMap<String,List<WFParticipant>> getParticipantExtendRelation(String typeCode, String participantID) {
		HashMap<String,List<WFParticipant>> participantExtRels = null;
		// Returns null when no extended relations are stored at all.
		if(participantExtRelations==null || participantExtRelations.isEmpty()){
			return participantExtRels;
		}else{
			participantExtRels = new HashMap<String,List<WFParticipant>>();
			// Also null when the key is absent. For example, ("organization", "10001") finds the
			// DeptAManager map, while ("person", "500") finds nothing.
			participantExtRels = participantExtRelations.get(typeCode + "-" + participantID);
		}
		return participantExtRels;
	}

	/**
	 * 获取指定参与者的范围（该参与者本身、所有上级组织、所属角色及其下级角色）.
	 * @param typeCode 参与者类型
	 * @param participantID 参与者标识
	 */
	public List<WFParticipant> getParticipantScope(String typeCode, String participantID) {
		List<WFParticipant> wfParticipants = null;
		// Only persons have a scope. Any other type, or an unknown person id, returns null.
		if("person".equals(typeCode)){
			WFParticipant wfParticipantTemp = findParticipantByID("person",participantID);
			if(wfParticipantTemp != null){
				wfParticipants = new ArrayList<WFParticipant>();
				List<WFParticipant> wfParticipant4Roles = new ArrayList<WFParticipant>();
				List<WFParticipant> wfParticipant4Orgs = new ArrayList<WFParticipant>();
				wfParticipants.add(wfParticipantTemp);

				// Adds the person's direct organizations, then each one's ancestors recursively.
				// The contains checks keep each organization once in the accumulated list.
				List<WFParticipant> wfParticipantOrgs = getParentParticipants("person",participantID,"organization");
				for(int i=0;i<wfParticipantOrgs.size();i++){
					if(!wfParticipant4Orgs.contains(wfParticipantOrgs.get(i))){
						wfParticipant4Orgs.add(wfParticipantOrgs.get(i));
					}
					getIterativeOrgParent(wfParticipant4Orgs,wfParticipantOrgs.get(i).getId());
				}
				if(!wfParticipant4Orgs.isEmpty()){
					wfParticipants.addAll(wfParticipant4Orgs);
				}

				// Roles are walked in the opposite direction: each direct role, then all of its
				// descendant roles. Example: a person in role R1, where R1 has child R2 and R2 has
				// child R3, gives the role part [R1, R2, R3], appended after the person and the
				// organizations.
				List<WFParticipant> wfParticipantRoles = getParentParticipants("person",participantID,"role");
				for(int i=0;i<wfParticipantRoles.size();i++){
					if(!wfParticipant4Roles.contains(wfParticipantRoles.get(i))){
						wfParticipant4Roles.add(wfParticipantRoles.get(i));
					}
					getIterativeRoleChild(wfParticipant4Roles,wfParticipantRoles.get(i).getId());
				}
				if(!wfParticipant4Roles.isEmpty()){
					wfParticipants.addAll(wfParticipant4Roles);
				}
			}
		}


		return wfParticipants;
	}

	/**
	 * 递归获取指定组织所有上级组织.
	 * @param wfParticipantParentOrgs 上级组织集合
	 * @param orgID 组织标识
	 */
	private void getIterativeOrgParent(List<WFParticipant> wfParticipantParentOrgs, String orgID){
		List<WFParticipant> wfParticipantParentOrgTemps = null;
		// Walks depth-first up organization_organization relations, appending into the caller's
		// list. The relations must be acyclic: recursion continues even for organizations already
		// collected, and contains only prevents duplicate entries, not repeat visits.
		wfParticipantParentOrgTemps = getParentParticipants("organization",orgID,"organization");
		int parentOrgCount = 0;
		parentOrgCount = wfParticipantParentOrgTemps.size();
		if(parentOrgCount>0){
			for(int i=0;i<parentOrgCount;i++){
				if(!wfParticipantParentOrgs.contains(wfParticipantParentOrgTemps.get(i))){
					wfParticipantParentOrgs.add(wfParticipantParentOrgTemps.get(i));
				}
				getIterativeOrgParent(wfParticipantParentOrgs,wfParticipantParentOrgTemps.get(i).getId());
			}
		}
	}

	/**
	 * 递归获取指定角色所有下级角色.
	 * @param wfParticipantChildRoles 下级角色集合
	 * @param roleID 角色标识
	 */
	private void getIterativeRoleChild(List<WFParticipant> wfParticipantChildRoles, String roleID){
		List<WFParticipant> wfParticipantRoleTemps = null;
		// Mirrors the organization walk but goes downward through role_role relations. The same
		// acyclic requirement applies, since recursion continues into roles that are already in
		// the list.
		wfParticipantRoleTemps = getChildParticipants("role",roleID,"role");
		int childRoleCount = 0;
		childRoleCount = wfParticipantRoleTemps.size();
		if(childRoleCount>0){
			for(int i=0;i<childRoleCount;i++){
				if(!wfParticipantChildRoles.contains(wfParticipantRoleTemps.get(i))){
					wfParticipantChildRoles.add(wfParticipantRoleTemps.get(i));
				}
				getIterativeRoleChild(wfParticipantChildRoles,wfParticipantRoleTemps.get(i).getId());
			}
		}
	}

	/**
	 * 根据参与者类型编码获取参与者类型.
	 * @param typeCode 参与者类型编码
	 * @return 根据参与者类型编码获取参与者类型
	 */
	public ParticipantType getParticipantType(String typeCode) {
		// Returns null for an unregistered code such as "position".
		return participantTypes.get(typeCode);
	}
	/**
	 * 用户登录验证.
	 * @param userID 用户名
	 * @param password 密码
	 * @param type 可以是wfclient(客户端)/wfmanager(管理平台)
	 * @return boolean 用户登录验证结果
	 */
	public boolean login(String userID, String password, String type) {
		boolean result = false;
		
		String leafType = null;
		// the password is the value of wfomservice/login/password in wfengine-config.xml
		Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
		// Every user is checked against this single configured value. If it is unset, both login
		// types fail.
		String checkCode = conf.getConfigValue("wfomservice", "login", "password");
		// Queries whichever IWFOMService the factory returns, which need not be this instance. The
		// loop keeps the last type that reports isLeafParticipant.
		List<ParticipantType> ptl = WFServiceFactory.getService(IWFOMService.class).getParticipantTypes();
		Iterator<ParticipantType> iter = ptl.iterator();
		while(iter.hasNext()) {
			ParticipantType pt = iter.next();
			if(pt.isLeafParticipant()) {
				leafType = pt.getCode();
			}
		}

		// Login fails early unless at least one participant type reports isLeafParticipant.
		if(leafType ==null) {
			System.out.println("!!!\tleafType is null");
			return false;
		}
		// type is lowercased, so "WFManager" matches too, while a null type throws
		// NullPointerException. A manager login also needs userID in the comma-separated
		// manager_ids value. If that value is unset, split returns null and contains returns
		// false.
		if("wfmanager".equals(type.toLowerCase())){
			if(ArrayUtils.contains(StringUtils.split(conf.getConfigValue("wfomservice", "login", "manager_ids"), ','), userID)){
				if(checkCode != null && checkCode.equals(password)){
					result = true;
				}
			}
		}else if("wfclient".equals(type.toLowerCase())){
			// A client login checks only the password, whatever the userID.
			if(checkCode != null && checkCode.equals(password)){
				result = true;
			}
		}else{
			// An unrecognised type is reported on standard output, and the method returns false.
			System.out.println("!!!\terror login type");
		}
		return result;
	}

}
