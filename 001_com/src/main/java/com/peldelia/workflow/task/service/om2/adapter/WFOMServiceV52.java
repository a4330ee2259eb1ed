/*
 * Adapts a service of type WFOMService2 to the IWFOMService interface by translating participant
 * queries between the two models. Each query method branches on a type code string
 * ("organization", "person", "role", "position", "position_list") and calls the matching lookup on
 * the wrapped service. It then copies each result's ID, type and name into a new WFParticipant,
 * adding an "email" attribute for persons. A WFOMException is printed and leaves the result null.
 * Most list methods return null rather than an empty list when nothing is found or the code is not
 * handled. A static list of participant type models is built on first request and shared by every
 * instance, and login checks a password against configuration values.
 */
package com.peldelia.workflow.task.service.om2.adapter;

import com.allavan.infra.config.Configuration;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.OrganizationParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.PersonParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.PositionParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.RoleParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFOMService2;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.task.service.om.OMServiceJDBCImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class WFOMServiceV52 implements IWFOMService{

	/**
	 * Wrapped organization-model service that every lookup delegates to; it is assigned only by
	 * the constructors.
	 */
	private WFOMService2 oldOMServiceImpl = null;
	
	/**
	 * Static, so one list of type models is shared by all instances; getParticipantTypes fills it
	 * when empty and returns this same object.
	 */
	private static List<ParticipantType> ptty = new LinkedList<ParticipantType>();
	
	/**
	 * Accepts any object but casts it at once, so an argument that is not a WFOMService2 fails
	 * here with ClassCastException instead of on the first lookup.
	 */
	public WFOMServiceV52(Object obj){
		oldOMServiceImpl = (WFOMService2)obj;
	}
	
	/**
	 * Without an argument the adapter wraps a new OMServiceJDBCImpl.
	 */
	public WFOMServiceV52(){
		oldOMServiceImpl = new OMServiceJDBCImpl();
	}
	
	/**
	 * Resolves one participant of the given type; returns null for an unhandled code (including
	 * "position_list"), when the lookup finds nothing, or when it throws.
	 */
	public WFParticipant findParticipantByID(String typeCode, String participantID) {
		WFParticipant wfpt = null;
		if("organization".equals(typeCode)){
			try {
				OrganizationParticipant ogpt = 
					oldOMServiceImpl.findOrganizationByID(participantID);
				if(ogpt != null){
					wfpt = new WFParticipant();
					wfpt.setId(ogpt.getID());
					wfpt.setTypeCode(ogpt.getType());
					wfpt.setName(ogpt.getName());
				}
			} catch (WFOMException e) {
				// The exception is only printed, so the caller sees the same null as for an
				// unknown ID.
				e.printStackTrace();
			}
		}else if("person".equals(typeCode)){
			try {
				PersonParticipant perpt = 
					oldOMServiceImpl.findPersonByID(participantID);
				if(perpt != null){
					wfpt = new WFParticipant();
					wfpt.setId(perpt.getID());
					wfpt.setTypeCode(perpt.getType());
					wfpt.setName(perpt.getName());
					// Only the person branch carries the email attribute; the other types expose
					// ID, type and name.
					wfpt.setAttribute("email", perpt.getEmail());
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}else if("role".equals(typeCode)){
			try {
				RoleParticipant rolept = 
					oldOMServiceImpl.findRoleByID(participantID);
				if(rolept != null){
					wfpt = new WFParticipant();
					wfpt.setId(rolept.getID());
					wfpt.setTypeCode(rolept.getType());
					wfpt.setName(rolept.getName());
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}else if("position".equals(typeCode)){
			try {
				PositionParticipant pospt = 
					oldOMServiceImpl.findPositionParticipant(participantID);
				if(pospt != null){
					wfpt = new WFParticipant();
					wfpt.setId(pospt.getID());
					wfpt.setTypeCode(pospt.getType());
					wfpt.setName(pospt.getName());
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		return wfpt;
	}

	/**
	 * "organization" yields a one-element list holding the root organization; "role" yields every
	 * role as a flat list, since roles here have no hierarchy below a root; any other code gives
	 * null.
	 */
	public List<WFParticipant> findRootParticipants(String typeCode) {
		List<WFParticipant> wfptl = null;
		if("organization".equals(typeCode)){
			try {
				OrganizationParticipant rootog = 
					oldOMServiceImpl.findRootOrganization();
				if(rootog != null){
					WFParticipant ogpt = new WFParticipant();
					ogpt.setId(rootog.getID());
					ogpt.setTypeCode(rootog.getType());
					ogpt.setName(rootog.getName());
					wfptl = new LinkedList<WFParticipant>();
					// Inserting at index 0 of an empty list is the same as appending.
					wfptl.add(0, ogpt);
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}else if("role".equals(typeCode)){
			try {
				RoleParticipant[] roles = oldOMServiceImpl.getAllRoles();
				if(roles != null && roles.length > 0){
					int n = roles.length;
					wfptl = new LinkedList<WFParticipant>();
					for(int j=0; j<n; j++){
						WFParticipant rolept = new WFParticipant();
						rolept.setId(roles[j].getID());
						rolept.setTypeCode(roles[j].getType());
						rolept.setName(roles[j].getName());
						// Index j always equals the current size, so add(j, ...) appends and the
						// list keeps the array order.
						wfptl.add(j, rolept);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		return wfptl;
	}

	/**
	 * For an organization, merges its sub-organizations, positions and persons into one list in
	 * that order; for a role or a position it returns the persons only; other codes give null.
	 */
	public List<WFParticipant> getAllChildParticipants(String typeCode,
			String participantID) {
		List<WFParticipant> wfptl = null;
		if("organization".equals(typeCode)){
			try {
				OrganizationParticipant[] childog = 
					oldOMServiceImpl.getJuniorOrganization(participantID);
				PositionParticipant[] childpos = 
					oldOMServiceImpl.getPositionsByOrganizationID(participantID);
				PersonParticipant[] childper = 
					oldOMServiceImpl.getPersonByOrganizationID(participantID);
				// The list is created only when at least one of the three arrays has entries, so
				// an organization with no children of any kind yields null.
				if( (childog != null && childog.length > 0) ||
					(childpos != null && childpos.length > 0) ||
					(childper != null && childper.length > 0)){
					// m ends as the number of sub-organizations and n as sub-organizations plus
					// positions; they are the insert offsets that place each block after the one
					// before.
					int m, n;
					m = n = 0;
					wfptl = new LinkedList<WFParticipant>();
					if(childog != null){
						n = m = childog.length;
						for(int i=0; i<m; i++){
							WFParticipant chog = new WFParticipant();
							chog.setId(childog[i].getID());
							chog.setTypeCode(childog[i].getType());
							chog.setName(childog[i].getName());
							wfptl.add(i, chog);
						}
					}
					if(childpos != null){
						n += childpos.length;
						for(int j=0; j<childpos.length; j++){
							WFParticipant chpos = new WFParticipant();
							chpos.setId(childpos[j].getID());
							chpos.setTypeCode(childpos[j].getType());
							chpos.setName(childpos[j].getName());
							// Example: 2 sub-organizations, 3 positions and 1 person give m=2 and
							// n=5, so positions land at 2..4 and the person at 5; m+j is always
							// the current size.
							wfptl.add(m+j, chpos);
						}
					}
					if(childper != null){
						for(int k=0; k<childper.length; k++){
							WFParticipant chper = new WFParticipant();
							chper.setId(childper[k].getID());
							chper.setTypeCode(childper[k].getType());
							chper.setName(childper[k].getName());
							chper.setAttribute("email", childper[k].getEmail());
							// If childpos is null, n is not increased, and persons start right
							// after the sub-organizations, which is still the list's end.
							wfptl.add(n+k, chper);
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}else if("role".equals(typeCode)){
			try {
				PersonParticipant[] childper = 
					oldOMServiceImpl.getPersonByRoleID(participantID);
				if((childper != null && childper.length > 0)){
					int n = childper.length;
					wfptl = new LinkedList<WFParticipant>();
					for(int j=0; j<n; j++){
						WFParticipant chper = new WFParticipant();
						chper.setId(childper[j].getID());
						chper.setTypeCode(childper[j].getType());
						chper.setName(childper[j].getName());
						chper.setAttribute("email", childper[j].getEmail());
						wfptl.add(j, chper);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}else if("position".equals(typeCode)){
			try {
				PersonParticipant[] childper = 
					oldOMServiceImpl.getPersonsByPositionID(participantID);
				if((childper != null && childper.length > 0)){
					int n = childper.length;
					wfptl = new LinkedList<WFParticipant>();
					for(int j=0; j<n; j++){
						WFParticipant chper = new WFParticipant();
						chper.setId(childper[j].getID());
						chper.setTypeCode(childper[j].getType());
						chper.setName(childper[j].getName());
						chper.setAttribute("email", childper[j].getEmail());
						wfptl.add(j, chper);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		
		return wfptl;
	}

	/**
	 * For an organization, returns all its superior organizations; for a person, returns the
	 * organizations, roles and positions it belongs to, merged in that order; other codes give
	 * null.
	 */
	public List<WFParticipant> getAllParentParticipants(String typeCode,
			String participantID) {
		List<WFParticipant> wfptl = null;
		if("organization".equals(typeCode)){
			try {
				OrganizationParticipant[] parentog = 
					oldOMServiceImpl.getAllSuperiorOrganization(participantID, null);
				if((parentog != null && parentog.length > 0)){
					int n = parentog.length;
					wfptl = new LinkedList<WFParticipant>();
					for(int j=0; j<n; j++){
						WFParticipant parper = new WFParticipant();
						parper.setId(parentog[j].getID());
						parper.setTypeCode(parentog[j].getType());
						parper.setName(parentog[j].getName());
						wfptl.add(j, parper);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}else if("person".equals(typeCode)){
			try {
				OrganizationParticipant[] parentog = 
					oldOMServiceImpl.getOrganizationByPersonID(participantID);
				RoleParticipant[] parentrole = 
					oldOMServiceImpl.getRolesByPersonID(participantID);
				PositionParticipant[] parentpos = 
					oldOMServiceImpl.getPositionsByPersonID(participantID);
				if( (parentog != null && parentog.length > 0) ||
					(parentrole != null && parentrole.length > 0) ||
					(parentpos != null && parentpos.length > 0)){
					// Same offset scheme as the child merge: m is the count of organizations and n
					// is organizations plus roles, so positions are appended at n+k.
					int m, n;
					m = n = 0;
					wfptl = new LinkedList<WFParticipant>();
					if(parentog != null){
						n = m = parentog.length;
						for(int i=0; i<m; i++){
							WFParticipant parog = new WFParticipant();
							parog.setId(parentog[i].getID());
							parog.setTypeCode(parentog[i].getType());
							parog.setName(parentog[i].getName());
							wfptl.add(i, parog);
						}
					}
					if(parentrole != null){
						n += parentrole.length;
						for(int j=0; j<parentrole.length; j++){
							WFParticipant parrole = new WFParticipant();
							parrole.setId(parentrole[j].getID());
							parrole.setTypeCode(parentrole[j].getType());
							parrole.setName(parentrole[j].getName());
							wfptl.add(m+j, parrole);
						}
					}
					if(parentpos != null){
						for(int k=0; k<parentpos.length; k++){
							WFParticipant parper = new WFParticipant();
							parper.setId(parentpos[k].getID());
							parper.setTypeCode(parentpos[k].getType());
							parper.setName(parentpos[k].getName());
							wfptl.add(n+k, parper);
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		return wfptl;
	}

	/**
	 * Like getAllChildParticipants but limited to one child type: organizations accept
	 * "organization", "position" or "person" children, roles and positions accept only "person",
	 * and any other pairing returns null.
	 */
	public List<WFParticipant> getChildParticipants(String typeCode,
			String participantID, String childType) {
		List<WFParticipant> wfptl = null;
		if("organization".equals(typeCode)){
			try {
				if("organization".equals(childType)){
					OrganizationParticipant[] childog = 
						oldOMServiceImpl.getJuniorOrganization(participantID);
					if((childog != null && childog.length > 0)){
						int n = childog.length;
						wfptl = new LinkedList<WFParticipant>();
						for(int i=0; i<n; i++){
							WFParticipant chog = new WFParticipant();
							chog.setId(childog[i].getID());
							chog.setTypeCode(childog[i].getType());
							chog.setName(childog[i].getName());
							wfptl.add(i, chog);
						}
					}
				}else if("position".equals(childType)){
					PositionParticipant[] childpos = 
						oldOMServiceImpl.getPositionsByOrganizationID(participantID);
					if((childpos != null && childpos.length > 0)){
						int n = childpos.length;
						wfptl = new LinkedList<WFParticipant>();
						for(int j=0; j<n; j++){
							WFParticipant chpos = new WFParticipant();
							chpos.setId(childpos[j].getID());
							chpos.setTypeCode(childpos[j].getType());
							chpos.setName(childpos[j].getName());
							wfptl.add(j, chpos);
						}
					}
				}else if("person".equals(childType)){
					PersonParticipant[] childper = 
						oldOMServiceImpl.getPersonByOrganizationID(participantID);
					if((childper != null && childper.length > 0)){
						int n = childper.length;
						wfptl = new LinkedList<WFParticipant>();
						for(int k=0; k<n; k++){
							WFParticipant chper = new WFParticipant();
							chper.setId(childper[k].getID());
							chper.setTypeCode(childper[k].getType());
							chper.setName(childper[k].getName());
							chper.setAttribute("email", childper[k].getEmail());
							wfptl.add(k, chper);
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
			
		}else if("role".equals(typeCode)){
			try {
				if("person".equals(childType)){
					PersonParticipant[] childper = 
						oldOMServiceImpl.getPersonByRoleID(participantID);
					if((childper != null && childper.length > 0)){
						int n = childper.length;
						wfptl = new LinkedList<WFParticipant>();
						for(int j=0; j<n; j++){
							WFParticipant chper = new WFParticipant();
							chper.setId(childper[j].getID());
							chper.setTypeCode(childper[j].getType());
							chper.setName(childper[j].getName());
							chper.setAttribute("email", childper[j].getEmail());
							wfptl.add(j, chper);
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}else if("position".equals(typeCode)){
			try {
				if("person".equals(childType)){
					PersonParticipant[] childper = 
						oldOMServiceImpl.getPersonsByPositionID(participantID);
					if((childper != null && childper.length > 0)){
						int n = childper.length;
						wfptl = new LinkedList<WFParticipant>();
						for(int j=0; j<n; j++){
							WFParticipant chper = new WFParticipant();
							chper.setId(childper[j].getID());
							chper.setTypeCode(childper[j].getType());
							chper.setName(childper[j].getName());
							chper.setAttribute("email", childper[j].getEmail());
							wfptl.add(j, chper);
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		
		return wfptl;
	}

	/**
	 * Handles only the "position_list" type, which stands for one organization and one role given
	 * as a two-element ID list; returns persons per the rules below, or null.
	 */
	public List<WFParticipant> getJointChildParticipant(
			String jointParticipantType, List<String> participantIDList) {
		List<WFParticipant> wfptl = null;
		if("position_list".equals(jointParticipantType)){
			if(participantIDList==null)	return null;
			
			// A list of any size other than two falls through and returns null.
			if(participantIDList != null && participantIDList.size() == 2){
				String id1 = (String)participantIDList.get(0);
				String id2 = (String)participantIDList.get(1);
				String orgID = "";
				String roleID = "";
				try {
					// The organization is taken from id1 if it resolves, else from id2; if neither
					// resolves the method returns null at once.
					OrganizationParticipant ogpt1 = 
						oldOMServiceImpl.findOrganizationByID(id1);
					if(ogpt1 == null){
						OrganizationParticipant ogpt2 = 
							oldOMServiceImpl.findOrganizationByID(id2);
						if(ogpt2 == null){
							return null;
						}else{
							orgID = new String(id2);
						}
					}else {
						orgID = new String(id1);
					}
				} catch (WFOMException e1) {
					e1.printStackTrace();
				}
				
				// The role is tried in the opposite order, id2 first. Example: ["O1","R1"] gives
				// orgID O1 and roleID R1; ["R1","O1"] also gives O1 and R1, because R1 is not an
				// organization and O1 is not a role.
				try {
					RoleParticipant rolept2 = 
						oldOMServiceImpl.findRoleByID(id2);
					if(rolept2 == null){
						RoleParticipant rolept1 = 
							oldOMServiceImpl.findRoleByID(id1);
						if(rolept1 == null){
							return null;
						}else {
							roleID = new String(id1);
						}
					}else {
						roleID = new String(id2);
					}
				} catch (WFOMException e1) {
					e1.printStackTrace();
				}
				
				// Both person lists come from getChildParticipants, so each is null when there are
				// no persons.
				List<WFParticipant> wfParticipantOrgs = 
					getChildParticipants("organization", orgID, "person");
				List<WFParticipant> wfParticipantRoles = 
					getChildParticipants("role", roleID, "person");
				int wfParticipantRolesCount = 0;
				// If only one side has persons, that side is returned whole; if neither has any,
				// wfptl stays null.
				if( wfParticipantRoles == null || wfParticipantRoles.isEmpty() ){
					if(wfParticipantOrgs != null && !wfParticipantOrgs.isEmpty()){
						return wfParticipantOrgs;
					}
				}else if( wfParticipantRoles != null && !wfParticipantRoles.isEmpty() &&
					( wfParticipantOrgs == null || wfParticipantOrgs.isEmpty() ) ){
					return wfParticipantRoles;
				}else if( wfParticipantRoles != null && !wfParticipantRoles.isEmpty() &&
					wfParticipantOrgs != null && !wfParticipantOrgs.isEmpty() ){
					// persons holding both the organization and the role
					wfParticipantRolesCount = wfParticipantRoles.size();
					wfptl = new ArrayList<WFParticipant>();
					for(int i=0; i<wfParticipantRolesCount; i++){
						// Keeps each person from the role list that the organization list
						// contains, as decided by WFParticipant.equals. The result follows the
						// role list's order and can be an empty list.
						if(wfParticipantOrgs.contains(wfParticipantRoles.get(i))){
							wfptl.add((WFParticipant)wfParticipantRoles.get(i));
						}
					}
				}
			}
		}
		return wfptl;
	}

	/**
	 * Like getAllParentParticipants but for one parent type: an organization accepts only
	 * "organization" (all superiors), and a person accepts "organization", "role" or "position";
	 * other pairings give null.
	 */
	public List<WFParticipant> getParentParticipants(String typeCode,
			String participantID, String parentType) {
		List<WFParticipant> wfptl = null;
		if("organization".equals(typeCode)){
			try {
				if("organization".equals(parentType)){
					OrganizationParticipant[] parentog = 
						oldOMServiceImpl.getAllSuperiorOrganization(participantID, null);
					if((parentog != null && parentog.length > 0)){
						int n = parentog.length;
						wfptl = new LinkedList<WFParticipant>();
						for(int j=0; j<n; j++){
							WFParticipant parper = new WFParticipant();
							parper.setId(parentog[j].getID());
							parper.setTypeCode(parentog[j].getType());
							parper.setName(parentog[j].getName());
							wfptl.add(j, parper);
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}else if("person".equals(typeCode)){
			try {
				if("organization".equals(parentType)){
					OrganizationParticipant[] parentog = 
						oldOMServiceImpl.getOrganizationByPersonID(participantID);
					if((parentog != null && parentog.length > 0)){
						int n = parentog.length;
						wfptl = new LinkedList<WFParticipant>();
						for(int i=0; i<n; i++){
							WFParticipant parog = new WFParticipant();
							parog.setId(parentog[i].getID());
							parog.setTypeCode(parentog[i].getType());
							parog.setName(parentog[i].getName());
							wfptl.add(i, parog);
						}
					}
				}else if("role".equals(parentType)){
					RoleParticipant[] parentrole = 
						oldOMServiceImpl.getRolesByPersonID(participantID);
					if((parentrole != null && parentrole.length > 0)){
						int n = parentrole.length;
						wfptl = new LinkedList<WFParticipant>();
						for(int j=0; j<n; j++){
							WFParticipant parrole = new WFParticipant();
							parrole.setId(parentrole[j].getID());
							parrole.setTypeCode(parentrole[j].getType());
							parrole.setName(parentrole[j].getName());
							wfptl.add(j, parrole);
						}
					}
				}else if("position".equals(parentType)){
					PositionParticipant[] parentpos = 
						oldOMServiceImpl.getPositionsByPersonID(participantID);
					if((parentpos != null && parentpos.length > 0)){
						int n = parentpos.length;
						wfptl = new LinkedList<WFParticipant>();
						for(int k=0; k<n; k++){
							WFParticipant parper = new WFParticipant();
							parper.setId(parentpos[k].getID());
							parper.setTypeCode(parentpos[k].getType());
							parper.setName(parentpos[k].getName());
							wfptl.add(k, parper);
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		return wfptl;
	}

	/**
	 * Always returns null; no extended relations are produced by this adapter.
	 */
	public HashMap<String, List<WFParticipant>> getParticipantExtendRelation(
			String typeCode, String participantID) {
		return null;
	}

	/**
	 * Only persons have a scope: the organizations, roles and positions the person belongs to,
	 * merged in that order with the same offset scheme as getAllParentParticipants; other codes
	 * give null.
	 */
	public List<WFParticipant> getParticipantScope(String typeCode,
			String participantID) {
		List<WFParticipant> wfptl = null;
		if("person".equals(typeCode)){
			try {
				OrganizationParticipant[] scopeog = 
					oldOMServiceImpl.getOrganizationByPersonID(participantID);
				RoleParticipant[] scoperole = 
					oldOMServiceImpl.getRolesByPersonID(participantID);
				PositionParticipant[] scopepos = 
					oldOMServiceImpl.getPositionsByPersonID(participantID);
				if( (scopeog != null && scopeog.length > 0) ||
					(scoperole != null && scoperole.length > 0) ||
					(scopepos != null && scopepos.length > 0)){
					int m, n;
					m = n = 0;
					wfptl = new LinkedList<WFParticipant>();
					if(scopeog != null){
						n = m = scopeog.length;
						for(int i=0; i<m; i++){
							WFParticipant scog = new WFParticipant();
							scog.setId(scopeog[i].getID());
							scog.setTypeCode(scopeog[i].getType());
							scog.setName(scopeog[i].getName());
							wfptl.add(i, scog);
						}
					}
					if(scoperole != null){
						n += scoperole.length;
						for(int j=0; j<scoperole.length; j++){
							WFParticipant scpos = new WFParticipant();
							scpos.setId(scoperole[j].getID());
							scpos.setTypeCode(scoperole[j].getType());
							scpos.setName(scoperole[j].getName());
							wfptl.add(m+j, scpos);
						}
					}
					if(scopepos != null){
						for(int k=0; k<scopepos.length; k++){
							WFParticipant scper = new WFParticipant();
							scper.setId(scopepos[k].getID());
							scper.setTypeCode(scopepos[k].getType());
							scper.setName(scopepos[k].getName());
							wfptl.add(n+k, scper);
						}
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		return wfptl;
	}

	/**
	 * 获取所有的参与者类型模型
	 * @return List
	 * 参与者类型模型的list
	 * @see com.allavan.workflow.omservice.IWFOMService#getParticipantTypes()
	 */
	@SuppressWarnings("deprecation")
	public List<ParticipantType> getParticipantTypes() {
		// Filled only while empty, so the first call builds the five models and every later call
		// returns the same list object; a caller that changes the returned list changes the shared
		// one.
		if(ptty.isEmpty()){
			ParticipantType person = 
				new ParticipantType('P', "person", "person", "个人",
						false, 1, true, null, false, null);
			// Junior and joint lists are passed into the type models; "position_list" is the only
			// model given a joint list, organization then role, which matches the ID pairing
			// getJointChildParticipant expects.
			List<String> juniorOfVPosition = new LinkedList<String>();
			juniorOfVPosition.add(0, "person");
			List<String> jointOfVPosition = new LinkedList<String>();
			jointOfVPosition.add(0, "organization");
			jointOfVPosition.add(1, "role");
			ParticipantType position_list = 
				new ParticipantType('V', "position_list", "position_list", "岗位列表", 
						false, 2, false, juniorOfVPosition, true, jointOfVPosition);
			List<String> juniorOfRole = new LinkedList<String>();
			juniorOfRole.add(0, "person");
			ParticipantType role = 
				new ParticipantType('R',"role", "role","角色",
						true, 3, false, juniorOfRole, false, null);
			List<String> juniorOfOrganization = new LinkedList<String>();
			juniorOfOrganization.add(0, "person");
			juniorOfOrganization.add(1, "position");
			juniorOfOrganization.add(2, "organization");
			ParticipantType organization = 
				new ParticipantType('O', "organization", "organization", "机构",
						true, 4, false, juniorOfOrganization, false, null);
			List<String> juniorOfPosition = new LinkedList<String>();
			juniorOfPosition.add(0, "person");
			ParticipantType position = 
				new ParticipantType('Z', "position", "position", "岗位",
						false, 5, false, juniorOfPosition, false, null);
			
			// Fixed order person, position_list, role, organization, position; getParticipantType
			// and login walk the list in this order.
			ptty.add(0, person);
			ptty.add(1, position_list);
			ptty.add(2, role);
			ptty.add(3, organization);
			ptty.add(4, position);
		}
		
		return ptty;
	}

	/**
	 * 获取指定类型参与者的所有列表
	 * @param typeCode 参与者类型标识, 如"person", "role", "organization"
	 * @param pc 分页参数, 能够获取指定类型的参与者中的指定页参与者
	 * @return List
	 * 指定类型参与者的所有list
	 * @see com.allavan.workflow.omservice.IWFOMService#getParticipants(String, PageCond)
	 */
	public List<WFParticipant> getParticipants(String typeCode, PageCond pc) {
		List<WFParticipant> wfptl = null;
		if("organization".equals(typeCode)){
			try {
				OrganizationParticipant[] allorgs = 
					oldOMServiceImpl.getAllOrgs(pc);
				if((allorgs != null && allorgs.length > 0)){
					int n = allorgs.length;
					wfptl = new LinkedList<WFParticipant>();
					for(int j=0; j<n; j++){
						WFParticipant orgs = new WFParticipant();
						orgs.setId(allorgs[j].getID());
						orgs.setTypeCode(allorgs[j].getType());
						orgs.setName(allorgs[j].getName());
						wfptl.add(j, orgs);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}else if("role".equals(typeCode)){
			try {
				RoleParticipant[] allroles = 
					oldOMServiceImpl.getAllRoles(pc);
				if((allroles != null && allroles.length > 0)){
					int n = allroles.length;
					wfptl = new LinkedList<WFParticipant>();
					for(int j=0; j<n; j++){
						WFParticipant roles = new WFParticipant();
						roles.setId(allroles[j].getID());
						roles.setTypeCode(allroles[j].getType());
						roles.setName(allroles[j].getName());
						wfptl.add(j, roles);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}else if("person".equals(typeCode)){
			try {
				PersonParticipant[] allpers = 
					oldOMServiceImpl.getAllPerson(pc);
				if((allpers != null && allpers.length > 0)){
					int n = allpers.length;
					wfptl = new LinkedList<WFParticipant>();
					for(int j=0; j<n; j++){
						WFParticipant pers = new WFParticipant();
						pers.setId(allpers[j].getID());
						pers.setTypeCode(allpers[j].getType());
						pers.setName(allpers[j].getName());
						pers.setAttribute("email", allpers[j].getEmail());
						wfptl.add(j, pers);
					}
				}
			} catch (WFOMException e) {
				e.printStackTrace();
			}
		}
		
		return wfptl;
	}

	/**
	 * 获取指定类型的参与者类型模型
	 * @return ParticipantType
	 * 指定参与者类型模型
	 * @see com.allavan.workflow.omservice.IWFOMService#getParticipantType(String)
	 */
	@SuppressWarnings("deprecation")
	public ParticipantType getParticipantType(String typeCode){
		// Linear search by code over the shared type list; an unknown or null typeCode never
		// matches, so the method returns null.
		ParticipantType typeObj = null;
		Iterator<ParticipantType> iterator = getParticipantTypes().iterator();
		while(iterator.hasNext()){
			typeObj = (ParticipantType)iterator.next();
			if(typeObj.getCode().equals(typeCode)){
				return typeObj;
			}
		}
		
		return null;
	}

	/**
	 * @param userID 参与者ID
	 * @param password 登录密码
	 * @param type 登录类型, 如"wfmanager", "wfclient"
	 * @return boolean
	 * 验证结果, true成功,false失败
	 * @see com.allavan.workflow.omservice.IWFOMService#login(String, String, String)
	 */
	public boolean login(String userID, String password, String type) {
		// The leaf type is read from the OM service returned by ServiceFactory, which need not be
		// this instance; if several types are leaves, the last one in list order wins.
		String leafType = null;
		List<ParticipantType> ptl = ServiceFactory.getOMService().getParticipantTypes();
		Iterator<ParticipantType> iter = ptl.iterator();
		while(iter.hasNext()){
			ParticipantType pt = (ParticipantType)iter.next();
			if(pt.isLeafParticipant()){
				leafType = pt.getCode();
			}
		}
		// With no leaf type the login fails before any configuration is read.
		if(leafType == null){
			System.out.println("!!!\tleafType is null");
			return false;
		}
		findParticipantByID(leafType, userID);
		// the password is the value of wfomservice/login/password in wfengine-config.xml
		Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
		// One shared password from configuration serves as the check value; if it is not
		// configured, checkCode is null and both login paths return false.
		String checkCode = conf.getConfigValue("wfomservice", "login", "password");
		// The type is matched case-insensitively, but a null type throws NullPointerException at
		// toLowerCase.
		if("wfmanager".equals(type.toLowerCase())){
			// Managers must also appear in the comma-separated manager_ids value. Example:
			// "admin,ops" accepts "ops", but "admin, ops" yields the token " ops", so "ops" would
			// be refused. If the key is missing, split gives null, contains returns false and the
			// login fails.
			if(ArrayUtils.contains(StringUtils.split(conf.getConfigValue("wfomservice", "login", "manager_ids"), ','), userID)){
				return checkCode != null && checkCode.equals(password);
			}
		}else if("wfclient".equals(type.toLowerCase())){
			// Clients pass with the configured password alone; userID is not checked against any
			// list on this path.
			return checkCode != null && checkCode.equals(password);
		}else{
			// Any other type is reported on standard output and falls through to false.
			System.out.println("!!!\terror login type");
		}
		
		return false;
	}

}
