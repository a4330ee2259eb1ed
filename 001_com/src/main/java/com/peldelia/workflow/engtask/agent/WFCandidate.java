/*
 * Keeps, for each person, the set of participants allowed to act as that person's agent, stored as
 * agent scope rows through the data access service. A row whose agenterID is "*" is a marker:
 * while it is absent, isUseDefaultCandidate reports "Y" and the person's effective set is the
 * default agent scope from the OM service. The first add or delete in that state writes the marker
 * and copies the default scope into real rows, adjusted for the call, so later calls work only on
 * stored rows. queryCandidates merges stored rows with the defaults while the marker is absent,
 * and it can expand group participants down to leaf participants. resetCandidate deletes every
 * row, marker included, which returns the person to the default scope.
 */
package com.peldelia.workflow.engtask.agent;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.consts.RunTimeConst;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFAgentScope;
import com.peldelia.workflow.task.api.agent.IWFCandidate;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Title: WFCandidate
 * </p>
 * <p>
 * Description: 代理管理接口<br>
 * 权限查询
 * </p>
 */

public class WFCandidate implements IWFCandidate {

    /**
     * Shared by every private helper for finding, inserting and removing scope rows.
     */
    DataAccessService das = null;

    /**
     * 初始化权限接口
     */
    public WFCandidate() {
        das = ServiceFactory.getDataAccessService();
    }

    /**
     * {@inheritDoc}
     */
    public void addCandidate(WFSessionHandle handle, String personID,
        WFParticipant... candidate) throws WFServiceException {
        String leaftype = WFParticipantUtil.getLeafParticipantType();
        if (StringUtil.isNullOrBlank(personID))
            throw new WFServiceException("Input personID Error!");
        if (candidate == null || candidate.length == 0)
            throw new WFServiceException(
                "The array of participant shouldn't be null");
        //check the personFrom is existed
        WFParticipant personFrom = ServiceFactory.getOMService().findParticipantByID(leaftype, personID);
        // The delegator must exist as a leaf participant; it is also used below to stop a person
        // from becoming their own candidate.
        if(personFrom == null){
            throw new WFServiceException("Person not exist!");
        }
        // get should it use default
        String useDefault = isUseDefaultCandidate(handle, personID);

        if (useDefault != null
            && useDefault.toUpperCase().equals(RunTimeConst.USEDEFAGTSCOPE_Y)) {
            // The marker is written before the defaults are copied, so the person leaves the
            // default state even if no defaults exist.
            failDefaultCandidate(personID);
            List<WFParticipant> oms = ServiceFactory.getOMService()
                .getDefaultAgentScope(personID);
            if (oms != null && oms.size() != 0) {
                Iterator it = oms.iterator();
                while (it.hasNext()) {
                    WFParticipant wfp = (WFParticipant) it.next();
                    // Defaults that also appear in the request are skipped here because
                    // insertCandidate inserts them next, which avoids a duplicate row; the match
                    // uses WFParticipant.equals.
                    if (Arrays.asList(candidate).contains(wfp))
                        continue;
                    else
                        insertCandidateSingle(handle, wfp, personID);
                }
            }
            // insertCandidate removes repeats by id and drops the person themself.
            insertCandidate(handle, candidate, personID);
        } else {
            WFAgentScope scope = new WFAgentScope();
            scope.setPersonID(personID);
            // In stored mode, the existing rows, including the "*" marker row, are loaded as
            // participants so that already present candidates are not inserted again.
            List result = commonQueryCandidate(handle, scope);
            Iterator it = result.iterator();
            List<WFParticipant> rList = new ArrayList<WFParticipant>();
            while (it.hasNext()) {
                rList
                    .add(WFAgentManagerImplHelp
                        .getWFParticipant((WFAgentScope) it.next()));
            }
            // 循环判断加入
            for (WFParticipant wfp : candidate) {
                // rList also grows as rows are inserted, so with existing row A and the request A,
                // B, B and self, only one B row is added.
                if (!rList.contains(wfp)&& !wfp.equals(personFrom)) {
                    rList.add(wfp);
                    insertCandidateSingle(handle, wfp, personID);
                }
            }
        }
        return;
    }

