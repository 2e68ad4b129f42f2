/*
 * Parcelable record of a vehicle with its owner's and driver's names and mobile numbers, all as
 * strings.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailVehicleInfoModel implements Parcelable {
    public String vehicle;
    public String ownerName;
    public String ownerMobile;
    public String driverName;
    public String driverMobile;

    /**
     * Reads the fields in write order. The owner pair must come before the driver pair, or the two
     * sets of names and numbers swap on restore.
     */
    protected DetailVehicleInfoModel(Parcel in) {
        vehicle = in.readString();
        ownerName = in.readString();
        ownerMobile = in.readString();
        driverName = in.readString();
        driverMobile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings written in the sequence the constructor expects.
        dest.writeString(vehicle);
        dest.writeString(ownerName);
        dest.writeString(ownerMobile);
        dest.writeString(driverName);
        dest.writeString(driverMobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator that Android needs to rebuild instances from a Parcel.
     */
    public static final Creator<DetailVehicleInfoModel> CREATOR = new Creator<DetailVehicleInfoModel>() {
        @Override
        public DetailVehicleInfoModel createFromParcel(Parcel in) {
            return new DetailVehicleInfoModel(in);
        }

        @Override
        public DetailVehicleInfoModel[] newArray(int size) {
            return new DetailVehicleInfoModel[size];
        }
    };
}
