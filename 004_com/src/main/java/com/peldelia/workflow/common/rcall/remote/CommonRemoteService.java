package com.peldelia.workflow.common.rcall.remote;

/**
 * Local implementation of the common remote-call service.
 */
public class CommonRemoteService implements ICommonRemoteService {
}
