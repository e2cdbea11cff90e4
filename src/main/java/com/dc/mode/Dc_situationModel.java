/*
 * Plain data holder describing one bike's device: bike and device ids, class and state codes, a
 * description and a current price. Each field has a getter and setter with no validation. The int
 * codes are stored as given, with no meaning attached here. Unset ints stay 0 and unset strings
 * stay null.
 */
package com.dc.mode;

public class Dc_situationModel {
    private int flag;                // 新增状态
    /**
     * Ids are strings, so leading zeros are kept exactly as given.
     */
    private String bike_id; // 自行车编号
    private String device_id; // 装置编号
    private int classid; // 装置所属类
    private int overdevice_state; // 装车状态
    private String device; // 描述
    private int device_state; // 故障状态
    /**
     * Stored as a double; this class does no rounding.
     */
    private double device_price; // 当前额度价格
    private int device_class; // 车锁分类类型

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getBike_id() {
        return bike_id;
    }

    public void setBike_id(String bike_id) {
        this.bike_id = bike_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public int getOverdevice_state() {
        return overdevice_state;
    }

    public void setOverdevice_state(int overdevice_state) {
        this.overdevice_state = overdevice_state;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getDevice_state() {
        return device_state;
    }

    public void setDevice_state(int device_state) {
        this.device_state = device_state;
    }

    public double getDevice_price() {
        return device_price;
    }

    public void setDevice_price(double device_price) {
        this.device_price = device_price;
    }

    public int getDevice_class() {
        return device_class;
    }

    public void setDevice_class(int device_class) {
        this.device_class = device_class;
    }
}
