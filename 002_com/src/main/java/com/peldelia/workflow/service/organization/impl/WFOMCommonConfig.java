/*
 * Loads the organization model (persons, roles, organizations and the relations between them) from
 * an XML file under the workflow core contribution's location into two static maps that other code
 * reads. loadConfig resolves and parses the file once. It then calls parseOMParticipants for each
 * of three participant types and parseOMParticipantRels for each of four relation types, and
 * stores every list under its type code. Each load assigns new maps rather than changing the old
 * ones, and both fields stay null until the first load.
 */
package com.peldelia.workflow.service.organization.impl;

import com.allavan.runtime.resource.ContributionMetaData;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.ext.runtime.resource.ContributionMetaDataManager;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 描述：参与者及参与者关系配置
 *
 */
public class WFOMCommonConfig {
	/**
	 * Set to true by reloadWFOMCommonConfig just before the reload runs.
	 */
	private static boolean isReload = false;

	/**
	 * 按类型分组的参与者列表
	 */
	public static Map<String, List<WFParticipant>> wfParticipants = null;
	/**
	 * 按关系类型分组的参与者关系列表
	 */
	public static Map<String, List<OMParticipantRel>> wfParticipantRels = null;	
	
	/**
	 * Resolved against the contribution's location in loadConfig, so the file is read from that
	 * directory on the file system rather than from the classpath.
	 */
	static final String OM_CONFIG_FILE_NAME = "META-INF/OMServiceModel.xml";
	
	static final String BPS_ENGINE_CONTRIBUTION_NAME = "com.peldelia.workflow.core";
	
	/**
     * <p>
     * Load participants and participant relations from META-INF/OMServiceModel.xml
     * </p>.
     */
    public static void loadConfig() {
        
		// The contribution's location is the base directory for the model file. A contribution
		// that is not registered is reported as IllegalStateException; a missing file below is
		// reported as WFRuntimeException naming the absolute path.
		ContributionMetaData contibution = ContributionMetaDataManager.getContributionMeta(BPS_ENGINE_CONTRIBUTION_NAME);
		if (contibution == null) {
			throw new IllegalStateException(BPS_ENGINE_CONTRIBUTION_NAME + " is not loaded!");
		}
		File bpsUsersFile = new File(contibution.getContributionLocation(), OM_CONFIG_FILE_NAME);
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

        // New maps are built on every call, so a reload replaces the whole model instead of
        // merging into it. Code that holds a map from an earlier load keeps seeing the old lists.
        wfParticipants = new HashMap<String, List<WFParticipant>>();
        
        wfParticipantRels = new HashMap<String,List<OMParticipantRel>>();
        
        // 读取参与者信息
		List<WFParticipant> personList = parseOMParticipants(WFOMCommonConst.CS_PARTICIPANT_TYPE_PERSON, doc);
		List<WFParticipant> roleList = parseOMParticipants(WFOMCommonConst.CS_PARTICIPANT_TYPE_ROLE, doc);
		List<WFParticipant> organizatonList = parseOMParticipants(WFOMCommonConst.CS_PARTICIPANT_TYPE_OGRANIZATION, doc);

		wfParticipants.put(WFOMCommonConst.CS_PARTICIPANT_TYPE_PERSON, personList);
		wfParticipants.put(WFOMCommonConst.CS_PARTICIPANT_TYPE_ROLE, roleList);
		wfParticipants.put(WFOMCommonConst.CS_PARTICIPANT_TYPE_OGRANIZATION, organizatonList);


		// Relation lists follow the same rule: the list is null when the container element, for
		// example role_person, is absent.
		List<OMParticipantRel> role2personList = parseOMParticipantRels(WFOMCommonConst.CS_OMPARTICIPANTREL_ROLE2PERSON,doc);
		List<OMParticipantRel>  org2personList = parseOMParticipantRels(WFOMCommonConst.CS_OMPARTICIPANTREL_ORG2PERSON,doc);
		List<OMParticipantRel>  role2roleList = parseOMParticipantRels(WFOMCommonConst.CS_OMPARTICIPANTREL_ROLE2ROLE,doc);
		List<OMParticipantRel>  org2orgList = parseOMParticipantRels(WFOMCommonConst.CS_OMPARTICIPANTREL_ORG2ORG,doc);


        wfParticipantRels.put(WFOMCommonConst.CS_OMPARTICIPANTREL_ROLE2PERSON, role2personList);    
		wfParticipantRels.put(WFOMCommonConst.CS_OMPARTICIPANTREL_ORG2PERSON, org2personList );
		wfParticipantRels.put(WFOMCommonConst.CS_OMPARTICIPANTREL_ROLE2ROLE, role2roleList);
		wfParticipantRels.put(WFOMCommonConst.CS_OMPARTICIPANTREL_ORG2ORG, org2orgList);

    }
    
