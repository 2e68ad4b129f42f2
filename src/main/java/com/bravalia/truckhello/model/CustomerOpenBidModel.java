/*
 * Parcelable record of an open bid as seen by a customer: the time, route, material, order id,
 * total and lowest bid, and vehicle type. Every value is kept as a string, so amounts and counts
 * stay unparsed here.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerOpenBidModel implements Parcelable {
    public String time;
    public String fromLoc;
    public String toLoc;
    public String material;
    public String orderID;
    public String totalBid;
    public String lowestBid;
    public String vehicle_type;

    /**
     * The field order must mirror writeToParcel exactly, since a Parcel holds no field names and
     * is read back purely by position.
     */
    protected CustomerOpenBidModel(Parcel in) {
        time = in.readString();
        fromLoc = in.readString();
        toLoc = in.readString();
        material = in.readString();
        orderID = in.readString();
        totalBid = in.readString();
        lowestBid = in.readString();
        vehicle_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings are written, and any of them may be null.
        dest.writeString(time);
        dest.writeString(fromLoc);
        dest.writeString(toLoc);
        dest.writeString(material);
        dest.writeString(orderID);
        dest.writeString(totalBid);
        dest.writeString(lowestBid);
        dest.writeString(vehicle_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory that Android reads by name to recreate these records, for example when a list
     * of them is restored from a Bundle.
     */
    public static final Creator<CustomerOpenBidModel> CREATOR = new Creator<CustomerOpenBidModel>() {
        @Override
        public CustomerOpenBidModel createFromParcel(Parcel in) {
            return new CustomerOpenBidModel(in);
        }

        @Override
        public CustomerOpenBidModel[] newArray(int size) {
            return new CustomerOpenBidModel[size];
        }
    };
}
