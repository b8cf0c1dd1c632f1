/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the client's options. The stand-in
 * device reports the position a run or test set, so only the scan span is used; the other options
 * are accepted and have no effect.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	/** Milliseconds between fixes; below 1000 the client reports once per start(). */
	int scanSpan;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setOpenGps(boolean openGps) {
	}
}
