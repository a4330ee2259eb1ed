/* Stand-in for the hosting application platform: work to run as a given user (MUO: the user's data context). */
package com.peldelia.ext.common.muo;

public interface MUOCallback {

	Object run() throws Throwable;
}
