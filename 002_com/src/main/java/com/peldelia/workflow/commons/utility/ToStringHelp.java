package com.peldelia.workflow.commons.utility;

/**
 * The newer name of {@link com.peldelia.workflow.util.ToStringHelp}.
 */
public class ToStringHelp extends com.peldelia.workflow.util.ToStringHelp {
}
