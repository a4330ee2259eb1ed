/*
 * Static helpers that write persistent objects and a process instance's relative data through the
 * DataBaseServiceFactory service, after asking PersistentHelper whether the write is needed. Every
 * write takes a queryMode. Modes 0 and 1 make one call with the last flag false or true. Mode 2
 * tries false first and falls back to true when that returns false. Any other value throws
 * DataAccessException with code 21080008. Relative data goes to the varchar field relateDataVChr
 * when it fits within getMaxVarchar, and otherwise to the clob field relateData.
 */
package com.peldelia.workflow.commons.das.memory;

import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.IDataBaseContext;
import com.peldelia.workflow.service.das.database.DataBaseServiceFactory;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

public class InMemoryCoordinationManager {

    /**
     * Does nothing, without any signal, when isNeedPersistent says the object need not be stored.
     */
    public static void commonInsertPersistentObject(IDataBaseContext context,
            PersistentObject po, int queryMode) throws DataAccessException {
        if (PersistentHelper.isNeedPersistent(po)) {
            insertImmediately(context, po, queryMode);
        }
    }

    /**
     * Unlike the insert, there is no isNeedPersistent check here, so the update always runs.
     */
    public static boolean commonUpdatePersistentObject(IDataBaseContext context,
            PersistentObject po, int queryMode) throws DataAccessException {
        return updateImmediately(context, po, queryMode);
    }

    /**
     * Returns true without writing when the instance's relative data is not persisted, so a
     * skipped write looks like success to the caller.
     */
    public static boolean updateRelativeDataString(IDataBaseContext context,
            long procInstID, String relDataXML, int queryMode)
            throws DataAccessException {
        if (PersistentHelper.isPersistentRelativeData(procInstID)) {
            return updateRelativeDataStringImmediately(context, procInstID,
                    relDataXML, queryMode);
        }
        return true;
    }

    /**
     * Clob counterpart of updateRelativeDataString, with the same true-on-skip result.
     */
    public static boolean updateRelativeDataClob(IDataBaseContext context,
            long procInstID, String relDataXML, int queryMode)
            throws DataAccessException {
        if (PersistentHelper.isPersistentRelativeData(procInstID)) {
            return updateRelativeDataClobImmediately(context, procInstID,
                    relDataXML, queryMode);
        }
        return true;
    }

    /**
     * Entry point that picks the varchar or clob field by length; the persistence check repeats in
     * each of the two methods it calls.
     */
    public static void updateRelativeData(IDataBaseContext context,
            long procInstID, String relString, int queryMode)
            throws DataAccessException {
        if (PersistentHelper.isPersistentRelativeData(procInstID)) {
            updateRelativeDataImmediately(context, procInstID, relString,
                    queryMode);
        }
    }

    /**
     * Maps the mode onto the boolean last argument of insertPersistantObject; inserts have no
     * fallback between the two.
     */
    private static void insertImmediately(IDataBaseContext context,
            PersistentObject po, int queryMode) throws DataAccessException {
        switch (queryMode) {
        case 0:
            DataBaseServiceFactory.getInstance().insertPersistantObject(
                    context, po, false);
            break;
        case 1:
            DataBaseServiceFactory.getInstance().insertPersistantObject(
                    context, po, true);
            break;
        // Mode 2 is refused for inserts with its own message, while the update methods accept it.
        case 2:
            throw new DataAccessException(
                    "nonsupport STRATEGY_BOTH in InsertPersistentObject Method");
        default:
            throw new DataAccessException(
                    21080008,
                    new Object[] { new Integer(queryMode) });
        }
    }

    private static boolean updateImmediately(IDataBaseContext context,
            PersistentObject po, int queryMode) throws DataAccessException {
        switch (queryMode) {
        case 0:
            return DataBaseServiceFactory.getInstance()
                    .updatePersistantObject(context, po, false);
        case 1:
            return DataBaseServiceFactory.getInstance()
                    .updatePersistantObject(context, po, true);
        // Calls the false variant first and the true variant only when the first returns false,
        // then returns the second result. An exception from the first call skips the fallback.
        case 2:
            boolean temp = DataBaseServiceFactory.getInstance()
                    .updatePersistantObject(context, po, false);
            if (!temp)
                temp = DataBaseServiceFactory.getInstance()
                        .updatePersistantObject(context, po, true);
            return temp;
        // Unknown modes throw with code 21080008 and the mode as the only message argument, the
        // same in all four switches.
        default:
            throw new DataAccessException(
                    21080008,
                    new Object[] { new Integer(queryMode) });
        }
    }

