// Stand-in for the Baidu location SDK, written for this project (not the SDK itself).
package com.baidu.location;

/**
 * One fix. locType: 61 from GPS, 161 from the network provider, 62 when no provider has a fix
 * (then latitude and longitude are 0). time is "yyyy-MM-dd HH:mm:ss".
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	int locType;
	float radius;
	boolean hasRadius;
	String time;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public float getRadius() {
		return radius;
	}

	public boolean hasRadius() {
		return hasRadius;
	}

	public String getTime() {
		return time;
	}
}
