/*
 * Holds the ordered list of units that PerformEngine.run executes in insertion order, and prints
 * each unit's name and result afterwards.
 */
package com.peldelia.workflow.util.perform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PerformSolution {

    List performUnits;

    public PerformSolution() {
        performUnits = new ArrayList();
    }

    public void addPerformUnit(PerformUnit pu) {
        performUnits.add(pu);
    }

    public List getPerformUnits() {
        return performUnits;
    }

    public void setPerformUnits(List performUnits) {
        this.performUnits = performUnits;
    }
    public void printResult() {
        Iterator it = getPerformUnits().iterator();
        while (it.hasNext()) {
            PerformUnit pu = (PerformUnit) it.next();
            // The line after the name comes from PerformResult.toString: throughput, window length
            // and total count.
            System.out.println("\n>>>" + pu.getUnitName() + " \n" +
                               pu.getResult());
        }
    }
}
