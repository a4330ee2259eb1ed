/*
 * Implements the contribution listener with empty callbacks, so loading, finishing a load and
 * unloading a contribution trigger no work here.
 */
package com.peldelia.governor.listener;

import com.allavan.runtime.resource.IContributionEvent;
import com.allavan.runtime.resource.IContributionListener;

/**
 * BPS配置文件加载监听.
 */
public class BPSConfiguration implements IContributionListener {
	
	public void load(IContributionEvent event) {
	}
	
	public void loadFinished(IContributionEvent event) {

	}

	public void unLoad(IContributionEvent event) {

	}
}
