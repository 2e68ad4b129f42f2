/*
 * Holds one tracked vehicle's reported position as six strings so Android can pass it between
 * components as a Parcel. The constructor and writeToParcel must handle the fields in the same
 * order, because a Parcel is read back strictly in the sequence it was written.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackVehicleModel implements Parcelable {
    public String vehicle;
    public String latitude;
    public String longitude;
    public String clocation;
    public String speed;
    public String gpsdatetime;

    protected TrackVehicleModel(Parcel in) {
        vehicle = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        clocation = in.readString();
        speed = in.readString();
        gpsdatetime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vehicle);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(clocation);
        dest.writeString(speed);
        dest.writeString(gpsdatetime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and typed arrays when
     * unparcelling.
     */
    public static final Creator<TrackVehicleModel> CREATOR = new Creator<TrackVehicleModel>() {
        @Override
        public TrackVehicleModel createFromParcel(Parcel in) {
            return new TrackVehicleModel(in);
        }

        @Override
        public TrackVehicleModel[] newArray(int size) {
            return new TrackVehicleModel[size];
        }
    };
}
