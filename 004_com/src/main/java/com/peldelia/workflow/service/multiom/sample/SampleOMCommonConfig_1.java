/*
 * Loads a sample organization model from an XML file into two static maps: participants keyed by
 * type code, and parent-child relations keyed by relation type. loadConfig checks its
 * preconditions, parses the file, then fills the maps through parseOMParticipants and
 * parseOMParticipantRels. The maps stay null until it runs and are replaced by each later call.
 * The two public static fields are its only output.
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

public class SampleOMCommonConfig_1 {
	/**
	 * Keys are person, role and organization; each value lists the participants read for that
	 * type, possibly empty.
	 */
	public static Map<String, List<WFParticipant>> wfParticipants = null;
	/**
	 * Keys are role_person, organization_person, role_role and organization_organization.
	 */
	public static Map<String, List<OMParticipantRel>> wfParticipantRels = null;

	static final String BPS_ENGINE_CONTRIBUTION_NAME = "com.peldelia.workflow.core";

	/**
	 * Fails fast with IllegalStateException if the com.peldelia.workflow.core contribution
	 * metadata is absent, and with WFRuntimeException if the file does not exist. An XML parse
	 * failure is only printed, leaving doc null.
	 */
	public static void loadConfig(File bpsUsersFile) {
		ContributionMetaData contibution = ContributionMetaDataManager
				.getContributionMeta(BPS_ENGINE_CONTRIBUTION_NAME);
		if (contibution == null) {
			throw new IllegalStateException(BPS_ENGINE_CONTRIBUTION_NAME
					+ " is not loaded!");
		}
		String bpsUsersPath = bpsUsersFile.getAbsolutePath();
		if(!bpsUsersFile.exists()){
			throw new WFRuntimeException("cann't found: " + bpsUsersPath);
		}

		Document doc = null;
		try {
			doc = XML.parseFile(bpsUsersPath);
		} catch (XMLException e) {
			e.printStackTrace();
		}

		// New maps are assigned before parsing, so each call discards the previous results instead
		// of merging with them.
		wfParticipants = new HashMap<String, List<WFParticipant>>();
		wfParticipantRels = new HashMap<String, List<OMParticipantRel>>();
		// 解析参与者
		List<WFParticipant> personList = parseOMParticipants("person", doc);
		List<WFParticipant> roleList = parseOMParticipants("role", doc);
		List<WFParticipant> organizatonList = parseOMParticipants(
				"organization", doc);
		wfParticipants.put("person", personList);
		wfParticipants.put("role", roleList);
		wfParticipants.put("organization", organizatonList);

		// 解析参与者关系
		List<OMParticipantRel> role2personList = parseOMParticipantRels(
				"role_person", doc);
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
	 * Reads the first <typeCode>_list element and every <typeCode> element beneath it, building
	 * one WFParticipant per entry from the text of its id, name and email children. For example,
	 * <person><id>u1</id><name>A</name><email>e</email></person> inside person_list yields
	 * participant u1 named A of type person, with attribute email=e. An unknown type code or an
	 * absent list yields an empty list.
	 */
	@SuppressWarnings("unchecked")
	private static List<WFParticipant> parseOMParticipants(String typeCode,
			Document doc) {
		List<WFParticipant> wfParticipantsList = new ArrayList<WFParticipant>();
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
		if (wfParticipantList != null && wfParticipantList.getLength() > 0) {
			NodeList wfParticipants = null;
			// getElementsByTagName matches descendants at any depth, so nested elements with the
			// same tag are also read; only the first list element is consulted.
			wfParticipants = ((Element) wfParticipantList.item(0))
					.getElementsByTagName(typeCode);
			if (wfParticipants != null) {
				wfParticipantsList = new ArrayList<WFParticipant>();
				int wfParticipantsCount = 0;
				wfParticipantsCount = wfParticipants.getLength();
				WFParticipant WFParticipant = null;
				String id = null;
				String name = null;
				String email = null;
				for (int i = 0; i < wfParticipantsCount; i++) {
					try {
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
						// An entry lacking an id, name or email element, or with one of them
						// empty, throws here through a null node; it is printed and left out while
						// the rest continue.
						e.printStackTrace();
						continue;
					}
					WFParticipant = new WFParticipant(id, name, typeCode);
					// Email goes into the attribute map rather than the constructor, which takes
					// only ID, name and type.
					WFParticipant.setAttribute("email", email);
					wfParticipantsList.add(WFParticipant);
				}
			}
		}
		return wfParticipantsList;
	}

	/**
	 * Builds OMParticipantRel objects from the relation elements under the first element named
	 * after the relation type. Each type uses its own child tags: roleID/personID, orgID/personID,
	 * parentRoleID/childRoleID and parentOrgID/childOrgID, the first giving the parent ID and the
	 * second the child ID. Any other type code yields an empty list.
	 */
	@SuppressWarnings("unchecked")
	private static List<OMParticipantRel> parseOMParticipantRels(
			String relTypeCode, Document doc) {
		List<OMParticipantRel> wfParticipantRelsList = new ArrayList<OMParticipantRel>();
		NodeList wfParticipantRelList = null;

		if ("role_person".equals(relTypeCode)
				|| "organization_person".equals(relTypeCode)
				|| "role_role".equals(relTypeCode)
				|| "organization_organization".equals(relTypeCode)) {
			// Here the container tag is the relation type itself, with no _list suffix as for
			// participants.
			wfParticipantRelList = doc.getElementsByTagName(relTypeCode);
		}
		if (wfParticipantRelList != null
				&& wfParticipantRelList.getLength() > 0) {
			NodeList wfParticipantRels = null;

			wfParticipantRels = ((Element) wfParticipantRelList.item(0))
					.getElementsByTagName("relation");
			if (wfParticipantRels != null) {
				int wfParticipantRelsCount = 0;
				wfParticipantRelsCount = wfParticipantRels.getLength();
				OMParticipantRel wfParticipantRel = null;
				String parentOMId = null;
				String childOMId = null;

				// In every branch below, unlike participant parsing, there is no per-entry catch,
				// so a relation missing either ID tag or its text throws out of loadConfig.
				if ("role_person".equals(relTypeCode)) {
					for (int i = 0; i < wfParticipantRelsCount; i++) {
						parentOMId = ((Element) wfParticipantRels.item(i))
								.getElementsByTagName("roleID").item(0)
								.getFirstChild().getNodeValue();
						childOMId = ((Element) wfParticipantRels.item(i))
								.getElementsByTagName("personID").item(0)
								.getFirstChild().getNodeValue();
						// For example, a relation with roleID r1 and personID u1 becomes
						// OMParticipantRel(role_person, r1, u1).
						wfParticipantRel = new OMParticipantRel(relTypeCode,
								parentOMId, childOMId);
						wfParticipantRelsList.add(wfParticipantRel);
					}
				} else if ("organization_person".equals(relTypeCode)) {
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
								.getElementsByTagName("parentRoleID").item(0)
								.getFirstChild().getNodeValue();
						childOMId = ((Element) wfParticipantRels.item(i))
								.getElementsByTagName("childRoleID").item(0)
								.getFirstChild().getNodeValue();
						wfParticipantRel = new OMParticipantRel(relTypeCode,
								parentOMId, childOMId);
						wfParticipantRelsList.add(wfParticipantRel);
					}
				} else if ("organization_organization".equals(relTypeCode)) {
					for (int i = 0; i < wfParticipantRelsCount; i++) {
						parentOMId = ((Element) wfParticipantRels.item(i))
								.getElementsByTagName("parentOrgID").item(0)
								.getFirstChild().getNodeValue();
						childOMId = ((Element) wfParticipantRels.item(i))
								.getElementsByTagName("childOrgID").item(0)
								.getFirstChild().getNodeValue();
						wfParticipantRel = new OMParticipantRel(relTypeCode,
								parentOMId, childOMId);
						wfParticipantRelsList.add(wfParticipantRel);
					}
				}
			}
		}
		return wfParticipantRelsList;
	}
}
