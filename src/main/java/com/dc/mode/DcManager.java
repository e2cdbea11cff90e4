/*
 * Keeps process-wide static values shared between screens: the last login message (set by
 * LoginManager.setLoginMsg), a payment position, and the current trip order and bike numbers. They
 * live only in memory and are lost when the process ends.
 */
package com.dc.mode;

public class DcManager {
    private static String login_info; //  登录提示信息
    private static int pay_position; // 购买服务的位置
    private static String order_no;  // 行程订单编号
    private static String bike_no;   // 单车编号


    public static String getLogin_info() {
        return login_info;
    }


    public static void setLogin_info(String login_info) {
        DcManager.login_info = login_info;
    }

    public static int getPay_position() {
        return pay_position;

    }

    public static void setPay_position(int pay_position) {
        DcManager.pay_position = pay_position;
    }

    public static String getOrder_no() {
        return order_no;
    }

    public static void setOrder_no(String order) {
        order_no = order;
    }

    public static String getBike_no() {
        return bike_no;
    }

    public static void setBike_no(String bike_no) {
        DcManager.bike_no = bike_no;
    }


}
