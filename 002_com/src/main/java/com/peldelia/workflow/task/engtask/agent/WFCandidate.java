/*
 * Manages a person's candidate scope, the participants the person may delegate to, stored as
 * WFAgentScope rows through a data access service fetched once in the constructor. A person starts
 * on a default scope supplied by the organization service. A marker row whose agenter ID is "*"
 * records that the person has left that default, and isUseDefaultCandidate answers "Y" only while
 * no marker exists. The first add or delete on a default-scope person writes the marker and copies
 * the default scope into explicit rows; later calls read and change the stored rows directly.
 * queryCandidates merges stored rows with the default scope, optionally expanding non-leaf
 * participants down to leaf-type people. resetCandidate deletes every row, marker included, which
 * returns the person to the default.
 */
package com.peldelia.workflow.task.engtask.agent;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFOMServiceInner;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.model.consts.RunTimeConst;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFAgentScope;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.service.unique.IUniqueService;
import com.peldelia.workflow.task.api.agent.IWFCandidate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 候选人的服务类
 *
 *
 */
public class WFCandidate implements IWFCandidate
{
	
	/**
	 * Shared by every query, insert and delete in this class.
	 */
	DataAccessService das = null;

	public WFCandidate()
	{
		das = WFServiceFactory.getService(DataAccessService.class);
	}
	/**
	 * 添加候选人
	 * @param handle 会话Handle
	 * @param personID 我的ID
	 * @param candidate 候选人
	 * @throws WFServiceException 服务异常
	 */
	public void addCandidate(WFSessionHandle handle, String personID,
			WFParticipant... candidate) throws WFServiceException
	{
		String leaftype = WFParticipantUtil.getLeafParticipantType();
		// Checks run in order: a blank personID first, then an empty candidate array, then the
		// person must exist as a leaf-type participant.
		if(StringUtil.isNullOrBlank(personID)){
			throw new WFServiceException("Input personID Error!");
		}else if(candidate == null || candidate.length ==0){
			throw new WFServiceException("The array of participant shouldn't be null");
		}
		WFParticipant personFrom =  WFServiceFactory.getService(
										IWFOMService.class).findParticipantByID(leaftype,personID);
		if(personFrom == null){
			throw new WFServiceException("Person not exist!");
		}
		String useDefault = isUseDefaultCandidate(handle, personID);
		// The marker is written first, so later calls take the explicit-row branch. Default
		// members also named in the candidate array are skipped here because insertCandidate
		// inserts them just after. For example, default {A,B} and candidates {B,C}: this loop
		// inserts A, then insertCandidate inserts B and C.
		if(useDefault != null && useDefault.toUpperCase().equals(RunTimeConst.USEDEFAGTSCOPE_Y)){
			failDefaultCandidate(personID);
			List<WFParticipant> oms = ((IWFOMServiceInner)WFServiceFactory.getService(
													IWFOMService.class)).getDefaultAgentScope(personID);
			if(oms != null && oms.size() != 0){
				Iterator it = oms.iterator();
				while(it.hasNext()){
					WFParticipant wfp = (WFParticipant)it.next();
					if(Arrays.asList(candidate).contains(wfp)){
						continue;
					}else{
						insertCandidateSingle(handle, wfp,personID);
					}
				}
			}
			insertCandidate(handle, candidate, personID);
		}else{
			// The stored rows are converted to participants. A candidate is inserted only if it is
			// not already stored and is not the person. rList grows with each insert, so a
			// candidate repeated in the array is stored once.
			WFAgentScope scope = new WFAgentScope();
			scope.setPersonID(personID);
			List result =  commonQueryCandidate(handle,scope);
			Iterator it = result.iterator();
			List<WFParticipant> rList = new ArrayList();
			while(it.hasNext()){
				rList.add(WFAgentManagerImplHelp.getWFParticipant((WFAgentScope)it.next()));
			}
			for(WFParticipant wfp : candidate){
				if(!rList.contains(wfp) && !wfp.equals(personFrom)){
					rList.add(wfp);
					insertCandidateSingle(handle, wfp, personID);
				}
			}
		}
	}
	/**
	 * 删除候选人
	 * @param handle 会话Handle
	 * @param personID 我的ID
	 * @param candidate 候选人
	 * @return 成功删除的数量， 小于等于输入的候选人数
	 * @throws WFServiceException 服务异常
	 */
	public int deleteCandidate(WFSessionHandle handle, String personID,
			WFParticipant... candidate) throws WFServiceException
	{
		if(StringUtil.isNullOrBlank(personID)){
			throw new WFServiceException("Input personID Error!");
		}else{
			WFParticipant temp = WFServiceFactory.getService(IWFOMService.class).
						findParticipantByID(WFParticipantUtil.getLeafParticipantType(), personID);
			if(temp == null){
				throw new WFServiceException("Input personID Error!");
			}
		}
		if(candidate == null || candidate.length ==0){
			throw new WFServiceException("The array of participant shouldn't be null");
		}
		String useDefault = isUseDefaultCandidate(handle, personID);
		// Leaving the default scope here copies in only the default members not named for
		// deletion. ret counts the named candidates that were default members. For example,
		// default {A,B,C} and delete {B,X}: A and C are inserted and 1 is returned.
		if(useDefault != null && useDefault.toUpperCase().equals(RunTimeConst.USEDEFAGTSCOPE_Y)){
			failDefaultCandidate(personID);
			List<WFParticipant> oms = ((IWFOMServiceInner)WFServiceFactory.getService(
													IWFOMService.class)).getDefaultAgentScope(personID);
			int ret = 0;
			if(oms != null && oms.size() != 0){
				Iterator it = oms.iterator();
				while(it.hasNext()){
					WFParticipant wfp = (WFParticipant)it.next();
					if(Arrays.asList(candidate).contains(wfp)){
						ret++;
						continue;
					}else{
						insertCandidateSingle(handle, wfp, personID);
					}
				}
			}
			return ret;
		}else{
			// In the explicit branch, rows are removed one candidate at a time, and the count
			// includes only candidates whose rows were all removed.
			return deleteCandidates(handle, candidate, personID);
		}
	}
	/**
	 * 查询我可以授权给谁
	 * @param handle 会话Handle
	 * @param personID 我的ID
	 * @param deep2Leaf 是否递归到叶子
	 * @return 我可以授权的人 不会为null
	 * @throws WFServiceException 服务异常
	 */
	public List<WFParticipant> queryCandidates(WFSessionHandle handle,
			String personID, boolean deep2Leaf) throws WFServiceException
	{
		String leaftype = WFParticipantUtil.getLeafParticipantType();
		// personFrom may be null; it is used only to leave the person out of the result.
		WFParticipant personFrom =  WFServiceFactory.getService(
												IWFOMService.class).findParticipantByID(leaftype,personID);
		if(StringUtil.isNullOrBlank(personID)){
			throw new WFServiceException("Input personID Error!");
		}
		WFAgentScope condScope = new WFAgentScope();
		condScope.setPersonID(personID);
		List<WFAgentScope> list = new ArrayList();
		list = commonQueryCandidate(handle, condScope);
		String useDefault = isUseDefaultCandidate(handle, personID);
		if(useDefault != null && useDefault.toUpperCase().equals(RunTimeConst.USEDEFAGTSCOPE_Y)){
			List<WFParticipant> oms = ((IWFOMServiceInner)WFServiceFactory.getService(
													IWFOMService.class)).getDefaultAgentScope(personID);
			// A null default scope is treated as empty. Default members become unsaved scope rows
			// that are only added to this in-memory list.
			for(WFParticipant om : oms == null ? new ArrayList<WFParticipant>() : oms){
				WFAgentScope scope = new WFAgentScope();
				scope.setAgenterID(String.valueOf(om.getId()));
				scope.setAgenterType(om.getTypeCode());
				scope.setAgenterName(om.getName());
				scope.setPersonID(personID);
				list.add(scope);
			}
		}
		Iterator<WFAgentScope> it = list.iterator();
		List<WFParticipant> result = new ArrayList();
		if(deep2Leaf){
			while(it.hasNext()){
				WFAgentScope scope = it.next();
				IWFOMService om = WFServiceFactory.getService(IWFOMService.class);
				List<WFParticipant> tmpPersons = new ArrayList();
				// For a non-leaf row, the participant type whose code matches the row's type is
				// expanded into its leaf-type children. A row whose type matches no code adds
				// nothing; the "*" marker is one such row, since it is written with no type.
				if(!leaftype.equals(scope.getAgenterType())){//非叶子
					List<ParticipantType> types = om.getParticipantTypes();
					for(int i = 0; i < types.size(); i++){
						String participant = types.get(i).getCode();
						if(participant.equals(scope.getAgenterType())){
							tmpPersons.addAll(om.getChildParticipants(participant, 
													scope.getAgenterID(), leaftype));
							break;
						}
					}
				}else{//叶子节点
					tmpPersons.add(WFAgentManagerImplHelp.getWFParticipant(scope));
				}
				if(tmpPersons.size() > 0){
					for(WFParticipant leaf : tmpPersons){
						// Duplicates and the person are dropped, so the result keeps first-seen
						// order with each participant once.
						if(!result.contains(leaf) && !leaf.equals(personFrom)){
							result.add(leaf);
						}
					}
				}
			}
		}else{
			WFAgentScope scopeT;
			WFParticipant wfp;
			while(it.hasNext()){
				scopeT = it.next();
				// Without expansion, the "*" marker row is skipped, and every other row maps to
				// one participant, deduplicated the same way.
				if(scopeT != null && !scopeT.getAgenterID().equals("*")){
					wfp = WFAgentManagerImplHelp.getWFParticipant(scopeT);
					if(!result.contains(wfp) && !wfp.equals(personFrom)){
						result.add(wfp);
					}
				}
			}
		}
		return result;
	}
	/**
	 * 重设我可以授权给谁的权限范围为默认的权限范围
	 * @param handle 会话Handle
	 * @param personID 我的ID
	 * @throws WFServiceException 服务异常
	 */
	public void resetCandidate(WFSessionHandle handle, String personID)throws WFServiceException
	{
		if(StringUtil.isNullOrBlank(personID)){
			throw new WFServiceException("Input personID Error!");
		}else{
			WFParticipant person = WFServiceFactory.getService(IWFOMService.class).
					findParticipantByID(WFParticipantUtil.getLeafParticipantType(), personID);
			if(person == null){
				throw new WFServiceException("Input personID Error!");
			}
		}
		WFAgentScope scope = new WFAgentScope();
		scope.setPersonID(personID);
		// Every row for the person is removed, the marker included, so the next
		// isUseDefaultCandidate call answers "Y".
		List<WFAgentScope> scopes = das.findBeanList(scope, new PageCond(Integer.MAX_VALUE));
		for(WFAgentScope scopeT : scopes){
			das.removeObject(scopeT);
		}
		
	}
	
	
	/**
	 *  判断是否使用默认的Candidate
	 * @param personID 我的ID
	 * @throws WFServiceException 服务异常
	 */
	private  String isUseDefaultCandidate(WFSessionHandle handle,String personID) throws WFServiceException{
		WFAgentScope wfAgentScope = new WFAgentScope();
		wfAgentScope.setPersonID(personID);
		wfAgentScope.setAgenterID("*");
		// A page bound of 1 is enough, since only whether a marker row exists matters.
		List list = das.findBeanList(wfAgentScope,new PageCond(1));
		if(list == null || list.size() ==0){
			return "Y";
		}else{
			return "N";
		}
	}
	/**
	 * 筛选候选人
	 * @param handle 会话Handle
	 * @param condScope 条件的实体对象
	 * @return 符合条件的列表
	 * @throws DataAccessException	服务异常
	 */
	private List<WFAgentScope> commonQueryCandidate(WFSessionHandle handle, WFAgentScope condScope)
															throws DataAccessException{
		List<WFAgentScope> retList = das.findBeanList(condScope, new PageCond(Integer.MAX_VALUE));
		return retList;
	}
	/**
	 * 插入"*"标记，表示不再使用默认的权限范围
	 * @param personID 我的ID
	 * @throws WFServiceException 服务异常 
	 */
	private void failDefaultCandidate(String personID)throws WFServiceException{
		WFAgentScope scope = new WFAgentScope();
		scope.setAgenterID("*");
		scope.setPersonID(personID);
		// Every inserted row, the marker included, takes a fresh ID from the unique service.
		scope.setAgentScopeID(WFServiceFactory.getService(IUniqueService.class).getNextAgentScope());
		das.insertObject(scope);
	}
	/**
	 * 批量删除候选人
	 * @param handle 会话Handle
	 * @param personArr 要删除的候选人
	 * @param personID 我的ID
	 * @throws DataAccessException	服务异常
	 */
	private int deleteCandidates(WFSessionHandle handle, WFParticipant[] personArr,String personID)
																							throws DataAccessException{
		// One criteria object is reused, and only its agenter ID changes per candidate. Agenter
		// type is never set, so rows match by person and agenter ID alone.
		WFAgentScope scope = new WFAgentScope();
		scope.setPersonID(personID);
		int ret = 0;
		for(int i = 0;i < personArr.length; i++){
			scope.setAgenterID(personArr[i].getId());
			scope.setPersonID(personID);
			// A candidate counts only if it had rows and every one of them was removed.
			if(deleteCandidateSingle(handle,scope)){//删除成功的数量
				ret++;
			}
		}
		return ret;
	}
	/**
	 * 删除候选人
	 * @param handle 会话Handle
	 * @param scope 要删除的候选人
	 * @throws DataAccessException	服务异常
	 */
	private boolean deleteCandidateSingle(WFSessionHandle handle,WFAgentScope scope) throws DataAccessException{
		List scopes =das.findBeanList(scope, new PageCond(Integer.MAX_VALUE));
		int cont = 0;
		for(int i = 0;scopes != null && i < scopes.size(); i++){
			if(das.removeObject((WFAgentScope)scopes.get(i))){
				cont++;
			}
		}
		//删除成功的数量等于查询出的数量
		return cont > 0 && cont == scopes.size();
	}
	
