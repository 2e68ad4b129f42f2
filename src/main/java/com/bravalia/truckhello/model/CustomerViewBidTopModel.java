/*
 * Parcelable summary of one order's bids: the time, route, material, requested vehicle, order id,
 * and the highest, lowest and total bid. Every value is kept as a string. GlobalVars holds a
 * selected instance of this type.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerViewBidTopModel implements Parcelable {
    public String time;
    public String fromLoc;
    public String toLoc;
    public String material;
    public String vehicleRequest;
    public String orderID;
    public String highestBid;
    public String lowestBid;
    public String totalBid;

    /**
     * Reads nine strings by position. vehicleRequest comes before orderID here and in
     * writeToParcel, so changing that order in only one place would swap the two.
     */
    protected CustomerViewBidTopModel(Parcel in) {
        time = in.readString();
        fromLoc = in.readString();
        toLoc = in.readString();
        material = in.readString();
        vehicleRequest = in.readString();
        orderID = in.readString();
        highestBid = in.readString();
        lowestBid = in.readString();
        totalBid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Output order is the contract the constructor depends on, and null fields stay null after
        // a round trip.
        dest.writeString(time);
        dest.writeString(fromLoc);
        dest.writeString(toLoc);
        dest.writeString(material);
        dest.writeString(vehicleRequest);
        dest.writeString(orderID);
        dest.writeString(highestBid);
        dest.writeString(lowestBid);
        dest.writeString(totalBid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator that Android looks up by field name to unparcel instances and arrays.
     */
    public static final Creator<CustomerViewBidTopModel> CREATOR = new Creator<CustomerViewBidTopModel>() {
        @Override
        public CustomerViewBidTopModel createFromParcel(Parcel in) {
            return new CustomerViewBidTopModel(in);
        }

        @Override
        public CustomerViewBidTopModel[] newArray(int size) {
            return new CustomerViewBidTopModel[size];
        }
    };
}
