/*
 * Decides whether a participant, or a list of them, resolves to no leaf person, exactly one, or
 * several. fetchParticipantUniqueLeaf classifies one participant, asking the organization service
 * for leaf children when it isn't a leaf itself. fetchParticipantListUniqueLeaf folds those
 * per-participant results together with Result.mergeResult. Results are written into a Result
 * object supplied by the caller rather than returned.
 */
package com.peldelia.workflow.engine.common.util.task;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.util.Iterator;
import java.util.List;

public class OMParticipantLeafCheckUtil
{

    /**
     * Mutable holder of the outcome; leafID and leafName are meaningful only when state is
     * STAT_ONE_PERSON.
     */
    public static class Result
    {
        public static final int STAT_NO_PERSON = 0;
        public static final int STAT_ONE_PERSON = 1;
        public static final int STAT_MANY_PERSON = 2;

        public String leafID;
        public String leafName;
        public int state = STAT_NO_PERSON;

        public Result()
        {

        }

        Result(Result r)
        {
            this.leafID = r.leafID;
            this.leafName = r.leafName;
            this.state = r.state;
        }

        Result(String id, String pName, int stat)
        {
            this.leafID = id;
            this.leafName = pName;
            this.state = stat;
        }

        /**
         * Combines two outcomes: many wins, two single results with the same ID stay single,
         * differing IDs become many with empty ID and name, and a single result beats none. For
         * example, ONE a with ONE b gives MANY, and ONE a with NO gives ONE a.
         */
        public static Result mergeResult(Result r1, Result r2) throws WFServiceException
        {
            if (r1.state == STAT_MANY_PERSON)
            {
                return new Result(r1);
            }
            if (r2.state == STAT_MANY_PERSON)
            {
                return new Result(r2);
            }
            if (r1.state == STAT_ONE_PERSON && r2.state == STAT_ONE_PERSON)
            {
                if (r1.leafID.equals(r2.leafID))
                    return new Result(r1);
                else
                    return new Result("", "", STAT_MANY_PERSON);
            }
            if (r1.state == STAT_NO_PERSON && r2.state == STAT_NO_PERSON)
            {
                return new Result(r1);
            }
            if (r1.state == STAT_ONE_PERSON)
            {
                return new Result(r1);
            }
            if (r2.state == STAT_ONE_PERSON)
            {
                return new Result(r2);
            }
            // Reached only when a state holds a value other than the three constants, which is
            // possible because the fields are public.
            throw new WFServiceException(
                    "Program Can't get to here");
        }

    }

    /**
     * A non-leaf with no leaf children leaves result untouched, so its prior content stands. More
     * than one child sets STAT_MANY_PERSON but leaves leafID and leafName as they were.
     */
    public static void fetchParticipantUniqueLeaf(Participant p, Result result)
    throws WFOMException
    {

        if (WFParticipantUtil.isLeaf((p.getParticipantType())))
        {
            result.state = Result.STAT_ONE_PERSON;
            result.leafID = p.getParticipantID();
            result.leafName = p.getParticipantName();
        }
        else
        {

            List<WFParticipant> children = WFServiceFactory.getService(IWFOMService.class).getChildParticipants(
                    p.getParticipantType(), p.getParticipantID(),
                    WFParticipantUtil.getLeafParticipantType());
            if (children.size() == 0)
            {
                // no leaf below: result stays unchanged
            }
            else
                if (children.size() == 1)
                {
                    result.state = Result.STAT_ONE_PERSON;
                    result.leafID = children.get(0).getId();
                    result.leafName = children.get(0).getName();
                }
                else
                {
                    result.state = Result.STAT_MANY_PERSON;
                }

        }

    }

    public static void fetchParticipantListUniqueLeaf(List list, Result result) throws WFServiceException
    {

        Iterator it = list.iterator();
        Participant p;
        Result tmp;

        // Merging starts from STAT_NO_PERSON, so an empty list ends with no person and a null ID
        // and name.
        Result g_result = new Result();
        while (it.hasNext())
        {
            p = (Participant) it.next();
            tmp = new Result();
            fetchParticipantUniqueLeaf(p, tmp);
            g_result = Result.mergeResult(g_result, tmp);

            // Once many is reached, mergeResult keeps it for every later item, so the loop can
            // stop.
            if (g_result.state == Result.STAT_MANY_PERSON)
            {
                break;
            }
        }

        result.leafID = g_result.leafID;
        result.leafName = g_result.leafName;
        result.state = g_result.state;

    }


}
