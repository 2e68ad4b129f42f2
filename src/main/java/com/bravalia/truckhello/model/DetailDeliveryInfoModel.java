/*
 * Parcelable block of delivery contact data: the company name, address, contact person and two
 * contact numbers, all as strings. GlobalVars keeps one instance of this type so another screen
 * can read it.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailDeliveryInfoModel implements Parcelable {
    public String deliveryCompName;
    public String deliveryCompAddress;
    public String deliveryCompContactPerson;
    public String deliveryCompContactNumber1;
    public String deliveryCompContactNumber2;

    /**
     * Reads the five strings by position. The two contact numbers are told apart only by their
     * order, so Number1 must stay before Number2 here and in writeToParcel.
     */
    protected DetailDeliveryInfoModel(Parcel in) {
        deliveryCompName = in.readString();
        deliveryCompAddress = in.readString();
        deliveryCompContactPerson = in.readString();
        deliveryCompContactNumber1 = in.readString();
        deliveryCompContactNumber2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract the constructor relies on.
        dest.writeString(deliveryCompName);
        dest.writeString(deliveryCompAddress);
        dest.writeString(deliveryCompContactPerson);
        dest.writeString(deliveryCompContactNumber1);
        dest.writeString(deliveryCompContactNumber2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this creator by name when rebuilding instances from a Parcel.
     */
    public static final Creator<DetailDeliveryInfoModel> CREATOR = new Creator<DetailDeliveryInfoModel>() {
        @Override
        public DetailDeliveryInfoModel createFromParcel(Parcel in) {
            return new DetailDeliveryInfoModel(in);
        }

        @Override
        public DetailDeliveryInfoModel[] newArray(int size) {
            return new DetailDeliveryInfoModel[size];
        }
    };
}
