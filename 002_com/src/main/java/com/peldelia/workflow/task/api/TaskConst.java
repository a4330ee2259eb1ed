/*
 * Integer codes 1 through 7 for delegation kinds, held as plain ints with no enum, so any int can
 * be passed where one is expected.
 */
package com.peldelia.workflow.task.api;

public class TaskConst {
    public static final int DELEGATETYPE_DELEGATE = 1;
    public static final int DELEGATETYPE_HELP = 2;
    public static final int DELEGATETYPE_REJECT = 3;
    public static final int DELEGATETYPE_AFFIRM = 4;
    public static final int DELEGATETYPE_REDO = 5;
    public static final int DELEGATETYPE_WITHDRAW = 6;
    public static final int DELEGATETYPE_EXEC = 7;
}
