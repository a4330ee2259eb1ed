/*
 * Hooks into the contribution lifecycle so that loading a contribution registers the workflow
 * config handler provider with the governor's provider manager; finishing a load and unloading do
 * nothing.
 */
package com.peldelia.governor.listener;

import com.allavan.internal.governor.ConfigHandlerProviderManager;
import com.allavan.runtime.resource.IContributionEvent;
import com.allavan.runtime.resource.IContributionListener;
import com.peldelia.workflow.governor.WFConfigHandlerProviderImpl;

/**
 * BPS配置文件加载监听.
 */
public class BPSConfContributionListener implements IContributionListener {
	
	public void load(IContributionEvent event) {
		// A new provider, with its own empty config cache, is created and registered on each load
		// call.
		ConfigHandlerProviderManager.register(new WFConfigHandlerProviderImpl());
	}
	
	public void loadFinished(IContributionEvent event) {
		
	}
	
	public void unLoad(IContributionEvent event) {
		
	}
}
