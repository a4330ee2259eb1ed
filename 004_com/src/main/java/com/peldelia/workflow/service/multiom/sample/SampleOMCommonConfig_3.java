/*
 * Reads a sample organization model from an XML users file and exposes it through two public
 * static maps. loadConfig checks that the core contribution is registered and that the file
 * exists, and then parses the document. It fills one map with participant lists for three types
 * and the other with relation lists for four relation types, each stored under the code used to
 * parse it. The maps stay null until the first load and are swapped for new ones on each later
 * load.
 */
package com.peldelia.workflow.service.multiom.sample;

import com.allavan.runtime.resource.ContributionMetaData;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.ext.runtime.resource.ContributionMetaDataManager;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.service.organization.impl.OMParticipantRel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 从配置文件加载示例组织模型（人员、角色、机构及其关系）。
 */
public class SampleOMCommonConfig_3 {
	/**
	 * Holds participant lists under "person", "role" and "organization", filled from person_list,
	 * role_list and organization_list respectively.
	 */
	public static Map<String, List<WFParticipant>> wfParticipants = null;

	/**
	 * Holds parent/child relation lists under "role_person", "organization_person", "role_role"
	 * and "organization_organization".
	 */
	public static Map<String, List<OMParticipantRel>> wfParticipantRels = null;

	final static String BPS_ENGINE_CONTRIBUTION_NAME = "com.peldelia.workflow.core";

	public static void loadConfig(File bpsUsersFile) {
		// If the core engine contribution is not registered, loading stops with an
		// IllegalStateException before the file is examined.
		ContributionMetaData contibution = ContributionMetaDataManager
				.getContributionMeta(BPS_ENGINE_CONTRIBUTION_NAME);
		if (null == contibution) {
			throw new IllegalStateException(BPS_ENGINE_CONTRIBUTION_NAME
					+ " is not loaded!");
		}
		String bpsUsersPath = bpsUsersFile.getAbsolutePath();
		if (!bpsUsersFile.exists()) {
			throw new WFRuntimeException("cann't found: " + bpsUsersPath);
		}

		Document doc = null;
		try {
			doc = XML.parseFile(bpsUsersPath);
		} catch (XMLException e) {
			e.printStackTrace();
		}

		// ---------------- 组织模型 --------------------

		wfParticipants = new HashMap<String, List<WFParticipant>>();
		// Both maps are recreated here, so repeated calls never mix entries from different files;
		// relation entries are added only after all four relation sections parse without an
		// exception.
		wfParticipantRels = new HashMap<String, List<OMParticipantRel>>();

		// 解析人员
		List<WFParticipant> personList = parseOMParticipants("person",
				doc);
		// 解析角色
		List<WFParticipant> roleList = parseOMParticipants("role",
				doc);
		// 解析机构
		List<WFParticipant> organizatonList = parseOMParticipants(
				"organization", doc);
		
		// The lists are never null; a missing section gives an empty list.
		wfParticipants.put("person", personList);
		wfParticipants.put("role", roleList);
		wfParticipants.put("organization", organizatonList);
		
		// 人员关系
		List<OMParticipantRel> role2personList = parseOMParticipantRels(
				"role_person", doc);
		// Like the participant lists, each relation list is never null; a section absent from the
		// file yields an empty list.
		List<OMParticipantRel> org2personList = parseOMParticipantRels(
				"organization_person", doc);
		List<OMParticipantRel> role2roleList = parseOMParticipantRels(
				"role_role", doc);
		List<OMParticipantRel> org2orgList = parseOMParticipantRels(
				"organization_organization", doc);

		wfParticipantRels.put("role_person", role2personList);
		wfParticipantRels.put("organization_person", org2personList);
		wfParticipantRels.put("role_role", role2roleList);
		wfParticipantRels.put("organization_organization", org2orgList);
	}

	/**
	 * 解析组织模型中的人员、角色、部门
	 * @param typeCode
	 * @param doc
	 * @return List<WFParticipant>
	 */
	private static List<WFParticipant> parseOMParticipants(String typeCode,
			Document doc) {

		// Stays empty unless the type code matched and its list element holds entries; never null.
		List<WFParticipant> wfParticipantsList = new ArrayList<WFParticipant>();

		// A type code that matches no branch leaves this null and produces an empty result.
		NodeList wfParticipantList = null;
		if ("person".equals(typeCode)) {
			wfParticipantList = doc.getElementsByTagName("person_list");
		} else if ("role".equals(typeCode)) {
			wfParticipantList = doc.getElementsByTagName("role_list");
		} else if ("organization".equals(typeCode)) {
			wfParticipantList = doc.getElementsByTagName("organization_list");
		}

		// getElementsByTagName does not return null, so the length check is what skips a
		// missing list element.
		if (null != wfParticipantList && wfParticipantList.getLength() > 0) {
			NodeList wfParticipants = null;
			// Reads only the first *_list element; participants nested at any depth inside it are
			// collected.
			wfParticipants = ((Element) wfParticipantList.item(0))
					.getElementsByTagName(typeCode);

			if (null != wfParticipants) {
				wfParticipantsList = new ArrayList<WFParticipant>();
				int wfParticipantsCount = 0;
				wfParticipantsCount = wfParticipants.getLength();

				WFParticipant WFParticipant = null;
				String id = null;
				String name = null;
				String email = null;

				for (int i = 0; i < wfParticipantsCount; i++) {
					try {
						// A person element holding id u1, name n1 and email e1 turns into
						// WFParticipant("u1", "n1", "person") whose email attribute is "e1".
						id = ((Element) wfParticipants.item(i))
								.getElementsByTagName("id").item(0)
								.getFirstChild().getNodeValue();
						name = ((Element) wfParticipants.item(i))
								.getElementsByTagName("name").item(0)
								.getFirstChild().getNodeValue();
						email = ((Element) wfParticipants.item(i))
								.getElementsByTagName("email").item(0)
								.getFirstChild().getNodeValue();
					} catch (Exception e) {
						// Reached when the id, name or email tag is absent or empty, because
						// item(0) or getFirstChild then returns null; the entry is printed and
						// dropped, and the loop moves on.
						e.printStackTrace();
						continue;
					}
					WFParticipant = new WFParticipant(id, name, typeCode);
					WFParticipant.setAttribute("email", email);
					wfParticipantsList.add(WFParticipant);
				}
			}
		}
		return wfParticipantsList;
	}

