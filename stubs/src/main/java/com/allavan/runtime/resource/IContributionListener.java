/* Stand-in for the hosting application platform: a listener the platform calls as it loads and
 * unloads a contribution. */
package com.allavan.runtime.resource;

public interface IContributionListener {

	void load(IContributionEvent event);

	void loadFinished(IContributionEvent event);

	void unLoad(IContributionEvent event);
}
