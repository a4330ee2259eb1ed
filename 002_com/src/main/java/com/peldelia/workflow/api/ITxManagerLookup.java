/*
 * Supplies the JTA TransactionManager and UserTransaction to an IWFInstancePool through
 * setTransactionManagerLookup.
 */
package com.peldelia.workflow.api;

import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public interface ITxManagerLookup {

    public TransactionManager getTransactionManager();

    public UserTransaction getUserTransaction();

}
