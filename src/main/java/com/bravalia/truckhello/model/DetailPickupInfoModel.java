/*
 * Parcelable block of pickup contact data, laid out the same way as the delivery block: the
 * company name, address, contact person and two contact numbers, all as strings.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailPickupInfoModel implements Parcelable {
    public String pickupCompName;
    public String pickupCompAddress;
    public String pickupCompContactPerson;
    public String pickupCompContactNumber1;
    public String pickupCompContactNumber2;

    /**
     * Positional read of five strings that must match writeToParcel. Number1 and Number2 are
     * distinguished only by their position.
     */
    protected DetailPickupInfoModel(Parcel in) {
        pickupCompName = in.readString();
        pickupCompAddress = in.readString();
        pickupCompContactPerson = in.readString();
        pickupCompContactNumber1 = in.readString();
        pickupCompContactNumber2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any null field is written as null and comes back as null.
        dest.writeString(pickupCompName);
        dest.writeString(pickupCompAddress);
        dest.writeString(pickupCompContactPerson);
        dest.writeString(pickupCompContactNumber1);
        dest.writeString(pickupCompContactNumber2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator that Android reads by name to unparcel this type and its arrays.
     */
    public static final Creator<DetailPickupInfoModel> CREATOR = new Creator<DetailPickupInfoModel>() {
        @Override
        public DetailPickupInfoModel createFromParcel(Parcel in) {
            return new DetailPickupInfoModel(in);
        }

        @Override
        public DetailPickupInfoModel[] newArray(int size) {
            return new DetailPickupInfoModel[size];
        }
    };
}
