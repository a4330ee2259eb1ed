/*
 * Adapts an IWFOMService organisation service to the IWFOMServiceInner interface. Most participant
 * queries pass straight through to the wrapped service. Joint participant IDs are built and split
 * locally with "$". Permission checks and login go to an optional IWFPermissionService; while none
 * is set, a built-in permission list and the wrapped service's login are used instead. Because
 * setPermissionSvc can be called at any time, the outcome of the permission methods depends on
 * whether it has run yet.
 */
package com.peldelia.workflow.task.service.om2.adapter;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFOMServiceInner;
import com.allavan.workflow.omservice.IWFParticipantQuery;
import com.allavan.workflow.omservice.IWFPermissionService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WFOMServiceInner implements IWFOMServiceInner {

    /**
     * Set only by the constructor, and not checked for null before the delegating calls.
     */
    private IWFOMService userOMSvc = null;
    /**
     * Stays null until setPermissionSvc is called. A null value selects the fallback branch in
     * getPermissionList, hasPermission and validate.
     */
    private IWFPermissionService permissionSvc = null;
    /**
     * Default permissions used when no permission service is set. getPermissionList returns this
     * same instance to callers rather than a new list.
     */
    private List<String> permissionList = new ArrayList<String>(2);

    public WFOMServiceInner(IWFOMService omSvc) {
        userOMSvc = omSvc;
        // These two entries are the whole default permission set, so without a permission service
        // every user is granted exactly these two.
        permissionList.add("bpsmanager");
        permissionList.add("bpsclient");
    }

    /**
     * 将idList中的<code>ParticipantID</code>用"$"连接，构造成唯一的<code>JointParticipantID</code>。
     * @param jointParticipantCode - <code>JointParticipant</code>在该参与者树中注册的类型代码。
     * @param idList - 参与者ID列表。
     * @return 唯一的ID字串。
     */
    public String encodeJointID(String jointParticipantCode, List<String> idList) {
        // jointParticipantCode is not used. For ["a","b","c"] the result is "a$b$c", and an empty
        // list gives "". decodeJointID can only recover the IDs if none of them contains "$".
        StringBuffer sb = new StringBuffer();
        Iterator iter = idList.iterator();
        // Appending the first ID before the loop puts "$" only between IDs, with none at the start
        // or end.
        if(iter.hasNext()) {
            sb.append((String)iter.next());
        }
        while (iter.hasNext()) {
            String id = (String) iter.next();
            sb.append("$").append(id);
        }
        return sb.toString();
    }

    /**
     * 将JointParticipantID按"$"分解成一组ParticipantID。
     * @param jointParticipantCode - <code>JointParticipant</code>的类型代码。
     * @param jointID - 唯一的ID字串。
     * @return 该ID包括的一组参与者ID。
     */
    public List<String> decodeJointID(String jointParticipantCode, String jointID) {
        // "$" is a regex anchor, so it is escaped. "a$b$c" yields [a, b, c]. String.split drops
        // trailing empty strings, so "a$b$" yields [a, b], while "a$$b" keeps an empty middle ID.
        // An empty jointID yields [""], and a null one throws NullPointerException.
        String[] idArr = jointID.split("\\$");
        List<String> retList = new ArrayList<String>();
        for (String id : idArr) {
            retList.add(id);
        }
        return retList;
    }

    /**
     * 获取指定代码的参与者类型。
     * @param typeCode - 类型代码。
     * @return 参与者类型。
     */
    public ParticipantType getParticipantType(String typeCode) {
        // Like the other query methods here, this passes the arguments to the wrapped service
        // unchanged, with no checks or caching.
        return userOMSvc.getParticipantType(typeCode);
    }

    /**
     * 获取所有参与者类型。
     * @return 参与者类型列表。
     */
    public List<ParticipantType> getParticipantTypes() {
        return userOMSvc.getParticipantTypes();
    }

    /**
     * 获取指定参与者类型下的所有参与者列表，支持分页查询。
     * @param typeCode  - 类型代码。
     * @param pc - 分页条件。
     * @return 参与者列表。
     */
    public List<WFParticipant> getParticipants(String typeCode, PageCond pc) {
        return userOMSvc.getParticipants(typeCode, pc);
    }

    /**
     * 通过id查找指定类型代码的参与者。
     * @param typeCode - 参与者类型代码。
     * @param participantID - 参与者ID。
     * @return 参与者。
     */
    public WFParticipant findParticipantByID(String typeCode, String participantID) {
        return userOMSvc.findParticipantByID(typeCode, participantID);
    }

    /**
     * 获取指定参与者类型下的所有<code>parentCode</code>为空的参与者，也就是树中的根元素列表。
     * @param typeCode - 类型代码。
     * @return 参与者列表。
     */
    public List<WFParticipant> findRootParticipants(String typeCode) {
        return userOMSvc.findRootParticipants(typeCode);
    }

    /**
     * 取得指定参与者类型下所有的子参与者。
     * @param typeCode - 参与者类型<code>typeCode</code>。
     * @param participantID - 父参与者ID。
     * @return 子参与者列表。
     */
    public List<WFParticipant> getAllChildParticipants(String typeCode, String participantID) {
        return userOMSvc.getAllChildParticipants(typeCode, participantID);
    }

    /**
     * 取得指定参与者类型下所有的父参与者。
     * @param typeCode - 参与者类型<code>typeCode</code>。
     * @param participantID - 子参与者ID。
     * @return 父参与者列表。
     */
    public List<WFParticipant> getAllParentParticipants(String typeCode, String participantID) {
        return userOMSvc.getAllParentParticipants(typeCode, participantID);
    }

    /**
     * 取得指定参与者类型下的所有直接的类型为<code>childType</code>的子元素。
     * @param typeCode - 参与者类型代码。
     * @param participantID - 父参与者ID。
     * @param childType - 子元素的参与者类型。
     * @return 参与者列表。
     */
    public List<WFParticipant> getChildParticipants(String typeCode, String participantID, String childType) {
        return userOMSvc.getChildParticipants(typeCode, participantID, childType);
    }

    /**
     * 获取用户所能代理的范围，即"最叶子参与者"类型下该用户的所有父参与者。
     * @param leafparticipantID - 打开工作项用户的ID。
     * @return 一组参与者。如果ID为空，则返回null。
     */
    public List<WFParticipant> getDefaultAgentScope(String leafparticipantID) {
        // A null or blank ID returns null without calling the wrapped service.
        if (StringUtil.isNullOrBlank(leafparticipantID)) {
            return null;
        }
        // The scope is every parent of the user within the leaf participant type that
        // WFParticipantUtil reports, looked up through this class's own getAllParentParticipants.
        return getAllParentParticipants(WFParticipantUtil.getLeafParticipantType(), leafparticipantID);
    }

    /**
     * 对<code>JointParticipant</code>参与者按指定类型展开，取得该类型的所有子参与者。
     * @param jointParticipantType - 联合参与者类型。
     * @param participantIDList - 联合参与者下的一组参与者ID。
     * @return 参与者列表。
     */
    public List<WFParticipant> getJointChildParticipant(String jointParticipantType,
            List<String> participantIDList) {
        return userOMSvc.getJointChildParticipant(jointParticipantType, participantIDList);
    }

    /**
     * 取得指定参与者的直接父元素中类型为<code>parentType</code>的参与者。
     * @param typeCode - 参与者类型代码。
     * @param participantID - 子参与者ID。
     * @param parentType - 父参与者类型。
     * @return 参与者列表。
     */
    public List<WFParticipant> getParentParticipants(String typeCode, String participantID,
            String parentType) {
        return userOMSvc.getParentParticipants(typeCode, participantID, parentType);
    }

    /**
     * 获取参与者的代理范围。
     * @param typeCode - 参与者类型。
     * @param participantID - 参与者ID。
     * @return 参与者的代理范围列表。
     */
    public List<WFParticipant> getParticipantScope(String typeCode, String participantID) {
        return userOMSvc.getParticipantScope(typeCode, participantID);
    }

    /**
     * <br>{@link com.allavan.workflow.omservice.IWFPermissionService}</br>
     * 未设置权限服务时返回默认权限列表。
     * @param userID - 用户ID。
     * @return 权限列表。
     */
    public List<String> getPermissionList(String userID){
        // When a permission service is set, it fully replaces the default list.
        if (permissionSvc != null) {
            return permissionSvc.getPermissionList(userID);
        } else {
            return this.permissionList;
        }
    }

    /**
     * <br>{@link com.allavan.workflow.omservice.IWFPermissionService}</br>
     * @param userID - 用户ID。
     * @param permType - 权限类型。
     * @return 用户是否拥有该权限。
     */
    public boolean hasPermission(String userID, String permType){
        if (permissionSvc != null) {
            // Delegates to the permission service's hasPersimmion method, keeping that name as
            // spelled.
            return permissionSvc.hasPersimmion(userID, permType);
        } else {
            // Fallback checks against the default list. For example, "bpsclient" gives true and
            // any other string gives false.
            return getPermissionList(userID).contains(permType);
        }
    }

    /**
     * <br>{@link com.allavan.workflow.omservice.IWFPermissionService}</br>
     * 未设置权限服务时，检查用户是否存在，并由组织机构实现的login按客户端登录校验密码。
     * @param userID - 用户ID。
     * @param pwd - 密码。
     * @param attributes - 附加属性。
     * @return 验证是否通过。
     */
    public boolean validate(String userID, String pwd, Map attributes){
        if (this.permissionSvc != null) {
            return this.permissionSvc.validate(userID, pwd, attributes);
        } else {
            // The user must first exist as a participant of the leaf type. Because &&
            // short-circuits, login is only attempted for a user that was found, and it is called
            // with the client tag "wfclient".
            WFParticipant loginer = findParticipantByID(WFParticipantUtil.getLeafParticipantType(), userID);
            if(loginer != null && userOMSvc.login(userID, pwd, "wfclient")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public IWFPermissionService getPermissionSvc() {
        return permissionSvc;
    }

    /**
     * Passing null here brings back the default-list and login fallbacks.
     */
    public void setPermissionSvc(IWFPermissionService permissionSvc) {
        this.permissionSvc = permissionSvc;
    }

    public List<WFParticipant> queryParticipants(WFParticipant participant,
            PageCond page, Map<String, Object> ext) throws WFServiceException {
        // Querying is supported only when the wrapped service also implements IWFParticipantQuery.
        // Otherwise a new empty list is returned, so the caller sees the same result as a query
        // with no matches.
        if (userOMSvc != null && userOMSvc instanceof IWFParticipantQuery) {
            return ((IWFParticipantQuery) userOMSvc).queryParticipants(participant, page, ext);
        }
        return new ArrayList<WFParticipant>();
    }

}
