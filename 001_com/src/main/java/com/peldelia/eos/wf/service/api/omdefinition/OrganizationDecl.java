/*
 * Constants for an organization model with no instance state: participant type codes, XML element
 * and attribute names, a root organization identifier and a few text literals. Each of the four
 * TYPE_ codes is passed to setType by the matching participant subclass constructor (person, role,
 * organization, position). The XML_ names pair a list element with its item element, such as
 * Persons with Person and OrgUnits with OrgUnit. Because every member is static, callers read the
 * constants from the class itself.
 */
package com.peldelia.eos.wf.service.api.omdefinition;

/**
 * <p>
 * 代表一个企业组织机构的结构定义类。
 * </p>
 */

public class OrganizationDecl {

    /**
     * 速记:组织机构内的任何实体包括层级组织作为其一。
     **/
    public final static String TYPE_PERSON = "person";

    /**
     * 速记:用于反映系统成员的业务角色，由于角色并不是具体的人，因此它将通过参与者在具体的活动实例中发挥作用。
     **/
    public final static String TYPE_ROLE = "role";

    /**
     * 速记:作为部门，弱化后作为业务继续的基本单位。
     **/
    public final static String TYPE_ORGANIZATION = "organization";

    /**
     * 速记:岗位，组织机构中人的分组名称，是单位组织的具体职能。岗位与组织部门有关。
     **/
    public final static String TYPE_POSITION = "position";

    /**
     * 台面名称:id
     */
    public static final String XML_ID = "id";

    /**
     * 台面名称:name
     */
    public static final String XML_NAME = "name";

    /**
     * 台面名称:description
     */
    public static final String XML_DESCRIPTION = "description";

    /**
     * 台面名称:Persons
     */
    public static final String XML_PERSONLIST = "Persons";

    /**
     * 台面名称:PersonInfo
     */
    public static final String XML_PERSONINFO = "PersonInfo";

    /**
     * 台面名称:Person
     */
    public static final String XML_PERSON = "Person";

    /**
     * 台面名称:PersonID
     */
    public static final String XML_PERSONID = "PersonID";

    /**
     * 台面名称:OrganizationalModel
     */
    public static final String XML_ORGMODEL = "OrganizationalModel";

    /**
     * 台面名称:Roles
     */
    public static final String XML_ROLELIST = "Roles";

    /**
     * 台面名称:Role
     */
    public static final String XML_ROLE = "Role";

    /**
     * 台面名称:PositionTypes
     */
    public static final String XML_POSITIONTYPES = "PositionTypes";

    /**
     * 台面名称:PositionType
     */
    public static final String XML_POSITIONTYPE = "PositionType";

    /**
     * 台面名称:Positions
     */
    public static final String XML_POSITIONLIST = "Positions";

    /**
     * 台面名称:Position
     */
    public static final String XML_POSITION = "Position";

    /**
     * 台面名称:OrgUnits
     */
    public static final String XML_ORGUNITLIST = "OrgUnits";

    /**
     * 台面名称:OrgUnit
     */
    public static final String XML_ORGUNIT = "OrgUnit";

    /**
     * 顶层组织机构定义
     */
    public static final String ROOT_ORGANIZATION = "99999";

    /**
     * Text forms of boolean values, so string flags can be compared against them with equals
     * instead of being parsed.
     */
    public static final String TRUE = "true";

    public static final String FALSE = "false";

    /**
     * Literal dot separator as a String, ready for concatenation.
     */
    public static final String DOT = ".";

    /**
     * Has no effect; the trailing return is a no-op, since the class holds only static constants.
     */
    public OrganizationDecl() {
        return;
    }
}
