/*
 * Callback with one method, process, that receives a ServerInfo.
 */
package com.peldelia.bps.watcher.spi;

import com.peldelia.bps.watcher.ServerInfo;

public interface IStoppedServerListener {

	void process(ServerInfo serverInfo);

}
