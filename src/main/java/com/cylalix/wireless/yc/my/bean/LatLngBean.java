package com.cylalix.wireless.yc.my.bean;

import java.io.Serializable;

/**
 * Start (my position) and end (the chosen place) of a route, in degrees; passed to RoutePlanActivity
 * as the "lat" extra.
 */
public class LatLngBean implements Serializable {
	/**
	 * Fixed, so the serialized form stays readable when members are added or changed.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All four values are 0.0 until set. RoutePlanActivity reads all four, so a caller must set
	 * every one.
	 */
	private double startlatitude;
	private double startlongitude;
	private double endlatitude;
	private double endlongitude;
	public double getStartlatitude() {
		return startlatitude;
	}
	public void setStartlatitude(double startlatitude) {
		this.startlatitude = startlatitude;
	}
	public double getStartlongitude() {
		return startlongitude;
	}
	public void setStartlongitude(double startlongitude) {
		this.startlongitude = startlongitude;
	}
	public double getEndlatitude() {
		return endlatitude;
	}
	public void setEndlatitude(double endlatitude) {
		this.endlatitude = endlatitude;
	}
	public double getEndlongitude() {
		return endlongitude;
	}
	public void setEndlongitude(double endlongitude) {
		this.endlongitude = endlongitude;
	}
}
