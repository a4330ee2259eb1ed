/*
 * Creates, modifies and deletes agents and their items, using inherited query methods such as
 * queryAgentDetail and findAgentByAgentID for lookups. Each public create, modify and delete fires
 * a before callback through WFAgentHandlerProvider at the start and an after callback at the end.
 * It validates through WFAgentManagerImplHelp and writes through the data access service. It then
 * evicts the cache entries for both the delegating and receiving party, old and new, so later
 * reads reload. Items are checked for duplicates against the input batch and against items already
 * stored before each insert. An exception thrown part-way through skips the after callback.
 */
package com.peldelia.workflow.task.engtask.agent;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.service.unique.IUniqueService;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.api.agent.IWFAgentOperate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 代理人IWFAgentOperate.<br>
 *
 */
public class WFAgentOperateImpl extends WFAgentQueryImpl implements IWFAgentOperate {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFAgentOperateImpl.class);
	/**
	 * Set once in the constructor and shared by every insert, update, remove and item lookup in
	 * this class.
	 */
	DataAccessService das = null;
	
	/**
	 * 初始化.<br>
	 */
	public WFAgentOperateImpl() {
		das = WFServiceFactory.getService(DataAccessService.class);
	}
	/**
	 * 创建代理以及子项等其它信息.<br>
	 */
	private long createAgent(WFSessionHandle handle, String agentFrom, String agentTo, String agentToType,
			String agentType, String startTime, String endTime, String agentReason, WFAgentItemInternal[] items) 
			throws WFServiceException {
		
		WFAgentInternal agt = new WFAgentInternal();
		agt.setAgentFrom(agentFrom);
		agt.setAgentTo(agentTo);
		agt.setAgentToType(agentToType);
		agt.setAgentType(agentType);
		
		try {
			// Setting the times can throw ParseException, which is rethrown as WFServiceException
			// with the parse message.
			agt.setStartTime(startTime);
			agt.setEndTime(endTime);
		} catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}
		agt.setAgentReason(agentReason);

		long agtID = -1;
		
		try {
			// Validation runs before an ID is assigned to agt, so its time check compares against
			// whatever ID the unsaved entity holds.
			WFAgentManagerImplHelp.validateAgent(agt);
		} catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}
		
		agtID = WFServiceFactory.getService(IUniqueService.class).getNextAgentID();
		// A negative ID from the unique service means no key was issued, and nothing has been
		// inserted yet.
		if (agtID < 0) {
			throw new WFServiceException("Error to get the key of the table WFAgent!");
		}
		agt.setAgentID(agtID);
		
		// The agent row is inserted before its items so that each item can carry agtID.
		das.insertObject(agt);
		logger.log(20000, "Create agent[agentID="+agtID+"] success");
		// An agent with no items is allowed and only logged.
		if (items == null || items.length == 0) {
			logger.log(20000, "items of agent[agentID="+agtID+"] is null");
		} else {
			createAgentItem(items, agtID, agentType);
		}
		// Evicted after the writes so the next cache read for either party reloads and includes
		// the new agent.
		IWFAgentCacheFacade.INSTANCE.removeAgentByAgentFrom(agentFrom);
		IWFAgentCacheFacade.INSTANCE.removeAgentByAgentTo(agentTo, agentToType);
		return agtID;
	}
	/**
	 * 创建代理以及子项等其它信息.<br>
	 */
	public List<Long> createAgent(WFSessionHandle handle, String agentFrom, WFParticipant[] agentTo, String agentType,
			String startTime, String endTime, String agentReason, WFAgentItemInternal[] items) 
			throws WFServiceException {
		
		//调用代理handler前操作
		WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.beforeCreateAgent);
		
		//检查参数合法性
		if (StringUtil.isNullOrBlank(agentFrom)) {
			throw new WFServiceException("agentFrom is null or blank");
		}
		if (agentTo == null || agentTo.length <= 0) {
			throw new WFServiceException("agentTo is null or blank");
		}
		
		// agentFrom is always resolved as the leaf participant type; an unknown ID is rejected
		// before anything is written.
		WFParticipant from = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(WFParticipantUtil.getLeafParticipantType(), agentFrom);
		if (from == null) {
			throw new WFServiceException("agentFrom is not recognized");
		}
		List<Long> result = new ArrayList<Long>();
		for (WFParticipant wfp : agentTo) {
			// Each recipient is re-resolved by type code and ID; one agent is created per
			// recipient, and the resulting IDs are returned in input order.
			wfp = WFServiceFactory.getService(IWFOMService.class)
			.findParticipantByID(wfp.getTypeCode(), wfp.getId());
			if (wfp == null) {
				throw new WFServiceException("agentTo is not recognized");
			}
			
			// The same items array goes to every recipient, and createAgentItemSingle sets the
			// agent ID, item ID and valid flag on those same objects each time.
			result.add(this.createAgent(handle, agentFrom, wfp.getId(), 
					wfp.getTypeCode(), agentType, startTime, endTime, agentReason, items));
		}
		//调用实现类afterCreateAgent回调接口
		WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.afterCreateAgent);
		return result;
	}
	/**
	 * 修改代理.<br>
	 */
	public void modifyAgent(WFSessionHandle handle, long agentID, String agentFrom, String agentTo, String agentToType,
			String agentType, String startTime, String endTime, String agentReason) 
			throws WFServiceException {
		
		//调用代理handler前操作
		WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.beforeModifyAgent);

		//从loading数据查询代理信息
		AgentInfo agtObject = queryAgentDetail(handle, agentID);
		// The stored record is read first because its old agentFrom and agentTo are needed to
		// evict the cache after the update.
		if (agtObject == null) {
			throw new WFServiceException("Cann't find the agent");
		}
		
		// Every field is replaced by the arguments, and the ID is set before validation so the
		// time check skips this agent's own stored span.
		WFAgentInternal newAgent = new WFAgentInternal();
		newAgent.setAgentID(agentID);
		newAgent.setAgentFrom(agentFrom);
		newAgent.setAgentTo(agentTo);
		newAgent.setAgentToType(agentToType);
		newAgent.setAgentType(agentType);
		try {
			newAgent.setStartTime(startTime);
			newAgent.setEndTime(endTime);
		} catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}
		newAgent.setAgentReason(agentReason);
		
		try {
			WFAgentManagerImplHelp.validateAgent(newAgent);
		} catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}
		
		das.updateObject(newAgent);
		
		// Both the old and the new parties are evicted because the update may move the agent to a
		// different agentFrom or agentTo.
		IWFAgentCacheFacade.INSTANCE.removeAgentByAgentFrom(agtObject.getAgentFrom());
		IWFAgentCacheFacade.INSTANCE.removeAgentByAgentTo(agtObject.getAgentTo(), agtObject.getAgentToType());
		IWFAgentCacheFacade.INSTANCE.removeAgentByAgentFrom(agentFrom);
		IWFAgentCacheFacade.INSTANCE.removeAgentByAgentTo(agentTo, agentToType);
		
		logger.log(20000, "Modify agent[agentID="+agentID+"] success");
		
		//调用实现类afterModifyAgent回调接口
		WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.afterModifyAgent);
	}
	
	/**
	 * Deletes each ID independently and returns how many were removed. Unknown IDs are logged and
	 * skipped, and errors for one ID are logged without stopping the rest. With no IDs it returns
	 * 0, but both callbacks still fire.
	 */
	public int deleteAgentBatch(WFSessionHandle handle, long... agentId) throws WFServiceException {
		
		//调用代理handler前操作
		WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.beforeDeleteAgent);

		int ret = 0;
		for (long id : agentId) {
			WFAgentInternal agent = new WFAgentInternal();
			try {
				WFAgentInternal agtObject = findAgentByAgentID(handle, id);
				if (agtObject == null) {
					logger.log(20000, "Delete agent[agentID="+id+"] error, cann't find the agent!");
					continue;
				}
				
				// Items are removed before their agent row.
				deleteAgentItemsByAgentID(handle, id);
				agent.setAgentID(id);
				// The remove uses a fresh entity carrying only the ID; the loaded agtObject is
				// kept for the cache keys.
				das.removeObject(agent);
				
				// 更新缓存
				IWFAgentCacheFacade.INSTANCE.removeAgentByAgentFrom(agtObject.getAgentFrom());
				IWFAgentCacheFacade.INSTANCE.removeAgentByAgentTo(agtObject.getAgentTo(), agtObject.getAgentToType());
				
				// Counted only after the items, the row and the cache entries have been handled
				// without an exception.
				ret++;
				logger.log(20000, "Delete agent[agentID="+id+"] success");
			} catch (DataAccessException e) {
				logger.log(20000, StringUtil.ifNullToBlank(e.getMessage()));
			} catch (WFServiceException e) {
				logger.log(20000, StringUtil.ifNullToBlank(e.getMessage()));
			}
		}
		
		//调用实现类afterDeleteAgent回调接口
		WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.afterDeleteAgent);
		return ret;
	}
	/**
	 * 修改代理的子项信息.<br>
	 */
	public int modifyAgentItem(WFSessionHandle handle, long agentID,String modifyType,
			WFAgentItemInternal[] itemList) throws WFServiceException {
		//从loading数据查询代理信息
		AgentInfo agtObject = queryAgentDetail(handle, agentID);
		if (agtObject == null) {
			throw new WFServiceException("Cann't find the agent");
		}
		if (StringUtil.isNullOrBlank(modifyType)) {
			throw new WFServiceException("Input modifyType Error!");
		}
		int ret = 0;
		// ADD inserts new items, DEL removes the given ones, and SET clears all items and then
		// adds the given ones. ADD and SET return the number created and DEL the number removed.
		// The agent type used for item validation comes from the stored agent, not from the
		// caller.
		if ("ADD".equals(modifyType)) {
			ret = this.createAgentItem(itemList, agentID, agtObject.getAgentType());
		} else if ("DEL".equals(modifyType)) {
			ret = this.deleteAgentItem(itemList);
		} else if ("SET".equals(modifyType)) {
			this.clearAgentItem(handle, agentID);
			ret = this.createAgentItem(itemList, agentID, agtObject.getAgentType());
		} else {
			throw new WFServiceException("Input modifyType Error!");
		}
		// The cache is evicted even when no item changed, for example when ADD receives only
		// duplicates and returns 0.
		IWFAgentCacheFacade.INSTANCE.removeAgentByAgentFrom(agtObject.getAgentFrom());
		IWFAgentCacheFacade.INSTANCE.removeAgentByAgentTo(agtObject.getAgentTo(), agtObject.getAgentToType());

		logger.log(20000, "Modify agent[agentID="+agentID+"] success");
		return ret;
	}
	
	public void clearAgentItem(WFSessionHandle handle, long agentID) throws WFServiceException {
		AgentInfo agtObject = queryAgentDetail(handle, agentID);
		if (agtObject == null) {
			throw new WFServiceException("Cann't find the agent");
		}
		WFAgentItemInternal[] agtItems = queryAgentItemsByAgentID(handle, agentID);
		// No items is only logged; deleteAgentItem then loops over the empty array and removes
		// nothing.
		if (agtItems == null || agtItems.length == 0) {
			logger.log(20000, "Cann't find the items need delete");
		}
		this.deleteAgentItem(agtItems);
		IWFAgentCacheFacade.INSTANCE.removeAgentByAgentFrom(agtObject.getAgentFrom());
		IWFAgentCacheFacade.INSTANCE.removeAgentByAgentTo(agtObject.getAgentTo(), agtObject.getAgentToType());
	}
	
	/**
	 * 根据代理ID查询代理的子项信息.<br>
	 */
	@Override
	public WFAgentItemInternal[] queryAgentItemsByAgentID(WFSessionHandle handle, long id) throws WFServiceException {
		WFAgentItemInternal item = new WFAgentItemInternal();
		item.setAgentID(id);
		// Looks up items by example on the agent ID with a page size of Integer.MAX_VALUE so that
		// every row comes back; the array is sized from the list, so no items gives an empty
		// array.
		List items = das.findBeanList(item, new PageCond(Integer.MAX_VALUE));
		WFAgentItemInternal[] itemArr = new WFAgentItemInternal[items.size()];
		items.toArray(itemArr);
		return itemArr;
	}
	
	private int deleteAgentItem(WFAgentItemInternal[] itemList) throws WFServiceException {
		List errDelList = new ArrayList();//记录删除失败的列表
		int ret = 0;
		// Counts only the items whose removeObject returned true.
		for (int i = 0; i < itemList.length; i++) {
			if (!deleteAgentItemSingle(itemList[i])) {
				errDelList.add(itemList[i]);
			} else {
				ret++;
			}
		}
		return ret;
	}
	
	private boolean deleteAgentItemSingle(WFAgentItemInternal item) throws DataAccessException {
		return das.removeObject(item);
	}
	
	private int createAgentItem(WFAgentItemInternal[] items, long agtID, String agentType) throws WFServiceException {
		WFAgentItemInternal temp = new WFAgentItemInternal();
		temp.setAgentID(agtID);
		// Stored items are loaded once, before any insert in this batch; repeats within the batch
		// are caught by the first check below instead.
		List<WFAgentItemInternal> temps = das.findBeanList(temp, new PageCond(Integer.MAX_VALUE));
		
		int ret = 0;
		//跳过重复的子项以及已存在的子项
		for (int i = 0; i < items.length; i++) {
			// Checked against the input array itself: the first copy of an item is kept and
			// every later copy of it is skipped as a duplicate.
			if (this.checkAgentItem(items, items[i], agtID, agentType) == false) {
				continue;
			}
			if (temps != null && temps.size() > 0) {
				if (this.checkAgentItem(temps, items[i], agtID, agentType) == false) {
					continue;
				}
			}
			createAgentItemSingle(items[i], agtID, agentType);
			ret++;
		}
		return ret;
	}
	
	private void createAgentItemSingle(WFAgentItemInternal item, long agtID, String agentType) 
			throws WFServiceException{
		//判断代理子项类型的有效性
		if (WFAgentManagerImplHelp.validateAgentItemType(item, agentType) == false) {
			throw new WFServiceException("Error agent item type!");
		}
		//验证子项接入方式合法性
		if ("PROCESS".equals(item.getItemType())) {
			if (WFAgentManagerImplHelp.validateAgentItemAcc(item.getAccessType()) == false) {
				throw new WFServiceException("Error agent item's access type!");
			}
		}
		// The caller's item object is changed in place before insert: it receives the agent ID, a
		// new item ID from the unique service and the valid flag Y.
		item.setAgentID(agtID);
		item.setAgentItemID(
				WFServiceFactory.getService(IUniqueService.class).getNextAgentItemID());
		item.setValid("Y");
		das.insertObject(item);
		String logMsg = "Create AgentItem, the "+ item.getItemType() +"'s ID =\"" 
		+ item.getItemID() + "\" success!";
		logger.log(20000, logMsg);
	}
	
	private long deleteAgentItemsByAgentID(WFSessionHandle handle, long agentID) throws WFServiceException {
		WFAgentItemInternal[] items = queryAgentItemsByAgentID(handle, agentID);
		// Removes every stored item of the agent; the return value is just the agentID that was
		// passed in.
		for (int i = 0; i < items.length; i++) {
			das.removeObject(items[i]);
			logger.log(20000, 
					"Delete agentItem[agenItemtID="+items[i].getAgentID()+"] success");
		}
		return agentID;
	}
	
	/**
	 * Returns false when the same item ID and type appear earlier in the array, so the first copy
	 * wins. Under a PART agent it throws when an ACTIVITY item's ID, split on '$', has a second
	 * segment equal to the ID of a PROCESS entry in the array. It also throws when that ID has no
	 * '$' segment and the array holds a PROCESS entry. For example, activity "a$P1" next to
	 * process "P1" throws.
	 */
	private boolean checkAgentItem(WFAgentItemInternal[] items, WFAgentItemInternal item, long agtID, String agentType) 
			throws WFServiceException {
		int j = 0;
		for (int i = 0; i < items.length; i++) {
			//判断是否有重复
			if (items[i].getItemID().equals(item.getItemID())
					&& items[i].getItemType().equals(item.getItemType())) {
				// The first match is the first copy; the item is a duplicate if that copy is not
				// the item itself.
				if (j++ == 0 && items[i] != item) {
					return false;
				}
			}
			//判断当前代理是否为部分代理，且items中有流程代理，且当前代理的项为活动
			if ("PROCESS".equals(items[i].getItemType())
					&& "PART".equals(agentType)
					&& "ACTIVITY".equals(item.getItemType())) {
				String[] strs = item.getItemID().split("\\$");
				if(strs.length < 2){
					throw new WFServiceException("Error agent item!");
				}
				String processsDefID = strs[1];
				if (items[i].getItemID().equals(processsDefID)) {
					throw new WFServiceException("Error agent item!");
				}
			}
		}
		return true;
	}
	/**
	 * Checks against stored items, where any match on ID and type is a duplicate. The same PART
	 * rule applies: only an incoming ACTIVITY is tested against PROCESS entries.
	 */
	private boolean checkAgentItem(List<WFAgentItemInternal> items, WFAgentItemInternal item, long agtID, String agentType) 
			throws WFServiceException {
		for (int i = 0; i < items.size(); i++) {
			//判断是否有重复
			if (items.get(i).getItemID().equals(item.getItemID())
					&& items.get(i).getItemType().equals(item.getItemType())) {
				return false;
			}
			//判断当前代理是否为部分代理，且items中有流程代理，且当前代理的项为活动
			if ("PROCESS".equals(items.get(i).getItemType())
					&& "PART".equals(agentType)
					&& "ACTIVITY".equals(item.getItemType())) {
				String[] strs = item.getItemID().split("\\$");
				if(strs.length < 2){
					throw new WFServiceException("Error agent item!");
				}
				String processsDefID = strs[1];
				if (items.get(i).getItemID().equals(processsDefID)) {
					throw new WFServiceException("Error agent item!");
				}
			}
		}
		return true;
	}
}
