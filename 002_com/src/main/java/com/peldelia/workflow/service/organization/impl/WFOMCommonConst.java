/*
 * String constants that name the type codes and XML element names WFOMCommonConfig reads from the
 * organization model file. Participant type codes double as the names of the entry elements, and
 * each relation code is also the name of its container element.
 */
package com.peldelia.workflow.service.organization.impl;

public class WFOMCommonConst {

	public static final String CS_PARTICIPANT_TYPE_PERSON = "person";
	public static final String CS_PARTICIPANT_TYPE_ROLE = "role";
	public static final String CS_PARTICIPANT_TYPE_OGRANIZATION = "organization";
	public static final String CS_PARTICIPANT_TYPE_POSITION = "position";

	/**
	 * Containers for participant entries; for example, person_list wraps person elements, each
	 * with id, name and email children.
	 */
	public static final String CS_PARTICIPANT_PERSONS = "person_list";
	public static final String CS_PARTICIPANT_ROLES = "role_list";
	public static final String CS_PARTICIPANT_OGRANIZATIONS  = "organization_list";
	
	// common field
	public static final String CS_OMPARTICIPANT_ID = "id";
	public static final String CS_OMPARTICIPANT_NAME = "name";
	// attribute field
	public static final String CS_OMPARTICIPANT_EMAIL = "email";

	/**
	 * Every relation container holds elements with this tag, each carrying one parent id element
	 * and one child id element from the tags below.
	 */
	public static final String CS_OMPARTICIPANTREL = "relation";	
	public static final String CS_OMPARTICIPANTREL_ROLE2PERSON = "role_person";
	public static final String CS_OMPARTICIPANTREL_ORG2PERSON = "organization_person";
	public static final String CS_OMPARTICIPANTREL_ROLE2ROLE = "role_role";
	public static final String CS_OMPARTICIPANTREL_ORG2ORG = "organization_organization";

	public static final String CS_OMPARTICIPANTREL_ROLEID = "roleID";
	public static final String CS_OMPARTICIPANTREL_ORGID = "orgID";
	public static final String CS_OMPARTICIPANTREL_PERSONID = "personID";
	public static final String CS_OMPARTICIPANTREL_PARENTROLEID = "parentRoleID";
	public static final String CS_OMPARTICIPANTREL_CHILDROLEID = "childRoleID";
	public static final String CS_OMPARTICIPANTREL_PARENTORGID = "parentOrgID";
	public static final String CS_OMPARTICIPANTREL_CHILDORGID = "childOrgID";
	
}
