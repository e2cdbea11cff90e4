/*
 * Holds one return point as plain fields, with a getter and setter for each. Nothing here checks
 * or converts the values.
 */
package com.dc.mode;

/**
 * One bike return point near the ridden bike.
 */
public class StoreMode {
	/**
	 * id is an int, so it is 0 until set.
	 */
	private int id;
	private String name;
	private String address;
	/**
	 * distance is kept as text, so ordering points by distance needs parsing first.
	 */
	private String distance;
	private String phone;
	private String picture;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
