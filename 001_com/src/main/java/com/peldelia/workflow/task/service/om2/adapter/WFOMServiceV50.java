/*
 * Adapts a WFOMService organization-model service to the IWFOMService interface by turning its
 * person, role and organization records into WFParticipant objects tagged "person", "role" or
 * "organization". The one-argument constructor stores the delegate and builds a fixed table of
 * three ParticipantType descriptors, which getParticipantTypes and getParticipantType read. Each
 * lookup method branches on the type code, calls one or more delegate finders, and copies ID and
 * name into new WFParticipant objects. A WFOMException is printed, and whatever was built before
 * the failure is returned, which is often null. login compares a password against the engine
 * configuration rather than asking the delegate.
 */
package com.peldelia.workflow.task.service.om2.adapter;

import com.allavan.infra.config.Configuration;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.OrganizationParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.PersonParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.RoleParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFOMService;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * After construction no method writes either field, so the delegate and the type table stay fixed
 * for the life of the instance.
 */
public class WFOMServiceV50 implements IWFOMService {
	/**
	 * Set only by the one-argument constructor, so every method that reaches the delegate needs an
	 * instance built that way.
	 */
	private WFOMService oldOMServiceImpl = null;
	/**
	 * Keyed by type code. Because it is a HashMap, its iteration order is unspecified, and that
	 * order becomes the order of getParticipantTypes.
	 */
	private Map<String,ParticipantType> participantTypes = new HashMap<String,ParticipantType>();

