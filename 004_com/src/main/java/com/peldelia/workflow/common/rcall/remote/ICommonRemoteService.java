package com.peldelia.workflow.common.rcall.remote;

/**
 * The engine's common remote-call service, under which the service client registers it; remote
 * clients reach it through the service mapping.
 */
public interface ICommonRemoteService {
}
