package com.dc.mode;

import com.amap.api.services.core.LatLonPoint;

/**
 * One place tip in the search list: its name, its district plus address, and its point (null when
 * the tip has no point).
 */
public class Select_model {
	private String name;
	private String address;
	private LatLonPoint latLng;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public LatLonPoint getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLonPoint latLng) {
		this.latLng = latLng;
	}
}
