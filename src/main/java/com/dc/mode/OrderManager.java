/*
 * Static in-memory values shared across screens: whether an order waits for payment and its
 * number, an update flag, a status bar color string and a long time. Nothing here saves or checks
 * them.
 */
package com.dc.mode;

public class OrderManager {
    private static boolean ready_pay = false;
    private static String ready_no; // 待购订单信息
    private static boolean Update = false;
    /**
     * Default color as a #RRGGBB string until a caller sets another.
     */
    private static String systembarcolor = "#e23456";
    private static long time;

    public static long getTime() {
        return time;
    }

    public static void setTime(long time) {
        OrderManager.time = time;
    }

    public static boolean isUpdate() {
        return Update;
    }

    public static void setUpdate(boolean update) {
        Update = update;
    }


    public static String getSystembarcolor() {
        return systembarcolor;
    }

    public static void setSystembarcolor(String systembarcolor) {
        OrderManager.systembarcolor = systembarcolor;
    }

    public static String getReady_no() {
        return ready_no;
    }

    public static void setReady_no(String ready_no) {
        OrderManager.ready_no = ready_no;
    }

    public static boolean isReady_pay() {
        return ready_pay;
    }

    public static void setReady_pay(boolean ready_pay) {
        OrderManager.ready_pay = ready_pay;
    }
}
