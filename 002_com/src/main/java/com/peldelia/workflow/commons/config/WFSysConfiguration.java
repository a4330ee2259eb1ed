/*
 * Typed accessors over one Configuration held in a static field, so every instance in the JVM
 * reads and writes the same settings. Each getter or setter addresses a value by module, group and
 * key: mostly module wfmessage and group wfcache, with RMI access under
 * access_authorization/rmi_access and cluster settings under wfcluster/wfcache. Most values pass
 * through as raw strings, and flag values are parsed from or written as the text true or false. A
 * constructor must set the shared configuration before any accessor is called, and reload, save
 * and merge then act on that same object.
 */
package com.peldelia.workflow.commons.config;

import com.allavan.infra.config.Configuration;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class WFSysConfiguration implements IWFSysConfiguration, Serializable {

    private static final long serialVersionUID = 1139632216088040953L;

    /**
     * Static, so it is shared by all instances, and the Configuration constructor replaces it for
     * instances already created. Static fields are not serialized, so a deserialized instance uses
     * whatever configuration its JVM already holds.
     */
    private static Configuration config;
    
    /**
     * Per-instance cache for longprocess_optimized, null until the first getLongProcessOptimized
     * call. reload and merge do not clear it, so an instance that has already read the key does
     * not see a later change to it.
     */
    private Boolean longprocessOptimized;

    public WFSysConfiguration(Configuration conf) {
        config = conf;
    }

    /**
     * Loads from the resource path only when no configuration is set yet, so the first one set
     * wins: a second instance built with another path still reads the first configuration.
     */
    public WFSysConfiguration(String defaultWorkFlowConfigResourcePath) {
        if (config == null) {
            config = Configuration
                    .initConfiguration(defaultWorkFlowConfigResourcePath);
        }
    }

    /**
     * Skips when nothing is loaded; the getters and setters have no such check and throw
     * NullPointerException on a null config.
     */
    public void reload() {
        if (config != null) {
            config.reload();
        }
    }

    /**
     * Returned as the stored string without parsing; turning it into a number is left to the
     * caller.
     */
    public String getExecuter_assistant_checkDeadInterval() {
        return config.getConfigValue("wfmessage", "wfcache", "executer_assistant_checkDeadInterval");
    }

    public void setExecuter_assistant_checkDeadInterval(
            String executer_assistant_checkDeadInterval) {
        config.setValue("wfmessage", "wfcache",
                "executer_assistant_checkDeadInterval",
                executer_assistant_checkDeadInterval);
    }

    public String getExecuter_assistant_deemedDeadInterval() {
        return config.getConfigValue("wfmessage", "wfcache",
                "executer_assistant_deemedDeadInterval");
    }

    public void setExecuter_assistant_deemedDeadInterval(
            String executer_assistant_deemedDeadInterval) {
        config.setValue("wfmessage", "wfcache",
                "executer_assistant_deemedDeadInterval",
                executer_assistant_deemedDeadInterval);
    }

    /**
     * Strict, case-sensitive match against true: a null value, TRUE or yes all read as false.
     */
    public boolean isExecuter_consumer_deleteOnFinished() {
        return "true".equals(config.getConfigValue("wfmessage", "wfcache",
                "executer_consumer_deleteOnFinished"));
    }

    /**
     * String.valueOf writes exactly true or false, which the matching getter reads back unchanged.
     */
    public void setExecuter_consumer_deleteOnFinished(
            boolean executer_consumer_deleteOnFinished) {
        config.setValue("wfmessage", "wfcache",
                "executer_consumer_deleteOnFinished",
                String.valueOf(executer_consumer_deleteOnFinished));
    }

    public String getExecuter_loader_loadMaxNum() {
        return config.getConfigValue("wfmessage", "wfcache",
                "executer_loader_loadMaxNum");
    }

    public void setExecuter_loader_loadMaxNum(String executer_loader_loadMaxNum) {
        config.setValue("wfmessage", "wfcache", "executer_loader_loadMaxNum",
                executer_loader_loadMaxNum);
    }

    public String getExecuter_loader_nodeIndex() {
        return config.getConfigValue("wfmessage", "wfcache",
                "executer_loader_nodeIndex");
    }

    public void setExecuter_loader_nodeIndex(String executer_loader_nodeIndex) {
        config.setValue("wfmessage", "wfcache", "executer_loader_nodeIndex",
                executer_loader_nodeIndex);
    }

    public String getExecuter_loader_reLoadWaitInterval() {
        return config.getConfigValue("wfmessage", "wfcache",
                "executer_loader_reLoadWaitInterval");
    }

    public void setExecuter_loader_reLoadWaitInterval(
            String executer_loader_reLoadWaitInterval) {
        config.setValue("wfmessage", "wfcache",
                "executer_loader_reLoadWaitInterval",
                executer_loader_reLoadWaitInterval);
    }

    public String getExecuter_nurse_checkHealthInterval() {
        return config.getConfigValue("wfmessage", "wfcache",
                "executer_nurse_checkHealthInterval");
    }

    public void setExecuter_nurse_checkHealthInterval(
            String executer_nurse_checkHealthInterval) {
        config.setValue("wfmessage", "wfcache",
                "executer_nurse_checkHealthInterval",
                executer_nurse_checkHealthInterval);
    }

    public String getExecuter_thread_maxQueueLength() {
        return config.getConfigValue("wfmessage", "wfcache",
                "executer_thread_maxQueueLength");
    }

    public void setExecuter_thread_maxQueueLength(
            String executer_thread_maxQueueLength) {
        config.setValue("wfmessage", "wfcache",
                "executer_thread_maxQueueLength",
                executer_thread_maxQueueLength);
    }

    public String getExecuter_thread_maxThreadNum() {
        return config.getConfigValue("wfmessage", "wfcache",
                "executer_thread_maxThreadNum");
    }

    public void setExecuter_thread_maxThreadNum(String maxThreadNum) {
        config.setValue("wfmessage", "wfcache", "executer_thread_maxThreadNum",
                maxThreadNum);
    }

    public String getExecuter_thread_retryWaitInterval() {
        return config.getConfigValue("wfmessage", "wfcache",
                "executer_thread_retryWaitInterval");
    }

    public void setExecuter_thread_retryWaitInterval(
            String executer_thread_retryWaitInterval) {
        config.setValue("wfmessage", "wfcache",
                "executer_thread_retryWaitInterval",
                executer_thread_retryWaitInterval);
    }

    public boolean isFrontend_enable() {
        return "true".equals(config.getConfigValue("wfmessage", "wfcache",
                "frontend_enable"));
    }

    public void setFrontend_enable(boolean enable) {
        config.setValue("wfmessage", "wfcache", "frontend_enable", String
                .valueOf(enable));
    }

    public boolean isExecuter_enable() {
        return "true".equals(config.getConfigValue("wfmessage", "wfcache",
                "executer_enable"));
    }

    public void setExecuter_enable(boolean enable) {
        config.setValue("wfmessage", "wfcache", "executer_enable", String
                .valueOf(enable));
    }

    public String getFrontend_dispatcher_checkFreeInterval() {
        return config.getConfigValue("wfmessage", "wfcache",
                "frontend_dispatcher_checkFreeInterval");
    }

    public void setFrontend_dispatcher_checkFreeInterval(
            String frontend_dispatcher_checkFreeInterval) {
        config.setValue("wfmessage", "wfcache",
                "frontend_dispatcher_checkFreeInterval",
                frontend_dispatcher_checkFreeInterval);
    }

    public String getFrontend_dispatcher_strategy() {
        return config.getConfigValue("wfmessage", "wfcache",
                "frontend_dispatcher_strategy");
    }

    public void setFrontend_dispatcher_strategy(
            String frontend_dispatcher_strategy) {
        config.setValue("wfmessage", "wfcache",
                "frontend_dispatcher_strategy",
                frontend_dispatcher_strategy);
    }

    /**
     * The key keeps the same spelling as the method name; renaming one without the other would
     * read a different key.
     */
    public String getFrontend_executerCoun() {
        return config.getConfigValue("wfmessage", "wfcache",
                "frontend_executerCoun");
    }

    public void setFrontend_executerCoun(String frontend_executerCoun) {
        config.setValue("wfmessage", "wfcache", "frontend_executerCoun",
                frontend_executerCoun);
    }

    public String getFrontend_tablePrefix() {
        return config.getConfigValue("wfmessage", "wfcache",
                "frontend_tablePrefix");
    }

    public void setFrontend_tablePrefix(String frontend_tablePrefix) {
        config.setValue("wfmessage", "wfcache", "frontend_tablePrefix",
                frontend_tablePrefix);
    }

    public boolean isMessage_enable() {
        return "true".equals(config.getConfigValue("wfmessage", "wfcache",
                "message_enable"));
    }

    public void setMessage_enable(boolean message_enable) {
        config.setValue("wfmessage", "wfcache", "message_enable", String
                .valueOf(message_enable));
    }

    /**
     * Returns the raw assistant_thread_enable string rather than a boolean, so callers do their
     * own comparison.
     */
    public String isAssistantThreadRun() {
        return config.getConfigValue("wfmessage", "wfcache",
                "assistant_thread_enable");
    }


    /**
     * Credentials and switches for RMI access live in module access_authorization, group
     * rmi_access, apart from the workflow settings above.
     */
    public String getAccessorName() {
        return config.getConfigValue("access_authorization", "rmi_access",
                "name");
    }

    public String getAccessorPassword() {
        return config.getConfigValue("access_authorization", "rmi_access",
                "password");
    }

    public boolean needRMIAuthorValidate() {
        return "true".equals(config.getConfigValue("access_authorization",
                "rmi_access", "validate"));

    }

    /**
     * Same strict true match as the other flags, so this returns false unless the stored value is
     * exactly true.
     */
    public boolean allowRMIAccess() {
        return "true".equals(config.getConfigValue("access_authorization",
                "rmi_access", "allow"));
    }

    public void setAccessPassword(String pwd) {
        config.setValue("access_authorization", "rmi_access", "password", pwd);
    }

    
    /**
     * Cluster values come from module wfcluster, group wfcache, and are returned as raw strings.
     */
    public String getClusterMaxMessageCacheSize() {
        return config.getConfigValue("wfcluster", "wfcache", "max_message_size");
    }
    
    public String getClusterDefStoreStrategy() {
        return config.getConfigValue("wfcluster", "wfcache", "def_store_strategy");
    }
    
    public String getClusterHearbeatInterval() {
        return config.getConfigValue("wfcluster", "wfcache", "heartbeat_interval");
    }
    
    /**
     * Unlike the other flags, this uses Boolean.valueOf, which ignores case and maps null to
     * false, so TRUE counts as enabled here. The parsed value is cached on the first call and
     * reused afterwards, so reload has no effect on it.
     */
    public boolean getLongProcessOptimized() {
        if (longprocessOptimized == null) {
            longprocessOptimized = Boolean.valueOf(config.getConfigValue("wfcluster", "wfcache",
            "longprocess_optimized"));
        }
        return longprocessOptimized;
    }

    public void save() {
        if (config != null) {
            config.save();
        }
    }

    /**
     * Overlays conf onto the shared configuration. It walks every module, each of its groups and
     * each value, and writes each value under the same module, group and key names, overwriting
     * what is there. Keys found only in the shared configuration are left as they are. For
     * example, if conf holds wfmessage/wfcache/frontend_enable = true, isFrontend_enable returns
     * true afterwards. Nothing happens when either configuration is null or conf has no modules.
     */
    public void merge(Configuration conf) {
        if (config != null && conf != null) {
            Map modules = conf.getModules();
            if (modules != null && !modules.isEmpty()) {
                Iterator it = modules.values().iterator();
                while (it.hasNext()) {
                    Configuration.Module m = (Configuration.Module) it.next();
                    Iterator it2 = m.getGroups().values().iterator();
                    while (it2.hasNext()) {
                        Configuration.Group group = (Configuration.Group) it2.next();
                        Iterator it3 = group.getValues().values().iterator();
                        while (it3.hasNext()) {
                            Configuration.Value value = (Configuration.Value) it3.next();
                            config.setValue(m.getName(), group.getName(),
                                    value.getName(), value.getValue());
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the shared object itself, so changes made through it are seen by every instance.
     */
    public Configuration getConfiguration() {
        return config;
    }

}
