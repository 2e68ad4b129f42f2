/*
 * Parcelable row for one supplier vehicle: its identifier and status string. The vehicle screen
 * fills it from JSON through Gson and saves lists of it in a Bundle.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SupplierVehicleModel implements Parcelable{
    public String vehicle;
    public String vehStatus;

    /**
     * Reads the identifier before the status, matching writeToParcel.
     */
    protected SupplierVehicleModel(Parcel in) {
        vehicle = in.readString();
        vehStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings in a fixed order, and a null written here reads back as null.
        dest.writeString(vehicle);
        dest.writeString(vehStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required so that a list of these can be restored with getParcelableArrayList.
     */
    public static final Creator<SupplierVehicleModel> CREATOR = new Creator<SupplierVehicleModel>() {
        @Override
        public SupplierVehicleModel createFromParcel(Parcel in) {
            return new SupplierVehicleModel(in);
        }

        @Override
        public SupplierVehicleModel[] newArray(int size) {
            return new SupplierVehicleModel[size];
        }
    };
}