    /**
     * {@inheritDoc}
     */
    public int deleteCandidate(WFSessionHandle handle, String personID,
        WFParticipant... candidate) throws WFServiceException {
        if (StringUtil.isNullOrBlank(personID))
            throw new WFServiceException("Input personID Error!");
        WFParticipant temp = ServiceFactory.getOMService().findParticipantByID(WFParticipantUtil.getLeafParticipantType(), personID);
        if (temp == null)
            throw new WFServiceException("Input personID Error!");
        if (candidate == null || candidate.length == 0)
            throw new WFServiceException(
                "The array of participant shouldn't be null");
        String useDefault = isUseDefaultCandidate(handle, personID);

        if (useDefault != null
            && useDefault.toUpperCase().equals(RunTimeConst.USEDEFAGTSCOPE_Y)) {
            // In default mode, deleting means copying every default except the requested ones; the
            // returned count is the number of defaults that matched, so requested participants
            // outside the default scope add nothing.
            failDefaultCandidate(personID);
            List<WFParticipant> oms = ServiceFactory.getOMService()
                .getDefaultAgentScope(personID);
            // 删除的记录标记
            int ret = 0;
            if (oms != null && oms.size() != 0) {
                Iterator it = oms.iterator();
                while (it.hasNext()) {
                    WFParticipant wfp = (WFParticipant) it.next();
                    if (Arrays.asList(candidate).contains(wfp)){// 如果在删除集合里，则不插入
                        ret++;
                        continue;
                    }
                    insertCandidateSingle(handle, wfp, personID);
                }
            }
            return ret;
        } else
            return deleteCandidates(handle, candidate, personID);
    }