    /**
     * Writes relDataXML to the relateDataVChr field of the WFProcessInstInternal row keyed by the
     * process instance ID as a string.
     */
    private static boolean updateRelativeDataStringImmediately(
            IDataBaseContext context, long procInstID, String relDataXML,
            int queryMode) throws DataAccessException {
        switch (queryMode) {
        case 0:
            return DataBaseServiceFactory.getInstance()
                    .updateVChrPersistantObject(context,
                            WFProcessInstInternal.class,
                            String.valueOf(procInstID),
                            "relateDataVChr",
                            relDataXML, false);
        case 1:
            return DataBaseServiceFactory.getInstance()
                    .updateVChrPersistantObject(context,
                            WFProcessInstInternal.class,
                            String.valueOf(procInstID),
                            "relateDataVChr",
                            relDataXML, true);
        case 2:
            boolean temp = DataBaseServiceFactory.getInstance()
                    .updateVChrPersistantObject(context,
                            WFProcessInstInternal.class,
                            String.valueOf(procInstID),
                            "relateDataVChr",
                            relDataXML, false);
            if (!temp)
                temp = DataBaseServiceFactory.getInstance()
                        .updateVChrPersistantObject(context,
                                WFProcessInstInternal.class,
                                String.valueOf(procInstID),
                                "relateDataVChr",
                                relDataXML, true);
            return temp;
        default:
            throw new DataAccessException(
                    21080008,
                    new Object[] { new Integer(queryMode) });
        }
    }

    private static void updateRelativeDataImmediately(IDataBaseContext context,
            long procInstID, String relString, int queryMode)
            throws DataAccessException {
        // Relative data too long for the varchar field, or of length zero or less, goes to the
        // clob, and the varchar field gets the marker Clob instead. Example: with getMaxVarchar
        // 4000, a string of native length 5000 writes Clob to relateDataVChr and the full text to
        // relateData. A length of 100 writes only relateDataVChr and leaves relateData as it was.
        int maxLength = WFConfigurationHelper.retrieveWFConfiguration()
                .getMaxVarchar();
        int length = StringUtil.nativeLength(relString);
        if (length <= 0 || length > maxLength) {
            // Return values are ignored here, so a false result from either update is not reported
            // to the caller.
            updateRelativeDataString(context, procInstID,
                    "Clob", queryMode);
            updateRelativeDataClob(context, procInstID, relString, queryMode);
        } else {
            updateRelativeDataString(context, procInstID, relString, queryMode);
        }
    }

    /**
     * Same mode handling as the varchar variant, writing to the clob field relateData.
     */
    private static boolean updateRelativeDataClobImmediately(
            IDataBaseContext context, long procInstID, String relDataXML,
            int queryMode) throws DataAccessException {
        switch (queryMode) {
        case 0:
            return DataBaseServiceFactory.getInstance()
                    .updateClobPersistantObject(context,
                            WFProcessInstInternal.class,
                            String.valueOf(procInstID),
                            "relateData",
                            relDataXML, false);
        case 1:
            return DataBaseServiceFactory.getInstance()
                    .updateClobPersistantObject(context,
                            WFProcessInstInternal.class,
                            String.valueOf(procInstID),
                            "relateData",
                            relDataXML, true);
        case 2:
            boolean temp = DataBaseServiceFactory.getInstance()
                    .updateClobPersistantObject(context,
                            WFProcessInstInternal.class,
                            String.valueOf(procInstID),
                            "relateData",
                            relDataXML, false);
            if (!temp)
                temp = DataBaseServiceFactory.getInstance()
                        .updateClobPersistantObject(context,
                                WFProcessInstInternal.class,
                                String.valueOf(procInstID),
                                "relateData",
                                relDataXML, true);
            return temp;
        default:
            throw new DataAccessException(
                    21080008,
                    new Object[] { new Integer(queryMode) });
        }
    }

}
