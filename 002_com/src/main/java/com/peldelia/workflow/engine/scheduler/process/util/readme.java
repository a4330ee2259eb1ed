/*
 * An empty class with no members.
 */
package com.peldelia.workflow.engine.scheduler.process.util;

public class readme {

}
