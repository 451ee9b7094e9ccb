// Stand-in for the Baidu location SDK, written for this project (not the SDK itself).
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	String coorType = "";
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "bd09ll" gives BD-09 coordinates; anything else leaves them as the device's (WGS84). */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/**
	 * Ignored here, unlike the SDK, where the mode picks the location sources.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	/** Below 1000 ms: one fix per start; otherwise a fix every scanSpan ms until stop. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setProdName(String prodName) {
	}
}
