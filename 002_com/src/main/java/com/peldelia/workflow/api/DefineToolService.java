/*
 * Interface for definition tooling: process versioning, deployment status and deployment, process
 * and package lookup, participant tree browsing, deletion, and connect and disconnect calls. Every
 * method returns a String and declares a plain Exception, so callers must handle failures broadly.
 */
package com.peldelia.workflow.api;

public interface DefineToolService {
    public String getNewVersion(String pakageID, String processDefineID) throws Exception;

    public String checkDeployStatus(String pakageID, String processDefineID, String version) throws Exception;

    /**
     * The three deployProcess overloads share their first eight parameters. Each later overload
     * adds one more trailing argument: first cancelPubProInst, then deployVersion.
     */
    public String deployProcess(String pkgID, String procDefID, String version, String procDesc, String fileName, String content, String clearStatus, boolean publishFlag) throws Exception;

    public String deployProcess(String pkgID, String procDefID, String version, String procDesc, String fileName, String content, String clearStatus, boolean publishFlag, boolean cancelPubProInst) throws Exception;

    public String deployProcess(String pkgID, String procDefID, String version, String procDesc, String fileName, String content, String clearStatus, boolean publishFlag, boolean cancelPubProInst, String deployVersion) throws Exception;

    public String getProcessByName(String packageID, String processName) throws Exception;

    public String getWFPackages(String clientID) throws Exception;

    public String getPackageProcesses(String packageID, String clientID) throws Exception;

    public String deleteProcess(String version, String processName, boolean b) throws Exception;

    public String getParticipantTree(String type) throws Exception;

    public String getParticipantNode(String type, String id, String parentId) throws Exception;

    public String getProcessVersion(String pkgID, String procName) throws Exception;

    public String getProcessByVersion(String pkgID, String procName, String version) throws Exception;
    
    public String getVersionListOfProcess(String pkgID, String procName) throws Exception;

    public String connect(String username, String password, String url) throws Exception;

    /**
     * Disconnecting takes only an access ID, not the username, password and URL that connect
     * receives.
     */
    public String disConnect(String accessID) throws Exception;
}