	/**
	 * Leaves the delegate null and the type table empty. On such an instance getParticipantTypes
	 * and getParticipantType both return null.
	 */
	public WFOMServiceV50() {
	}
	public WFOMServiceV50(Object oldOMService) {
		// The cast throws ClassCastException for any argument that is not a WFOMService. A null
		// argument passes the cast and leaves the delegate null.
		oldOMServiceImpl = (WFOMService)oldOMService;
		
		ParticipantType ptPerson = null;
		// Person is given no list of child type codes, unlike role and organization below.
		ptPerson = new ParticipantType('P',"person", "person", "个人", false, 1,  true, null, false, null);

		ParticipantType ptRole = null;
		List<String> roleChildParticipantTypeCodes = new ArrayList<String>();
		// Role lists only person, which matches getChildParticipants: under a role it can add
		// person entries and nothing else.
		roleChildParticipantTypeCodes.add("person");
		ptRole = new ParticipantType('R',"role", "role", "角色", true, 3,  false, roleChildParticipantTypeCodes, false, null);
		
		ParticipantType ptOrganization = null;
		List<String> organizationChildParticipantTypeCodes = new ArrayList<String>();
		// Organization lists both person and organization, which matches the two childType
		// branches that getChildParticipants supports for an organization.
		organizationChildParticipantTypeCodes.add("person");
		organizationChildParticipantTypeCodes.add("organization");
		ptOrganization = new ParticipantType('O',"organization", "organization", "机构", true, 4,  false, organizationChildParticipantTypeCodes, false, null);
		
		// These keys are the same literal codes the lookup methods compare against.
		// getParticipantType matches them exactly and is case-sensitive.
		participantTypes.put("person", ptPerson);
		participantTypes.put("role", ptRole);
		participantTypes.put("organization", ptOrganization);
	}
	/**
	 * 用typeCode来区分人员、机构、角色
	 */
	public WFParticipant findParticipantByID(String typeCode, String participantID) {
		// Returns null in three cases: an unknown or null type code, a delegate that finds no
		// record, or a WFOMException. Callers cannot tell these cases apart.
		WFParticipant wfParticipant = null;
		// Putting the literal first makes a null typeCode fall through every branch instead of
		// throwing.
		if ("organization".equals(typeCode)) {
			try {
				OrganizationParticipant orgParticipant = oldOMServiceImpl.findOrganizationByID(participantID);
				if (orgParticipant != null) {
					String id 		= null;
					String name 	= null;
					String email 	= null;
					
					id		= orgParticipant.getID();
					name	= orgParticipant.getName();
					email	= null;
					
					// Every WFParticipant in this class is built from ID, name and type code
					// alone.
					wfParticipant = new WFParticipant(id, name, "organization");
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		else if ("role".equals(typeCode)) {
			try {
				RoleParticipant roleParticipant = oldOMServiceImpl.findRoleByID(participantID);
				
				if (roleParticipant != null) {
					String id 		= null;
					String name 	= null;
					String email 	= null;
					
					id 		= roleParticipant.getID();
					name 	= roleParticipant.getName();
					email 	= null;
					
					wfParticipant = new WFParticipant(id, name, "role");
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		else if ("person".equals(typeCode)) {
			try {
				// Person is the one branch that reads an email from the delegate. As in the other
				// branches, only ID and name go into the result.
				PersonParticipant personParticipant = oldOMServiceImpl.findPersonByID(participantID);
				
				if (personParticipant != null) {
					String id 		= null;
					String name 	= null;
					String email 	= null;
					
					id 		= personParticipant.getID();
					name 	= personParticipant.getName();
					email 	= personParticipant.getEmail();
					
					wfParticipant = new WFParticipant(id, name, "person");
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		
		
		return wfParticipant;
	}
	/**
	 * 查找根节点
	 */
	
	public List<WFParticipant> findRootParticipants(String typeCode) {
		// Stays null for the person type, for an unknown code, when nothing is found, and on
		// exception.
		List<WFParticipant> wfParticipantLists = null;
		if ("organization".equals(typeCode)) {
			try {
				// Organizations have a single root, so this branch returns a one-element list.
				OrganizationParticipant orgParticipant = oldOMServiceImpl.findRootOrganization();
				if (orgParticipant != null) {
					String id 		= null;
					String name 	= null;
					String email 	= null;
					
					id		= orgParticipant.getID();
					name	= orgParticipant.getName();
					email	= null;
					
					wfParticipantLists = new ArrayList<WFParticipant>();
					
					WFParticipant wfParticipant = new WFParticipant(id, name, "organization");
					wfParticipantLists.add(wfParticipant);
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		else if ("role".equals(typeCode)) {
			try {
				// Roles have no hierarchy here, so every role counts as a root and the whole role
				// list is returned flat.
				RoleParticipant[] roleParticipants = oldOMServiceImpl.getAllRoles();
				// An empty role array leaves the result null rather than an empty list.
				if (roleParticipants.length > 0) {
					String id		= null;
					String name		= null;
					String email	= null;
					
					WFParticipant wfParticipant = null;
					
					wfParticipantLists = new ArrayList<WFParticipant>();
					
					for (int i=0; i<roleParticipants.length; i++) {
						id		= roleParticipants[i].getID();
						name	= roleParticipants[i].getName();
						email	= null;
					
						wfParticipant = new WFParticipant(id, name, "role");
						
						wfParticipantLists.add(wfParticipant);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		
		return wfParticipantLists;
	}
	/**
	 * 得到所有孩子节点
	 */
	
	public List<WFParticipant> getAllChildParticipants(String typeCode, String participantID) {
		// Only organization and role are handled. Any other type code, including person, returns
		// null.
		List<WFParticipant> wfParticipantLists = null;
		if ("organization".equals(typeCode)) {
			try {
				// Only the direct juniors are listed. Persons attached to participantID itself are
				// not included, only those of each junior organization.
				OrganizationParticipant[] orgParticipants = oldOMServiceImpl.getJuniorOrganization(participantID);
				
				if (orgParticipants.length > 0) {
					String orgId 		= null;
					String orgName 		= null;
					String orgEmail 	= null;
					WFParticipant wfParticipant4Org		= null;
					WFParticipant wfParticipant4Person	= null;
					
					wfParticipantLists = new ArrayList<WFParticipant>();
					
					for (int i=0; i<orgParticipants.length; i++) {
						orgId		= orgParticipants[i].getID();
						orgName		= orgParticipants[i].getName();
						orgEmail	= null;
					
						// Each junior organization is added right before its own persons, so the
						// list interleaves them. For example, juniors A and B, with persons p1 and
						// p2 under A, give [A, p1, p2, B].
						wfParticipant4Org = new WFParticipant(orgId, orgName, "organization");
						
						wfParticipantLists.add(wfParticipant4Org);
						
						// One delegate call per junior organization, so the cost grows with the
						// number of juniors.
						PersonParticipant[] personParticipants = oldOMServiceImpl.getPersonByOrganizationID(orgId);
						if (personParticipants.length > 0) {
							String personId 	= null;
							String personName 	= null;
							String personEmail	= null;
						
							for (int j=0; j<personParticipants.length; j++) {
								personId	= personParticipants[j].getID();
								personName	= personParticipants[j].getName();
								personEmail	= personParticipants[j].getEmail();
							
								wfParticipant4Person = new WFParticipant(personId, personName, "person");
								
								wfParticipantLists.add(wfParticipant4Person);
							}
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		else if ("role".equals(typeCode)) {
			try {
				// For a role, the list starts with the role itself and then its members. It is
				// null when the role is not found.
				RoleParticipant roleParticipant = oldOMServiceImpl.findRoleByID(participantID);
				if (roleParticipant != null) {
					String roleId 				= null;
					String roleName 			= null;
					String roleEmail 			= null;
					WFParticipant wfParticipant4Role	= null;
					WFParticipant wfParticipant4Person	= null;
	
					wfParticipantLists = new ArrayList<WFParticipant>();
					
					roleId 		= roleParticipant.getID();
					roleName	= roleParticipant.getName();
					roleEmail	= null;
					
					wfParticipant4Role = new WFParticipant(roleId, roleName, "role");
					
					wfParticipantLists.add(wfParticipant4Role);
					
					// The members are looked up by the ID the delegate returned, not by the
					// participantID that was passed in.
					PersonParticipant[] personParticipants = oldOMServiceImpl.getPersonByRoleID(roleId);
					if (personParticipants.length > 0) {
						String personId		= null;
						String personName	= null;
						String personEmail 	= null;
					
						for (int i=0; i<personParticipants.length; i++) {
							personId	= personParticipants[i].getID();
							personName	= personParticipants[i].getName();
							personEmail	= personParticipants[i].getEmail();
						
							wfParticipant4Person = new WFParticipant(personId, personName, "person");
							wfParticipantLists.add(wfParticipant4Person);
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		 
		return wfParticipantLists;
	}
	/**
	 * 得到所有父节点
	 */
	
	public List<WFParticipant> getAllParentParticipants(String typeCode, String participantID) {
		// Only organization and person have parents here. Role and any other code return null.
		List<WFParticipant> wfParticipantLists = null;
		
		if ("organization".equals(typeCode)) {
			try {
				// An organization has at most one parent, so this is a one-element list, or null
				// at the root.
				OrganizationParticipant orgParticipant = oldOMServiceImpl.getSuperiorOrganization(participantID);	//父机构
			
				if (orgParticipant != null) {
					String orgId 		= null;
					String orgName 		= null;
					String orgEmail 	= null;
					WFParticipant wfParticipant4Org = null;
					
					wfParticipantLists = new ArrayList<WFParticipant>();
					
					orgId	= orgParticipant.getID();
					orgName	= orgParticipant.getName();
					orgEmail= null;
					
					wfParticipant4Org = new WFParticipant(orgId, orgName, "organization");
					
					wfParticipantLists.add(wfParticipant4Org);
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		else if ("person".equals(typeCode)) {
			// Created before the delegate calls, so a person with no roles and no organizations
			// gets an empty list, not null.
			wfParticipantLists = new ArrayList<WFParticipant>();
			
			try {
				// Roles are added first and organizations second. getParentParticipants relies on
				// both kinds being present so it can filter by type.
				RoleParticipant[] roleParticipants = oldOMServiceImpl.getRolesByPersonID(participantID);
				if (roleParticipants.length > 0) {
					String roleId 		= null;
					String roleName 	= null;
					String roleEmail 	= null;
					WFParticipant wfParticipant4Role = null;
					
					for (int i=0; i<roleParticipants.length; i++) {
						roleId		= roleParticipants[i].getID();
						roleName	= roleParticipants[i].getName();
						roleEmail	= null;
					
						wfParticipant4Role = new WFParticipant(roleId, roleName, "role");
						
						wfParticipantLists.add(wfParticipant4Role);
					}
				}
				
				OrganizationParticipant[] orgParticipants = oldOMServiceImpl.getOrganizationByPersonID(participantID);
				if (orgParticipants.length > 0) {
					String orgId 		= null;
					String orgName 		= null;
					String orgEmail 	= null;
					WFParticipant wfParticipant4Org = null;
					
					for (int i=0; i<orgParticipants.length; i++) {
						orgId		= orgParticipants[i].getID();
						orgName		= orgParticipants[i].getName();
						orgEmail	= null;
						
						wfParticipant4Org = new WFParticipant(orgId, orgName, "organization");
						
						wfParticipantLists.add(wfParticipant4Org);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		
		return wfParticipantLists;
	}
	/**
	 * 得到指定类型的孩子节点
	 */
	
	public List<WFParticipant> getChildParticipants(String typeCode,String participantID, String childType) {
		// Starts as an empty list, so every early return and every unknown typeCode or childType
		// gives an empty list instead of null.
		List<WFParticipant> wfParticipantLists = new ArrayList<WFParticipant>();
		List<WFParticipant> wfParticipantListTemps = null;
		
		if ("organization".equals(typeCode)) {
			try {
				OrganizationParticipant[] orgParticipants = oldOMServiceImpl.getJuniorOrganization(participantID);
				// With no junior organizations there are no children of either requested type, so
				// the method stops before any further delegate calls.
				if (orgParticipants.length <= 0)	return wfParticipantLists;
				
				String orgId 		= null;
				String orgName 		= null;
				String orgEmail 	= null;
				WFParticipant wfParticipant4Org		= null;
				WFParticipant wfParticipant4Person	= null;
				
				// Swapping in a fresh list loses nothing, because nothing has been added to the
				// list yet.
				wfParticipantLists = new ArrayList<WFParticipant>();
				
				// childType "organization" returns the direct juniors only. "person" returns the
				// persons of those juniors, not of participantID itself. Any other childType
				// returns the empty list.
				if ("organization".equals(childType)) {
					for (int i=0; i<orgParticipants.length; i++) {
						orgId		= orgParticipants[i].getID();
						orgName		= orgParticipants[i].getName();
						orgEmail	= null;
					
						wfParticipant4Org = new WFParticipant(orgId, orgName, "organization");
						
						wfParticipantLists.add(wfParticipant4Org);
					}
				}
				else if ("person".equals(childType)) {
					for (int i=0; i<orgParticipants.length; i++) {
						// One delegate call per junior organization, as in
						// getAllChildParticipants.
						PersonParticipant[] personParticipants = oldOMServiceImpl.getPersonByOrganizationID(orgParticipants[i].getID());
						if (personParticipants.length >0 ) {
							String personId 	= null;
							String personName	= null;
							String personEmail 	= null;
						
							for (int j=0; j<personParticipants.length; j++) {
								personId	= personParticipants[j].getID();
								personName	= personParticipants[j].getName();
								personEmail	= personParticipants[j].getEmail();
							
								wfParticipant4Person = new WFParticipant(personId, personName, "person");
								
								wfParticipantLists.add(wfParticipant4Person);
							}
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		else if ("role".equals(typeCode)) {
			try {
				RoleParticipant roleParticipant = oldOMServiceImpl.findRoleByID(participantID);

				// An unknown role ID gives an empty list. Compare getAllChildParticipants, which
				// returns null in the same case.
				if (roleParticipant == null)	return wfParticipantLists;
				
				String roleId 		= null;
				String roleName 	= null;
				String roleEmail 	= null;
				WFParticipant wfParticipant4Role	= null;
				WFParticipant wfParticipant4Person	= null;
				
				wfParticipantLists = new ArrayList<WFParticipant>();
				
				roleId		= roleParticipant.getID();
				roleName	= roleParticipant.getName();
				roleEmail	= null;
				
				wfParticipant4Role = new WFParticipant(roleId, roleName, "role");
				
				// The role itself always comes first, whatever childType is. A childType of
				// "organization" therefore yields just the role.
				wfParticipantLists.add(wfParticipant4Role);
				
				// Only "person" adds members. Roles hold no other kind of child.
				if ("person".equals(childType)) {
					PersonParticipant[] personParticipants = oldOMServiceImpl.getPersonByRoleID(roleId);

					if (personParticipants.length > 0) {
						String personId  	= null;
						String personName  	= null;
						String personEmail	= null;
					
						for (int i=0; i<personParticipants.length; i++) {
							personId	= personParticipants[i].getID();
							personName	= personParticipants[i].getName();
							personEmail	= personParticipants[i].getEmail();
							
							wfParticipant4Person = new WFParticipant(personId, personName, "person");
							
							wfParticipantLists.add(wfParticipant4Person);
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		
		return wfParticipantLists;
	}
	
	public List<WFParticipant> getJointChildParticipant(String jointParticipantType, List<String> participantIDList) {
		
		return null;
	}
	/**
	 * 得到指定类型的父节点
	 */
	
	public List<WFParticipant> getParentParticipants(String typeCode,	String participantID, String parentType) {
		List<WFParticipant> wfParticipantLists 		= null;
		// The parent set is computed in full by getAllParentParticipants and then narrowed by
		// type. A null or empty result returns null before any filtering.
		List<WFParticipant> wfParticipantListTemps 	= getAllParentParticipants(typeCode, participantID);
		if ((null == wfParticipantListTemps) || wfParticipantListTemps.isEmpty())	return wfParticipantLists;
		
		wfParticipantLists = new ArrayList<WFParticipant>();
		
		int wfParticipantListTempsCount = 0;
		wfParticipantListTempsCount = wfParticipantListTemps.size();
		// Keeps only entries whose getTypeCode equals parentType, in their original order. For a
		// person with role r1 and organization o1, parentType "organization" leaves [o1]. A null
		// parentType keeps nothing and returns an empty list.
		for (int i=0; i<wfParticipantListTempsCount; i++) {
			if (wfParticipantListTemps.get(i).getTypeCode().equals(parentType)) {
				wfParticipantLists.add(wfParticipantListTemps.get(i));
			}
		}
		
		return wfParticipantLists;
	}
	
	public HashMap<String, List<WFParticipant>> getParticipantExtendRelation(String typeCode,String participantID) {
		return null;
	}
	/**
	 * 参与者归属于角色、组织信息
	 */
	
	public List<WFParticipant> getParticipantScope(String typeCode,	String participantID) {
		// Only the person type has a scope here. Every other code returns null.
		List<WFParticipant> wfParticipantLists = null;
		if ("person".equals(typeCode)) {
			// Created before any delegate call. If the person record itself is missing, their
			// roles and organizations are still queried and added.
			wfParticipantLists = new ArrayList<WFParticipant>();
			
			try {
				// Order of the result: the person first, then each of their roles, then each of
				// their organizations.
				PersonParticipant personParticipant = oldOMServiceImpl.findPersonByID(participantID);	//本人
				if (personParticipant != null) {
					String personId 					= null;
					String personName 					= null;
					String personEmail 					= null;
					WFParticipant wfParticipant4Person	= null;
						
					personId	= personParticipant.getID();
					personName	= personParticipant.getName();
					personEmail	= personParticipant.getEmail();
				
					wfParticipant4Person = new WFParticipant(personId, personName, "person");
			
					wfParticipantLists.add(wfParticipant4Person);
				}
				
				// These two delegate calls match getAllParentParticipants, so the scope equals the
				// person followed by their full parent list.
				RoleParticipant[] roleParticipants = oldOMServiceImpl.getRolesByPersonID(participantID);	//角色
				if (roleParticipants.length > 0) {
					String roleId 						= null;
					String roleName 					= null;
					String roleEmail 					= null;
					WFParticipant wfParticipant4Role 	= null;
					
					for (int i=0; i<roleParticipants.length; i++) {
						roleId		= roleParticipants[i].getID();
						roleName	= roleParticipants[i].getName();
						roleEmail	= null;
					
						wfParticipant4Role = new WFParticipant(roleId, roleName, "role");
			
						wfParticipantLists.add(wfParticipant4Role);
					}
				}
				
				OrganizationParticipant[] orgParticipants = oldOMServiceImpl.getOrganizationByPersonID(participantID);	//机构
				if (orgParticipants.length > 0) {
					String orgId 						= null;
					String orgName 						= null;
					String orgEmail 					= null;
					WFParticipant wfParticipant4Org 	= null;
					
					for (int i=0; i<orgParticipants.length; i++) {
						orgId		= orgParticipants[i].getID();
						orgName		= orgParticipants[i].getName();
						orgEmail	= null;
					
						wfParticipant4Org = new WFParticipant(orgId, orgName, "organization");

						wfParticipantLists.add(wfParticipant4Org);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		
		return wfParticipantLists;
	}
	/**
	 * 得到所有参与者类型信息
	 */
	public List<ParticipantType> getParticipantTypes() {
		// Null when the table is empty, which happens only with the no-argument constructor.
		List<ParticipantType> participantTypeLists = null;
		if (participantTypes.size() > 0) {
			// A new list is built on each call, but the ParticipantType objects in it are the ones
			// held in the table.
			participantTypeLists = new ArrayList<ParticipantType>();
			ParticipantType participantType = null;
			Set<String> participantTypeSets = participantTypes.keySet();
			Iterator<String> i = participantTypeSets.iterator();
			
			// Visits the keys in HashMap order, so the three types do not come back in the order
			// they were put in.
			while(i.hasNext()){
				participantType = participantTypes.get(i.next());
				participantTypeLists.add(participantType);
			}
		}
		
		return participantTypeLists;
	}
	/**
	 * 得到指定类型的所有参与者信息
	 */
	
	public List<WFParticipant> getParticipants(String typeCode, PageCond pc) {
		// Null for an unknown type code, for an empty page, and on exception. Paging is left
		// entirely to the delegate through the PageCond it is given.
		List<WFParticipant> wfParticipantLists = null;
		if ("person".equals(typeCode)) {
			try {
				// Unlike findRootParticipants, which calls the role finder with no paging, each
				// finder here takes the PageCond.
				PersonParticipant[] personParticipants = oldOMServiceImpl.getAllPerson(pc);
				if (personParticipants.length > 0) {
					String id 		= null;
					String name 	= null;
					String email 	= null;
					
					WFParticipant wfParticipantTemp = null;
					wfParticipantLists = new ArrayList<WFParticipant>();
					
					for (int i=0; i<personParticipants.length; i++) {
						id		= personParticipants[i].getID();
						name	= personParticipants[i].getName();
						email	= personParticipants[i].getEmail();
						
						wfParticipantTemp = new WFParticipant(id, name, "person");
					
						wfParticipantLists.add(wfParticipantTemp);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		else if ("role".equals(typeCode)) {
			try {
				RoleParticipant[] roleParticipants = oldOMServiceImpl.getAllRoles(pc);
				
				if (roleParticipants.length > 0) {
					String id 		= null;
					String name 	= null;
					String email 	= null;
					
					WFParticipant wfParticipantTemp = null;
					
					wfParticipantLists = new ArrayList<WFParticipant>();
					
					for (int i=0; i<roleParticipants.length; i++) {
						id		= roleParticipants[i].getID();
						name	= roleParticipants[i].getName();
						email	= null;
						
						wfParticipantTemp = new WFParticipant(id, name, "role");
					
						wfParticipantLists.add(wfParticipantTemp);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		else if ("organization".equals(typeCode)) {
			try {
				// Organizations are listed flat through getAllOrgs(pc), with no hierarchy, unlike
				// the tree walks above.
				OrganizationParticipant[] orgParticipants = oldOMServiceImpl.getAllOrgs(pc);
				if (orgParticipants.length > 0) {
					String id 		= null;
					String name 	= null;
					String email 	= null;
					
					WFParticipant wfParticipantTemp = null;
					
					wfParticipantLists = new ArrayList<WFParticipant>();
					
					for (int i = 0; i<orgParticipants.length; i++) {
						id		= orgParticipants[i].getID();
						name	= orgParticipants[i].getName();
						email	= null;
						
						wfParticipantTemp = new WFParticipant(id, name, "organization");
					
						wfParticipantLists.add(wfParticipantTemp);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		
		return wfParticipantLists;
	}
	/**
	 * typeCode must be non-null, because typeCode.equals is called on it. A code missing from the
	 * table returns null.
	 */
	public ParticipantType getParticipantType(String typeCode) {
		Set<String> set = this.participantTypes.keySet();
		Iterator<String> iterator = set.iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			
			// Exact, case-sensitive match. For example, "Person" finds nothing.
			if(typeCode.equals(key)) {
				return participantTypes.get(key);
			}
		}
		return null;
	}
	public boolean login(String userID, String password, String type) {
		// The leaf type comes from the participant types of the service that ServiceFactory
		// returns, not from this instance's own table. If several types are leaves, the last one
		// in iteration order wins.
		String leafType = null;
		List<ParticipantType> ptl = ServiceFactory.getOMService().getParticipantTypes();
		Iterator<ParticipantType> iter = ptl.iterator();
		while(iter.hasNext()) {
			ParticipantType pt = iter.next();
			
			if(pt.isLeafParticipant()) {
				leafType = pt.getCode();
			}
		}
		
		// With no leaf type, the method returns false before any configuration is read.
		if(leafType == null) {
			System.out.println("!!!\tleafType is null");
			return false;
		}
		
		this.findParticipantByID(leafType, userID);
		
		// the password is the value of wfomservice/login/password in wfengine-config.xml
		Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
		// The same configured password serves both login types. If it is not configured, checkCode
		// is null and both password checks return false.
		String checkCode = conf.getConfigValue("wfomservice", "login", "password");
		// type must be non-null. Lower-casing it makes "WFManager" and "wfmanager" equivalent, but
		// userID and password are compared exactly.
		if("wfmanager".equals(type.toLowerCase())) {
			// only the manager ids of wfomservice/login/manager_ids to login
			if(ArrayUtils.contains(StringUtils.split(conf.getConfigValue("wfomservice", "login", "manager_ids"), ','), userID)) {
				
				// A manager whose ID is listed must also give the configured password. An unlisted
				// ID falls through to the final false.
				return checkCode != null && checkCode.equals(password);
			}
		}
		else if("wfclient".equals(type.toLowerCase())) {
			// Client logins skip the ID check entirely. Any userID with the configured password
			// succeeds.
			return checkCode != null && checkCode.equals(password);
		}
		else {
			// An unknown login type is reported on standard output and then refused.
			System.out.println("!!!\terror login type");
		}
		
		return false;
	}
}