	/**
	 * 批量插入候选人
	 * @param handle 会话Handle
	 * @param personArr 要添加的候选人
	 * @param personID 我的ID
	 * @throws WFServiceException 服务异常
	 */
	private void insertCandidate(WFSessionHandle handle, WFParticipant[] personArr,
							String personID) throws WFServiceException{
		String leaftype = WFParticipantUtil.getLeafParticipantType();
		WFParticipant personFrom =  WFServiceFactory.getService(
												IWFOMService.class).findParticipantByID(leaftype,personID);
		// Keying by participant ID drops repeated candidates and the person's own ID. HashMap
		// iteration leaves the insert order unspecified.
		Map<String, WFParticipant> partiMap = new HashMap<String,WFParticipant>(15);
		String key = null;
		for(int j = 0; j < personArr.length; j++){
			key = personArr[j].getId();
			// When personFrom is null, no candidate is excluded as the person.
			if(!(personFrom != null && key.equals(personFrom.getId())) && !partiMap.containsKey(key)){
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
		for(int i = 0;i < scopes.length; i++){
			insertCandidateSingle(handle, scopes[i], personID);
		}
	}
	
	/**
	 * 插入候选人
	 * @param handle 会话Handle
	 * @param participant 要添加的候选人
	 * @param personID 我的ID
	 * @throws WFServiceException 服务异常
	 */
	private void insertCandidateSingle(WFSessionHandle handle,
			WFParticipant participant, String personID) throws WFServiceException{
		// A null participant throws here, and rows inserted earlier in the same call are not
		// removed by this method.
		if(participant != null){
			WFAgentScope scope = new WFAgentScope();
			scope.setAgenterID(participant.getId());
			scope.setAgenterType(participant.getTypeCode());
			scope.setAgenterName(participant.getName());
			scope.setPersonID(personID);
			scope.setAgentScopeID(WFServiceFactory.getService(IUniqueService.class).getNextAgentScope());
			das.insertObject(scope);
		}else{
			throw  new WFServiceException("The participant shouldn't be null!");
		}
	}
	
}