	/**
	 * Maps the type code to its container tag (person to person_list, role to role_list,
	 * organization to organization_list). It uses only the first such container found anywhere in
	 * the document and turns each descendant element named by the type code into a WFParticipant.
	 * An unknown type code returns null.
	 */
	private static List<WFParticipant> parseOMParticipants(String typeCode, Document doc) {
		
		List<WFParticipant> wfParticipantsList = null;
						
		NodeList wfParticipantList = null;
		
		if (WFOMCommonConst.CS_PARTICIPANT_TYPE_PERSON.equals(typeCode)) {
			wfParticipantList = doc.getElementsByTagName(WFOMCommonConst.CS_PARTICIPANT_PERSONS);
		} else if (WFOMCommonConst.CS_PARTICIPANT_TYPE_ROLE.equals(typeCode)) {
			wfParticipantList = doc.getElementsByTagName(WFOMCommonConst.CS_PARTICIPANT_ROLES);
		} else if (WFOMCommonConst.CS_PARTICIPANT_TYPE_OGRANIZATION.equals(typeCode)) {
			wfParticipantList = doc.getElementsByTagName(WFOMCommonConst.CS_PARTICIPANT_OGRANIZATIONS);
		}
		if ((wfParticipantList != null) && (wfParticipantList.getLength() > 0)) {
			NodeList wfParticipants = null;			
			// getElementsByTagName matches all descendants in document order, not only direct
			// children, so nested elements with the same tag are picked up too.
			wfParticipants = ((Element) wfParticipantList.item(0)).getElementsByTagName(typeCode);

			if (wfParticipants != null) {
				wfParticipantsList =  new ArrayList<WFParticipant>();
				
				int wfParticipantsCount = 0;
				wfParticipantsCount = wfParticipants.getLength();

				WFParticipant  WFParticipant1 = null;
				String id = null;
				String name = null;
				String email = null;

				for (int i = 0; i < wfParticipantsCount; i++) {
					// Each entry needs id, name and email elements that contain text. If any is
					// missing or empty, item(0) or getFirstChild yields null and the chained call
					// throws; the trace is printed and the entry is skipped. For example, a person
					// with id and name but no email does not appear in the list.
					try {
						id = ((Element) wfParticipants.item(i)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANT_ID).item(0)
								.getFirstChild().getNodeValue();
						name = ((Element) wfParticipants.item(i)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANT_NAME).item(0)
								.getFirstChild().getNodeValue();
						email = ((Element) wfParticipants.item(i)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANT_EMAIL).item(0)
								.getFirstChild().getNodeValue();                                                                                               
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					
					// The type code becomes the participant's type, and the email is kept as an
					// attribute under the key email.
					WFParticipant1 = new WFParticipant( id,name,typeCode);
					WFParticipant1.setAttribute(WFOMCommonConst.CS_OMPARTICIPANT_EMAIL, email);
					wfParticipantsList.add(WFParticipant1);
				}
			}
		}
		return wfParticipantsList;
	}
	
	/**
	 * Finds the first container element named by one of the four relation codes, e.g. role_person,
	 * and builds one OMParticipantRel per descendant relation element, parent id first and child
	 * id second. The child tags holding the ids depend on the code: roleID and personID, orgID and
	 * personID, parentRoleID and childRoleID, or parentOrgID and childOrgID. Any other code
	 * returns null.
	 */
	private static List<OMParticipantRel> parseOMParticipantRels(String relTypeCode, Document doc) {
		
		List<OMParticipantRel> wfParticipantRelsList = null;
						
		NodeList wfParticipantRelList = null;
		if (   WFOMCommonConst.CS_OMPARTICIPANTREL_ROLE2PERSON.equals(relTypeCode) || WFOMCommonConst.CS_OMPARTICIPANTREL_ORG2PERSON.equals(relTypeCode) 
			|| WFOMCommonConst.CS_OMPARTICIPANTREL_ROLE2ROLE.equals(relTypeCode)	  || WFOMCommonConst.CS_OMPARTICIPANTREL_ORG2ORG.equals(relTypeCode)	
			) 
		{
			wfParticipantRelList = doc.getElementsByTagName(relTypeCode);
		}
		
		if ((wfParticipantRelList != null) && (wfParticipantRelList.getLength() > 0)) {
			NodeList wfParticipantRels = null;			
			wfParticipantRels = ((Element) wfParticipantRelList.item(0)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANTREL);

			if (wfParticipantRels != null) {
				// When the container exists but holds no relation elements, the result is an empty
				// list rather than null.
				wfParticipantRelsList =  new ArrayList<OMParticipantRel>();
				
				int wfParticipantRelsCount = 0;
				wfParticipantRelsCount = wfParticipantRels.getLength();

				OMParticipantRel  wfParticipantRel = null;
				String parentOMId = null;
				String childOMId = null;

				if (WFOMCommonConst.CS_OMPARTICIPANTREL_ROLE2PERSON.equals(relTypeCode)) {
					for (int i = 0; i < wfParticipantRelsCount; i++) {
						
						// Unlike participant parsing, there is no catch here. A relation whose id
						// element is missing or empty throws out of loadConfig.
						parentOMId = ((Element) wfParticipantRels.item(i)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANTREL_ROLEID).item(0)
								.getFirstChild().getNodeValue();
						
						childOMId = ((Element) wfParticipantRels.item(i)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANTREL_PERSONID).item(0)
								.getFirstChild().getNodeValue();
						                                                                                          
						// For role_person the role is the parent and the person the child;
						// organization_person likewise puts the organization first.
						wfParticipantRel = new OMParticipantRel(relTypeCode, parentOMId,childOMId) ;
						
						wfParticipantRelsList.add(wfParticipantRel);
					}
				}
				else if (WFOMCommonConst.CS_OMPARTICIPANTREL_ORG2PERSON.equals(relTypeCode)) {
					for (int i = 0; i < wfParticipantRelsCount; i++) {
						
						parentOMId = ((Element) wfParticipantRels.item(i)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANTREL_ORGID).item(0)
								.getFirstChild().getNodeValue();
						
						childOMId = ((Element) wfParticipantRels.item(i)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANTREL_PERSONID).item(0)
								.getFirstChild().getNodeValue();
						                                                                                          
						wfParticipantRel = new OMParticipantRel(relTypeCode, parentOMId,childOMId) ;
						
						wfParticipantRelsList.add(wfParticipantRel);
					}					
				}
				else if (WFOMCommonConst.CS_OMPARTICIPANTREL_ROLE2ROLE.equals(relTypeCode)) {
					for (int i = 0; i < wfParticipantRelsCount; i++) {
						
						parentOMId = ((Element) wfParticipantRels.item(i)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANTREL_PARENTROLEID).item(0)
								.getFirstChild().getNodeValue();
					
						childOMId = ((Element) wfParticipantRels.item(i)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANTREL_CHILDROLEID).item(0)
								.getFirstChild().getNodeValue();
						                                                                                          
						wfParticipantRel = new OMParticipantRel(relTypeCode, parentOMId,childOMId) ;
						
						wfParticipantRelsList.add(wfParticipantRel);
					}
				}				
				else if (WFOMCommonConst.CS_OMPARTICIPANTREL_ORG2ORG	.equals(relTypeCode)) {
					for (int i = 0; i < wfParticipantRelsCount; i++) {
						
						parentOMId = ((Element) wfParticipantRels.item(i)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANTREL_PARENTORGID).item(0)
								.getFirstChild().getNodeValue();
					
						childOMId = ((Element) wfParticipantRels.item(i)).getElementsByTagName(WFOMCommonConst.CS_OMPARTICIPANTREL_CHILDORGID).item(0)
								.getFirstChild().getNodeValue();
						                                                                                          
						wfParticipantRel = new OMParticipantRel(relTypeCode, parentOMId,childOMId) ;
						
						wfParticipantRelsList.add(wfParticipantRel);
					}
				}
				
			}
		}
		return wfParticipantRelsList;
	}
        
    /**
     * <p>
     * Reload participants and participant relations from META-INF/OMServiceModel.xml
     * </p>
     */
    public static void reloadWFOMCommonConfig() throws FileNotFoundException {
        // Rereads the whole file through loadConfig, so both maps are rebuilt from scratch.
        isReload = true;
        loadConfig();
    }
}
