/*
 * Supplies MySQL paging for the relational-database layer: limits and offsets are both reported as
 * supported, and paging is done by appending a placeholder limit clause to the query. Both
 * limit-binding flags report false, and init and destroy do nothing, so instances carry no state.
 */
package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

public class MySqlDataBase extends RelationalDatabase {

    /**
     * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#bindLimitParametersFirst()
     */
    public boolean bindLimitParametersFirst() {
        return false;
    }

    /**
     * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#bindLimitParametersInReverseOrder()
     */
    public boolean bindLimitParametersInReverseOrder() {
        return false;
    }

    /**
     * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#destroy()
     */
    public void destroy() {
    }

    /**
     * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#init(java.util.Properties)
     */
    public void init(Properties parameters) throws PlException {
    }

    /**
     * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#supportsLimit()
     */
    public boolean supportsLimit() {
        return true;
    }

    /**
     * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#supportsLimitOffset()
     */
    public boolean supportsLimitOffset() {
        // Delegates to supportsLimit, so the two answers always match; a subclass that overrides
        // supportsLimit changes both.
        return supportsLimit();
    }

    /**
     * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#useMaxForLimit()
     */
    public boolean useMaxForLimit() {
        return true;
    }

    @Override
    public String getLimitString(String querySelect, boolean hasOffset) {
        // MySQL reads "limit a,b" as offset a, then row count b. With an offset, both values are
        // bound as parameters. Without one, the offset is fixed at 0 and only the row count is
        // bound. For example, "select * from t" with hasOffset false becomes "select * from t
        // limit 0,?".
        if (hasOffset) {
            return querySelect + " limit ?,?";
        } else {
            return querySelect + " limit 0,?";
        }
    }

}
