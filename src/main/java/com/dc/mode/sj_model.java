/*
 * Holds a title, latitude and longitude pair, phone string and integer id as private fields.
 */
package com.dc.mode;

public class sj_model{
	private String title;
	private double latitude;
	private double longitude;
	private String phone;
	private int id;
}