	/**
	 * 解析组织模型中的人员间关系等：角色拥有人，角色包含角色，部门拥有人，部门包含部门
	 * @param relTypeCode
	 * @param doc
	 * @return List<OMParticipantRel>
	 */
	private static List<OMParticipantRel> parseOMParticipantRels(
			String relTypeCode, Document doc) {

		List<OMParticipantRel> wfParticipantRelsList = new ArrayList<OMParticipantRel>();

		NodeList wfParticipantRelList = null;
		if ("role_person".equals(relTypeCode)
				|| "organization_person".equals(relTypeCode)
				|| "role_role".equals(relTypeCode)
				|| "organization_organization"
						.equals(relTypeCode)) {
			// The section tag equals the relation type code; only its first occurrence is read,
			// and relation elements anywhere beneath it are parsed.
			wfParticipantRelList = doc.getElementsByTagName(relTypeCode);
		}

		if (null != wfParticipantRelList) {
			if (wfParticipantRelList.getLength() > 0) {
				NodeList wfParticipantRels = null;
				wfParticipantRels = ((Element) wfParticipantRelList.item(0))
						.getElementsByTagName("relation");

				if (null != wfParticipantRels) {
					int wfParticipantRelsCount = 0;
					wfParticipantRelsCount = wfParticipantRels.getLength();

					OMParticipantRel wfParticipantRel = null;
					String parentOMId = null;
					String childOMId = null;

					// Tag pairs per type, each stored as parent then child: roleID and personID,
					// orgID and personID, parentRoleID and childRoleID, parentOrgID and
					// childOrgID.
					if ("role_person".equals(relTypeCode)) {
						for (int i = 0; i < wfParticipantRelsCount; i++) {
							// There is no exception handling here: a relation without one of its
							// ID tags, or with empty ID text, throws and ends the whole load.
							parentOMId = ((Element) wfParticipantRels.item(i))
									.getElementsByTagName("roleID").item(0)
									.getFirstChild().getNodeValue();
							childOMId = ((Element) wfParticipantRels.item(i))
									.getElementsByTagName("personID").item(0)
									.getFirstChild().getNodeValue();

							wfParticipantRel = new OMParticipantRel(relTypeCode,
									parentOMId, childOMId);

							wfParticipantRelsList.add(wfParticipantRel);
						}
					} else if ("organization_person"
							.equals(relTypeCode)) {
						for (int i = 0; i < wfParticipantRelsCount; i++) {
							parentOMId = ((Element) wfParticipantRels.item(i))
									.getElementsByTagName("orgID").item(0)
									.getFirstChild().getNodeValue();
							childOMId = ((Element) wfParticipantRels.item(i))
									.getElementsByTagName("personID").item(0)
									.getFirstChild().getNodeValue();

							wfParticipantRel = new OMParticipantRel(relTypeCode,
									parentOMId, childOMId);

							wfParticipantRelsList.add(wfParticipantRel);
						}
					} else if ("role_role".equals(relTypeCode)) {
						for (int i = 0; i < wfParticipantRelsCount; i++) {
							parentOMId = ((Element) wfParticipantRels.item(i))
									.getElementsByTagName("parentRoleID").item(
											0).getFirstChild().getNodeValue();
							childOMId = ((Element) wfParticipantRels.item(i))
									.getElementsByTagName("childRoleID").item(0)
									.getFirstChild().getNodeValue();

							wfParticipantRel = new OMParticipantRel(relTypeCode,
									parentOMId, childOMId);

							wfParticipantRelsList.add(wfParticipantRel);
						}
					} else if ("organization_organization"
							.equals(relTypeCode)) {
						for (int i = 0; i < wfParticipantRelsCount; i++) {
							parentOMId = ((Element) wfParticipantRels.item(i))
									.getElementsByTagName("parentOrgID").item(0)
									.getFirstChild().getNodeValue();
							childOMId = ((Element) wfParticipantRels.item(i))
									.getElementsByTagName("childOrgID").item(0)
									.getFirstChild().getNodeValue();
							// Example: a relation with parentOrgID o1 and childOrgID o2 becomes
							// OMParticipantRel("organization_organization", "o1", "o2").
							wfParticipantRel = new OMParticipantRel(relTypeCode,
									parentOMId, childOMId);
							wfParticipantRelsList.add(wfParticipantRel);
						}
					}
				}
			}
		}
		return wfParticipantRelsList;
	}
	

}
