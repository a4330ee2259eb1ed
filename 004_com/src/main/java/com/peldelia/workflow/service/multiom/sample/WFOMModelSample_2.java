/*
 * Supplies the workflow engine with an in-memory sample organization model through the
 * IWFOMService interface. A lazily created singleton runs init once. Init registers the person,
 * role and organization participant types, has SampleOMCommonConfig_2 load participants and
 * relations from an XML file inside the core contribution, and then records extension relations
 * for two organizations. Every later query reads the static maps of SampleOMCommonConfig_2, where
 * participants are grouped by type code and relations by keys such as "role_person", and walks
 * them with nested loops. Parent, child, joint and scope lookups build on one another, and login
 * checks ids against the same data and the engine configuration.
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
 * 模拟组织模型数据
 * 主要在初始化包含了担当类型、组织机构数据和方法的实现
 * 其它模型数据由SampleOMCommonConfig_2加载
 */
@SuppressWarnings("deprecation")
public class WFOMModelSample_2 implements IWFOMService {

	/**
	 * Filled by getInstance; the two maps below are static, so every instance shares them and they
	 * are not owned by the singleton.
	 */
	private static WFOMModelSample_2 instance = null;
	// 存放担当类型
	public static Map<String, ParticipantType> participantTypes = new HashMap<String, ParticipantType>();
	// 存放业务方对具体组织模型担当拓展关系
	public static HashMap<String, HashMap<String, List<WFParticipant>>> participantExtRelations = new HashMap<String, HashMap<String, List<WFParticipant>>>();

