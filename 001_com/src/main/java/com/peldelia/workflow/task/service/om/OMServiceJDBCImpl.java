/*
 * Answers organization-model lookups for the workflow engine. It queries the organization,
 * operator, role and position tables over JDBC and turns each row into a person, role,
 * organization or position participant. Each lookup that touches the database opens its own
 * connection through getConnection and runs one query. It copies the rows into a list and then an
 * array, and its finally block closes the result set, the statement and the connection, in that
 * order. Most lookups print and swallow failures, so a caller gets null on error and an empty
 * array when nothing matched. Position lookups first ask the static Check4Position cache whether
 * the position table exists, and return null if it does not. The PageCond overloads ignore paging,
 * and the XML criteria queries accept only an OR condition.
 */
package com.peldelia.workflow.task.service.om;

import com.peldelia.eos.wf.service.api.omdefinition.OrganizationParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.PersonParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.PositionParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.RoleParticipant;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFOMService2;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.sqladapter.ConnectionAdaptorFactory;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * Holds no fields; the only state kept between calls is the static flag pair inside
 * Check4Position, shared by every instance.
 */
public class OMServiceJDBCImpl implements WFOMService2 {

    /**
     * Lists the positions in the given organization that are linked to the given role through
     * EOSORG_T_PositionRole; queryPositions calls it for an OR condition. Returns null when the
     * position table is missing or the query fails, and an empty array when no position matches.
     */
    public PositionParticipant[] queryPositionTypeOR(String orgID, String roleID) throws WFOMException {
        // The cached probe is consulted before this method opens a connection of its own, so
        // without the position table no lookup query is sent.
        if (!Check4Position.existPositionTable()) {
            return null;
        }

        PositionParticipant[] participant = null;
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt_position = null;
        PositionParticipant obj = null;
        // Raw list filled row by row and copied into a typed array only after the result set is
        // exhausted.
        List list = new ArrayList();
        try {

            conn = getConnection();
            stmt_position = conn.prepareStatement(
                    "select ep.positionID, ep.positionName from EOSORG_T_Position ep, EOSORG_T_PositionRole epr where ep.positionID = epr.positionID and ep.orgID = ? and epr.roleID = ?");

            // Bind order follows the SQL text: orgID fills the first placeholder and roleID the
            // second. queryPersonTypeOR binds the same two values the other way round because its
            // SQL names the role first.
            stmt_position.setString(1, orgID);
            stmt_position.setString(2, roleID);

            rs = stmt_position.executeQuery();
            while (rs.next()) {
                obj = new PositionParticipant();
                // positionID is read as an int and turned back into text, so a stored 7 becomes
                // the ID "7"; a SQL NULL reads as 0 and becomes "0".
                String positionId = new Integer(rs.getInt("positionID")).toString();
                obj.setID(positionId);
                String positionName = rs.getString("positionName");
                obj.setName(positionName);
                list.add(obj);
            }

            // The array is created only after the loop ends. If the query or any row fails,
            // participant stays null and the caller gets null, never a partial array.
            participant = new PositionParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            // The error is printed and not rethrown; the method then returns participant as it
            // stood when the failure happened.
            e.printStackTrace();
        } finally {
            // Cleanup runs only when a connection was obtained. The result set and statement are
            // closed before the connection is released, and each close has its own try, so a
            // failing close does not stop the next one.
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_position != null) {
                    try {
                        stmt_position.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // freeConnection closes the adapted connection; a SQLException there comes
                    // back as an unchecked RuntimeException, which this catch of
                    // DataAccessException does not stop.
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * The paging condition is ignored; all persons come back in one array.
     */
    public PersonParticipant[] getAllPerson(PageCond pc) throws WFOMException {
        return this.getAllPerson();
    }

    /**
     * Lists every operator that has an employee record, with user ID, name and email, in the order
     * the database returns the rows.
     */
    public PersonParticipant[] getAllPerson() throws WFOMException {
        PersonParticipant obj = null;
        List list = new ArrayList();

        PersonParticipant[] participant = null;
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt_person = null;
        try {
            conn = getConnection();
            // The inner join on operatorID drops operators with no EOSORG_T_Employee row and
            // repeats an operator once for each matching employee row.
            stmt_person = conn.prepareStatement(
                    "select op.userID, op.operatorName, emp.OEmail from EOSORG_T_Employee emp,  EOSOperator op where op.operatorID = emp.operatorID ");
            rs = stmt_person.executeQuery();
            while (rs.next()) {
                obj = new PersonParticipant();
                obj.setID(rs.getString("userID"));
                obj.setName(rs.getString("operatorName"));
                obj.setEmail(rs.getString("OEmail"));
                list.add(obj);
            }

            participant = new PersonParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_person != null) {
                    try {
                        stmt_person.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * pc is ignored; the call is passed straight to the unpaged getAllRoles.
     */
    public RoleParticipant[] getAllRoles(PageCond pc) throws WFOMException {
        return this.getAllRoles();
    }

    /**
     * Returns every row of EOSRole as a role participant: an empty array for an empty table, null
     * if the query fails.
     */
    public RoleParticipant[] getAllRoles() throws WFOMException {
        Connection conn = null;
        RoleParticipant obj = null;
        List list = new ArrayList();

        RoleParticipant[] participant = null;
        ResultSet rs = null;
        PreparedStatement stmt_roles = null;
        try {
            conn = getConnection();
            // No WHERE clause, so the whole role table is read in one pass.
            stmt_roles = conn.prepareStatement("select roleID, roleName from EOSRole");
            rs = stmt_roles.executeQuery();
            while (rs.next()) {
                obj = new RoleParticipant();
                // Role IDs are read as text, unlike organization and position IDs, which are read
                // as ints and converted to strings.
                String roleId = rs.getString("roleID");
                obj.setID(roleId);
                String roleName = rs.getString("roleName");
                obj.setName(roleName);
                list.add(obj);
            }

            participant = new RoleParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_roles != null) {
                    try {
                        stmt_roles.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * Paging is ignored and the work is done by getAllOrganization.
     */
    public OrganizationParticipant[] getAllOrgs(PageCond pc) throws WFOMException {
        return this.getAllOrganization();
    }

    /**
     * Reads all organizations regardless of hierarchy. orgSEQ is not selected, so these
     * participants carry no sequence path.
     */
    public OrganizationParticipant[] getAllOrganization() throws WFOMException {
        Connection conn = null;
        OrganizationParticipant obj = null;
        List list = new ArrayList();

        OrganizationParticipant[] participant = null;
        ResultSet rs = null;
        PreparedStatement stmt_org = null;
        try {
            conn = getConnection();
            stmt_org = conn.prepareStatement("select orgID, orgName from EOSORG_T_Organization");
            rs = stmt_org.executeQuery();
            while (rs.next()) {
                obj = new OrganizationParticipant();
                // orgID is read from an integer column; an ID of 42 comes back as the string "42".
                String orgId = new Integer(rs.getInt("orgID")).toString();
                obj.setID(orgId);
                String orgName = rs.getString("orgName");
                obj.setName(orgName);
                list.add(obj);
            }

            participant = new OrganizationParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_org != null) {
                    try {
                        stmt_org.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * Looks up one person by user ID. Throws WFOMException for null or empty input, and returns
     * null when no operator matches or the query fails.
     */
    public PersonParticipant findPersonByID(String personID) throws WFOMException {
        if (personID == null || personID.equals("")) {
            throw new WFOMException("personID is null");
        }

        PersonParticipant obj = null;

        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt_person = null;
        try {
            conn = getConnection();
            // The left outer join keeps operators without an employee record, whose email is then
            // null.
            stmt_person = conn.prepareStatement(
                    "select EOSOperator.userID, EOSOperator.operatorName, EOSORG_T_Employee.OEmail  from EOSOperator  LEFT OUTER JOIN  EOSORG_T_Employee ON EOSORG_T_Employee.operatorID = EOSOperator.operatorID where EOSOperator.userID= ?");
            stmt_person.setString(1, personID);
            rs = stmt_person.executeQuery();
            // Only the first row is used; any further rows are left unread and discarded when the
            // result set is closed.
            if (rs.next()) {
                obj = new PersonParticipant();
                obj.setID(rs.getString("userID"));
                obj.setName(rs.getString("operatorName"));
                obj.setEmail(rs.getString("OEmail"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_person != null) {
                    try {
                        stmt_person.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Finds one role by its textual ID. Null or empty input is rejected before any connection is
     * opened.
     */
    public RoleParticipant findRoleByID(String roleID) throws WFOMException {
        if (roleID == null || roleID.equals("")) {
            throw new WFOMException("roleID is null");
        }

        Connection conn = null;
        RoleParticipant obj = null;

        ResultSet rs = null;
        PreparedStatement stmt_role = null;
        try {
            conn = getConnection();
            stmt_role = conn.prepareStatement("select roleID, roleName from EOSRole where roleID = ?");
            stmt_role.setString(1, roleID);
            rs = stmt_role.executeQuery();
            // A missing role leaves obj null, and that null is what the caller receives.
            if (rs.next()) {
                obj = new RoleParticipant();
                String roleId = rs.getString("roleID");
                obj.setID(roleId);
                String roleName = rs.getString("roleName");
                obj.setName(roleName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_role != null) {
                    try {
                        stmt_role.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Loads one organization together with its orgSEQ, the dot-separated path that
     * getAllSuperiorOrganization splits into ancestor IDs. Throws for null or empty orgID, and
     * returns null if the organization is not found or the query fails.
     */
    public OrganizationParticipant findOrganizationByID(String orgID) throws WFOMException {
        if (orgID == null || orgID.equals("")) {
            throw new WFOMException("orgID is null");
        }

        Connection conn = null;
        OrganizationParticipant obj = null;

        ResultSet rs = null;
        PreparedStatement stmt_org = null;
        try {
            conn = getConnection();
            stmt_org = conn.prepareStatement(
                    "select orgID, orgName, orgSEQ from EOSORG_T_Organization where orgID = ?");
            // Integer.parseInt runs after the connection is open. A non-numeric orgID such as
            // "abc" throws NumberFormatException, which the catch below prints; the method returns
            // null and the finally block still releases the connection.
            stmt_org.setInt(1, Integer.parseInt(orgID));
            rs = stmt_org.executeQuery();
            if (rs.next()) {
                obj = new OrganizationParticipant();
                String orgId = new Integer(rs.getInt("orgID")).toString();
                obj.setID(orgId);
                String orgName = rs.getString("orgName");
                obj.setName(orgName);
                // Of the organization queries here, only this one fills orgSEQ; the others leave
                // it unset.
                obj.setOrgSEQ(rs.getString("orgSEQ"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_org != null) {
                    try {
                        stmt_org.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Returns the first organization whose parentOrgID is null. If several qualify, which one is
     * returned depends on the database's row order.
     */
    public OrganizationParticipant findRootOrganization() throws WFOMException {
        Connection conn = null;
        OrganizationParticipant obj = null;

        ResultSet rs = null;
        Statement stmt_org = null;
        try {
            conn = getConnection();
            // A plain Statement is enough because this query takes no parameters.
            stmt_org = conn.createStatement();
            rs = stmt_org.executeQuery("select orgID, orgName from EOSORG_T_Organization where parentOrgID IS NULL");
            if (rs.next()) {
                obj = new OrganizationParticipant();
                String orgId = new Integer(rs.getInt("orgID")).toString();
                obj.setID(orgId);
                String orgName = rs.getString("orgName");
                obj.setName(orgName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_org != null) {
                    try {
                        stmt_org.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Returns only the direct children of orgID, not deeper descendants; a leaf organization
     * yields an empty array.
     */
    public OrganizationParticipant[] getJuniorOrganization(String orgID) throws WFOMException {
        if (orgID == null || orgID.equals("")) {
            throw new WFOMException("orgID is null");
        }

        Connection conn = null;
        OrganizationParticipant obj = null;
        List list = new ArrayList();

        OrganizationParticipant[] participant = null;
        ResultSet rs = null;
        PreparedStatement stmt_org = null;
        try {
            conn = getConnection();
            stmt_org = conn.prepareStatement("select orgID, orgName from EOSORG_T_Organization where parentOrgID = ?");
            stmt_org.setInt(1, Integer.parseInt(orgID));
            rs = stmt_org.executeQuery();
            while (rs.next()) {
                obj = new OrganizationParticipant();
                String orgId = new Integer(rs.getInt("orgID")).toString();
                obj.setID(orgId);
                String orgName = rs.getString("orgName");
                obj.setName(orgName);
                list.add(obj);
            }

            participant = new OrganizationParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_org != null) {
                    try {
                        stmt_org.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * Finds the parent in two steps: it reads this organization's row, then calls
     * findOrganizationByID on its parentOrgID. That call opens a second connection while this one
     * is still held.
     */
    public OrganizationParticipant getSuperiorOrganization(String orgID) throws WFOMException {
        if (orgID == null || orgID.equals("")) {
            throw new WFOMException("orgID is null");
        }

        Connection conn = null;
        OrganizationParticipant obj = null;
        ResultSet rs = null;
        PreparedStatement stmt_org = null;
        try {
            conn = getConnection();
            stmt_org = conn.prepareStatement("select * from EOSORG_T_Organization where orgID = ?");
            stmt_org.setInt(1, Integer.parseInt(orgID));
            rs = stmt_org.executeQuery();
            if (rs.next()) {
                // getInt returns 0 for a SQL NULL, so for a root organization this looks up ID
                // "0". That yields null unless an organization with ID 0 exists.
                String parentOrgID = new Integer(rs.getInt("parentOrgID")).toString();
                // The parent is loaded by findOrganizationByID, so unlike most results here it
                // includes orgSEQ.
                obj = this.findOrganizationByID(parentOrgID);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_org != null) {
                    try {
                        stmt_org.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Returns the organizations whose IDs appear in orgID's orgSEQ path; pageCond is ignored.
     * Unlike most lookups in this class, database failures here surface as WFRuntimeException
     * instead of being printed.
     */
    public OrganizationParticipant[] getAllSuperiorOrganization(String orgID, PageCond pageCond)
            throws WFOMException {
        if (orgID == null || orgID.equals("")) {
            throw new WFOMException("orgID is null");
        }

        OrganizationParticipant thisOrg = this.findOrganizationByID(orgID);
        thisOrg = this.findOrganizationByID(orgID);
        // findOrganizationByID returns null both for an unknown ID and for a failed query, so both
        // cases end in this WFOMException naming the ID.
        if (thisOrg == null) {
            throw new WFOMException("organization not found: " + orgID);
        }
        // orgSEQ is split on dots, and StringTokenizer skips empty tokens. A null orgSEQ is
        // treated as empty, so it produces no tokens.
        StringTokenizer st = new StringTokenizer(thisOrg.getOrgSEQ() == null ? "" : thisOrg.getOrgSEQ(), ".");
        String idsql = "";
        // Each token is followed by " ,". For orgSEQ "1.5.12", idsql becomes "1 ,5 ,12 ,", and the
        // trim below turns it into "1 ,5 ,12 " for the IN list.
        while (st.hasMoreTokens()) {
            idsql += st.nextToken() + " ,";
        }
        if (idsql.endsWith(",")) {
            idsql = idsql.substring(0, idsql.length() - 1);
        }

        // When no token was appended, idsql still refers to the "" literal it was initialised
        // with, so the else branch runs and no query is sent.
        if (idsql != "") {
            // The IN list is made from the orgSEQ tokens. Rows come back in database order, not
            // path order, and carry no orgSEQ.
            String sql = "select orgID, orgName, orgSEQ from EOSORG_T_Organization where orgID in (" + idsql + ")";
            Connection conn = null;
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                conn = getConnection();
                ps = conn.prepareStatement(sql);
                rs = ps.executeQuery();
                ArrayList<OrganizationParticipant> list = new ArrayList<OrganizationParticipant>();
                while (rs.next()) {
                    OrganizationParticipant obj = new OrganizationParticipant();
                    obj.setID(String.valueOf(rs.getInt("orgID")));
                    obj.setName(rs.getString("orgName"));
                    list.add(obj);
                }
                OrganizationParticipant[] participant = new OrganizationParticipant[list.size()];
                list.toArray(participant);
                // Returning from inside try still runs the finally block, which closes the result
                // set, the statement and the connection.
                return participant;
            } catch (DataAccessException e) {
                throw new WFRuntimeException(e);
            } catch (SQLException e) {
                throw new WFRuntimeException(e);
            } finally {
                // Close failures are rethrown as WFRuntimeException, the same way query failures
                // are reported above.
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (ps != null) {
                        ps.close();
                    }
                    if (conn != null) {
                        freeConnection(conn);
                    }
                } catch (SQLException e) {
                    throw new WFRuntimeException(e);
                } catch (DataAccessException e) {
                    throw new WFRuntimeException(e);
                }
            }
        } else {
            // With no ancestor IDs the result is just the organization itself, with its orgSEQ as
            // loaded.
            return new OrganizationParticipant[] { thisOrg };
        }
    }

    /**
     * Lists the organizations a user belongs to through employee records, one entry per matching
     * employee row. The same organization appears more than once if several of the user's rows
     * point to it.
     */
    public OrganizationParticipant[] getOrganizationByPersonID(String personID) throws WFOMException {
        if (personID == null || personID.equals("")) {
            throw new WFOMException("personID is null");
        }

        Connection conn = null;
        OrganizationParticipant obj = null;
        List list = new ArrayList();

        OrganizationParticipant[] participant = null;
        ResultSet rs = null;
        PreparedStatement stmt_org = null;
        try {
            conn = getConnection();
            stmt_org = conn.prepareStatement(
                    "select org.orgID, org.orgName from EOSORG_T_Organization org, EOSORG_T_Employee emp,EOSOperator opt  where org.orgID = emp.orgID and emp.operatorID = opt.operatorID and opt.userID = ?");
            stmt_org.setString(1, personID);
            rs = stmt_org.executeQuery();
            while (rs.next()) {
                obj = new OrganizationParticipant();
                String orgId = new Integer(rs.getInt("orgID")).toString();
                obj.setID(orgId);
                String orgName = rs.getString("orgName");
                obj.setName(orgName);
                list.add(obj);
            }

            participant = new OrganizationParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_org != null) {
                    try {
                        stmt_org.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * Lists users whose employee record names orgID directly; members of child organizations are
     * not included.
     */
    public PersonParticipant[] getPersonByOrganizationID(String orgID) throws WFOMException {
        if (orgID == null || orgID.equals("")) {
            throw new WFOMException("orgID is null");
        }

        PersonParticipant obj = null;
        List list = new ArrayList();

        PersonParticipant[] participant = null;
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt_person = null;
        try {
            conn = getConnection();
            stmt_person = conn.prepareStatement(
                    "select  op.userID, op.operatorName, emp.OEmail  from EOSORG_T_Employee emp, EOSOperator op where op.operatorID = emp.operatorID and emp.orgID = ?");
            // As in findOrganizationByID, a non-numeric orgID fails in parseInt after the
            // connection is open. The error is printed and the method returns null.
            stmt_person.setInt(1, Integer.parseInt(orgID));
            rs = stmt_person.executeQuery();
            while (rs.next()) {
                obj = new PersonParticipant();
                obj.setID(rs.getString("userID"));
                obj.setName(rs.getString("operatorName"));
                obj.setEmail(rs.getString("OEmail"));
                list.add(obj);
            }

            participant = new PersonParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_person != null) {
                    try {
                        stmt_person.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * pc is ignored; the result is the full unpaged member list.
     */
    public PersonParticipant[] getPersonByOrganizationID(String orgID, PageCond pc) throws WFOMException {
        return this.getPersonByOrganizationID(orgID);
    }

    /**
     * Returns the roles granted to a user through EOSOperatorRole. The array is empty if the user
     * has no roles or does not exist.
     */
    public RoleParticipant[] getRolesByPersonID(String personID) throws WFOMException {
        if (personID == null || personID.equals("")) {
            throw new WFOMException("personID is null");
        }

        RoleParticipant obj = null;
        List list = new ArrayList();

        RoleParticipant[] participant = null;
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt_roles = null;
        try {
            conn = getConnection();
            stmt_roles = conn.prepareStatement(
                    "select emp.roleID,emp.roleName from EOSRole emp,EOSOperatorRole ref_2,EOSOperator opt where emp.roleID = ref_2.roleID and ref_2.operatorID = opt.operatorID and opt.userID = ?");
            stmt_roles.setString(1, personID);
            rs = stmt_roles.executeQuery();
            while (rs.next()) {
                obj = new RoleParticipant();
                String roleId = rs.getString("roleID");
                obj.setID(roleId);
                String roleName = rs.getString("roleName");
                obj.setName(roleName);
                list.add(obj);
            }

            participant = new RoleParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_roles != null) {
                    try {
                        stmt_roles.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * Finds the users holding roleID. The subquery collects operator IDs from EOSOperatorRole, and
     * DISTINCT collapses identical rows from the outer join.
     */
    public PersonParticipant[] getPersonByRoleID(String roleID) throws WFOMException {
        if (roleID == null || roleID.equals("")) {
            throw new WFOMException("roleID is null");
        }

        PersonParticipant obj = null;
        List list = new ArrayList();

        PersonParticipant[] participant = null;
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt_person = null;
        try {
            conn = getConnection();
            // Operators without an employee record still appear, with a null email, because of the
            // left outer join.
            stmt_person = conn.prepareStatement(
                    "SELECT DISTINCT EOSOperator.userID, EOSOperator.operatorName, EOSORG_T_Employee.OEmail FROM EOSOperator LEFT OUTER JOIN  EOSORG_T_Employee ON EOSORG_T_Employee.operatorID = EOSOperator.operatorID WHERE EOSOperator.operatorID IN (SELECT EOSOperatorRole.operatorID FROM EOSOperatorRole WHERE EOSOperatorRole.roleID = ?)");
            stmt_person.setString(1, roleID);
            rs = stmt_person.executeQuery();
            while (rs.next()) {
                obj = new PersonParticipant();
                obj.setID(rs.getString("userID"));
                obj.setName(rs.getString("operatorName"));
                obj.setEmail(rs.getString("OEmail"));
                list.add(obj);
            }

            participant = new PersonParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_person != null) {
                    try {
                        stmt_person.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * The position-table check comes before argument validation, so when the table is absent even
     * a null positionID returns null instead of throwing.
     */
    public PositionParticipant findPositionParticipant(String positionID) throws WFOMException {
        if (!Check4Position.existPositionTable()) {
            return null;
        }

        if (positionID == null || positionID.equals("")) {
            throw new WFOMException("positionID is null");
        }

        PositionParticipant obj = null;

        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt_position = null;
        try {
            conn = getConnection();
            // Although all columns are selected, only positionID and positionName are copied into
            // the participant.
            stmt_position = conn.prepareStatement("select * from EOSORG_T_Position where positionID = ?");
            stmt_position.setString(1, positionID);
            rs = stmt_position.executeQuery();
            if (rs.next()) {
                obj = new PositionParticipant();
                String positionId = new Integer(rs.getInt("positionID")).toString();
                obj.setID(positionId);
                String positionName = rs.getString("positionName");
                obj.setName(positionName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_position != null) {
                    try {
                        stmt_position.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Lists all positions owned by an organization. Returns null when the position table is
     * missing, before orgID is checked.
     */
    public PositionParticipant[] getPositionsByOrganizationID(String orgID) throws WFOMException {
        if (!Check4Position.existPositionTable()) {
            return null;
        }

        if (orgID == null || orgID.equals("")) {
            throw new WFOMException("orgID is null");
        }

        PositionParticipant[] participant = null;
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt_position = null;
        PositionParticipant obj = null;
        List list = new ArrayList();
        try {

            conn = getConnection();
            stmt_position = conn.prepareStatement("select * from EOSORG_T_Position where orgID = ?");

            // The organization lookups above parse orgID with Integer.parseInt, but this method
            // binds it as text. A non-numeric value therefore reaches the database instead of
            // failing in Java first.
            stmt_position.setString(1, orgID);

            rs = stmt_position.executeQuery();
            while (rs.next()) {
                obj = new PositionParticipant();
                String positionId = new Integer(rs.getInt("positionID")).toString();
                obj.setID(positionId);
                String positionName = rs.getString("positionName");
                obj.setName(positionName);
                list.add(obj);
            }

            participant = new PositionParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_position != null) {
                    try {
                        stmt_position.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * Lists the users assigned to a position through EOSORG_T_EMPPosition. The extra employee join
     * also requires each such operator to have an employee record.
     */
    public PersonParticipant[] getPersonsByPositionID(String PositionID) throws WFOMException {
        if (!Check4Position.existPositionTable()) {
            return null;
        }

        if (PositionID == null || PositionID.equals("")) {
            throw new WFOMException("PositionID is null");
        }

        PersonParticipant obj = null;
        List list = new ArrayList();

        PersonParticipant[] participant = null;
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt_person = null;
        try {
            conn = getConnection();
            stmt_person = conn.prepareStatement(
                    "select  op.userID, op.operatorName, emp.OEmail from EOSORG_T_Employee emp, EOSORG_T_EMPPosition ep, EOSOperator op where emp.operatorID = ep.operatorID  and op.operatorID = ep.operatorID and ep.positionID = ?");
            stmt_person.setString(1, PositionID);
            rs = stmt_person.executeQuery();
            while (rs.next()) {
                obj = new PersonParticipant();
                obj.setID(rs.getString("userID"));
                obj.setName(rs.getString("operatorName"));
                obj.setEmail(rs.getString("OEmail"));
                list.add(obj);
            }

            participant = new PersonParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_person != null) {
                    try {
                        stmt_person.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * Reads orgID and roleID child values and a type attribute from the XML condition, and accepts
     * only type OR, which goes to queryPositionTypeOR. Returns null when the position table is
     * missing, before the criteria are read.
     */
    public PositionParticipant[] queryPositions(Element criteria) throws WFOMException {
        if (!Check4Position.existPositionTable()) {
            return null;
        }

        String orgid = null;
        String roleid = null;
        try {
            orgid = XML.getNodeValue(criteria, "orgID");
            roleid = XML.getNodeValue(criteria, "roleID");
            // This WFOMException is not an XMLException, so it passes through the catch below and
            // reaches the caller unchanged.
            if (orgid == null || orgid == "") {
                throw new WFOMException("orgID is null!");
            }
            if (roleid == null || roleid == "") {
                throw new WFOMException("roleID is null!");
            }
        } catch (XMLException e) {
            throw new WFRuntimeException(e);
        }

        String optType = criteria.getAttribute("type");
        if (StringUtil.isNull(optType)) {
            throw new WFOMException("Node[Condition]'s attr[type] is null");
        }

        // Any type other than exactly "OR", such as "or" or "AND", ends in the WFOMException
        // below.
        if ("OR".equals(optType)) {
            return queryPositionTypeOR(orgid, roleid);
        } else {
            throw new WFOMException("Node[Condition]'s attr[type] is not OR");
        }
    }

    /**
     * Handles the criteria the same way as queryPositions, without the position-table check, and
     * delegates to queryPersonTypeOR.
     */
    public PersonParticipant[] queryPersons(Element criteria) throws WFOMException {
        String orgid = null;
        String roleid = null;
        try {
            orgid = XML.getNodeValue(criteria, "orgID");
            roleid = XML.getNodeValue(criteria, "roleID");
            if (orgid == null || orgid == "") {
                throw new WFOMException("orgID is null!");
            }
            if (roleid == null || roleid == "") {
                throw new WFOMException("roleID is null!");
            }
        } catch (XMLException e) {
            throw new WFRuntimeException(e);
        }

        String optType = criteria.getAttribute("type");
        if (StringUtil.isNull(optType)) {
            throw new WFOMException("Node[Condition]'s attr[type] is null");
        }

        if ("OR".equals(optType)) {
            return queryPersonTypeOR(orgid, roleid);
        } else {
            throw new WFOMException("Node[Condition]'s attr[type] is not OR");
        }
    }

    /**
     * Finds users who hold roleid and whose employee record points to a position belonging to
     * orgid. Returns null on failure and an empty array when nothing matches.
     */
    private PersonParticipant[] queryPersonTypeOR(String orgid, String roleid) throws WFOMException {
        PersonParticipant[] participant = null;
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt_person = null;
        PersonParticipant obj = null;
        List list = new ArrayList();
        try {
            conn = getConnection();
            // There is no DISTINCT, so a user matched through several employee or role rows
            // appears once for each combination.
            stmt_person = conn.prepareStatement(
                    "select  op.userID, op.operatorName, emp.OEmail from EOSORG_T_Employee emp,EOSORG_T_Employee ept, EOSORG_T_Position pt, EOSOperatorRole epr, EOSOperator op where pt.positionID = ept.positionID and op.operatorID = epr.operatorID and ept.operatorID = emp.operatorID and op.operatorID = emp.operatorID  and epr.roleID =?  and pt.orgID =?  ");
            // roleid fills the first placeholder and orgid the second, matching the order in which
            // the SQL names epr.roleID and pt.orgID.
            stmt_person.setString(1, roleid);
            stmt_person.setString(2, orgid);
            rs = stmt_person.executeQuery();
            while (rs.next()) {
                obj = new PersonParticipant();
                obj.setID(rs.getString("userID"));
                obj.setName(rs.getString("operatorName"));
                obj.setEmail(rs.getString("OEmail"));
                list.add(obj);
            }

            participant = new PersonParticipant[list.size()];
            list.toArray(participant);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_person != null) {
                    try {
                        stmt_person.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    /**
     * Criteria-based role queries are not served here; the method returns null for any input.
     */
    public RoleParticipant[] queryRoles(Element criteria) throws WFOMException {
        return null;
    }

    /**
     * Criteria-based organization queries are not served here; the method returns null for any
     * input.
     */
    public OrganizationParticipant[] queryOrgs(Element criteria) throws WFOMException {
        return null;
    }

    /**
     * personID is validated before the position-table check, the reverse of the other position
     * lookups, so empty input throws even when the table is absent.
     */
    public PositionParticipant[] getPositionsByPersonID(String personID) throws WFOMException {
        if (personID == null || personID.equals("")) {
            throw new WFOMException("personID is null");
        }

        if (!Check4Position.existPositionTable()) {
            return null;
        }

        PositionParticipant[] participant = null;
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt_position = null;
        PositionParticipant obj = null;
        List list = new ArrayList();
        try {

            conn = getConnection();
            // Links positions to users through EOSORG_T_EmpPosition and EOSOperator; a user
            // holding several positions yields one participant per position.
            stmt_position = conn.prepareStatement(
                    "select ep.positionID, ep.positionName from EOSORG_T_Position ep, EOSORG_T_EmpPosition emp, EOSOperator opt where ep.positionID = emp.positionID and emp.operatorID =  opt.operatorID and opt.userID = ?");

            stmt_position.setString(1, personID);

            rs = stmt_position.executeQuery();
            while (rs.next()) {
                obj = new PositionParticipant();
                String positionId = new Integer(rs.getInt("positionID")).toString();
                obj.setID(positionId);
                String positionName = rs.getString("positionName");
                obj.setName(positionName);
                list.add(obj);
            }

            participant = new PositionParticipant[list.size()];
            list.toArray(participant);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt_position != null) {
                    try {
                        stmt_position.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    freeConnection(conn);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return participant;
    }

    // Checks once whether the position table exists and caches the answer
    static class Check4Position {
        /**
         * Stays true until the first probe returns. It is cleared only after exist() completes, so
         * a probe that throws leaves it set and the next call probes again.
         */
        static boolean firstTime = true;
        /**
         * Cached probe result, meaningful only once firstTime is false.
         */
        static boolean exist = false;

        /**
         * The answer is static, so it is shared by every instance for the life of the class, and a
         * table created after the first probe is not noticed.
         */
        static boolean existPositionTable() {
            if (firstTime) {
                exist = exist();
                firstTime = false;
            }
            return exist;
        }

        /**
         * Runs a query against EOSORG_T_Position and treats any SQLException, such as one from a
         * missing table, as absent. getConnection reports a failed connection as an unchecked
         * RuntimeException, which is not caught here and reaches the caller of existPositionTable.
         */
        private static boolean exist() {
            Connection conn = null;
            PreparedStatement stmt_position = null;
            try {
                conn = getConnection();
                // WHERE 1=1 filters nothing; only whether the statement executes matters, and its
                // rows are never read.
                stmt_position = conn.prepareStatement("SELECT * FROM EOSORG_T_Position WHERE 1=1");
                stmt_position.executeQuery();
                return true;
            } catch (DataAccessException e) {
                return false;
            } catch (SQLException e) {
                return false;
            } finally {
                if (conn != null) {

                    if (stmt_position != null) {
                        try {
                            stmt_position.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        freeConnection(conn);
                    } catch (DataAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Gets a connection from the data-access service and wraps it with ConnectionAdaptorFactory.
     * Every lookup here goes through it, and the static nested Check4Position can call it too. Any
     * failure from the service lookup is rethrown as RuntimeException rather than
     * DataAccessException.
     */
    private static Connection getConnection() throws DataAccessException {
        Connection conn = null;
        try {
            conn = ServiceFactory.getDataAccessService().getDBConnection();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The adaptor replaces the raw connection, so the object callers later pass to
        // freeConnection is the wrapper returned here.
        conn = ConnectionAdaptorFactory.getConnectionAdaptor(conn);
        return conn;
    }

    /**
     * Releases a connection from getConnection by closing it. A SQLException is rethrown as
     * RuntimeException, so the callers' DataAccessException handlers never see it.
     */
    private static void freeConnection(Connection conn) throws DataAccessException {
        Connection tmp = conn;
        try {
            tmp.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
