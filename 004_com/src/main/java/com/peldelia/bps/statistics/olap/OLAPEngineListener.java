/*
 * Ties the OLAP cache poller to the runtime lifecycle: runtime start launches the polling timer,
 * runtime stop cancels it.
 */
package com.peldelia.bps.statistics.olap;

import com.allavan.runtime.core.IRuntimeListener;
import com.allavan.runtime.core.RuntimeEvent;

public class OLAPEngineListener implements IRuntimeListener {

	@Override
	public void start(RuntimeEvent arg0) {
		
		OLAPCacheCtrl.Instance.start();
	}
	
	@Override
	public void stop(RuntimeEvent arg0) {
		OLAPCacheCtrl.Instance.stop();
	}

	

}
