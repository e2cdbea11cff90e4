package com.dc.mode;

/**
 * One wallet log row: amount, time and the server's log_type.
 */
public class QianbaoLogmodel {
	private String money;
	private String time;
	private int type;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