    /**
     * {@inheritDoc}
     */
    public List<WFParticipant> queryCandidates(WFSessionHandle handle,
        String personID, boolean deep2Leaf) throws WFServiceException {
        String leaftype = WFParticipantUtil.getLeafParticipantType();
        // The lookup runs before personID is checked; the result only serves to exclude the person
        // from the output.
        WFParticipant personFrom = ServiceFactory.getOMService().findParticipantByID(leaftype, personID);
        if (StringUtil.isNullOrBlank(personID))
            throw new WFServiceException("Input personID Error!");
        WFAgentScope condScope = new WFAgentScope();
        condScope.setPersonID(personID);
        List<WFAgentScope> list = new ArrayList<WFAgentScope>();
        // Replaces the empty list created just above with every stored row for the person.
        list = commonQueryCandidate(handle, condScope);
        String selfOrg = isUseDefaultCandidate(handle, personID);
        // While the marker is absent, the default scope is appended as unsaved scope objects, so
        // the query reflects what an add or delete would copy.
        if (selfOrg != null
            && selfOrg.toUpperCase().equals(RunTimeConst.USEDEFAGTSCOPE_Y)) {
            List<WFParticipant> oms = ServiceFactory.getOMService()
                .getDefaultAgentScope(personID);
            for (WFParticipant om : oms) {
                WFAgentScope scope = new WFAgentScope();
                scope.setAgenterID(String.valueOf(om.getId()));
                scope.setAgenterType(om.getTypeCode());
                scope.setAgenterName(om.getName());
                scope.setPersonID(personID);
                list.add(scope);
            }
        }
        Iterator<WFAgentScope> it = list.iterator();
        List<WFParticipant> result = new ArrayList<WFParticipant>();
        // In deep mode, a non-leaf scope is expanded into its leaf children only when its type
        // code matches one of the OM participant types. The "*" marker row has no type set,
        // matches none of them and so adds nothing.
        if (deep2Leaf) {
            while (it.hasNext()) {
                WFAgentScope scope = it.next();
                IWFOMService om = ServiceFactory.getOMService();
                List<WFParticipant> tmpPersons  = new ArrayList<WFParticipant>();
                if (!leaftype.equals(scope.getAgenterType())) {
                    List<ParticipantType> types = om.getParticipantTypes();
                    for (int i = 0; i < types.size(); i++) {
                        String participant = types.get(i).getCode();
                        if (participant.equals(scope.getAgenterType())) {
                            tmpPersons.addAll(om.getChildParticipants(participant, scope
                                    .getAgenterID(), leaftype));
                            break;
                        }
                    }
                } else {
                    tmpPersons.add(WFAgentManagerImplHelp
                        .getWFParticipant(scope));
                }
                if (tmpPersons.size() > 0) {
                    for (WFParticipant leaf : tmpPersons) {
                        // Children shared by several groups are listed once, and the person
                        // themself is always left out.
                        if (!result.contains(leaf) && !leaf.equals(personFrom))
                            result.add(leaf);
                    }
                }
            }
        } else {
            while (it.hasNext()) {
                WFAgentScope scopeT = it.next();
                // In shallow mode the marker row is skipped explicitly, because it does not name a
                // participant.
                if (scopeT != null && !scopeT.getAgenterID().equals("*")) {
                    WFParticipant wfp = WFAgentManagerImplHelp
                        .getWFParticipant(scopeT);
                    if (!result.contains(wfp) && !wfp.equals(personFrom))
                        result.add(wfp);
                }
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public void resetCandidate(WFSessionHandle handle, String personID)
        throws WFServiceException {
        if (StringUtil.isNullOrBlank(personID))
            throw new WFServiceException("Input personID Error!");
        if (ServiceFactory.getOMService().findParticipantByID(WFParticipantUtil.getLeafParticipantType(), personID) == null)
            throw new WFServiceException("Input personID Error!");
        WFAgentScope scope = new WFAgentScope();
        scope.setPersonID(personID);
        // Fetches every row for the person, with no agenter filter, so the "*" marker is removed
        // along with the candidates.
        List<WFAgentScope> scopes = das.findBeanList(scope, new PageCond(
            Integer.MAX_VALUE));
        for (WFAgentScope scopeT : scopes) {
            das.removeObject(scopeT);
        }
    }

    /**
     * 根据操作人判断是否使用默认范围
     * 
     * @param handle 用户session
     * @param personID 操作人
     * @return 是否使用默认范围
     * @throws WFServiceException
     */
    private String isUseDefaultCandidate(WFSessionHandle handle, String personID)
        throws WFServiceException {
        WFAgentScope wfAgentScope = new WFAgentScope();
        wfAgentScope.setPersonID(personID);
        wfAgentScope.setAgenterID("*");
        // One row is enough to detect the marker, so the page size is 1; "Y" means no marker
        // exists and the default scope is still in effect.
        List list = das.findBeanList(wfAgentScope, new PageCond(1));
        if (list == null || list.size() == 0)
            return "Y";
        else
            return "N";
    }

    /**
     * 查询代理人表获取代理人的权限范围
     * 
     * @param handle 用户session
     * @param condScope 条件
     * @return 权限集合
     * @throws DataAccessException
     */
    private List<WFAgentScope> commonQueryCandidate(WFSessionHandle handle,
        WFAgentScope condScope) throws DataAccessException {
        // The page size Integer.MAX_VALUE fetches every matching row in a single page.
        List<WFAgentScope> retList = das.findBeanList(condScope, new PageCond(
            Integer.MAX_VALUE));
        return retList;
    }

    /**
     * 使用默认范围
     * 
     * @param personID 操作人
     * @throws WFServiceException
     */
    private void failDefaultCandidate(String personID) throws WFServiceException {
        WFAgentScope scope = new WFAgentScope();
        scope.setAgenterID("*");
        scope.setPersonID(personID);
        // Each row gets a fresh id from the unique service; the marker row has no agenter type or
        // name set.
        scope.setAgentScopeID(ServiceFactory.getUniqueService()
            .getNextAgentScope());
        das.insertObject(scope);
    }

    /**
     * 权限正常删除
     * 
     * @param handle 用户session
     * @param personArr 权限数组
     * @param personID 操作人
     * @return 删除的个数
     * @throws DataAccessException
     */
    private int deleteCandidates(WFSessionHandle handle,
        WFParticipant[] personArr, String personID) throws DataAccessException {
        // One condition object is reused for all requested ids, and only agenterID changes each
        // time, so rows are matched by person and id regardless of type.
        WFAgentScope scope = new WFAgentScope();
        scope.setPersonID(personID);
        int ret = 0;
        for (int i = 0; i < personArr.length; i++) {
            scope.setAgenterID(personArr[i].getId());
            scope.setPersonID(personID);
            if (deleteCandidateSingle(handle, scope))
                ret++;
        }
        return ret;
    }

    /**
     * 删除单个权限
     * 
     * @param handle 用户session
     * @param scope 删除的条件
     * @return 返回是否全部删除
     * @throws DataAccessException
     */
    private boolean deleteCandidateSingle(WFSessionHandle handle,
        WFAgentScope scope) throws DataAccessException {
        List scopes = das.findBeanList(scope, new PageCond(Integer.MAX_VALUE));
        int cont = 0;
        for (int i = 0; scopes != null && i < scopes.size(); i++) {
            if (das.removeObject((WFAgentScope) scopes.get(i)))
                cont++;
        }
        // True only if at least one row matched and every matched row was removed; an id with no
        // rows counts as not deleted.
        return cont > 0 && cont == scopes.size();
    }

    /**
     * 权限正常插入
     * 
     * @param handle 用户session
     * @param personArr 权限数组
     * @param personID 操作人
     * @throws WFServiceException
     */
    private void insertCandidate(WFSessionHandle handle,
        WFParticipant[] personArr, String personID) throws WFServiceException {
        String leaftype = WFParticipantUtil.getLeafParticipantType();
        WFParticipant personFrom = ServiceFactory.getOMService().findParticipantByID(leaftype, personID);
        // Requested participants are deduplicated by id, with the first one kept, and the person
        // themself is excluded; the insert order then follows HashMap iteration and is
        // unspecified.
        Map<String,WFParticipant> partiMap = new HashMap<String,WFParticipant>(15);
        String key = null;
        for (int j = 0; j < personArr.length; j++) {
            key = personArr[j].getId();
            if(!personArr[j].equals(personFrom) && !partiMap.containsKey(key)){
                partiMap.put(key, personArr[j]);
            }
        }
        
        WFParticipant[] scopes = new WFParticipant[partiMap.size()];
        Set keySet = partiMap.keySet();
        Iterator it = keySet.iterator();
        int k = 0;
        while(it.hasNext()){
            scopes[k++] = partiMap.get(it.next());
        }
        
        for (int i = 0; i < scopes.length; i++) {
            insertCandidateSingle(handle, scopes[i], personID);
        }
    }

    /**
     * 插入参与者权限
     * 
     * @param handle 用户session
     * @param person 参与者
     * @param personID 操作人
     * @throws WFServiceException
     */
    private void insertCandidateSingle(WFSessionHandle handle,
        WFParticipant person, String personID) throws WFServiceException {
        // A null element in the request stops processing here, and rows inserted earlier in the
        // same call stay stored.
        if (person == null)
            throw new WFServiceException("The participant shouldn't be null!");
        WFAgentScope scope = new WFAgentScope();
        scope.setAgenterID(person.getId());
        scope.setAgenterType(person.getTypeCode());
        scope.setAgenterName(person.getName());
        scope.setPersonID(personID);
        scope.setAgentScopeID(ServiceFactory.getUniqueService()
            .getNextAgentScope());
        das.insertObject(scope);
    }
}
