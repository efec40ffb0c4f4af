/*
 * Stand-in for Baidu's location SDK (com.baidu.location, a device service): the options of LocationClient.
 * Only the scan span changes what the stand-in does; GPS and coordinate type are kept as given
 * (positions come back as LocationManager has them, unconverted).
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between two reports. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