	/**
	 * Exceptions from init are only printed, so a failed load leaves an object whose static maps
	 * may be partly filled. The IllegalStateException thrown when the core contribution is missing
	 * is unchecked and still reaches the caller. Each construction reruns init, overwriting the
	 * same map keys and loading the config file again.
	 */
	public WFOMModelSample_2() {
		try {
			init();
		} catch (WFOMException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Synchronized so that concurrent first calls create and initialize a single instance; later
	 * calls return it without reloading anything.
	 */
	public static synchronized WFOMModelSample_2 getInstance() {
		if (instance == null) {
			instance = new WFOMModelSample_2();
		}
		return instance;

	}

	private void init() throws WFOMException {
		
		// The three types built here use the codes person, role and organization; these codes are
		// the participantTypes keys and the strings compared throughout the class.
		ParticipantType ptPerson = null;
		ptPerson = new ParticipantType('P', "person", "Person", "Person", false, 1,
				true, null, false, null);

		ParticipantType ptRole = null;
		// Role lists person and position as child type codes, organization lists person,
		// organization and position, and person is built with no child list.
		List<String> roleChildParticipantTypeCodes = new ArrayList<String>();
		roleChildParticipantTypeCodes.add("person");
		roleChildParticipantTypeCodes.add("position");
		ptRole = new ParticipantType('R', "role", "Role", "Role", true, 3,
				false, roleChildParticipantTypeCodes, false, null);

		ParticipantType ptOrganization = null;
		List<String> organizationChildParticipantTypeCodes = new ArrayList<String>();
		organizationChildParticipantTypeCodes.add("person");
		organizationChildParticipantTypeCodes.add("organization");
		organizationChildParticipantTypeCodes.add("position");
		ptOrganization = new ParticipantType('O', "organization", "Org", "Org",
				true, 4, false, organizationChildParticipantTypeCodes, false, null);

		participantTypes.put("person", ptPerson);
		participantTypes.put("role", ptRole);
		participantTypes.put("organization", ptOrganization);
		
		// The model file is resolved relative to the location of the com.peldelia.workflow.core
		// contribution, so init fails at once when that contribution is not loaded.
		ContributionMetaData contibution = ContributionMetaDataManager.getContributionMeta("com.peldelia.workflow.core");
		if(contibution == null){
			throw new IllegalStateException("com.peldelia.workflow.core is not loaded!");
		}
		// 组织模型信息通过xml配置文件
		File bpsUsersFile = new File(contibution.getContributionLocation(), "META-INF/OMServiceModel_2.xml");
		// Loading must come before the extension relations below, because findParticipantByID
		// reads SampleOMCommonConfig_2.wfParticipants. A person id that is not in the loaded file
		// yields null, and that null is added to the list as it is.
		SampleOMCommonConfig_2.loadConfig(bpsUsersFile);

		HashMap<String, java.util.List<WFParticipant>> extRel4company = new HashMap<String, java.util.List<WFParticipant>>();
		List<WFParticipant> companyManger = new ArrayList<WFParticipant>();
		companyManger.add(findParticipantByID("person", "500"));
		extRel4company.put("CompanyManager", companyManger);
		// Keys follow the "typeCode-participantID" form that getParticipantExtendRelation builds.
		// The numeric literal is joined to the string, giving "organization-10000", which a lookup
		// with ("organization", "10000") finds.
		participantExtRelations.put("organization-" + 10000, extRel4company);

		HashMap<String, java.util.List<WFParticipant>> extRel4depta = new HashMap<String, java.util.List<WFParticipant>>();
		List<WFParticipant> deptaManger = new ArrayList<WFParticipant>();
		deptaManger.add(findParticipantByID("person", "500"));
		deptaManger.add(findParticipantByID("person", "501"));
		extRel4depta.put("DeptAManager", deptaManger);
		participantExtRelations.put("organization-" + 10001, extRel4depta);

	}

	/**
	 * 返回所有担当类型，没有担当类型时返回null
	 */
	public List<ParticipantType> getParticipantTypes() {
		List<ParticipantType> participantTypeList = null;
		if (participantTypes.size() > 0) {
			participantTypeList = new ArrayList<ParticipantType>();
			ParticipantType participantType = null;
			// Values are collected in the HashMap's key order, which is not the insertion order
			// used in init, so callers must not rely on the types coming in any particular
			// sequence.
			Set<String> participantTypeSets = participantTypes.keySet();
			Iterator<String> i = participantTypeSets.iterator();
			while (i.hasNext()) {
				participantType = participantTypes.get(i.next());
				participantTypeList.add(participantType);
			}

		}
		return participantTypeList;
	}

	/**
	 * 1.当typeCode为role或organization时，返回相应typeCode的根节点的担当<br>
	 * 2.当typeCode为person,position,blank时均返回empty array,非null值。<br>
	 */
	public List<WFParticipant> findRootParticipants(String typeCode) {
		// Unknown codes, and types whose isShowAtRootArea is false, give an empty list, never
		// null.
		ParticipantType partType = participantTypes.get(typeCode);
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		if (partType != null && partType.isShowAtRootArea()) {
			List<OMParticipantRel> wfParticipantRels = null;
			List<WFParticipant> wfParticipantTemps = null;
			String parentOMId = null;
			String childOMId = null;
			// Only role and organization have same-type relation lists; any other type that is
			// shown at root leaves through the early return with an empty list.
			if ("role".equals(typeCode)) {
				wfParticipantRels = SampleOMCommonConfig_2.wfParticipantRels.get("role_role");
			} else if ("organization".equals(typeCode)) {
				wfParticipantRels = SampleOMCommonConfig_2.wfParticipantRels.get("organization_organization");
			} else {
				return wfParticipants;
			}
			// 担当关系个数
			int wfParticipantRelsCount = 0;
			wfParticipantRelsCount = wfParticipantRels.size();
			wfParticipantTemps = SampleOMCommonConfig_2.wfParticipants.get(typeCode);
			// 所有某种类型的担当个数
			int wfParticipantsCount = 0;
			wfParticipantsCount = wfParticipantTemps.size();
			// With no relations at all, every participant of the type is a root. The second loop
			// below finds the same set, and its contains check keeps those participants from being
			// added twice.
			if (wfParticipantRelsCount == 0 && wfParticipantsCount > 0) {
				wfParticipants.addAll(wfParticipantTemps);
			}
			// 不作为任何关系子节点的父节点即为根
			for (int i = 0; i < wfParticipantRelsCount; i++) {
				int count = 0;
				parentOMId = wfParticipantRels.get(i).getParentOMId();
				for (int j = 0; j < wfParticipantRelsCount; j++) {
					childOMId = wfParticipantRels.get(j).getChildOMId();
					if (!childOMId.equals(parentOMId)) {
						count++;
					}
				}
				if (count == wfParticipantRelsCount) {
					for (int k = 0; k < wfParticipantsCount; k++) {
						if (wfParticipantTemps.get(k).getId().equals(parentOMId)
								&& !wfParticipants.contains(wfParticipantTemps.get(k))) {
							wfParticipants.add(wfParticipantTemps.get(k));
						}
					}
				}
			}
			// 如果roles、organizations根没有关系
			for (int i = 0; i < wfParticipantsCount; i++) {
				int count = 0;
				for (int j = 0; j < wfParticipantRelsCount; j++) {
					if (!wfParticipantTemps.get(i).getId().equals(wfParticipantRels.get(j).getParentOMId())
							&& !wfParticipantTemps.get(i).getId().equals(wfParticipantRels.get(j).getChildOMId())) {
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

	public List<WFParticipant> getParticipants(String typeCode, PageCond pc) {
		List<WFParticipant> wfParticipants = null;
		List<WFParticipant> wfParticipantTemps = null;
		wfParticipantTemps = SampleOMCommonConfig_2.wfParticipants.get(typeCode);
		// Returns null, not an empty list, when the type has no participants or pc is null; pc is
		// then left untouched.
		if (wfParticipantTemps != null && !wfParticipantTemps.isEmpty() && pc != null) {
			// 开始记录行
			int begin = 0;
			// 设置要取出行数
			int length = 0;
			// 记录总数
			int count = 0;
			// 结束记录行数
			int rsCount = 0;
			begin = pc.getBeginIndex();
			length = pc.getLength();
			// When isCount is false, the count written back to pc is 0 rather than the list size.
			if (pc.getIsCount()) {
				count = wfParticipantTemps.size();
			}
			// 设置total，isCount为true时为记录总数，否则为0
			pc.setCount(count);
			rsCount = begin + length;
			wfParticipants = new ArrayList<WFParticipant>();
			// Example with 10 participants: begin 8 and length 5 give rsCount 13, the guard
			// passes, and the loop stops at the list end, returning indexes 8 and 9. With begin
			// 10, or with length 11, the guard fails and the list obtained from
			// SampleOMCommonConfig_2 is returned itself rather than a slice.
			if (length <= wfParticipantTemps.size() && begin < wfParticipantTemps.size()) {
				for (int i = begin; i < rsCount && i < wfParticipantTemps.size(); i++) {
					wfParticipants.add(wfParticipantTemps.get(i));
				}
			} else {
				wfParticipants = wfParticipantTemps;
			}
			
		}
		return wfParticipants;
	}

	public WFParticipant findParticipantByID(String typeCode, String participantID) {
		WFParticipant WFParticipant1 = null;
		WFParticipant wfParticipantTemp = null;
		List<WFParticipant> wfParticipants = SampleOMCommonConfig_2.wfParticipants.get(typeCode);
		if (wfParticipants != null && !wfParticipants.isEmpty()) {
			int participantsCount = 0;
			participantsCount = wfParticipants.size();
			// The scan does not stop at a match, so when two participants of a type share an id
			// the last one wins. Null is returned when the type is unknown or no id matches.
			for (int i = 0; i < participantsCount; i++) {
				wfParticipantTemp = wfParticipants.get(i);
				if (wfParticipantTemp != null && participantID.equals(wfParticipantTemp.getId())) {
					WFParticipant1 = wfParticipantTemp;

				}
			}
		}
		return WFParticipant1;
	}

	/**
	 * 获取指定担当所包含的子担当
	 */
	public List<WFParticipant> getAllChildParticipants(String typeCode, String participantID) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantTemps = null;
		List<OMParticipantRel> wfParticipantRels = null;
		// Only role and organization have children; any other code returns an empty list.
		if ("role".equals(typeCode)) {
			wfParticipantRels = SampleOMCommonConfig_2.wfParticipantRels.get("role_role");
		} else if ("organization".equals(typeCode)) {
			wfParticipantRels = SampleOMCommonConfig_2.wfParticipantRels.get("organization_organization");
		} else {
			return wfParticipants;
		}
		// 担当关系个数
		int wfParticipantRelsCount = 0;
		wfParticipantRelsCount = wfParticipantRels.size();
		// Relations are scanned in order, and each matching child id is resolved against the
		// participants of the same type. The result therefore keeps relation order, repeats a
		// child that is listed twice, and drops ids with no participant.
		if (wfParticipantRelsCount > 0) {
			List<String> childParticipants = new ArrayList<String>();
			OMParticipantRel wfParticipantRelTemp = null;
			for (int i = 0; i < wfParticipantRelsCount; i++) {
				wfParticipantRelTemp = wfParticipantRels.get(i);
				if (wfParticipantRelTemp.getParentOMId().equals(participantID)) {
					childParticipants.add(wfParticipantRelTemp.getChildOMId());
				}
			}
			if (!childParticipants.isEmpty()) {
				wfParticipantTemps = SampleOMCommonConfig_2.wfParticipants.get(typeCode);
				for (int j = 0; j < childParticipants.size(); j++) {
					for (int k = 0; k < wfParticipantTemps.size(); k++) {
						if (childParticipants.get(j).equals(wfParticipantTemps.get(k).getId())) {
							wfParticipants.add(wfParticipantTemps.get(k));
						}
					}
				}
			}
		}
		// 子人员担当
		List<OMParticipantRel> wfParticipantRel2s = null;
		// After the same-type children, direct person members are appended from role_person or
		// organization_person. The list holds sub-roles or sub-organizations first and persons
		// last, and only one level is followed.
		if ("role".equals(typeCode)) {
			wfParticipantRel2s = SampleOMCommonConfig_2.wfParticipantRels.get("role_person");
			wfParticipantRelsCount = wfParticipantRel2s.size();
			if (wfParticipantRelsCount > 0) {
				List<String> childParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for (int i = 0; i < wfParticipantRelsCount; i++) {
					wfParticipantRelTemp = wfParticipantRel2s.get(i);
					if (wfParticipantRelTemp.getParentOMId().equals(participantID)) {
						childParticipants.add(wfParticipantRelTemp.getChildOMId());
					}
				}
				if (!childParticipants.isEmpty()) {
					wfParticipantTemps = SampleOMCommonConfig_2.wfParticipants.get("person");
					for (int j = 0; j < childParticipants.size(); j++) {
						for (int k = 0; k < wfParticipantTemps.size(); k++) {
							if (childParticipants.get(j).equals(wfParticipantTemps.get(k).getId())) {
								wfParticipants.add(wfParticipantTemps.get(k));
							}
						}
					}
				}
			}

		} else if ("organization".equals(typeCode)) {
			wfParticipantRel2s = SampleOMCommonConfig_2.wfParticipantRels.get("organization_person");
			wfParticipantRelsCount = wfParticipantRel2s.size();
			if (wfParticipantRelsCount > 0) {
				List<String> childParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for (int i = 0; i < wfParticipantRelsCount; i++) {
					wfParticipantRelTemp = wfParticipantRel2s.get(i);
					if (wfParticipantRelTemp.getParentOMId().equals(participantID)) {
						childParticipants.add(wfParticipantRelTemp.getChildOMId());
					}
				}
				if (!childParticipants.isEmpty()) {
					wfParticipantTemps = SampleOMCommonConfig_2.wfParticipants.get("person");
					for (int j = 0; j < childParticipants.size(); j++) {
						for (int k = 0; k < wfParticipantTemps.size(); k++) {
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
	 * 获得指定类型的子担当
	 */

	public List<WFParticipant> getChildParticipants(String typeCode, String participantID, String childType) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		// Filters the direct children from getAllChildParticipants by the type code each
		// participant reports; for example, childType "person" on a role keeps only its members.
		List<WFParticipant> wfParticipantTemps = getAllChildParticipants(typeCode, participantID);
		int wfParticipantsCount = 0;
		wfParticipantsCount = wfParticipantTemps.size();
		for (int i = 0; i < wfParticipantsCount; i++) {
			if (childType.equals(wfParticipantTemps.get(i).getTypeCode())) {
				wfParticipants.add(wfParticipantTemps.get(i));
			}

		}
		return wfParticipants;
	}

	public List<WFParticipant> getAllParentParticipants(String typeCode, String participantID) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantTemps = null;
		List<OMParticipantRel> wfParticipantRels = null;
		int wfParticipantRelsCount = 0;
		// Roles and organizations look upward in their own hierarchy: each relation whose child is
		// participantID contributes its parent, resolved against participants of the same type.
		if ("role".equals(typeCode) || "organization".equals(typeCode)) {
			if ("role".equals(typeCode)) {
				wfParticipantRels = SampleOMCommonConfig_2.wfParticipantRels.get("role_role");
			} else if ("organization".equals(typeCode)) {
				wfParticipantRels = SampleOMCommonConfig_2.wfParticipantRels.get("organization_organization");
			}
			wfParticipantRelsCount = wfParticipantRels.size();
			if (wfParticipantRelsCount > 0) {
				List<String> parentParticipants = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for (int i = 0; i < wfParticipantRelsCount; i++) {
					wfParticipantRelTemp = wfParticipantRels.get(i);
					if (wfParticipantRelTemp.getChildOMId().equals(participantID)) {
						parentParticipants.add(wfParticipantRelTemp.getParentOMId());
					}
				}
				if (!parentParticipants.isEmpty()) {
					wfParticipantTemps = SampleOMCommonConfig_2.wfParticipants.get(typeCode);
					for (int j = 0; j < parentParticipants.size(); j++) {
						for (int k = 0; k < wfParticipantTemps.size(); k++) {
							if (parentParticipants.get(j).equals(wfParticipantTemps.get(k).getId())) {
								wfParticipants.add(wfParticipantTemps.get(k));
							}
						}
					}
				}
			}
		}
		// A person's parents are the roles holding it through role_person, followed by the
		// organizations holding it through organization_person. Other type codes match neither
		// branch and give an empty list.
		if ("person".equals(typeCode)) {
			List<OMParticipantRel> wfParticipantRelRole2Persons = null;
			List<OMParticipantRel> wfParticipantRelOrg2Persons = null;
			wfParticipantRelRole2Persons = SampleOMCommonConfig_2.wfParticipantRels.get("role_person");
			wfParticipantRelsCount = wfParticipantRelRole2Persons.size();
			if (wfParticipantRelsCount > 0) {
				List<String> parentParticipantRoles = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for (int i = 0; i < wfParticipantRelsCount; i++) {
					wfParticipantRelTemp = wfParticipantRelRole2Persons.get(i);
					if (wfParticipantRelTemp.getChildOMId().equals(participantID)) {
						parentParticipantRoles.add(wfParticipantRelTemp.getParentOMId());
					}
				}
				if (!parentParticipantRoles.isEmpty()) {
					wfParticipantTemps = SampleOMCommonConfig_2.wfParticipants.get("role");
					for (int j = 0; j < parentParticipantRoles.size(); j++) {
						for (int k = 0; k < wfParticipantTemps.size(); k++) {
							if (parentParticipantRoles.get(j).equals(wfParticipantTemps.get(k).getId())) {
								wfParticipants.add(wfParticipantTemps.get(k));
							}
						}
					}
				}
			}
			wfParticipantRelOrg2Persons = SampleOMCommonConfig_2.wfParticipantRels.get("organization_person");
			wfParticipantRelsCount = wfParticipantRelOrg2Persons.size();
			if (wfParticipantRelsCount > 0) {
				List<String> parentParticipantOrgs = new ArrayList<String>();
				OMParticipantRel wfParticipantRelTemp = null;
				for (int i = 0; i < wfParticipantRelsCount; i++) {
					wfParticipantRelTemp = wfParticipantRelOrg2Persons.get(i);
					if (wfParticipantRelTemp.getChildOMId().equals(participantID)) {
						parentParticipantOrgs.add(wfParticipantRelTemp.getParentOMId());
					}
				}
				if (!parentParticipantOrgs.isEmpty()) {
					wfParticipantTemps = SampleOMCommonConfig_2.wfParticipants.get("organization");
					for (int j = 0; j < parentParticipantOrgs.size(); j++) {
						for (int k = 0; k < wfParticipantTemps.size(); k++) {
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

	public List<WFParticipant> getParentParticipants(String typeCode, String participantID, String parentType) {
		List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
		// Gives direct parents only; getIterativeOrgParent calls it repeatedly to climb the
		// organization tree.
		List<WFParticipant> wfParticipantTemps = getAllParentParticipants(typeCode, participantID);
		int wfParticipantsCount = 0;
		wfParticipantsCount = wfParticipantTemps.size();
		for (int i = 0; i < wfParticipantsCount; i++) {
			if (parentType.equals(wfParticipantTemps.get(i).getTypeCode())) {
				wfParticipants.add(wfParticipantTemps.get(i));
			}
		}

		return wfParticipants;
	}

	public List<WFParticipant> getJointChildParticipant(String jonitParticipantType, List<String> participantIDList) {
		List<WFParticipant> wfParticipants = null;
		// Only the position type is handled; any other type, or a null or empty id list, returns
		// null.
		if ("position".equals(jonitParticipantType)) {
			String roleID = null;
			String organizationID = null;
			if (participantIDList != null && !participantIDList.isEmpty()) {
				// The list is read by position: index 0 is the role id and index 1 the
				// organization id. Only the direct person children of each are compared.
				roleID = participantIDList.get(0);
				organizationID = participantIDList.get(1);
				// 第一个参数为角色id
				List<WFParticipant> wfParticipantRoles = getChildParticipants("role", roleID, "person");
				// 第二个参数为组织机构id
				List<WFParticipant> wfParticipantOrgs = getChildParticipants("organization", organizationID,
						"person");
				// When just one side has persons, that side's list is returned whole. When both
				// do, only persons found in both survive, matched with contains and so with
				// WFParticipant equality. When neither has persons the result stays null. Example:
				// role members {500, 501} and organization members {501} give [501].
				if ((wfParticipantRoles == null || wfParticipantRoles.isEmpty()) && wfParticipantOrgs != null
						&& !wfParticipantOrgs.isEmpty()) {
					return wfParticipantOrgs;
				} else if (wfParticipantRoles != null && !wfParticipantRoles.isEmpty()
						&& (wfParticipantOrgs == null || wfParticipantOrgs.isEmpty())) {
					return wfParticipantRoles;
				} else if (wfParticipantRoles != null && !wfParticipantRoles.isEmpty() && wfParticipantOrgs != null
						&& !wfParticipantOrgs.isEmpty()) {
					int wfParticipantRolesCount = 0;
					wfParticipantRolesCount = wfParticipantRoles.size();
					wfParticipants = new ArrayList<WFParticipant>();
					for (int i = 0; i < wfParticipantRolesCount; i++) {
						if (wfParticipantOrgs.contains(wfParticipantRoles.get(i))) {
							wfParticipants.add(wfParticipantRoles.get(i));
						}
					}
				}
			}
		}
		return wfParticipants;
	}

	public HashMap<String, List<WFParticipant>> getParticipantExtendRelation(String typeCode, String participantID) {
		HashMap<String, List<WFParticipant>> participantExtRels = null;
		if (participantExtRelations != null && !participantExtRelations.isEmpty()) {
			participantExtRels = new HashMap<String, List<WFParticipant>>();
			// key形式为"typeCode-participantID"
			participantExtRels = participantExtRelations.get(typeCode + "-" + participantID);
		}
		// The result is the entry stored under the "typeCode-participantID" key, such as
		// "organization-10001" from init, or null when no such entry exists or no extension
		// relations are held.
		return participantExtRels;
	}

	public List<WFParticipant> getParticipantScope(String typeCode, String participantID) {
		List<WFParticipant> wfParticipants = null;
		// Only persons have a scope; other type codes and unknown person ids return null. The
		// scope is the person first, then every organization above it, then the roles holding it
		// together with every role below those.
		if ("person".equals(typeCode)) {
			WFParticipant wfParticipantTemp = findParticipantByID("person", participantID);
			if (wfParticipantTemp != null) {
				wfParticipants = new ArrayList<WFParticipant>();
				List<WFParticipant> wfParticipant4Roles = new ArrayList<WFParticipant>();
				List<WFParticipant> wfParticipant4Orgs = new ArrayList<WFParticipant>();
				wfParticipants.add(wfParticipantTemp);
				// organization parents
				List<WFParticipant> wfParticipantOrgs = getParentParticipants("person", participantID, "organization");
				// Example: a person in organization B whose parent is A, and in role R with child
				// role S, yields [person, B, A, R, S]. The contains checks keep a participant
				// reached by two paths from appearing twice.
				for (int i = 0; i < wfParticipantOrgs.size(); i++) {
					if (!wfParticipant4Orgs.contains(wfParticipantOrgs.get(i))) {
						wfParticipant4Orgs.add(wfParticipantOrgs.get(i));
					}
					getIterativeOrgParent(wfParticipant4Orgs, wfParticipantOrgs.get(i).getId());
				}
				if (!wfParticipant4Orgs.isEmpty()) {
					wfParticipants.addAll(wfParticipant4Orgs);
				}
				// role parents
				List<WFParticipant> wfParticipantRoles = getParentParticipants("person", participantID, "role");
				for (int i = 0; i < wfParticipantRoles.size(); i++) {
					if (!wfParticipant4Roles.contains(wfParticipantRoles.get(i))) {
						wfParticipant4Roles.add(wfParticipantRoles.get(i));
					}
					getIterativeRoleChild(wfParticipant4Roles, wfParticipantRoles.get(i).getId());
				}
				if (!wfParticipant4Roles.isEmpty()) {
					wfParticipants.addAll(wfParticipant4Roles);
				}

			}
		}
		return wfParticipants;
	}

	/**
	 * 迭代组织机构的所有父
	 */
	private void getIterativeOrgParent(List<WFParticipant> wfParticipantParentOrgs, String orgID) {
		List<WFParticipant> wfParticipantParentOrgTemps = null;
		// Depth-first climb: each direct parent organization is added if not yet present, and then
		// its own parents are visited. An organization reached through several paths stays in the
		// list once, but its ancestors are walked again on each path.
		wfParticipantParentOrgTemps = getParentParticipants("organization", orgID, "organization");
		int parentOrgCount = 0;
		parentOrgCount = wfParticipantParentOrgTemps.size();
		if (parentOrgCount > 0) {
			for (int i = 0; i < parentOrgCount; i++) {
				if (!wfParticipantParentOrgs.contains(wfParticipantParentOrgTemps.get(i))) {// 父没有重复
					wfParticipantParentOrgs.add(wfParticipantParentOrgTemps.get(i));
				}
				getIterativeOrgParent(wfParticipantParentOrgs, wfParticipantParentOrgTemps.get(i).getId());
			}
		}
	}

	/**
	 * 迭代角色的所有子
	 */
	private void getIterativeRoleChild(List<WFParticipant> wfParticipantChildRoles, String roleID) {
		List<WFParticipant> wfParticipantRoleTemps = null;
		// Mirrors getIterativeOrgParent going down the role hierarchy: each direct child role is
		// added once, and then its own children are visited in turn.
		wfParticipantRoleTemps = getChildParticipants("role", roleID, "role");
		int childRoleCount = 0;
		childRoleCount = wfParticipantRoleTemps.size();
		if (childRoleCount > 0) {
			for (int i = 0; i < childRoleCount; i++) {
				if (!wfParticipantChildRoles.contains(wfParticipantRoleTemps.get(i))) {// 子没有重复
					wfParticipantChildRoles.add(wfParticipantRoleTemps.get(i));
				}
				getIterativeRoleChild(wfParticipantChildRoles, wfParticipantRoleTemps.get(i).getId());
			}
		}
	}

	/**
	 * Returns null for any code other than the three registered in init.
	 */
	public ParticipantType getParticipantType(String typeCode) {
		return participantTypes.get(typeCode);
	}

	public boolean login(String userID, String password, String type) {

		String leafType = null;
		// Participant types come from the service registered in WFServiceFactory, not necessarily
		// from this instance. The leaf type code is the last type in iteration order whose
		// isLeafParticipant is true; when there is none, login fails.
		List<ParticipantType> ptl = WFServiceFactory.getService(IWFOMService.class).getParticipantTypes();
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
		// The password and the manager ids are the values of wfomservice/login/password and
		// wfomservice/login/manager_ids (comma separated) in wfengine-config.xml.
		Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
		// Both accepted login types compare against this one configured password. When it is not
		// configured, checkCode is null and login returns false.
		String checkCode = conf.getConfigValue("wfomservice", "login", "password");
		// The login type is compared in lower case, so "WFManager" counts as "wfmanager".
		if ("wfmanager".equals(type.toLowerCase())) {
			// Manager logins accept only the configured ids; any other id falls through to false.
			if (ArrayUtils.contains(StringUtils.split(conf.getConfigValue("wfomservice", "login", "manager_ids"), ','), userID)) {
				return checkCode != null && checkCode.equals(password);
			}
		} else if ("wfclient".equals(type.toLowerCase())) {
			// A client must exist as a participant of the leaf type found above, looked up by id
			// through findParticipantByID, before the password is checked.
			if (userID == null || findParticipantByID(leafType, userID) == null) {
				return false;
			}
			return checkCode != null && checkCode.equals(password);
		} else {
			// An unrecognized login type is only printed and falls through to false.
			System.out.println("!!!\terror login type");// 仅日志
		}
		return false;
	}
}
