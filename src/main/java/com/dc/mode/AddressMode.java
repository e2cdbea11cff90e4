/*
 * Holds one address record as public fields and lets Android pass it between components by writing
 * its seven fields to a Parcel and reading them back in the same order.
 */
package com.dc.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地址的实体
 *
 */
public class AddressMode extends Mode implements Parcelable {

    private static final long serialVersionUID = 1L;
    public String address_id;
    public String member_id;
    public String address;
    public String true_name;
    public String area_info;
    public String mob_phone;
    public int is_default;

    /**
     * 用于从Parcel中恢复的Creator
     */
    public static final Parcelable.Creator<AddressMode> CREATOR = new Parcelable.Creator<AddressMode>() {

        @Override
        public AddressMode createFromParcel(Parcel source) {
            // Fields must be read in exactly the order writeToParcel writes them: address_id,
            // member_id, address, true_name, area_info, mob_phone, then is_default. A change on
            // one side must be mirrored on the other, or values land in the wrong fields.
            AddressMode addressMode = new AddressMode();
            addressMode.address_id = source.readString();
            addressMode.member_id = source.readString();
            addressMode.address = source.readString();
            addressMode.true_name = source.readString();
            addressMode.area_info = source.readString();
            addressMode.mob_phone = source.readString();
            addressMode.is_default = source.readInt();
            return addressMode;
        }

        @Override
        public AddressMode[] newArray(int size) {
            return new AddressMode[size];
        }

    };

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so this returns zero.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address_id);
        dest.writeString(member_id);
        dest.writeString(address);
        dest.writeString(true_name);
        dest.writeString(area_info);
        dest.writeString(mob_phone);
        dest.writeInt(is_default);
    }
}
