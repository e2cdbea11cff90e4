/*
 * Holds one partner record as plain fields that are filled through setters. Names, phone, times,
 * money and message stay as the text the server sent, and the two counts are ints that are 0 until
 * set.
 */
package com.dc.mode;

/**
 * One partner record. state is the server's is_del; only state 1 can be ended by the user.
 */
public class Joinermodel {
	private int partner_id;
	private String user_name;
	private String user_phone;
	private int nums;
	/**
	 * Both times are kept as text in whatever format the server sends, so comparing them needs
	 * parsing first.
	 */
	private String creat_time;
	private String end_time;
	/**
	 * is_del_msg is separate text beside state; nothing here keeps the two in step.
	 */
	private String is_del_msg;
	/**
	 * money stays text, not a number, so it keeps the server's formatting, such as "12.50".
	 */
	private String money;
	private int state;

	public int getPartner_id() {
		return partner_id;
	}

	public void setPartner_id(int partner_id) {
		this.partner_id = partner_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getIs_del_msg() {
		return is_del_msg;
	}

	public void setIs_del_msg(String is_del_msg) {
		this.is_del_msg = is_del_msg;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
