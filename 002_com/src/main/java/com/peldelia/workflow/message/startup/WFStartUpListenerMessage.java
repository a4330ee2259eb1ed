/*
 * Contribution listener that starts the message framework once loading finishes. It does nothing
 * unless the workflow engine reports it has started. It then requires both the edition check and
 * the MessageConfig switch before starting either the front-end or the engine message center, and
 * logs whether the framework is on.
 */
package com.peldelia.workflow.message.startup;

import com.allavan.runtime.resource.IContributionEvent;
import com.allavan.runtime.resource.IContributionListener;
import com.peldelia.ext.common.l7e.IImprimaturValidator;
import com.peldelia.ext.common.l7e.ImprimaturMgr;
import com.peldelia.ext.common.l7e.ImprimaturProperty;
import com.peldelia.workflow.api.listener.WFStartUpListener;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.access.startup.FrontMessageCenter;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.engine.startup.EngineMessageCenter;

/**
 * 启动消息框架
 */
public class WFStartUpListenerMessage implements IContributionListener {
    private static WFSysLogger log = WFSysLogger.getWFSysLogger(WFStartUpListenerMessage.class);

    public WFStartUpListenerMessage() {

    }

    public void load(IContributionEvent event) {

    }

    public void loadFinished(IContributionEvent event) {
        if (!WFStartUpListener.isStarted) {
            // 引擎没有启动成功
            return;
        }

        // checkSeeEdition runs first, so the edition is checked even when the framework is
        // switched off in config.
        if (checkSeeEdition() && MessageConfig.isUseMessageFramework()) {
            // A node starts exactly one center: front-end nodes start FrontMessageCenter, all
            // others start EngineMessageCenter.
            if (MessageConfig.isFrontend()) {
                FrontMessageCenter.start();
            } else {
                EngineMessageCenter.start();
            }
            log.log(20000, "BPS Message Framework is True !");
        } else {
            log.log(20000, "BPS Message Framework is False !");
        }

    }

    /**
     * Returns true only when the edition is "SEE" and the SegmentDeployment component passes a
     * validator that accepts a property whose configured value is "true" in any letter case. Any
     * other edition returns false without consulting components.
     */
    private boolean checkSeeEdition() {
        boolean hasSeeEdition = false;
        // 首先判断是否是SEE版本
        if (ImprimaturMgr.getImprimatur().getEdition().equals("SEE")) {
            IImprimaturValidator validator = new IImprimaturValidator() {
                public boolean validate(ImprimaturProperty property, String value) {
                    String propertyValue = ImprimaturMgr.getImprimaturPropertyValue(property.getName());
                    if (propertyValue.equalsIgnoreCase("true")) {
                        return true;
                    }
                    return false;
                }
            };
            hasSeeEdition = ImprimaturMgr.checkComponent("SegmentDeployment", validator);
        }
        return hasSeeEdition;
    }

    public void unLoad(IContributionEvent event) {
    }

}
