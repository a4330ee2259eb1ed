/*
 * Declares an empty public class in the constants package, with no members.
 */
package com.peldelia.workflow.api.consts;

public class AgentRelatingState {
}
