/*
 * Holds two channel identifiers, gChannel and platformChannel, which are set together at
 * construction and can be read or replaced through public fields or accessors.
 */
package com.sdk.inner.base;

public class InitChannelInfo {
	
	public String gChannel;
	public String platformChannel;
	
	
	/**
	 * Both values are stored exactly as given, including null.
	 */
	public InitChannelInfo(String gChannel,String platformChannel) {
		this.gChannel = gChannel;
		this.platformChannel = platformChannel;
	}

	public String getPlatformChannel() {
		return platformChannel;
	}

	public String getgChannel() {
		return gChannel;
	}

	public void setPlatformChannel(String platformChannel) {
		this.platformChannel = platformChannel;
	}

	public void setgChannel(String gChannel) {
		this.gChannel = gChannel;
	}

}
