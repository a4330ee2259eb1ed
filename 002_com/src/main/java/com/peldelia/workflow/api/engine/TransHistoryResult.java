package com.peldelia.workflow.api.engine;

/**
 * Counter holder: number only grows by addNumber, while addedNumber can also be reset or set
 * through its setter.
 */
public class TransHistoryResult {
    int number;

    Throwable th;

    int addedNumber;

    /**
     * @return Returns the number.
     */
    public int getNumber() {
        return number;
    }

    /**
     * Both counters rise together, then the subclass hook runs after the increments.
     */
    public void addNumber() {
        this.number++;
        this.addedNumber++;
        this.numberAdded();
    }

    /**
     * @return Returns the th.
     */
    public Throwable getTh() {
        return th;
    }

    /**
     * @param th
     *            The th to set.
     */
    public void setTh(Throwable th) {
        this.th = th;
    }

    /**
     * @return the addedNumber
     */
    public int getAddedNumber() {
        return addedNumber;
    }

    /**
     * @param addedNumber
     *            the addedNumber to set
     */
    public void setAddedNumber(int addedNumber) {
        this.addedNumber = addedNumber;
    }

    /**
     * Hook for subclasses, called after each increment; does nothing here.
     */
    protected void numberAdded() {
    }
}
