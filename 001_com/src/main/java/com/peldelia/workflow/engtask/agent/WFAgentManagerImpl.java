/*
 * Stores agent records and their items through the data access service and keeps the agent cache
 * in step with those writes. The public create, modify and delete calls wrap their work in before
 * and after callbacks from WFAgentHandlerProvider. In between they write rows and then evict cache
 * entries keyed by the delegating participant and by the receiving participant and type. Queries
 * by participant go through the cache facade, while detail and item queries read the store
 * directly. Item creation filters each item against the incoming batch and against the items
 * already stored before inserting it.
 */
package com.peldelia.workflow.engtask.agent;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.api.agent.IWFAgentManager;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class WFAgentManagerImpl implements IWFAgentManager {
    /**
     * Fetched once in the constructor and used for every insert, update, remove and query below.
     */
    DataAccessService das = null;
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFAgentManagerImpl.class);

    public WFAgentManagerImpl() {
        this.das = ServiceFactory.getDataAccessService();
    }

	/**
	 * Builds one agent row for a single receiving participant and returns its new ID. The order
	 * matters: the times are parsed and the record validated before an ID is drawn, and the row is
	 * inserted before its items so the items can carry its ID. Cache entries are evicted last,
	 * after the writes.
	 */
	private long createAgent(WFSessionHandle handle, String agentFrom, String agentTo,
			String agentToType, String agentType, String startTime, String endTime, String agentReason, WFAgentItemInternal[] items)
			throws WFServiceException {
        WFAgentInternal agt = new WFAgentInternal();
        agt.setAgentFrom(agentFrom);
        agt.setAgentTo(agentTo);
        agt.setAgentToType(agentToType);
        agt.setAgentType(agentType);
        try {
            // The setters parse the time strings; a ParseException is rethrown as
            // WFServiceException so callers see one exception type.
            agt.setStartTime(startTime);
            agt.setEndTime(endTime);
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }
        agt.setAgentReason(agentReason);
        long agtID = -1;
        try {
            WFAgentManagerImplHelp.validateAgent(agt);
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }

        // A negative key from the unique service is treated as failure, and this happens before
        // anything is inserted.
        agtID = ServiceFactory.getUniqueService().getNextAgentID();
        if (agtID < 0) {
            throw new WFServiceException("Error to get the key of the table WFAgent!");
        }
        agt.setAgentID(agtID);
        this.das.insertObject(agt);
        logger.log(20000, "Create agent[agentID=" + agtID + "] success");

        // Both null and empty item arrays are accepted; the agent is still created, only without
        // items.
        if ((items == null) || (items.length == 0)) {
            logger.log(20000, "items of agent[agentID=" + agtID + "] is null");
        } else {
            createAgentItem(items, agtID, agentType);
        }

        IWFAgentCacheFacade agentCachehandle = ServiceFactory.getWFAgentCacheFacade();
        // Both keys are evicted because a new agent affects lookups from the delegating side and
        // from the receiving side.
        agentCachehandle.removeAgentByAgentFrom(agentFrom);
        agentCachehandle.removeAgentByAgentTo(agentTo, agentToType);

        return agtID;
    }

	/**
	 * @see com.peldelia.workflow.task.api.agent.IWFAgentManager#createAgent(com.peldelia.workflow.api.engine.WFSessionHandle, java.lang.String, com.allavan.workflow.omservice.WFParticipant[], java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.peldelia.workflow.model.rt.das.WFAgentItemInternal[])
	 */
    public List<Long> createAgent(WFSessionHandle handle, String agentFrom, WFParticipant[] agentTo,
                               String agentType, String startTime, String endTime, String agentReason, WFAgentItemInternal[] items)
            throws WFServiceException {
        // The before callback fires ahead of every check, so it runs even when the call then
        // fails. The after callback below runs only when every target succeeded.
        WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.beforeCreateAgent);
        if (StringUtil.isNullOrBlank(agentFrom)) {
            throw new WFServiceException("agentFrom is null or blank");
        }
        if ((agentTo != null) && (agentTo.length > 0)) {
            // The delegating participant is resolved as the leaf participant type; an unknown ID
            // stops the call before any row is written.
            WFParticipant from = ServiceFactory.getOMService().findParticipantByID(WFParticipantUtil.getLeafParticipantType(), agentFrom);
			if( from == null) {
				throw new WFServiceException("agentFrom is not recognized");
			}
			List<Long> result = new ArrayList<Long>();
			// One agent row is created per target, and the returned IDs follow the order of
			// agentTo. If a later target is not recognised, the agents already created for earlier
			// targets remain. The same items array is passed for every target, and
			// createAgentItemSingle stamps each item with the current agent's ID before inserting
			// it.
			for(WFParticipant wfp : agentTo) {
				// Each target is looked up again by its type code and ID, and the object found
				// supplies the ID and type stored on the row.
				wfp = ServiceFactory.getOMService().findParticipantByID(wfp.getTypeCode(), wfp.getId());
				if(wfp == null) {
					throw new WFServiceException("agentTo is not recognized");
				}
				result.add(createAgent(handle, agentFrom, wfp.getId(), wfp.getTypeCode(), agentType, startTime, endTime, agentReason, items));
			}
            WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.afterCreateAgent);
            return result;
        }
        // Reached when agentTo is null or empty; the before callback has already fired by this
        // point.
        throw new WFServiceException("agentTo is null or blank");
    }

	/**
	 * @see com.peldelia.workflow.task.api.agent.IWFAgentManager#modifyAgent(com.peldelia.workflow.api.engine.WFSessionHandle, long, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
    public void modifyAgent(WFSessionHandle handle, long agentID, String agentFrom, String agentTo,
            String agentToType, String agentType, String startTime, String endTime, String agentReason) throws WFServiceException {
        WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.beforeModifyAgent);
        // The existing record is loaded first so that its old participant keys can be evicted
        // after the update.
        AgentInfo agtObject = queryAgentDetail(handle, agentID);
        if (agtObject == null) {
            throw new WFServiceException("Cann't find the agent");
        }

        // Every field comes from the arguments, not from the stored record; the agent's items are
        // not touched here.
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
        this.das.updateObject(newAgent);

        IWFAgentCacheFacade agentCachehandle = ServiceFactory.getWFAgentCacheFacade();
        // Both the old and the new keys are evicted, since the update may move the agent to a
        // different delegating or receiving participant.
        agentCachehandle.removeAgentByAgentFrom(agtObject.getAgentFrom());
        agentCachehandle.removeAgentByAgentTo(agtObject.getAgentTo(), agtObject.getAgentToType());
        agentCachehandle.removeAgentByAgentFrom(agentFrom);
        agentCachehandle.removeAgentByAgentTo(agentTo, agentToType);
        logger.log(20000, "Modify agent[agentID=" + agentID + "] success");
        WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.afterModifyAgent);
    }

	/**
	 * @see com.peldelia.workflow.task.api.agent.IWFAgentManager#deleteAgentBatch(com.peldelia.workflow.api.engine.WFSessionHandle, long[])
	 */
	public int deleteAgentBatch(WFSessionHandle handle, long... agentId) throws WFServiceException {
        // The callbacks fire once for the whole batch, even when no IDs are passed; in that case
        // the method returns 0.
        WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.beforeDeleteAgent);
        int ret = 0;
        for (long id : agentId) {
            WFAgentInternal agent = new WFAgentInternal();
            try {
                // Each ID is handled on its own: a missing agent is logged and skipped. Data
                // access and service errors are logged too, so the loop goes on with the next ID.
                WFAgentInternal agtObject = findAgentByAgentID(handle, id);
                if (agtObject == null) {
                    logger.log(20000, "Delete agent[agentID=" + id + "] error, cann't find the agent!");
                } else {
                    // Items are removed before the agent row. The row is removed through a fresh
                    // object that carries only the ID.
                    deleteAgentItemsByAgentID(handle, id);
                    agent.setAgentID(id);
                    this.das.removeObject(agent);

                    IWFAgentCacheFacade agentCachehandle = ServiceFactory.getWFAgentCacheFacade();
                    agentCachehandle.removeAgentByAgentFrom(agtObject.getAgentFrom());
                    agentCachehandle.removeAgentByAgentTo(agtObject.getAgentTo(), agtObject.getAgentToType());
                    // Only agents actually removed are counted; for example, IDs 1, 2 and 3, where
                    // 2 does not exist, return 2.
                    ret++;
                    logger.log(20000, "Delete agent[agentID=" + id + "] success");
                }
            } catch (DataAccessException e) {
                logger.log(20000, StringUtil.ifNullToBlank(e.getMessage()));
            } catch (WFServiceException e) {
                logger.log(20000, StringUtil.ifNullToBlank(e.getMessage()));
            }
        }
        WFAgentHandlerProvider.getInstance().invoke(IWFAgentHandler.method.afterDeleteAgent);
        return ret;
    }

	/**
	 * @see com.peldelia.workflow.task.api.agent.IWFAgentManager#queryAgentByAgentFrom(com.peldelia.workflow.api.engine.WFSessionHandle, java.lang.String)
	 */
	public AgentInfo[] queryAgentByAgentFrom(WFSessionHandle handle, String agentFrom)
			throws WFServiceException {
        // Reads through the cache facade, not the store. A null list becomes an empty array, so
        // this method does not return null.
        IWFAgentCacheFacade agentCachehandle = ServiceFactory.getWFAgentCacheFacade();
        List<AgentInfo> cacher = null;
        try {
            cacher = agentCachehandle.getAgentByAgentFrom(agentFrom);
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }
        if (cacher == null) {
            return new AgentInfo[0];
        }
        AgentInfo[] ret = new AgentInfo[cacher.size()];
        cacher.toArray(ret);
        return ret;
    }

	/**
	 * @see com.peldelia.workflow.task.api.agent.IWFAgentManager#queryAgentByAgentTo(com.peldelia.workflow.api.engine.WFSessionHandle, java.lang.String, java.lang.String)
	 */
	public AgentInfo[] queryAgentByAgentTo(WFSessionHandle handle, String agentTo, String agentToType)
			throws WFServiceException {
        IWFAgentCacheFacade agentCachehandle = ServiceFactory.getWFAgentCacheFacade();
        List<AgentInfo> cacher = null;
        // The cache key joins the participant ID and type with a pipe; for example, agentTo "u1"
        // and type "EMP" give "u1|EMP".
        String agent2key = agentTo + "|" + agentToType;
        try {
            cacher = agentCachehandle.getAgentByAgent2Direct(agent2key);
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }

        if (cacher == null) {
            return new AgentInfo[0];
        }
        AgentInfo[] ret = new AgentInfo[cacher.size()];
        cacher.toArray(ret);
        return ret;
    }

	/**
	 * @see com.peldelia.workflow.task.api.agent.IWFAgentManager#commonQueryAgent(com.peldelia.workflow.api.engine.WFSessionHandle, com.peldelia.workflow.model.rt.das.WFAgentInternal)
	 */
	public List<WFAgentInternal> commonQueryAgent(WFSessionHandle handle, WFAgentInternal agent)
			throws WFServiceException {
        // The passed object serves as the query template; findAgentByAgentID passes a criteria
        // object with only the ID set.
        List agtList = this.das.findBeanList(agent, new PageCond(Integer.MAX_VALUE));
        return agtList;
    }

	/**
	 * @see com.peldelia.workflow.task.api.agent.IWFAgentManager#queryAgentDetail(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public AgentInfo queryAgentDetail(WFSessionHandle handle, long agentID)
			throws WFServiceException {
        // Returns null, not an exception, when the agent is missing; modifyAgent, modifyAgentItem
        // and clearAgentItem turn that null into WFServiceException.
        WFAgentInternal agt = findAgentByAgentID(handle, agentID);
        if (agt == null) {
            return null;
        }
        WFAgentItemInternal[] items = queryAgentItemsByAgentID(handle, agentID);
        AgentInfo retObj = null;
        try {
            // Building the AgentInfo can throw ParseException, which is rethrown as
            // WFServiceException.
            retObj = new AgentInfo(agt, items);
            return retObj;
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }
    }

	/**
	 * @see com.peldelia.workflow.task.api.agent.IWFAgentManager#modifyAgentItem(com.peldelia.workflow.api.engine.WFSessionHandle, long, java.lang.String, com.peldelia.workflow.model.rt.das.WFAgentItemInternal[])
	 */
	public int modifyAgentItem(WFSessionHandle handle, long agentID, String modifyType,
			WFAgentItemInternal[] itemList) throws WFServiceException {
        AgentInfo agtObject = queryAgentDetail(handle, agentID);
        if (agtObject == null) {
            throw new WFServiceException("Cann't find the agent");
        }
        if (StringUtil.isNullOrBlank(modifyType)) {
            throw new WFServiceException("Input modifyType Error!");
        }
        int ret = 0;
        // modifyType is matched case-sensitively. ADD inserts new items, DEL removes the given
        // ones, and SET clears all stored items and then inserts the given list. The returned
        // count is the number of items inserted or removed.
        if ("ADD".equals(modifyType)) {
            ret = createAgentItem(itemList, agentID, agtObject.getAgentType());
        } else if ("DEL".equals(modifyType)) {
            ret = deleteAgentItem(itemList);
        } else if ("SET".equals(modifyType)) {
            // Clearing first leaves no stored items, so createAgentItem checks the new list only
            // against itself.
            clearAgentItem(handle, agentID);
            ret = createAgentItem(itemList, agentID, agtObject.getAgentType());
        } else {
            throw new WFServiceException("Input modifyType Error!");
        }
        // The cache keys come from the record loaded before the change.
        IWFAgentCacheFacade agentCachehandle = ServiceFactory.getWFAgentCacheFacade();
        agentCachehandle.removeAgentByAgentFrom(agtObject.getAgentFrom());
        agentCachehandle.removeAgentByAgentTo(agtObject.getAgentTo(), agtObject.getAgentToType());
        logger.log(20000, "Modify agent[agentID=" + agentID + "] success");
        return ret;
    }

	/**
	 * @see com.peldelia.workflow.task.api.agent.IWFAgentManager#clearAgentItem(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public void clearAgentItem(WFSessionHandle handle, long agentID) throws WFServiceException {
        AgentInfo agtObject = queryAgentDetail(handle, agentID);
        if (agtObject == null) {
            throw new WFServiceException("Cann't find the agent");
        }
        // An empty item list is only logged; deleteAgentItem then loops zero times, and the cache
        // is still evicted.
        WFAgentItemInternal[] agtItems = queryAgentItemsByAgentID(handle, agentID);
        if ((agtItems == null) || (agtItems.length == 0)) {
            logger.log(20000, "Cann't find the items need delete");
        }
        deleteAgentItem(agtItems);
        IWFAgentCacheFacade agentCachehandle = ServiceFactory.getWFAgentCacheFacade();
        agentCachehandle.removeAgentByAgentFrom(agtObject.getAgentFrom());
        agentCachehandle.removeAgentByAgentTo(agtObject.getAgentTo(), agtObject.getAgentToType());
    }

	/**
	 * @see com.peldelia.workflow.task.api.agent.IWFAgentManager#queryAgentItemsByAgentID(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public WFAgentItemInternal[] queryAgentItemsByAgentID(WFSessionHandle handle, long id)
			throws WFServiceException {
        WFAgentItemInternal item = new WFAgentItemInternal();
        item.setAgentID(id);
        // Matches items by agent ID and copies the list into an array of the same size, so an
        // agent with no items gives an empty array.
        List items = this.das.findBeanList(item, new PageCond(Integer.MAX_VALUE));
        WFAgentItemInternal[] itemArr = new WFAgentItemInternal[items.size()];
        items.toArray(itemArr);
        return itemArr;
    }

    private WFAgentInternal findAgentByAgentID(WFSessionHandle handle, long agentID) throws WFServiceException {
        // Builds a criteria object with only the ID set and returns the first match, or null when
        // there is none.
        WFAgentInternal agent = WFAgentInternal.getCriteriaObject();
        agent.setAgentID(agentID);
        List<WFAgentInternal> retList = commonQueryAgent(handle, agent);
        if ((retList != null) && (retList.size() > 0)) {
            return (WFAgentInternal) retList.get(0);
        }
        return null;
    }

    private int deleteAgentItem(WFAgentItemInternal[] itemList) throws WFServiceException {
        List errDelList = new ArrayList();
        int ret = 0;
        // Counts only the items whose removal returned true.
        for (int i = 0; i < itemList.length; i++) {
            if (!(deleteAgentItemSingle(itemList[i]))) {
                errDelList.add(itemList[i]);
            } else {
                ret++;
            }
        }
        return ret;
    }

	private boolean deleteAgentItemSingle(WFAgentItemInternal item)
			throws DataAccessException {
        return this.das.removeObject(item);
    }

    /**
     * The agent's stored items are read once before the loop, so items inserted earlier in this
     * same call are not in temps. Repeats within the batch are caught by the array check instead.
     * Returns the number of items inserted.
     */
    private int createAgentItem(WFAgentItemInternal[] items, long agtID, String agentType) throws WFServiceException {
        WFAgentItemInternal temp = new WFAgentItemInternal();
        temp.setAgentID(agtID);
        List<WFAgentItemInternal> temps = this.das.findBeanList(temp, new PageCond(Integer.MAX_VALUE));
        int ret = 0;
        for (int i = 0; i < items.length; i++) {
            // An item passes when it is not repeated in the batch and, if the agent already has
            // items, does not match a stored one. Items that fail either check are skipped without
            // notice, while a PROCESS/ACTIVITY conflict throws.
            if (checkAgentItem(items, items[i], agtID, agentType)) {
                if ((temps != null) && (temps.size() > 0)) {
                    if (!(checkAgentItem(temps, items[i], agtID, agentType))) {
                        continue;
                    }
                }
                createAgentItemSingle(items[i], agtID, agentType);
                ret++;
            }
        }
        return ret;
    }

    private void createAgentItemSingle(WFAgentItemInternal item, long agtID, String agentType)
            throws WFServiceException {
        // This validation can throw partway through the batch, after earlier items have already
        // been inserted.
        if (!(WFAgentManagerImplHelp.validateAgentItemType(item, agentType))) {
            throw new WFServiceException("Error agent item type!");
        }
        // The access type is checked only for PROCESS items.
        if ("PROCESS".equals(item.getItemType()) && (!(WFAgentManagerImplHelp.validateAgentItemAcc(item.getAccessType())))) {
            throw new WFServiceException("Error agent item's access type!");
        }

        // The caller's item object is changed in place: it gets the agent ID, a new item ID and
        // the valid flag "Y" before it is inserted.
        item.setAgentID(agtID);
        item.setAgentItemID(ServiceFactory.getUniqueService().getNextAgentItemID());
        item.setValid("Y");
        this.das.insertObject(item);
        String logMsg = "Create AgentItem, the " + item.getItemType() + "'s ID =\"" +
                item.getItemID() + "\" success!";
        logger.log(20000, logMsg);
    }

    /**
     * Removes every stored item of the agent one by one; the return value is the agent ID passed
     * in, not a count.
     */
    private long deleteAgentItemsByAgentID(WFSessionHandle handle, long agentID) throws WFServiceException {
        WFAgentItemInternal[] items = queryAgentItemsByAgentID(handle, agentID);
        for (int i = 0; i < items.length; i++) {
            this.das.removeObject(items[i]);
            logger.log(20000,
                    "Delete agentItem[agenItemtID=" + items[i].getAgentID() + "] success");
        }
        return agentID;
    }

    /**
     * Checks one item against the incoming batch, which includes the item itself. The first
     * matching pair of itemID and itemType is the item itself; a second match returns false. For
     * example, in a batch [A, A], j reaches 2 for each A, so false is returned and neither copy is
     * inserted.
     */
    private boolean checkAgentItem(WFAgentItemInternal[] items, WFAgentItemInternal item, long agtID, String agentType)
            throws WFServiceException {
        int j = 0;
        for (int i = 0; i < items.length; i++) {
            if ((items[i].getItemID().equals(item.getItemID())) &&
                    (items[i].getItemType().equals(item.getItemType()))) {
                if ((++j) <= 1) continue;
                return false;
            }

            // When the agent type is PART, an ACTIVITY item may not share the second $-separated
            // part of its ID with the ID of a PROCESS item in the batch. For example, ACTIVITY
            // "a$p1" together with PROCESS "p1" throws. When a PROCESS item is present, an
            // ACTIVITY ID with no $ also throws.
            if (("PROCESS".equals(items[i].getItemType())) && ("PART".equals(agentType)) &&
                    ("ACTIVITY".equals(item.getItemType()))) {
                // The dollar sign is escaped because split takes a regular expression; the part at
                // index 1 is the one compared.
                String[] strs = item.getItemID().split("\\$");
                if (strs.length < 2) {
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
     * Checks one item against the agent's stored items. Any stored item with the same itemID and
     * itemType returns false, so the item is skipped. The same PROCESS/ACTIVITY conflict rule as
     * in the array version throws.
     */
    private boolean checkAgentItem(List<WFAgentItemInternal> items, WFAgentItemInternal item, long agtID, String agentType)
            throws WFServiceException {
        for (int i = 0; i < items.size(); i++) {
            if ((items.get(i).getItemID().equals(item.getItemID())) &&
                    (items.get(i).getItemType().equals(item.getItemType()))) {
                return false;
            }

            if (("PROCESS".equals(items.get(i).getItemType())) && ("PART".equals(agentType)) &&
                    ("ACTIVITY".equals(item.getItemType()))) {
                String[] strs = item.getItemID().split("\\$");
                if (strs.length < 2) {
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
