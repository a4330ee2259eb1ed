/*
 * Builds parameterised WHERE fragments for workflow work-item queries: a person's pending
 * entrusted items, finished items and entrusted finished items, and pending public and private
 * items optionally widened by active agents. Each public method creates one SQLCondition, appends
 * SQL text to it and adds a bind value to its band list for every "?" in the same order.
 * getPersonWorkItemsBasic combines the public and private fragments. The agent helpers read the
 * agent cache and the OM participant scope, then call getAgentItemFilter to narrow each agent
 * clause to the allowed processes and activities.
 */
package com.peldelia.workflow.task.service.sqlcond;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.ParticipantConstUtil;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFSQLCondGeneratorService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.rt.das.WFAgentItemInternal;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.sql.SQLCondition;
import com.peldelia.workflow.task.api.sql.TaskProperty;
import com.peldelia.workflow.task.api.sql.TaskSource;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.AgentUtil;
import com.peldelia.workflow.util.OMParticipantUtil;
import com.peldelia.workflow.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 待办任务过滤条件处理
 * 
 */
public class WFSqlCondGenServiceImpl2 extends WFSqlCondGenServiceImpl implements WFSQLCondGeneratorService{

	/**
     * 生成待办任务基本条件
     * @param personID
     * @param taskSource
     * @return
     */
    public SQLCondition getPersonEntrustWorkItemsBasic (String personID, TaskSource taskSource) {
        // All columns in this fragment belong to the WFWIParticipant table, so the caller's query
        // must join or select from it under that exact name.
        String tableName = "WFWIParticipant";
        SQLCondition sc = new SQLCondition ();
        
        sc.appendCondClause(tableName)
        .appendCondClause(".globalID=?");
        
        // The bound value is the person's global participant ID at the leaf participant type, not
        // the raw personID, so it matches the format stored in globalID.
        String p = ParticipantConstUtil.getGlobalWFParticipantID(OMParticipantUtil.getLeafParticipantTypeCode(),personID);
        sc.getBandList().add(p);
            
        // Only rows in state 4 or 10 count as pending here, the same two states that
        // getPublicWorkItem and getPrivateWorkItem handle separately.
        sc.appendCondClause(" AND " + tableName)
        		.appendCondClause(".currentState in (4, 10) ");
    	
        // With none of delegated, help or all set, no partiInType or delegateType filter is added,
        // so every pending row of the person matches.
        if (taskSource.isDeleg() || taskSource.isHelp() || taskSource.isAll()) {
            sc.appendCondClause(" AND ( " + tableName).appendCondClause(".partiInType='OEXE' ");
            
            // isAll keeps only the partiInType='OEXE' test. Otherwise delegateType is narrowed,
            // e.g. deleg and help both set gives " AND ( WFWIParticipant.partiInType='OEXE'  AND
            // (WFWIParticipant.delegateType='D' OR WFWIParticipant.delegateType='A'))".
            if (!taskSource.isAll()) {
                if (taskSource.isDeleg()) {
                    sc.appendCondClause(" AND (");
                    sc.appendCondClause(tableName)
                      .appendCondClause(".delegateType='D'");
                      if (taskSource.isHelp()) {
                          sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".delegateType='A'");
                      }
                      sc.appendCondClause(")");
                      
                } else if (taskSource.isHelp()) {
                    sc.appendCondClause(" AND (");
                    sc.appendCondClause(tableName)
                      .appendCondClause(".delegateType='A'")
                      .appendCondClause(")");
                }
            }
            
            sc.appendCondClause(")");
        }
        
