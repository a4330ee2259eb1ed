/*
 * Answers workflow organization-model queries from in-memory data. `init` builds the participant
 * types and has `WFOMCommonConfig` load the participant and relation lists; it then fills two
 * extended-relation entries and the permission list by hand. Tree queries scan relation lists
 * keyed by parent and child type codes, such as role_role or organization_person, and then resolve
 * each matched ID against the participant list of the right type. The typed child and parent
 * lookups filter the all-children and all-parents lookups; the joint and scope queries combine
 * those typed lookups, and `validate` reuses `login`. The type map and the extended-relation map
 * are static and shared by every instance.
 */
package com.peldelia.workflow.task.service.om2;

import com.allavan.infra.config.Configuration;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFPermissionService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class WFOMModelImpl implements IWFOMService, IWFPermissionService {
	
	/**
	 * Set lazily by `getInstance`. The public constructor can still create more instances, and
	 * each one reruns `init` against the shared static maps.
	 */
	private static WFOMModelImpl instance = null;
	
	/**
	 * Keyed by the type-code literals compared throughout this class ("person", "role",
	 * "organization", "position"). It is static, so it is filled by whichever instance runs `init`
	 * and read by all of them.
	 */
	public static Map<String, ParticipantType> participantTypes = new HashMap<String, ParticipantType>();
	
	/**
	 * Keyed by type code, a hyphen and participant ID, for example "organization-10001". Each
	 * value maps a relation name to the participants that hold it.
	 */
	public static HashMap<String,HashMap<String,List<WFParticipant>>> participantExtRelations = new HashMap<String,HashMap<String,List<WFParticipant>>>();

	/**
	 * Filled once in `init`; `getPermissionList` returns this same list object to every caller.
	 */
	private List<String> permissionList = new ArrayList<String>(2);
	
	/**
	 * A `WFOMException` from `init` is only printed, so construction still succeeds with whatever
	 * steps finished before the failure.
	 */
	public WFOMModelImpl()
	{
		try {
			this.init();
		} catch (WFOMException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized, so concurrent first calls create only one instance through this path.
	 */
	public static synchronized WFOMModelImpl getInstance(){
		if(instance == null){
			instance = new WFOMModelImpl();
		}
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	private void init() throws WFOMException {
		ParticipantType ptPerson = null;
		ptPerson = new ParticipantType('P', "person", "个人", "个人", false, 1, true, null, false, null);
		ParticipantType ptRole = null;
		// The child list passed for role names person and position; organization's list below also
		// includes organization itself.
		List<String> roleChildParticipantTypeCodes = new ArrayList<String> ();
		roleChildParticipantTypeCodes.add("person");
		roleChildParticipantTypeCodes.add("position");
		ptRole = new ParticipantType('R', "role", "角色", "角色", true, 3, false, roleChildParticipantTypeCodes, false, null);

		ParticipantType ptOrganization = null;
		List<String> organizationChildParticipantTypeCodes = new ArrayList<String> ();
		organizationChildParticipantTypeCodes.add("person");
		organizationChildParticipantTypeCodes.add("organization");
		organizationChildParticipantTypeCodes.add("position");
		ptOrganization = new ParticipantType('O', "organization", "机构", "机构", true, 4, false, organizationChildParticipantTypeCodes, false, null);

		ParticipantType ptPositionDummy = null;
		List<String> positionDummyChildParticipantTypeCodes = new ArrayList<String> ();
		positionDummyChildParticipantTypeCodes.add("person");
		List<String> positionDummyJointTypeCodeList = new ArrayList<String> ();
		positionDummyJointTypeCodeList.add("role");
		positionDummyJointTypeCodeList.add("organization");
		// Position is the only type given a second code list, naming role and organization.
		// `getJointChildParticipant` resolves a position from one role ID plus one organization
		// ID.
		ptPositionDummy = new ParticipantType('Z', "position", "岗位", "岗位", true, 2, false, positionDummyChildParticipantTypeCodes, true, positionDummyJointTypeCodeList);
		
		// Rerunning `init` replaces these entries, because the keys are the same.
		participantTypes.put("person",ptPerson);
		participantTypes.put("role",ptRole);
		participantTypes.put("organization",ptOrganization);
		participantTypes.put("position",ptPositionDummy);

		// This must run before the lookups below, which read `WFOMCommonConfig.wfParticipants`. If
		// that data has no person with a given ID, `findParticipantByID` returns null and null is
		// stored in the list.
		WFOMCommonConfig.loadConfig();

		//initialize participantRelations
		HashMap<String,List<WFParticipant>> extRel4company = new HashMap<String,List<WFParticipant>>();
		List<WFParticipant> companyManger = new ArrayList<WFParticipant>();
		companyManger.add(this.findParticipantByID("person","500"));
		extRel4company.put("CompanyManager", companyManger);
		// Looked up by `getParticipantExtendRelation` as typeCode + "-" + participantID.
		participantExtRelations.put("organization-10000", extRel4company);
		
		HashMap<String,List<WFParticipant>> extRel4depta = new HashMap<String,List<WFParticipant>>();
		List<WFParticipant> deptaManger = new ArrayList<WFParticipant>();
		deptaManger.add(this.findParticipantByID("person","500"));
		deptaManger.add(this.findParticipantByID("person","501"));
		extRel4depta.put("DeptAManager", deptaManger);
		participantExtRelations.put("organization-10001", extRel4depta);
			
		
		// The same two codes are the ones `hasPersimmion` recognizes.
		permissionList.add("bpsmanager");
		permissionList.add("bpsclient");
	}
	
	/**
	 * 获取参与者的类型列表
	 * @return List<ParticipantType> - ParticipantType列表
	 */	
	public List<ParticipantType> getParticipantTypes(){
		// Returns null rather than an empty list when no types are registered. The list order
		// follows HashMap iteration, not the order of the puts in `init`.
		List<ParticipantType> participantTypeList = null;
		if(participantTypes.size()>0){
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
	 * 根据参与者类型code显示所有根参与者
	 * @param typeCode - 查询参与者类型code
	 * @return List<WFParticipant> - WFParticipant未分配任务参与者列表
	 */
	public List<WFParticipant> findRootParticipants(String typeCode) {
		// Two gates apply: the type must be registered and flagged to show at the root area. Even
		// then, only role and organization reach the scan; every other code returns null.
		ParticipantType partType = participantTypes.get(typeCode);
		if(partType == null||!partType.isShowAtRootArea())
		{
			return null;
		}
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		
		List<OMParticipantRel> wfParticipantRels = null;
		List<WFParticipant> wfParticipantTemps = null;
		String parentOMId = null;
		String childOMId = null;

		// Only same-type relations are scanned, so persons attached to a role or organization
		// never affect which nodes count as roots.
		if ("role".equals(typeCode))
		{
			//角色参与者
			wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("role_role");
		}
		else if ("organization".equals(typeCode))
		{	
			//机构参与者
			wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("organization_organization");
		}
		else
		{
			return null;
		}
		
		// Both the same-type relation list and the participant list for `typeCode` must be
		// present, because `size()` is called on each.
		int wfParticipantRelsCount =0;
		wfParticipantRelsCount = wfParticipantRels.size();
		wfParticipantTemps = WFOMCommonConfig.wfParticipants.get(typeCode);
		
		int wfParticipantsCount =0;
		wfParticipantsCount = wfParticipantTemps.size();
		
		// First pass: a relation's parent is a root when no relation has it as child, that is,
		// when every one of the relations counts as mismatching. For example, with relations A→B
		// and B→C, A matches neither child, so count is 2 of 2 and A is a root. B is the child of
		// A→B, so its count is 1 and B is not a root.
		int count = 0;
		for(int i=0;i<wfParticipantRelsCount;i++)
		{
			//根参与者规则为：将关系表中存在关系的参与者，首先查找是否关系记录中的parentOMID
			//是否在参与者表中存在（查找关系记录中所有参与childId！=parentOMID

			count = 0;
			parentOMId = wfParticipantRels.get(i).getParentOMId();
			for(int j=0;j<wfParticipantRelsCount;j++)
			{
				childOMId = wfParticipantRels.get(j).getChildOMId();
				if(!childOMId.equals(parentOMId))
				{
					count++;
				}
			}
			
			if(count == wfParticipantRelsCount)
			{
				for(int k=0;k<	wfParticipantsCount;k++)
				{
					// The `contains` check keeps a parent that appears in several relations from
					// being added more than once.
					if((wfParticipantTemps.get(k).getId()).equals(parentOMId)&&!wfParticipants.contains(wfParticipantTemps.get(k)))
					{
						wfParticipants.add(wfParticipantTemps.get(k));
					}
				}
			}
		}
			// Second pass: participants that appear in no relation at all, as parent or child, are
			// also roots. Continuing the example with participants A, B, C and D, D is added and
			// the result is [A, D].
			for(int i=0;i<wfParticipantsCount;i++)
			{
				//查找参与者中所有不在关系表中的记录，参与者记录节点不在关系表中的节点
				count = 0;
				for(int j=0;j<wfParticipantRelsCount;j++)
				{
					if(!(wfParticipantTemps.get(i).getId()).equals(wfParticipantRels.get(j).getParentOMId())
							&& !(wfParticipantTemps.get(i).getId()).equals(wfParticipantRels.get(j).getChildOMId())){
						count++;
					}
				}
				if(count == wfParticipantRelsCount&&!wfParticipants.contains(wfParticipantTemps.get(i)))
				{
					wfParticipants.add(wfParticipantTemps.get(i));
				}
			}
		return wfParticipants;
	}

	/**
	 * 根据参与者类型code显示所有参与者
	 * @param typeCode - 查询参与者类型code
	 * @return List<WFParticipant> - WFParticipant未分配任务参与者列表
	 */
	public List<WFParticipant> getParticipants(String typeCode, PageCond pc){
		// Null is returned both when the type has no participants and when no page condition is
		// given, so callers cannot tell these cases apart.
		List<WFParticipant> wfParticipants = null;
	
		List<WFParticipant> wfParticipantTemps = null;
		wfParticipantTemps = WFOMCommonConfig.wfParticipants.get(typeCode);
		
		if(wfParticipantTemps == null||wfParticipantTemps.isEmpty()) {
			return wfParticipants;
		}
		if(pc == null){
			return wfParticipants;
		}
		
		int begin = 0;
		int length = 0;
		int count = 0;
		int rsCount = 0;
		
		begin = pc.getBeginIndex();
		length = pc.getLength();
		// The total is written back only when counting is requested; otherwise the page condition
		// gets 0.
		if(pc.getIsCount()){
			count = wfParticipantTemps.size();
		}
		pc.setCount(count);
		
		rsCount = begin + length;
		
		wfParticipants = new ArrayList<WFParticipant>();
		
		// Paging example over 10 participants: begin 8 with length 5 copies items 8 and 9. Begin
		// 12, or length 20, fails the test and returns every participant.
		if(length <= wfParticipantTemps.size() && begin < wfParticipantTemps.size()){
			for(int i=begin;i<rsCount && i<wfParticipantTemps.size();i++){
				wfParticipants.add(wfParticipantTemps.get(i));
			}
		}else{
			// This hands back the list held in `WFOMCommonConfig` itself, not a copy, so a caller
			// that edits it changes the shared data.
			wfParticipants = wfParticipantTemps;
		}
		return wfParticipants;
	}	
	
	/**
	 *根据参与者的ID 查询参与者对象
	 * @param typeCode - 参与者类型code
	 * @param participantID - 参与者ID
	 * @return WFParticipant - 参与者对象(未找到时返回为null)
	 */
	public WFParticipant findParticipantByID(String typeCode,String participantID)
	{
		// `participantID` must be non-null, since `equals` is called on it.
		WFParticipant wfParticipant = null;
		WFParticipant wfParticipantTemp = null;
		List<WFParticipant> wfParticipants = WFOMCommonConfig.wfParticipants.get(typeCode);
		if(wfParticipants == null||wfParticipants.isEmpty()) {
			return wfParticipant;
		}

		int participantsCount =0;
		participantsCount = wfParticipants.size();
		// The scan does not stop at the first hit, so with duplicate IDs the last match is
		// returned.
		for(int i=0;i<participantsCount;i++)
		{
			wfParticipantTemp = wfParticipants.get(i);
			if(participantID.equals(wfParticipantTemp.getId()))
			{
				wfParticipant = wfParticipantTemp;
			}
		}
		return wfParticipant;
	}
	
	/**
	 *根据参与者类型及id查找所有子结点，包括所有子结点
	 * 
	 * @param typeCode - 参与者类型
	 * @param participantID - 参与者ID
	 * @return List<WFParticipant> - 参与者对象集合(在没有子结点时返回空集合，类型不支持时返回null)
	 */
	public List<WFParticipant> getAllChildParticipants(String typeCode,String participantID){
		// Despite the doc comment, this collects direct children only (one level down). Same-type
		// children come first, then persons; every type other than role and organization returns
		// null.
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		
		List<WFParticipant> wfParticipantTemps = null;
		List<OMParticipantRel> wfParticipantRels = null;

		if ("role".equals(typeCode))
		{
			//角色参与者
			wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("role_role");
		}
		else if ("organization".equals(typeCode))
		{	
			//机构参与者
			wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("organization_organization");
		}
		else
		{
			return null;
		}
		
		int wfParticipantRelsCount =0;
		wfParticipantRelsCount = wfParticipantRels.size();

		// Example: with role_role relations R1→R2 and R1→R3, asking for R1 collects child IDs [R2,
		// R3]. Each ID is then resolved against the role list.
		if (wfParticipantRelsCount > 0)
		{
			List<String> childParticipants = new ArrayList<String>();
			OMParticipantRel wfParticipantRelTemp = null;
			for(int i=0;i<wfParticipantRelsCount;i++)
			{
				wfParticipantRelTemp = wfParticipantRels.get(i);

				if (wfParticipantRelTemp.getParentOMId().equals(participantID))
				{
					childParticipants.add(wfParticipantRelTemp.getChildOMId());
				}
			}

			if (!childParticipants.isEmpty())
			{
				wfParticipantTemps = WFOMCommonConfig.wfParticipants.get(typeCode);
				
				// The outer loop runs over child IDs, so the result follows relation order. A
				// relation listed twice adds its child twice.
				for(int j=0;j<childParticipants.size();j++)
				{
					for(int k=0;k<wfParticipantTemps.size();k++)
					{
						if (childParticipants.get(j).equals(wfParticipantTemps.get(k).getId()))
						{
							wfParticipants.add(wfParticipantTemps.get(k));
						}
					}
				}
			}
		}
		
		List<OMParticipantRel> wfParticipantRel2s = null;
		
		// Persons linked through role_person or organization_person are appended after the
		// same-type children. Each such relation list must be present, since `size()` is called on
		// it.
		if ("role".equals(typeCode))
		{
			//取角色与人员的关系
			wfParticipantRel2s = WFOMCommonConfig.wfParticipantRels.get("role_person");
			wfParticipantRelsCount = wfParticipantRel2s.size();
			if (wfParticipantRelsCount > 0)
			{
				List<String> childParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for(int i=0;i<wfParticipantRelsCount;i++)
				{
					wfParticipantRelTemp = wfParticipantRel2s.get(i);
					if (wfParticipantRelTemp.getParentOMId().equals(participantID))
					{
						childParticipants.add(wfParticipantRelTemp.getChildOMId());
					}
				}
				if (!childParticipants.isEmpty())
				{
					wfParticipantTemps = WFOMCommonConfig.wfParticipants.get("person");
					
					for(int j=0;j<childParticipants.size();j++)
					{
						for(int k=0;k<wfParticipantTemps.size();k++)
						{
							if (childParticipants.get(j).equals(wfParticipantTemps.get(k).getId()))
							{
								wfParticipants.add(wfParticipantTemps.get(k));
							}
						}
					}
				}
			}
		}
		else if("organization".equals(typeCode))
		{
			//取机构与人员的关系
			wfParticipantRel2s = WFOMCommonConfig.wfParticipantRels.get("organization_person");
			wfParticipantRelsCount = wfParticipantRel2s.size();
			if (wfParticipantRelsCount > 0)
			{
				List<String> childParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for(int i=0;i<wfParticipantRelsCount;i++)
				{
					wfParticipantRelTemp = wfParticipantRel2s.get(i);
					if (wfParticipantRelTemp.getParentOMId().equals(participantID))
					{
						childParticipants.add(wfParticipantRelTemp.getChildOMId());
					}
				}
				if (!childParticipants.isEmpty())
				{
					wfParticipantTemps = WFOMCommonConfig.wfParticipants.get("person");
					
					for(int j=0;j<childParticipants.size();j++)
					{
						for(int k=0;k<wfParticipantTemps.size();k++)
						{
							if (childParticipants.get(j).equals(wfParticipantTemps.get(k).getId()))
							{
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
	 *根据参与者类型及id查找特定类型子结点集合
	 * 
	 * @param typeCode - 参与者类型
	 * @param participantID - 参与者ID
	 * @param childType - 父中特定类型的子结点的类型
	 * @return List<WFParticipant> - 特定类型参与者对象集合
	 */
	public List<WFParticipant> getChildParticipants(String typeCode,String participantID,String childType)
	{
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
	
		// `typeCode` must be role or organization: `getAllChildParticipants` returns null for
		// other codes, and `size()` is called on its result.
		List<WFParticipant> wfParticipantTemps = getAllChildParticipants(typeCode,participantID);

		int wfParticipantsCount =0;
		wfParticipantsCount = wfParticipantTemps.size();
	
		for(int i=0;i<wfParticipantsCount;i++)
		{
			// Matches on the participant's own type code, for example "person" to keep only the
			// people under a role.
			if (childType.equals(wfParticipantTemps.get(i).getTypeCode()))
			{
				wfParticipants.add(wfParticipantTemps.get(i));
			}
		}
		return wfParticipants;
	}	
	
	/**
	 *根据参与者类型及id查找所有父结点，包括所有父结点
	 * 
	 * @param typeCode - 参与者类型
	 * @param participantID - 参与者ID
	 * @return List<WFParticipant> - 参与者对象集合(在没有父结点时返回空集合)
	 */
	public List<WFParticipant> getAllParentParticipants(String typeCode,String participantID)
	{
		// Direct parents only. An unsupported type falls through every branch and yields an empty
		// list rather than null.
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		
		List<WFParticipant> wfParticipantTemps = null;
		List<OMParticipantRel> wfParticipantRels = null;
	
		int wfParticipantRelsCount =0;
		
		// Role and organization look only at same-type relations; a person's parents are handled
		// separately below.
		if("role".equals(typeCode) || "organization".equals(typeCode))
		{
			if ("role".equals(typeCode))
			{
				//角色参与者
				wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("role_role");
			}
			else if ("organization".equals(typeCode))
			{	
				//机构参与者
				wfParticipantRels = WFOMCommonConfig.wfParticipantRels.get("organization_organization");
			}
	
			wfParticipantRelsCount = wfParticipantRels.size();

			if (wfParticipantRelsCount > 0)
			{
				List<String> parentParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
			
				for(int i=0;i<wfParticipantRelsCount;i++)
				{
					wfParticipantRelTemp = wfParticipantRels.get(i);
					if (wfParticipantRelTemp.getChildOMId().equals(participantID))
					{
						parentParticipants.add(wfParticipantRelTemp.getParentOMId());
					}
				}

				if (!parentParticipants.isEmpty())
				{
					wfParticipantTemps = WFOMCommonConfig.wfParticipants.get(typeCode);
				
					for(int j=0;j<parentParticipants.size();j++)
					{
						for(int k=0;k<wfParticipantTemps.size();k++)
						{
								
						if (parentParticipants.get(j).equals(wfParticipantTemps.get(k).getId()))
						{
							wfParticipants.add(wfParticipantTemps.get(k));
						}
					}
				}
				}
			
			}
		}
		// A person's parents come from two relation lists: roles first (role_person), then
		// organizations (organization_person). Both lists must be present in `WFOMCommonConfig`.
		if ("person".equals(typeCode))
		{
			List<OMParticipantRel> wfParticipantRelRole2Persons = null;
			List<OMParticipantRel> wfParticipantRelOrg2Persons = null;
			
			//取属于人员的角色
			wfParticipantRelRole2Persons = WFOMCommonConfig.wfParticipantRels.get("role_person");
			wfParticipantRelsCount = wfParticipantRelRole2Persons.size();

			if (wfParticipantRelsCount > 0)
			{
				List<String> parentParticipantRoles = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
			
				for(int i=0;i<wfParticipantRelsCount;i++)
				{
					wfParticipantRelTemp = wfParticipantRelRole2Persons.get(i);
					if (wfParticipantRelTemp.getChildOMId().equals(participantID))
					{
						parentParticipantRoles.add(wfParticipantRelTemp.getParentOMId());
					}
				}

				if (!parentParticipantRoles.isEmpty())
				{
					wfParticipantTemps = WFOMCommonConfig.wfParticipants.get("role");
				
					for(int j=0;j<parentParticipantRoles.size();j++)
					{
						for(int k=0;k<wfParticipantTemps.size();k++)
						{
						if (parentParticipantRoles.get(j).equals(wfParticipantTemps.get(k).getId()))
						{
							wfParticipants.add(wfParticipantTemps.get(k));
						}
					}
				}
				}
			}
	
			//取属于人员的机构
			wfParticipantRelOrg2Persons = WFOMCommonConfig.wfParticipantRels.get("organization_person");
			wfParticipantRelsCount = wfParticipantRelOrg2Persons.size();

			if (wfParticipantRelsCount > 0)
			{
				List<String> parentParticipantOrgs = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
			
				for(int i=0;i<wfParticipantRelsCount;i++)
				{
					wfParticipantRelTemp = wfParticipantRelOrg2Persons.get(i);
					if (wfParticipantRelTemp.getChildOMId().equals(participantID))
					{
						parentParticipantOrgs.add(wfParticipantRelTemp.getParentOMId());
					}
				}

				if (!parentParticipantOrgs.isEmpty())
				{
					wfParticipantTemps = WFOMCommonConfig.wfParticipants.get("organization");
				
					for(int j=0;j<parentParticipantOrgs.size();j++)
					{
						for(int k=0;k<wfParticipantTemps.size();k++)
						{
						if (parentParticipantOrgs.get(j).equals(wfParticipantTemps.get(k).getId()))
						{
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
	 *根据参与者类型及id查找特定类型父结点集合
	 * 
	 * @param typeCode - 参与者类型
	 * @param participantID - 参与者ID
	 * @param parentType - 父结点的类型
	 * @return List<WFParticipant> - 特定类型参与者对象集合
	 */
	public List<WFParticipant> getParentParticipants(String typeCode,String participantID,String parentType)
	{
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
	
		// Unlike the child variant, this never sees null, because `getAllParentParticipants`
		// always returns a list.
		List<WFParticipant> wfParticipantTemps = getAllParentParticipants(typeCode,participantID);
		
		int wfParticipantsCount =0;
		wfParticipantsCount = wfParticipantTemps.size();
	
		for(int i=0;i<wfParticipantsCount;i++)
		{
			if (parentType.equals(wfParticipantTemps.get(i).getTypeCode()))
			{
				wfParticipants.add(wfParticipantTemps.get(i));
			}
		}
		return wfParticipants;
	}	
	
	public List<WFParticipant> getJointChildParticipant(String jonitParticipantType,List<String> participantIDList){
		List<WFParticipant> wfParticipants = null;
		if("position".equals(jonitParticipantType))
		{
			String roleID = null;
			String organizationID = null;
			if (participantIDList == null||participantIDList.isEmpty()) {
				return wfParticipants;
			}
			// The ID list must hold at least two entries: the role ID first, then the organization
			// ID.
			roleID = participantIDList.get(0);
			organizationID = participantIDList.get(1);
			List<WFParticipant> wfParticipantRoles = this.getChildParticipants("role",roleID,"person");
			List<WFParticipant> wfParticipantOrgs = this.getChildParticipants("organization",organizationID,"person");
			// If exactly one side has persons, that side's list is returned unfiltered. If both
			// are empty, the result stays null.
			if((wfParticipantRoles == null||wfParticipantRoles.isEmpty()) && (wfParticipantOrgs != null&&!wfParticipantOrgs.isEmpty()))
			{
				return wfParticipantOrgs;
			}
			else if((wfParticipantRoles != null&&!wfParticipantRoles.isEmpty()) && (wfParticipantOrgs == null||wfParticipantOrgs.isEmpty()))
			{
				return wfParticipantRoles;
			}
			else if((wfParticipantRoles != null&&!wfParticipantRoles.isEmpty()) && (wfParticipantOrgs != null&&!wfParticipantOrgs.isEmpty()))
			{
				// When both sides have persons, the result is their intersection, tested with
				// `contains` (and so `equals`). For example, role persons [p1, p2] and
				// organization persons [p2, p3] give [p2].
				int wfParticipantRolesCount =0;
				wfParticipantRolesCount = wfParticipantRoles.size();
				wfParticipants = new ArrayList<WFParticipant>();
				
				for(int i=0;i<wfParticipantRolesCount;i++)
				{
					if(wfParticipantOrgs.contains(wfParticipantRoles.get(i)))
					{
						wfParticipants.add(wfParticipantRoles.get(i));
					}
				}
			}
		}
		return wfParticipants;
	}
	
	/**
	 *根据参与者类型及id查找特定参与者的扩展关系集合
	 * 
	 * @param typeCode - 参与者类型
	 * @param participantID - 参与者ID
	 * @return HashMap<String,List<WFParticipant>>  - 参与者对象集合(在没有扩展结点时返回为null)
	 */
	public HashMap<String,List<WFParticipant>> getParticipantExtendRelation(String typeCode,String participantID)
	{
		HashMap<String,List<WFParticipant>> participantExtRels = null ;

			// Returns null both when the map is empty and when no entry exists for the key.
			if ( participantExtRelations!= null && !participantExtRelations.isEmpty())
			{
				participantExtRels = new HashMap<String,List<WFParticipant>>() ;
				// Example: ("organization", "10001") builds the key "organization-10001", whose
				// map holds the single relation name "DeptAManager".
				participantExtRels = participantExtRelations.get(typeCode+"-"+participantID);
			}
		return participantExtRels;
	}

	/**
	 *根据参与者类型及id查找参与者的权限范围
	 * 
	 * @param typeCode - 参与者类型
	 * @param participantID - 参与者ID
	 * @return List<WFParticipant>  - 权限范围对象集合(在无权限范围时返回为null)
	 */
	public List<WFParticipant> getParticipantScope(String typeCode,String participantID)
	{
		List<WFParticipant> wfParticipants = null;
	
		// Scope is defined only for persons. Other types, and persons whose ID is not found,
		// return null.
		if ("person".equals(typeCode))
		{
			WFParticipant wfParticipantTemp = this.findParticipantByID("person",participantID);
			if (wfParticipantTemp != null)
			{
				wfParticipants = new ArrayList<WFParticipant>();
				
				//人员参与者有权限
				List<WFParticipant> wfParticipant4Roles = new ArrayList<WFParticipant>();
				List<WFParticipant> wfParticipant4Orgs = new ArrayList<WFParticipant>();
				// Result order: the person, then the person's organizations and all their
				// ancestors, then the person's roles and all roles below them. Duplicates are
				// removed within the organization group and within the role group, not across the
				// two.
				wfParticipants.add(wfParticipantTemp);
			
				List<WFParticipant> wfParticipantOrgs = this.getParentParticipants("person",participantID,"organization");
				for(int i=0;i<wfParticipantOrgs.size();i++)
				{
					if(!wfParticipant4Orgs.contains(wfParticipantOrgs.get(i)))
					{
						wfParticipant4Orgs.add(wfParticipantOrgs.get(i));
					}
					// Walks upward from each directly held organization, so a person in a
					// department also gets every organization above it.
					this.getIterativeOrgParent(wfParticipant4Orgs,wfParticipantOrgs.get(i).getId());
				}
				if (!wfParticipant4Orgs.isEmpty())
				{
					wfParticipants.addAll(wfParticipant4Orgs);
				}
			
				List<WFParticipant> wfParticipantRoles = this.getParentParticipants("person",participantID,"role");
				for(int i=0;i<wfParticipantRoles.size();i++)
				{
					if(!wfParticipant4Roles.contains(wfParticipantRoles.get(i)))
					{
						wfParticipant4Roles.add(wfParticipantRoles.get(i));
					}
					// Roles extend downward rather than upward: holding a role brings in every
					// role beneath it.
					this.getIterativeRoleChild(wfParticipant4Roles,wfParticipantRoles.get(i).getId());
				}
				if (!wfParticipant4Roles.isEmpty())
				{
					wfParticipants.addAll(wfParticipant4Roles);
				}
			}}
		return wfParticipants;
	}

	// 递归收集机构的所有上级机构
	private void getIterativeOrgParent(List<WFParticipant> wfParticipantParentOrgs,String orgID)
	{	
		List<WFParticipant> wfParticipantParentOrgTemps = null;
		
		wfParticipantParentOrgTemps = this.getParentParticipants("organization",orgID,"organization");
		
		int parentOrgCount = 0;
		parentOrgCount = wfParticipantParentOrgTemps.size();	
		if (parentOrgCount > 0)
		{
			for(int i=0;i<parentOrgCount;i++)
			{
				if(!wfParticipantParentOrgs.contains(wfParticipantParentOrgTemps.get(i)))
				{
					wfParticipantParentOrgs.add(wfParticipantParentOrgTemps.get(i));
				}
				this.getIterativeOrgParent(wfParticipantParentOrgs,wfParticipantParentOrgTemps.get(i).getId());
			}
		}
	}

	// 递归收集角色的所有下级角色
	private void getIterativeRoleChild(List<WFParticipant> wfParticipantChildRoles,String roleID)
	{	
		// The same pattern as the organization walk, but in the child direction through role_role.
		// The recursion ends only where the role child chain ends.
		List<WFParticipant> wfParticipantRoleTemps = null;
		
		wfParticipantRoleTemps = this.getChildParticipants("role",roleID,"role");
		
		int childRoleCount = 0;
		childRoleCount = wfParticipantRoleTemps.size();	
		if (childRoleCount > 0)
		{
			for(int i=0;i<childRoleCount;i++)
			{
				if(!wfParticipantChildRoles.contains(wfParticipantRoleTemps.get(i)))
				{
					wfParticipantChildRoles.add(wfParticipantRoleTemps.get(i));
				}
				this.getIterativeRoleChild(wfParticipantChildRoles,wfParticipantRoleTemps.get(i).getId());
			}
		}
	}
	
	/**
	 * 通过参与者类型Code获取ParticipantType
	 * @param typeCode - 参与者类型Code
	 * @return ParticipantType - ParticipantType对象
	 */
	public ParticipantType getParticipantType(String typeCode)
	{
		return participantTypes.get(typeCode);
	}
	
	/**
	 * 用于用户登录
	 * @param userID - 用户ID
	 * @param password - 用户登录密码
	 * @param type - 系统类型
	 * @return boolean - 是否登录成功
	 */
	public boolean login(String userID,String password,String type)
	{
		//锁定参与者类型
		String leafType =null;
		// Types come from the `ServiceFactory` OM service, not from this instance's map. If
		// several types are leaves, the last one in iteration order wins.
		List<ParticipantType> ptl = ServiceFactory.getOMService().getParticipantTypes();
		Iterator<ParticipantType> iter = ptl.iterator();
		while(iter.hasNext()){
			ParticipantType pt = iter.next();
				if(pt.isLeafParticipant()){
					leafType = pt.getCode();
				}
		}
		if(leafType == null){
			System.out.println("!!!\tleafType is null");
			return false;
		}
		// The lookup result is not used. Whether the user exists does not affect this method's
		// result; `validate` checks it separately.
		this.findParticipantByID(leafType, userID);
		boolean result = false;
		//密码为wfengine-config.xml中wfomservice/login/password的值
		Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
		// A null password setting makes every login fail.
		String checkCode = conf.getConfigValue("wfomservice", "login", "password");
		// `type` must be non-null because it is lower-cased; the match ignores case, so
		// "WFManager" also selects the manager branch.
		if("wfmanager".equals(type.toLowerCase()))
		{
			// Managers must also appear in the comma-separated manager_ids setting. If that
			// setting is missing, commons-lang `split` yields null and `contains` returns false,
			// so the login fails.
			if (ArrayUtils.contains(StringUtils.split(conf.getConfigValue("wfomservice", "login", "manager_ids"), ','), userID))
			{
				result = checkCode != null && checkCode.equals(password);
			}
		}
		else if ("wfclient".equals(type.toLowerCase()))
		{
			// Client logins check only the shared password against the configured value; the user
			// ID plays no part.
			result = checkCode != null && checkCode.equals(password);
		}
		else
		{
			System.out.println("!!!\terror login type");
		}
		return result;
	}
	
	/**
	 * `userID` is ignored: every user gets the same permission list object.
	 */
	public List<String> getPermissionList(String userID) {
		return permissionList;
	}
	
	public boolean hasPersimmion(String userID,String permType) 
	{
		// The manager permission is granted to one fixed user ID only. The client permission is
		// granted to every user, and any other code is refused.
		if ("bpsmanager".equals(permType)&&"tiger".equals(userID))
		{
			return true;
		}
		else if("bpsclient".equals(permType))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean validate(String userID, String pwd, Map attributes) {
		// 锁定参与者类型
		String leafType = null;
		// Resolves the leaf type the same way `login` does, with the last leaf type found winning.
		List<ParticipantType> ptl = ServiceFactory.getOMService().getParticipantTypes();
		Iterator<ParticipantType> iter = ptl.iterator();
		while (iter.hasNext()) {
			ParticipantType pt = iter.next();
			if (pt.isLeafParticipant()) {
				leafType = pt.getCode();
			}
		}
		if (leafType == null) {
			System.out.println("!!!\tleafType is null");
			return false;
		}
		WFParticipant wfParticipant = this.findParticipantByID(leafType, userID);
		//用户存在且密码正确（同客户端登录的密码校验）
		if (wfParticipant != null && login(userID, pwd, "wfclient"))
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}
}
