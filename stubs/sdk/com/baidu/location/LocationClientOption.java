/* Stand-in for Baidu location's client options. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mode;
	String coorType;
	int scanSpan;
	boolean needDirection, needAddress;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int millis) {
		this.scanSpan = millis;
	}

	public void setNeedDeviceDirect(boolean need) {
		this.needDirection = need;
	}

	public void setIsNeedAddress(boolean need) {
		this.needAddress = need;
	}
}
