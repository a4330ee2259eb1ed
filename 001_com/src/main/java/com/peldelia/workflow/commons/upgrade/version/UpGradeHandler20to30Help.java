/*
 * Upgrades every work item and work item participant row, in both the runtime and the history
 * store, by paging through the rows in ascending ID order and saving each one back. For each kind
 * of row, a driver method first counts runtime plus history rows. It then asks a batch method for
 * rows whose ID is above the highest ID of the previous batch. After each batch it updates the
 * report item's percentage and commits the connection. When a runtime batch comes back empty, the
 * ID cursor restarts and the same paging runs over the history store; each batch's row count and
 * highest ID travel back in UpGradeHandler10to20Help.UpGradeResult.
 */
package com.peldelia.workflow.commons.upgrade.version;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.commons.upgrade.UpGradeReportItem;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.persistence.criteria.GreaterThanCriteria;
import com.peldelia.workflow.service.persistence.criteria.RetrieveCriteria;
import com.peldelia.workflow.persistence.exception.PlException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class UpGradeHandler20to30Help {

    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(UpGradeHandler20to30Help.class);

    /**
     * Drives the work item pass to completion: runtime batches until one is empty, then history
     * batches until one is empty, committing after every non-empty batch.
     */
    static void upGradeWorkItem(PersistenceManager pmanager,
                                UpGradeReportItem item, Connection conn) throws Exception {
        // The total is taken once, before any rewrite, and stays the fixed denominator for
        // progress. For example, with 1000 rows in all, the first 200-row batch reports
        // 100*200/1000 = 20.
        int wiTotalNumber = getTotalWorkItemNumber(pmanager);
        int currNumber = 0;
        // start below every real ID so the first batch includes all rows
        long greaterThanID = -1;
        while (true) {
            // runtime work items in batches of 200, then history work items in batches of 1000
            UpGradeHandler10to20Help.UpGradeResult result = upgradeWorkItems(pmanager, false, 200, greaterThanID);
            int fillNumber = result.number;
            // The next query starts just above the highest ID seen so far, so no row is fetched
            // twice while the results stay in ascending order.
            greaterThanID = result.maxID;
            if (fillNumber == 0) {
                // History rows are paged on their own, so the cursor must drop back below every ID
                // or the history pass would skip rows.
                greaterThanID = -1;
                while (true) {
                    UpGradeHandler10to20Help.UpGradeResult result1 = upgradeWorkItems(pmanager, true, 1000, greaterThanID);
                    int fillNumber1 = result1.number;
                    greaterThanID = result1.maxID;
                    if (fillNumber1 == 0) {
                        break;
                    }
                    //Some Data are Have been filled;
                    currNumber += fillNumber1;
                    item.setProgress(100 * currNumber / wiTotalNumber);
                    // Committing per batch makes each finished batch durable, so an exception
                    // later leaves earlier batches saved.
                    conn.commit();
                }
                break;
            }
            //Some Data are Have been filled;
            currNumber += fillNumber;
            item.setProgress(100 * currNumber / wiTotalNumber);
            conn.commit();
        }
    }

    /**
     * Counts work items in both the runtime and the history store with an unfiltered criteria and
     * no parameters.
     */
    private static int getTotalWorkItemNumber(PersistenceManager pmanager) throws Exception {
        RetrieveCriteria rc = pmanager.getRetrieveCriteria(WFWorkItemInternal.class);
        int cnt = pmanager.count(rc, new ArrayList());
        cnt += pmanager.countForHistory(rc, new ArrayList());
        return cnt;
    }

    /**
     * Builds a query of the form workItemID > ?, sorted ascending and capped at number rows,
     * against the chosen store, then rewrites each row returned. The result holds the row count
     * and the last row's ID; an empty batch yields 0 and 0.
     */
    private static UpGradeHandler10to20Help.UpGradeResult upgradeWorkItems(PersistenceManager pm,
                                                  boolean isHistory, int number, long greaterThanID) throws DataAccessException,
            PlException {
        RetrieveCriteria criteria = pm.getRetrieveCriteria(WFWorkItemInternal.class);
        ServiceFactory.getUniqueService();
        GreaterThanCriteria gtc = criteria.getGreaterThanCriteria("workItemID");
        Vector paras = new Vector();
        // add the greaterthan criteria into the query criteria
        criteria.getWhereCondition().addAndCriteria(gtc);
        // This single element binds the one greater-than placeholder added above.
        paras.add(new Long(greaterThanID));
        // reset all Results
        criteria.setFirstResult(new Integer(0));
        criteria.setMaxResults(new Integer(number));

        // add the orderBy clause into the the query criteria
        ServiceFactory.getUniqueService();
        criteria.addOrderAttribute("workItemID", true);
        List wilist;
        if (!isHistory) {
            wilist = pm.list(criteria, paras);
        } else {
            wilist = pm.listForHistory(criteria, paras);
        }
        Iterator it = wilist.iterator();
        int size = 0;
        long maxwiid = 0;
        while (it.hasNext()) {
            WFWorkItemInternal curwi = (WFWorkItemInternal) it.next();
            upgradeWorkItem(pm, curwi, isHistory);
            size++;
            // Thanks to the ascending sort, the last row read carries the highest ID in the batch.
            maxwiid = curwi.getWorkItemID();
        }
        UpGradeHandler10to20Help.UpGradeResult result = new UpGradeHandler10to20Help.UpGradeResult();
        result.number = size;
        result.maxID = maxwiid;
        logger.log(20000, "Upgrade workitem:" + size);
        return result;
    }

    /**
     * Pads the action mask: a two-character mask gets seven flags appended, making nine
     * characters, and an empty mask becomes an eight-character default; any other length is kept
     * unchanged. It then sets allow-agent to "1" and saves the row back to the store it was read
     * from.
     */
    private static void upgradeWorkItem(PersistenceManager pm,
                                        WFWorkItemInternal curwi, boolean isHistory) throws PlException,
            DataAccessException {
        String ls_Extend2 = null;
        String ls_AllowAgent = null;
        if (!isHistory) {
            ls_Extend2 = curwi.getActionMask();
            StringBuffer lsb_Extend2 = new StringBuffer(ls_Extend2);
            if (lsb_Extend2.length() == 2) {
                // For example, "YN" becomes "YNNYYNYNN".
                lsb_Extend2.append("NYYNYNN");
            } else if (lsb_Extend2.length() == 0) {
                lsb_Extend2.append("NNYYNYNN");
            }
            curwi.setActionMask(lsb_Extend2.toString());
            curwi.setAllowAgent("1");
            pm.saveObject(curwi);

        } else {
            ls_Extend2 = curwi.getActionMask();
            StringBuffer lsb_Extend2 = new StringBuffer(ls_Extend2);
            if (lsb_Extend2.length() == 2) {
                lsb_Extend2.append("NYYNYNN");
            } else if (lsb_Extend2.length() == 0) {
                lsb_Extend2.append("NNYYNYNN");
            }
            curwi.setActionMask(lsb_Extend2.toString());
            curwi.setAllowAgent("1");
            // History rows must be saved through the history call so that they stay in the history
            // store.
            pm.saveObjectAsHistory(curwi);
        }

    }


    /**
     * Same two-phase, batch-and-commit flow as the work item pass, applied to participant rows.
     */
    static void upGradeParticipant(PersistenceManager pmanager,
                                   UpGradeReportItem item, Connection conn) throws Exception {
        // Participant totals are counted separately, so this pass reports its own 0 to 100
        // progress.
        int wiTotalNumber = getTotalParticipantNumber(pmanager);
        int currNumber = 0;
        // start below every real ID so the first batch includes all rows
        long greaterThanID = -1;
        while (true) {
            // runtime participants in batches of 200, then history participants in batches of 1000
            UpGradeHandler10to20Help.UpGradeResult result = upgradeParticipants(pmanager, false, 200, greaterThanID);
            int fillNumber = result.number;
            greaterThanID = result.maxID;
            if (fillNumber == 0) {
                greaterThanID = -1;
                while (true) {
                    UpGradeHandler10to20Help.UpGradeResult result1 = upgradeParticipants(pmanager, true, 1000, greaterThanID);
                    int fillNumber1 = result1.number;
                    greaterThanID = result1.maxID;
                    if (fillNumber1 == 0) {
                        break;
                    }
                    //Some Data are Have been filled;
                    currNumber += fillNumber1;
                    item.setProgress(100 * currNumber / wiTotalNumber);
                    conn.commit();
                }
                break;
            }
            //Some Data are Have been filled;
            currNumber += fillNumber;
            item.setProgress(100 * currNumber / wiTotalNumber);
            conn.commit();
        }
    }

    private static int getTotalParticipantNumber(PersistenceManager pmanager) throws Exception {
        RetrieveCriteria rc = pmanager.getRetrieveCriteria(WFWIParticipant.class);
        int cnt = pmanager.count(rc, new ArrayList());
        cnt += pmanager.countForHistory(rc, new ArrayList());
        return cnt;
    }

    /**
     * Same paging as for work items, but keyed on WIParticID with the same ascending sort, cap and
     * zero offset.
     */
    private static UpGradeHandler10to20Help.UpGradeResult upgradeParticipants(PersistenceManager pm,
                                                     boolean isHistory, int number, long greaterThanID) throws DataAccessException,
            PlException {
        RetrieveCriteria criteria = pm.getRetrieveCriteria(WFWIParticipant.class);
        ServiceFactory.getUniqueService();
        GreaterThanCriteria gtc = criteria.getGreaterThanCriteria("WIParticID");
        Vector paras = new Vector();
        // add the greaterthan criteria into the query criteria
        criteria.getWhereCondition().addAndCriteria(gtc);
        paras.add(new Long(greaterThanID));
        // reset all Results
        criteria.setFirstResult(new Integer(0));
        criteria.setMaxResults(new Integer(number));

        // add the orderBy clause into the the query criteria
        ServiceFactory.getUniqueService();
        criteria.addOrderAttribute("WIParticID", true);
        List wilist;
        if (!isHistory) {
            wilist = pm.list(criteria, paras);
        } else {
            wilist = pm.listForHistory(criteria, paras);
        }
        Iterator it = wilist.iterator();
        int size = 0;
        long maxwiid = 0;
        while (it.hasNext()) {
            WFWIParticipant curwi = (WFWIParticipant) it.next();
            upgradeParticipant(pm, curwi, isHistory);
            size++;
            maxwiid = curwi.getWIParticID();
        }
        UpGradeHandler10to20Help.UpGradeResult result = new UpGradeHandler10to20Help.UpGradeResult();
        result.number = size;
        result.maxID = maxwiid;
        logger.log(20000, "Upgrade participant:" + size);
        return result;
    }

    /**
     * Sets the participant ID to its own current value and saves the row to the store it came
     * from, so every participant row is written back once through the persistence layer.
     */
    private static void upgradeParticipant(PersistenceManager pm,
                                           WFWIParticipant curwi, boolean isHistory) throws PlException,
            DataAccessException {
        curwi.setParticipantID(curwi.getParticipantID());
        if (!isHistory) {
            pm.saveObject(curwi);

        } else {
            pm.saveObjectAsHistory(curwi);
        }
    }

}
