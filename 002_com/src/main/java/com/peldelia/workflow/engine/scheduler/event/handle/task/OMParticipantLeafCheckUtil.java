/*
 * Works out whether a list of participants comes down to exactly one leaf person, to no person, or
 * to several, and records the answer in a mutable Result. fetchParticipantListUniqueLeaf walks the
 * list and resolves each entry with fetchParticipantUniqueLeaf. It folds the answers together with
 * Result.mergeResult and stops early once the fold reaches STAT_MANY_PERSON. Non-leaf entries are
 * resolved by asking IWFOMService for their leaf-type children.
 */
package com.peldelia.workflow.engine.scheduler.event.handle.task;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.util.Iterator;
import java.util.List;

/**
 *  OM检查只有一个叶子参与者
 *
 */
public class OMParticipantLeafCheckUtil {


    /**
     * 获得唯一的叶子
     *
     * @param result 执行结果
     */
    public static void fetchParticipantUniqueLeaf(Participant p, Result result) throws WFOMException{

        // A leaf entry is itself the person, so no service lookup is made for it.
        if(WFParticipantUtil.isLeaf(p.getParticipantType()) ){ //如果参与者即是叶子用户

            result.state = Result.STAT_ONE_PERSON;
            result.leafID = p.getParticipantID();
            result.leafName = p.getParticipantName();
            return;
        }
        // The child lookup is keyed by the entry's own type and id and filtered to the leaf
        // participant type.
        List<WFParticipant> children =  WFServiceFactory.getService(IWFOMService.class).getChildParticipants(p.getParticipantType(), p.getParticipantID(), WFParticipantUtil.getLeafParticipantType());

        // With no children the result is left untouched, so a fresh Result keeps STAT_NO_PERSON.
        if(children.size() == 0){
            // Do nothing
            return;
        }else if (children.size() == 1){
            result.state = Result.STAT_ONE_PERSON;
            result.leafID = children.get(0).getId();
            result.leafName = children.get(0).getName();
        }else{
            // Two or more children give MANY_PERSON without comparing their ids, and leafID and
            // leafName stay as they were.
            result.state = Result.STAT_MANY_PERSON;
        }
    }

    /**
     * 唯一叶子检查
     *
     * @参数列表 participantList
     * @result 执行结果
     */
    public static void fetchParticipantListUniqueLeaf(List list, Result result) throws WFServiceException {
        Iterator it = list.iterator();
        // The accumulator starts at NO_PERSON, which merging treats as neutral; an empty list
        // therefore yields NO_PERSON with a null id and name.
        Result g_result = new Result();

        while(it.hasNext()){
            Participant p = (Participant)it.next();
            Result tmp = new Result();
            fetchParticipantUniqueLeaf(p,tmp);

            g_result = Result.mergeResult(g_result,tmp);
            // MANY_PERSON wins every later merge, so further service calls could not change the
            // answer.
            if(g_result.state == Result.STAT_MANY_PERSON){ //如果已经确定找到的参与者为多人的了，则不必再检查下去
                break;
            }
        }
        // The fields are copied into the caller's object because the method returns nothing.
        result.leafID = g_result.leafID;
        result.leafName = g_result.leafName;
        result.state =g_result.state;
    }

    /**执行结果*/
    public static class Result {
        /**状态空*/
        public static final int STAT_NO_PERSON = 0;
        /**状态一个人*/
        public static final int STAT_ONE_PERSON = 1;
        /**状态多个人*/
        public static final int STAT_MANY_PERSON = 2;

        public String leafID;
        public String leafName;
        /**计算后的执行结果*/
        public int state = STAT_NO_PERSON;

        /**初始化构造函数*/
        public Result(){
        }
        /**
         * Used by mergeResult so that the merged result is a new object and not one of its inputs.
         */
        Result(Result r){
            this.leafID = r.leafID;
            this.leafName = r.leafName;
            this.state = r.state;
        }
        Result(String id, String pName, int stat){
            this.leafID = id;
            this.leafName = pName;
            this.state = stat;
        }

        /**
         * 合并结果
         * @param r1
         * @param r2
         * @return  Result     返回结果
         * @throws WFServiceException
         */
        public static Result mergeResult(Result r1, Result r2) throws WFServiceException{
            // MANY beats everything. Two ONEs with the same leafID stay ONE, keeping r1's name;
            // different ids give MANY with an empty id and name. ONE with NO gives the ONE, and
            // two NOs give NO. For example, "a", then "a" again, gives ONE; adding "b" gives MANY.
            if(r1.state == Result.STAT_MANY_PERSON){
                return new Result(r1);
            }
            if(r2.state == Result.STAT_MANY_PERSON){
                return new Result(r2);
            }
            //下面是左右都没有STAT_MANY_PERSON的情况
            if(r1.state == Result.STAT_ONE_PERSON && r2.state == Result.STAT_ONE_PERSON){
                //如果左右都是ONE_PERSON，则看是否是同一用户
                if(r1.leafID.equals(r2.leafID)){
                    return new Result(r1);
                }else {
                    return new Result("","",STAT_MANY_PERSON);
                }
            }
            //下面是左右至少有一个是NO_PERSON状态的情况
            if(r1.state == Result.STAT_NO_PERSON && r2.state == Result.STAT_NO_PERSON){
                return new Result(r1);
            }

            if(r1.state == Result.STAT_ONE_PERSON ){
                return new Result(r1);
            }

            if(r2.state == Result.STAT_ONE_PERSON){
                return new Result(r2);
            }
            // Every pairing of the three states returns above, so this is reached only when a
            // state holds a value other than 0, 1 or 2.
            throw new WFServiceException("Program Can't get to here");
        }
    }
}
