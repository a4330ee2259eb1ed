package com.peldelia.workflow.commons.utility.ext;

/**
 * The newer name of {@link com.peldelia.workflow.util.ext.SyncMapFactory}.
 */
public class SyncMapFactory extends com.peldelia.workflow.util.ext.SyncMapFactory {
}