        return sc;
    }
     
    /**
     * 已办任务基本条件（包括主表和历史表）
     * @param personID
     * @param taskSource
     * @param fromHistory true: 从历史表中取；false: 从主表中取
     */
    public SQLCondition getPersonFinishedWorkItemsBasic (String personID, TaskSource taskSource, boolean fromHistory) {
        // The same conditions run against either the history table or the main table, chosen by
        // fromHistory, so the caller must query the matching table.
        String tableName = fromHistory ? "WF_H_WorkItem" : "WFWorkItem";
        
        SQLCondition sc = new SQLCondition ();
        
        // Matches items where the person is the assistant and the state is 12. The state number is
        // written inline; personID is the only bind value.
        sc.appendCondClause(tableName)
          .appendCondClause(".assistant=? AND ")
          .appendCondClause(tableName)
          .appendCondClause(".currentState=")
          .appendCondClause(12);
        
        sc.getBandList().add(personID);
        
        // Each selected source adds one bizState value: agent 1, delegated 2, help 4, self 0. The
        // if/else chain picks the first selected flag as the leading term and ORs in the rest, so
        // the result is the OR of every selected value. Example: deleg and self give " AND
        // (WFWorkItem.bizState=2 OR WFWorkItem.bizState=0)".
        if (taskSource.isAgent() || taskSource.isDeleg() || taskSource.isHelp() || taskSource.isSelf()) {
            sc.appendCondClause(" AND (");
            if (taskSource.isAgent()) {
                sc.appendCondClause(tableName)
                    .appendCondClause(".bizState=")
                    .appendCondClause(1);
                
                if (taskSource.isDeleg()) {
                    sc.appendCondClause(" OR ")
                     .appendCondClause(tableName)
                     .appendCondClause(".bizState=")
                     .appendCondClause(2);
                }
                
                if (taskSource.isSelf()) {
                    sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(0);
                }
                
                if (taskSource.isHelp()) {
                    sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(4);
                }
            } else if (taskSource.isDeleg()) {
                sc.appendCondClause(tableName)
                  .appendCondClause(".bizState=")
                  .appendCondClause(2);
                 if (taskSource.isHelp()) {
                     sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(4);
                 }
                 if (taskSource.isSelf()) {
                     sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(0);
                 }
            } else if (taskSource.isHelp()) {
                sc.appendCondClause(tableName)
                  .appendCondClause(".bizState=")
                  .appendCondClause(4);
                
                if (taskSource.isSelf()) {
                    sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(0);
                }
            } else if (taskSource.isSelf()) {
                sc.appendCondClause(tableName)
                .appendCondClause(".bizState=")
                .appendCondClause(0);
            }
            
            // With no source flag set, this block is skipped and every finished item of the
            // assistant matches regardless of bizState.
            sc.appendCondClause(")");
        }
        
        return sc;
    }
    
    /**
     * 委托人已办任务基本条件（包括主表和历史表）
     * @param personID
     * @param taskSource
     * @param fromHistory true: 从历史表中取；false: 从主表中取
     */
    public SQLCondition getPersonEntrustFinishedWorkItemsBasic(String personID, TaskSource taskSource, boolean fromHistory) {
        // Matches on the participant column instead of assistant, so the person is the one who
        // entrusted the work.
        String tableName = fromHistory ? "WF_H_WorkItem" : "WFWorkItem";
        
        SQLCondition sc = new SQLCondition();
        
        sc.appendCondClause(tableName)
          .appendCondClause(".participant=? AND ")
          .appendCondClause(tableName)
          .appendCondClause(".currentState=")
          .appendCondClause(12);
        
        sc.getBandList().add(personID);
        
        // Works like getPersonFinishedWorkItemsBasic but ignores the self flag, so bizState 0 is
        // never included; only agent 1, delegated 2 and help 4 are ORed.
        if (taskSource.isAgent() || taskSource.isDeleg() || taskSource.isHelp()) {
            sc.appendCondClause(" AND (");
            if (taskSource.isAgent()) {
                sc.appendCondClause(tableName)
                    .appendCondClause(".bizState=")
                    .appendCondClause(1);
                
                if (taskSource.isDeleg()) {
                    sc.appendCondClause(" OR ")
                     .appendCondClause(tableName)
                     .appendCondClause(".bizState=")
                     .appendCondClause(2);
                }
                
                if (taskSource.isHelp()) {
                    sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(4);
                }
            } else if (taskSource.isDeleg()) {
                sc.appendCondClause(tableName)
                  .appendCondClause(".bizState=")
                  .appendCondClause(2);
                 if (taskSource.isHelp()) {
                     sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(4);
                 }
            } else if (taskSource.isHelp()) {
                sc.appendCondClause(tableName)
                  .appendCondClause(".bizState=")
                  .appendCondClause(4);
            }
            
            sc.appendCondClause(")");
        }
        
        return sc;
    }
    
    /**
     * 生成待办任务条件
     * @param personID
     * @param taskProperty
     * @param taskSource
     * @return
     * @throws WFServiceException
     */
    public SQLCondition getPersonWorkItemsBasic(String personID, TaskProperty taskProperty, TaskSource taskSource) throws WFServiceException {
        // Both fragments append to this one SQLCondition. If the property is neither public nor
        // private, the condition is returned empty.
        SQLCondition sc = new SQLCondition ();
        
        if (taskProperty.isPublic()) { // 公共任务       
        	
        	getPublicWorkItem(personID, taskSource, sc); 
        }
        
        // getPrivateWorkItem checks isPublic itself and starts with " OR(" so its clause is ORed
        // onto the public one written just before.
        if(taskProperty.isPrivate()){ // 私有任务

        	getPrivateWorkItem(personID, taskProperty, taskSource, sc); 
        }
        
        return sc;
    }

	/**
	 * Public (claimable) items: state 4 with partiInType 'GET'. The outer "( ... AND (" opened
	 * here is closed by the final "))", and every branch in between writes something, so the inner
	 * parentheses are never empty.
	 */
	private void getPublicWorkItem(String personID, TaskSource taskSource, SQLCondition sc) throws WFServiceException, WFOMException {
		sc.appendCondClause("( WFWIParticipant.currentState=")
		    .appendCondClause(4)
		    .appendCondClause(" AND WFWIParticipant.partiInType='GET'  AND (");
		
		// Records whether any agent clause was written, so the person's own clause knows whether
		// it needs a leading " OR".
		boolean hasAgent = false;
		// 代理条件
		if (taskSource.isAgent()) {
		    try {
		        // Agent lookup and OM failures are rethrown as WFServiceException, so callers
		        // handle one exception type.
		        hasAgent = addAgentcond_public(sc, personID);
		    } catch (DataAccessException e) {
		        throw new WFServiceException(e, "");
		    } catch (WFOMException e) {
		        throw new WFServiceException(e, "");
		    }
		}
				
		if (taskSource.isSelf() || taskSource.isDeleg() || taskSource.isHelp()) {
		    if (hasAgent) {
		        sc.appendCondClause(" OR");
		    }
		    
		    // The person matches a public item if its globalID is any participant in the person's
		    // OM scope, with one bound "?" per scope entry.
		    sc.appendCondClause(" (")
		      .appendCondClause("WFWIParticipant.globalID IN ( ");
		    appendPersonParticipantIn(sc, personID);
		    sc.appendCondClause(") ");
		    
		    // With all three of self, delegated and help selected, the helper it calls appends
		    // nothing, so no extra bizState or participantIndex filter narrows the person's
		    // clause.
		    if (taskSource.isSelf() && taskSource.isDeleg() && taskSource.isHelp()) {
		        addSelfAndDelgAndHelpCond_public(sc);
		    } else {
		        sc.appendCondClause(" AND (");
		        if (taskSource.isSelf()) {
		            addSelfCond_public(sc);
		            // "2=1" is always false, so "OR (2=1 ...)" contributes only the delegated and
		            // help terms added after it. It also keeps the parentheses valid when neither
		            // is selected. SQL precedence reads the result as "participantIndex=0 OR
		            // (states AND participantIndex>0)".
		            sc.appendCondClause(" OR (2=1");
		            if (taskSource.isDeleg()) {
		                sc.appendCondClause(" OR ");
		                addDelegCond_public(sc);
		                
		                if (taskSource.isHelp()) {
		                    sc.appendCondClause(" OR ");
		                    addHelpCond_public(sc);
		                }
		            } else if (taskSource.isHelp()) {
		                sc.appendCondClause(" OR ");
		                addHelpCond_public(sc);
		            }
		            
		            // The delegated and help states only count on rows with a positive
		            // participantIndex; index 0 rows are reached through the self branch.
		            sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
		        } else if (taskSource.isDeleg()) {
		            sc.appendCondClause("(");
		            addDelegCond_public(sc);
		            if (taskSource.isHelp()) {
		                sc.appendCondClause(" OR ");
		                addHelpCond_public(sc);
		            }
		            
		            sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
		        } else if (taskSource.isHelp()) {
		            sc.appendCondClause("(");
		            addHelpCond_public(sc);
		            sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
		        }
		        
		        sc.appendCondClause(")");
		    }
		    
		    sc.appendCondClause(")");
		} else if (!hasAgent) {
		    sc.appendCondClause(" (2=1) ");
		}
		
		sc.appendCondClause("))");
	}

	/**
	 * 私有任务
	 * @param personID 
	 * @param taskSource
	 * @param sc
	 * @throws WFServiceException 
	 */
	private void getPrivateWorkItem(String personID, TaskProperty taskProperty, TaskSource taskSource, SQLCondition sc) throws WFServiceException {
		// Private (assigned) items: state 10 with partiInType 'EXE'. The leading " OR(" joins this
		// clause to a public fragment already in sc; otherwise it starts its own group.
		sc.appendCondClause(((taskProperty.isPublic() || taskProperty.isAll()) ? " OR( " : "("))
		    .appendCondClause("WFWIParticipant.currentState=")
		    .appendCondClause(10)
		    .appendCondClause(" AND WFWIParticipant.partiInType='EXE' AND ")
		    .appendCondClause("(");
		
		boolean hasAgent = false;
		// 代理条件
		if (taskSource.isAgent()) {
		    hasAgent = addAgentCond_private(sc, personID);
		    if (!hasAgent) {
		        sc.appendCondClause(" (2=1) ");
		    }
		} else if (!(taskSource.isSelf() || taskSource.isDeleg() || taskSource.isHelp())) {
		    sc.appendCondClause(" (2=1) ");
		}
		
		if (taskSource.isSelf() || taskSource.isDeleg() || taskSource.isHelp()) {            
		    // isAgent alone is tested as well as hasAgent because the agent branch always writes
		    // either agent clauses or "(2=1)" before this point.
		    if (taskSource.isAgent() || hasAgent) {
		        sc.appendCondClause(" OR ");
		    }
		    
		    // Unlike the public branch, the private branch matches one exact global ID (the
		    // person's leaf participant ID), not the person's whole participant scope.
		    sc.appendCondClause(" (WFWIParticipant.globalID=?");
		    sc.getBandList().add(ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(), personID));
		    
		    if (taskSource.isSelf() && taskSource.isDeleg() && taskSource.isHelp()) {
		        addSelfAndDelgAndAssistCond_private(sc, personID);
		    } else {
		        sc.appendCondClause(" AND (");
		        if (taskSource.isSelf()) {
		            
		            addSelfCond_private(sc);
		            // Same always-false trick as in the public branch. Here the delegated and help
		            // terms are added independently, with the same result as the nested public
		            // version.
		            sc.appendCondClause(" OR (2=1");  // 使上面AND两边的多余括号有意义
		            
		            if (taskSource.isDeleg()) {
		                sc.appendCondClause(" OR ");
		                addDelgCond_private(sc);
		            }
		            
		            if (taskSource.isHelp()) {
		                sc.appendCondClause(" OR ");
		                addHelpCond_private(sc);
		            }
		            
		            sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
		        } else if (taskSource.isDeleg()) {
		            sc.appendCondClause("(");
		            addDelgCond_private(sc);
		            if (taskSource.isHelp()) {
		                sc.appendCondClause(" OR ");
		                addHelpCond_private(sc);
		            }
		            
		            sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
		        } else if (taskSource.isHelp()) {
		            
		            sc.appendCondClause("(");
		            addHelpCond_private(sc);
		            sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
		            
		        }
		        sc.appendCondClause(")");
		    }
		    
		    
		    sc.appendCondClause(")");
		}
		
		// Closes the inner group opened after partiInType and the outer group opened at the start
		// of this method.
		sc.appendCondClause("))");
	}
    
	 /**
	  * Appends nothing, so in the all-sources case the public clause is just the participant scope
	  * match.
	  */
	 private void addSelfAndDelgAndHelpCond_public(SQLCondition sc) {
	    }
	    
	    /**
	     * Help covers three bizState values, 3, 6 and 4, ORed without their own parentheses.
	     * Callers wrap them before adding "AND participantIndex>0".
	     */
	    private void addHelpCond_public(SQLCondition sc) {
	        sc.appendCondClause("WFWIParticipant.bizState=")
	          .appendCondClause(3)
	          .appendCondClause(" OR WFWIParticipant.bizState=")
	          .appendCondClause(6)
	          .appendCondClause(" OR WFWIParticipant.bizState=")
	          .appendCondClause(4);
	    }
	    
	    /**
	     * A participantIndex of 0 is treated as the person's own row.
	     */
	    private void addSelfCond_public(SQLCondition sc) {
	        sc.appendCondClause(" WFWIParticipant.participantIndex=0 ");
	    }
	    
	    private void addDelegCond_public(SQLCondition sc) {
	        sc.appendCondClause("WFWIParticipant.bizState=")
	        .appendCondClause(2);
	    }

	/**
	 * Appends nothing, leaving the private clause as the single globalID match when all sources
	 * are selected.
	 */
	private void addSelfAndDelgAndAssistCond_private(SQLCondition sc, String personID) {
	}
	
    private void addSelfCond_private(SQLCondition sc) {
        sc.appendCondClause("WFWIParticipant.participantIndex=0");
    }

    private void addDelgCond_private(SQLCondition sc) {
        sc.appendCondClause("WFWIParticipant.bizState=")
            .appendCondClause(2);
    }
    
    /**
     * Same three help states as the public variant, so both item kinds treat help alike.
     */
    private void addHelpCond_private(SQLCondition sc) {
        sc.appendCondClause(" WFWIParticipant.bizState=")
          .appendCondClause(3)
          .appendCondClause(" OR ").appendCondClause("WFWIParticipant.bizState=")
          .appendCondClause(6)
          .appendCondClause(" OR ").appendCondClause("WFWIParticipant.bizState=")
          .appendCondClause(4);
    }

    /**
     * 代理条件
     * @param sc
     * @param personID
     * @return
     * @throws WFServiceException 
     */
    private boolean addAgentCond_private(SQLCondition sc, String personID) throws WFServiceException {
        // Returns true once at least one valid agent clause has been appended; callers use this to
        // decide on " OR " and the "(2=1)" filler.
        List agentInfoList = null;
        boolean hasAgent = false;
        
        // 当前有效的代理人信息
        try {
            // Fetches the agent records for this person from the cache. A ParseException from it
            // is rethrown with only its text.
            agentInfoList = ServiceFactory.getWFAgentCacheFacade().getAgentByAgentToPerson(personID);
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }
        
        for (Iterator it = agentInfoList.iterator(); it.hasNext(); ) {
            AgentInfo anAgentInfo = (AgentInfo)it.next();
            
            boolean useful = false;
            try {
                useful = AgentUtil.usefulAgent(anAgentInfo);
            } catch (ParseException e) {
                throw new WFServiceException(e.toString());
            }
            
            // Records rejected by AgentUtil.usefulAgent are skipped and write no SQL, so a list of
            // only rejected records returns false.
            if (!useful) {
                continue;
            }
            
            // Each record after the first is ORed in, giving "(clause1) OR (clause2)".
            if (hasAgent) {
                sc.appendCondClause(" OR ");
            }
            
            sc.appendCondClause(" (");
            
            // 应该属于被代理者的任务
            sc.appendCondClause("WFWIParticipant.globalID = ?");
            // The item must belong to the person the agent acts for (getAgentFrom), bound as that
            // person's leaf global participant ID.
            sc.getBandList().add(ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(), anAgentInfo.getAgentFrom()));
            
            
            // Adds allowAgent and process or activity limits inside the same parentheses, so they
            // apply only to this record's globalID.
            getAgentItemFilter(sc, anAgentInfo);
            
            sc.appendCondClause(")");
            
            hasAgent = true;
        }       
        
        return hasAgent;
    }
    
    
    /**
     * 代理条件
     * @param sc
     * @param personID
     * @return
     * @throws WFServiceException 
     */
    private boolean addAgentcond_public(SQLCondition sc, String personID) throws WFServiceException {
        // Same loop as addAgentCond_private, but each record matches the agentFrom person's whole
        // participant scope through an IN list, as public items do.
        List agentInfoList = null;
        boolean hasAgent = false;
        
        // 当前有效的代理人信息
        try {
            agentInfoList = ServiceFactory.getWFAgentCacheFacade().getAgentByAgentToPerson(personID);
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }
        
        for (Iterator it = agentInfoList.iterator(); it.hasNext();) {
            AgentInfo anAgentInfo = (AgentInfo)it.next();
            
            boolean useful = false;
            try {
                useful = AgentUtil.usefulAgent(anAgentInfo);
            } catch (ParseException e) {
                throw new WFServiceException(e.toString());
            }
            
            if (!useful) {
                continue;
            }
            
            if (hasAgent) {
                sc.appendCondClause(" OR ");
            }
            
            sc.appendCondClause("(");
            
            sc.appendCondClause("WFWIParticipant.globalID in (");
            appendPersonParticipantIn(sc, anAgentInfo.getAgentFrom());
            sc.appendCondClause(")");
            
            getAgentItemFilter(sc, anAgentInfo);
            
            sc.appendCondClause(")");
            
            hasAgent = true;
        }
        
        return hasAgent;
    }
    
    /**
     * Builds a quoted, comma-separated ID list for the person's scope, e.g. two participants give
     * "'id1', 'id2'". An empty or null scope returns "".
     */
    private String getPersonParticipantString (String personID) throws WFOMException {
        StringBuffer parentSb = new StringBuffer();
                        
        List<WFParticipant> parent = 
                ServiceFactory.getOMService().getParticipantScope(WFParticipantUtil.getLeafParticipantType(), personID);
        
        for (int j = 0; parent != null && j < parent.size(); j++) {
            parentSb.append("'").append(ParticipantConstUtil.getGlobalWFParticipantID(parent.get(j))).append("'");
            if (j != parent.size()-1) {
                parentSb.append(", ");
            }
        }
        
        return parentSb.toString();
    }
    
    /**
     * Bind-value form of getPersonParticipantString: one "?" per scope participant, separated by
     * ", ", with each global ID added to the band list in the same order.
     */
    private void appendPersonParticipantIn(SQLCondition sc, String personID) throws WFOMException {
        List<WFParticipant> parent = 
                ServiceFactory.getOMService().getParticipantScope(WFParticipantUtil.getLeafParticipantType(), personID);
        
        for (int j = 0; parent != null && j < parent.size(); j++) {
            sc.appendCondClause("?");
            sc.getBandList().add(ParticipantConstUtil.getGlobalWFParticipantID(parent.get(j)));
            if (j != parent.size()-1) {
                sc.appendCondClause(", ");
            }
        }
    }
    
    /**
     * Bind values must follow the placeholders already appended, so callers invoke this right
     * after writing the matching SQL.
     */
    private void addBindValues(SQLCondition sc, List<String> values) {
        for (int i = 0; i < values.size(); i++) {
            sc.getBandList().add(values.get(i));
        }
    }
    
    /**
     * Narrows one agent record by its type. "ALL" excludes the listed processes, "PART" allows
     * only the listed processes or process/activity pairs, and any other type appends nothing.
     */
    private void getAgentItemFilter(SQLCondition sqlCond, AgentInfo agtObject) throws WFServiceException {
        String agtProcDefIDStr = "";
        HashMap actProcMap = new HashMap();
              
        //表达式：过滤具体流程
        WFAgentItemInternal[] items = agtObject.getItems();
        // Process IDs come back as one string with a trailing comma, e.g. "P1,P2,". Activity pairs
        // go into actProcMap.
        agtProcDefIDStr = parseItemInfo(items, agtProcDefIDStr, actProcMap);
        // Drops the trailing comma, "P1,P2," becomes "P1,P2". The test is > 0, so a string
        // starting with a comma is left as is.
        if (agtProcDefIDStr.indexOf(",") > 0) {
            agtProcDefIDStr = agtProcDefIDStr.substring(0, agtProcDefIDStr.length() - 1);
        }
        
        // The IDs are replaced by placeholders: "P1,P2" becomes "?,?" with procDefBinds [P1, P2],
        // so no ID is written into the SQL text.
        List<String> procDefBinds = new ArrayList<String>();
        if (StringUtil.isNotNullAndBlank(agtProcDefIDStr)) {
            String[] procDefIDs = agtProcDefIDStr.split(",");
            StringBuffer procDefMarks = new StringBuffer();
            for (int i = 0; i < procDefIDs.length; i++) {
                if (i > 0) {
                    procDefMarks.append(",");
                }
                procDefMarks.append("?");
                procDefBinds.add(procDefIDs[i]);
            }
            agtProcDefIDStr = procDefMarks.toString();
        }
        
        // 字符串 procDefID = xx AND activityDefID = xx OR procDefID = xx) AND activityDefID = xx)
        String actStr = "";
        List<String> actBinds = new ArrayList<String>();
        // Each map entry adds "( processDefID=? AND activityDefID =? ) OR ", binding the map value
        // as the process and the key as the activity.
        Set set = actProcMap.keySet();
        for (Iterator it = set.iterator(); it.hasNext();) {
            String actID = (String)it.next(); 
            actStr = actStr + 
                "( " +
                    "WFWIParticipant.processDefID=? AND" +
                    " WFWIParticipant.activityDefID =?" +
                " ) OR ";
            actBinds.add((String)actProcMap.get(actID));
            actBinds.add(actID);
        }
        // Removes the final "OR " (3 characters), leaving "( ... ) " with a trailing space.
        if (actStr.indexOf("OR") > 0){
            actStr =actStr.substring(0, actStr.length() - 3);
        }
        
        boolean hasProcDef = StringUtil.isNotNullAndBlank(agtProcDefIDStr);
        boolean hasActivity = StringUtil.isNotNullAndBlank(actStr);
        
        // A full agent needs the row's allowAgent flag set to '1'. With no processes listed,
        // nothing else is excluded.
        if ("ALL".equals(agtObject.getAgentType())) {            
            // 对于全权代理，判断WFWIParticipant是否允许代理，并排除指定流程
            sqlCond.appendCondClause(" AND WFWIParticipant.allowAgent = '1'");
            
            if(!hasProcDef){
                return;
            }
            
            sqlCond.appendCondClause(" AND (");
            
            // SQL text is appended before the binds, so the NOT IN placeholders and procDefBinds
            // stay in step.
            createAllAgentCond(sqlCond, agtProcDefIDStr, hasProcDef);
            if (hasProcDef) {
                addBindValues(sqlCond, procDefBinds);
            }
            
            sqlCond.appendCondClause(")");
        } else if("PART".equals(agtObject.getAgentType())){
            // A partial agent with no processes and no activities writes the always-false "1=2"
            // and skips the allowAgent test, so this record grants nothing.
            if (!hasProcDef && !hasActivity){
                sqlCond.appendCondClause("AND 1=2");
                return;
            }
            
            // 对于部分代理，首先判断WFWIParticipant是否允许代理，然后判断流程、活动范围
            sqlCond.appendCondClause(" AND WFWIParticipant.allowAgent = '1'");
            sqlCond.appendCondClause(" AND (");
            
            // createPartAgentcond writes the process IN list before the activity pairs, which is
            // why procDefBinds are added before actBinds.
            createPartAgentcond(sqlCond, agtProcDefIDStr, actStr,hasProcDef, hasActivity);
            if (hasProcDef) {
                addBindValues(sqlCond, procDefBinds);
            }
            if (hasActivity) {
                addBindValues(sqlCond, actBinds);
            }
            
            sqlCond.appendCondClause(")");
        }
    }

    /**
     * With both sets, the result is "processDefID IN (?,?) OR(( ... ) OR ( ... ) )": a row passes
     * if its process is listed or its process/activity pair is listed. With only activities, just
     * the pair group is written.
     */
    private void createPartAgentcond(SQLCondition sqlCond, String agtProcDefIDStr, String actStr, boolean hasProcDef, boolean hasActivity) {
        if (hasProcDef) {
            sqlCond.appendCondClause(" WFWIParticipant.processDefID");
            sqlCond.appendCondClause(" IN (");
            sqlCond.appendCondClause(agtProcDefIDStr);
            sqlCond.appendCondClause(" )");
            
            // 既定义流程，也定义活动则构造成WF_WIPARTICIPANT.PROCESSDEFID IN('prcDefID1','prcDefID2','prcDefID3') OR (( WFWIParticipant.processDefID=2 AND  WFWIParticipant.activityDefID ='a1') OR
            //( WFWIParticipant.processDefID=2 AND  WFWIParticipant.activityDefID ='a2'
            if (hasActivity) {
                sqlCond.appendCondClause(" OR(");
                sqlCond.appendCondClause(actStr);
                sqlCond.appendCondClause(")");
            } 
         // 仅仅定义活动，则构造成(( WFWIParticipant.processDefID=2 AND  WFWIParticipant.activityDefID ='a1') OR
         //( WFWIParticipant.processDefID=2 AND  WFWIParticipant.activityDefID ='a2')  
          } else if (hasActivity) {
            sqlCond.appendCondClause("(");
            sqlCond.appendCondClause(actStr);
            sqlCond.appendCondClause(")");
          }
    }
    
    /**
     * Writes "processDefID NOT IN (?,...)" so a full agent covers every process except the listed
     * ones.
     */
    private void createAllAgentCond(SQLCondition sqlCond, String agtProcDefIDStr, boolean hasProcDef) {
        if (hasProcDef) {
            sqlCond.appendCondClause(" WFWIParticipant.processDefID ");
            sqlCond.appendCondClause("NOT IN (");
            sqlCond.appendCondClause(agtProcDefIDStr);
            sqlCond.appendCondClause(")");
        }
    }
   
    /**
     * Appends each PROCESS item ID plus "," to retP and fills actProcMap from ACTIVITY items.
     * PROCESS items whose access type is "STARTPROC" fall through to the ACTIVITY check and never
     * reach retP.
     */
    private String parseItemInfo(WFAgentItemInternal[] items, String retP, HashMap actProcMap) {
        for (int i = 0; i < items.length; i++) {
            if ("PROCESS".equals(items[i].getItemType())
                    && !("STARTPROC".equals(items[i].getAccessType()))) {
                // A PROCESS item with a null ID is skipped, so no empty entry enters the comma
                // list.
                if (items[i].getItemID() != null) {
                    retP += items[i].getItemID() + ",";
                }
                continue;
            }
            if ("ACTIVITY".equals(items[i].getItemType())) {
                String actItemID = items[i].getItemID();
                // ACTIVITY item IDs are split on "$". The first part becomes the key (bound as
                // activityDefID) and the second part the value (bound as processDefID). IDs with
                // fewer than two parts are ignored.
                String[] ids = StringUtil.splitStr(actItemID, "$");
                if ((ids != null) && (ids.length > 1)) {
                    // A repeated first part overwrites the earlier entry, so one activity key
                    // keeps only the last process paired with it.
                    actProcMap.put(ids[0], ids[1]);
                }
            }
        }
        return retP;
    }
}
