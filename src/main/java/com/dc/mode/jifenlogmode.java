package com.dc.mode;

/**
 * One points log row: time, points changed and the money they were converted to.
 */
public class jifenlogmode {
	private String time;
	private String jifen;
	private String money;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
