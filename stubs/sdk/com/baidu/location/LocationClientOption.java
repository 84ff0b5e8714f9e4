/* Stand-in for Baidu location's client options: only whether an address is wanted is kept. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored: fixes keep the provider's coordinates, whatever type is asked for.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int millis) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setIsNeedAddress(boolean need) {
		this.needAddress = need;
	}
}
