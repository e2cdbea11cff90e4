/*
 * Plain data holder for one ride order. It has an int id and status code, plus strings for the
 * status text, start and end times, bike number, costs and payment number, each with its own
 * getter and setter. Times and costs are kept as strings exactly as given, with no parsing or
 * formatting.
 */
package com.dc.mode;

public class Dc_MyXcModel {
    /**
     * An int id, separate from the string order_no below.
     */
    private int id; // 行程订单编号
    private int status_code; // 订单状态
    private String status; // 订单状态说明
    private String bs_begintime; // 开始骑行时间
    private String bs_overtime; // 结束骑行时间
    private String bike_no; // 单车编号
    /**
     * Costs are strings, so any arithmetic needs the caller to parse them first.
     */
    private String bs_cost; // 单车费用
    private String bs_othercost; // 其他费用支出
    private String order_no; // 支付编号

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBs_begintime() {
        return bs_begintime;
    }

    public void setBs_begintime(String bs_begintime) {
        this.bs_begintime = bs_begintime;
    }

    public String getBs_overtime() {
        return bs_overtime;
    }

    public void setBs_overtime(String bs_overtime) {
        this.bs_overtime = bs_overtime;
    }

    public String getBike_no() {
        return bike_no;
    }

    public void setBike_no(String bike_no) {
        this.bike_no = bike_no;
    }

    public String getBs_cost() {
        return bs_cost;
    }

    public void setBs_cost(String bs_cost) {
        this.bs_cost = bs_cost;
    }

    public String getBs_othercost() {
        return bs_othercost;
    }

    public void setBs_othercost(String bs_othercost) {
        this.bs_othercost = bs_othercost;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
