package com.dc.mode;

/**
 * One deposit refund record. pay_status 0 means the refund is still running; pay_type 1 is Alipay, other values WeChat.
 */
public class GetBack_depositmodel {
	private String creat_time;
	private int pay_status;
	private String money;
	private int pay_type;

	public String getCreat_time() {
		return creat_time;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getPay_type() {
		return pay_type;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}
}
