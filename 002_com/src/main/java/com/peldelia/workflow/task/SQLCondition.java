/*
 * Builds condition text piece by piece in a StringBuffer, alongside a raw list that callers reach
 * through getBandList. The append methods return this so calls can chain, removeLastSubString
 * trims a dangling trailing keyword, and getSqlString hands out the text, giving null when nothing
 * was appended.
 */
package com.peldelia.workflow.task;

import java.util.ArrayList;
import java.util.List;

public class SQLCondition {

    private StringBuffer condClause = null;
    /**
     * Raw, untyped list that this class only reads, in print; entries come from callers through
     * the live list getBandList returns.
     */
    private List bandList = new ArrayList();

    public SQLCondition(int size) {
        condClause = new StringBuffer(size);
    }

    public SQLCondition() {
        condClause = new StringBuffer();
    }

    public String print() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nClause:{" + condClause.toString() + "}");

        for (int i = 0; i < bandList.size(); i++) {
            sb.append("\n\t" + bandList.get(i));
        }

        return sb.toString();
    }

    /**
     * Returns the live buffer, so appends made through it change this condition; setCondClause
     * later swaps in a new buffer, and an earlier reference no longer tracks it after that.
     */
    public StringBuffer getCondClause() {
        return this.condClause;
    }

    public void setCondClause(String cond) {
        condClause = new StringBuffer(cond);
    }

    public SQLCondition appendCondClause(String cond) {
        condClause.append(cond);
        return this;
    }

    public SQLCondition appendCondClause(short cond) {
        condClause.append(cond);
        return this;
    }

    public SQLCondition appendCondClause(int value) {
        condClause.append(value);
        return this;
    }

    public SQLCondition appendCondClause(boolean flag) {
        condClause.append(flag);
        return this;
    }

    public List getBandList() {
        return bandList;
    }

    public String toString() {
        return condClause.toString();
    }

    /**
     * True when the last match of the trimmed suffix is followed only by spaces and does not start
     * at index 0; e.g. "a=1 AND  " with " AND " finds index 4, sees only spaces from 7 on and
     * returns true, while a clause that is just "AND" gives false.
     */
    private boolean endWith(String suffix) {
        int idx = condClause.lastIndexOf(suffix.trim());
        if (idx < 1) {
            return false;
        }

        boolean ret = true;
        for (int i = idx + suffix.trim().length(); i < condClause.length(); i++) {
            if (' ' != condClause.charAt(i)) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Drops a trailing connector such as a final "AND"; the delete starts at the last match of the
     * trimmed suffix, the same index endWith found.
     */
    public void removeLastSubString(String suffix) {
        if (endWith(suffix)) {
            condClause = condClause.delete(condClause.lastIndexOf(suffix.trim()),
                    condClause.length());
        }
    }

    /**
     * Empty text yields null rather than "", so callers must check before concatenating.
     */
    public String getSqlString() {
        return ((condClause == null) || (condClause.length() == 0)) ? null
                : condClause.toString();
    }

    public int length() {
        return condClause.length();
    }

}
