/*
 * Decides whether one participant, or a list of them, resolves to no leaf participant, exactly
 * one, or several. fetchParticipantUniqueLeaf classifies one participant: a leaf stands for
 * itself, and any other participant is classified by the leaf-type children the OM service returns
 * for it. fetchParticipantListUniqueLeaf runs that for each list element and folds the outcomes
 * with Result.mergeResult. Outcomes are written into Result objects that the caller passes in.
 */
package com.peldelia.workflow.task.util;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.Participant;

import java.util.Iterator;
import java.util.List;

/**
 *  判断参与者(或参与者列表)是否只对应唯一的叶子参与者.
 */
public class OMParticipantLeafCheckUtil{ 
    /**
     * Outcome holder whose state takes one of the three STAT constants; leafID and leafName carry
     * data only alongside STAT_ONE_PERSON.
     */
    public static class Result{
        public static final int STAT_NO_PERSON = 0;
        public static final int STAT_ONE_PERSON = 1;
        public static final int STAT_MANY_PERSON = 2;

        public String leafID;
        public String leafName;
        /**
         * The default 0 equals STAT_NO_PERSON, so a fresh Result already means that no leaf was
         * found.
         */
        public int state = 0;
        
        public Result(){
            
        }
        Result(Result r){
            leafID = r.leafID;
            leafName = r.leafName;
            state = r.state;
        }
        
        Result(String id,String pName,int stat){
            leafID = id;
            leafName = pName;
            state = stat;
        }
        
        /**
         * Builds a new Result and never returns an input. STAT_MANY_PERSON on either side wins,
         * and NONE plus ONE keeps the ONE. Two ONE results with equal ids stay ONE: "u1" and "u1"
         * give ONE "u1", while "u1" and "u2" give MANY with empty id and name. The throw is
         * reached only when a state lies outside the three constants.
         */
        public static Result mergeResult(Result r1,Result r2)throws WFServiceException{
            if(r1.state == STAT_MANY_PERSON){
                return new Result(r1);
            }
            if(r2.state == STAT_MANY_PERSON){
                return new Result(r2);
            }
            if(r1.state == STAT_ONE_PERSON && r2.state == STAT_ONE_PERSON){
                if(r1.leafID.equals(r2.leafID)){
                	return new Result(r1);
                }
                return new Result("","",STAT_MANY_PERSON);
            }
            // r1,r2 均为 STAT_NO_PERSON
            if(r1.state == STAT_NO_PERSON && r2.state == STAT_NO_PERSON){
              return new Result(r1);
            }
            if(r1.state == STAT_ONE_PERSON){
				return new Result(r1);
			}
			if (r2.state == STAT_ONE_PERSON) {
				return new Result(r2);
			}
            throw new WFServiceException("Program Can't get to here");
        }
    }
    
    /**
     * Pass a fresh Result: when no children come back, the method returns without touching it.
     */
    public static void fetchParticipantUniqueLeaf(Participant p,Result result)throws WFOMException{
        if(WFParticipantUtil.isLeaf(p.getParticipantType())){
            result.state = Result.STAT_ONE_PERSON;
            result.leafID = p.getParticipantID();
            result.leafName = p.getParticipantName();
            return;
        }
        
        // The child query is limited to the leaf participant type, so the size of this list
        // decides the outcome.
        List<WFParticipant> children = ServiceFactory.getOMService().getChildParticipants(p.getParticipantType(),
                        p.getParticipantID(),WFParticipantUtil.getLeafParticipantType());
        if(children.size() == 0){
            return;
        }
        if(children.size() == 1){
            result.state = Result.STAT_ONE_PERSON;
            result.leafID = children.get(0).getId();
            result.leafName = children.get(0).getName();
        }else{
            // leafID and leafName keep whatever the caller's Result already held.
            result.state = Result.STAT_MANY_PERSON;
        }
    }
    
    /**
     * Every element must be a Participant, or the cast fails. An empty list yields STAT_NO_PERSON
     * with null id and name.
     */
    public static void fetchParticipantListUniqueLeaf(List list,Result result)throws WFServiceException{
        Iterator it = list.iterator();
        Result g_result = new Result();
        while(it.hasNext()){
            Participant p = (Participant)it.next();
            Result tmp = new Result();
            fetchParticipantUniqueLeaf(p,tmp);
            g_result = Result.mergeResult(g_result,tmp);
            // Once MANY, no later merge can change the outcome, so the remaining OM lookups are
            // skipped.
            if(g_result.state == Result.STAT_MANY_PERSON){
                break;
            }
        }
        result.leafID = g_result.leafID;
        result.leafName = g_result.leafName;   
        result.state = g_result.state;
    }
   

}
