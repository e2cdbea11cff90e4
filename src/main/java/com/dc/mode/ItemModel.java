package com.dc.mode;

/**
 * One recharge option: money1 is the amount paid, money2 the amount credited to the wallet.
 */
public class ItemModel {
	private double money1;
	private double money2;

	public double getMoney1() {
		return money1;
	}

	public void setMoney1(double money1) {
		this.money1 = money1;
	}

	public double getMoney2() {
		return money2;
	}

	public void setMoney2(double money2) {
		this.money2 = money2;
	}
}
