/* Stand-in for the maker's other server (its remote invocation framework): how a remote service is reached: the channel type ("http") and the address. */
package com.peldelia.component.rif.client;

import java.net.URL;

public class ChannelModel {

	private String channelType;

	private URL url;

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}
}
