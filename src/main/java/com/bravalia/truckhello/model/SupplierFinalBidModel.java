/*
 * Parcelable record of a supplier's bid on an order: the time, route, vehicle, material, order id,
 * job id, the supplier's own bid, bid status and status. All ten values are kept as strings.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SupplierFinalBidModel implements Parcelable {
    public String time;
    public String fromLoc;
    public String toLoc;
    public String vehicle;
    public String material;
    public String orderID;
    public String jobID;
    public String yourBid;
    public String bidStatus;
    public String status;

    /**
     * Reads ten strings by position. bidStatus and status are adjacent strings, so an order
     * mismatch with writeToParcel would silently swap them.
     */
    protected SupplierFinalBidModel(Parcel in) {
        time = in.readString();
        fromLoc = in.readString();
        toLoc = in.readString();
        vehicle = in.readString();
        material = in.readString();
        orderID = in.readString();
        jobID = in.readString();
        yourBid = in.readString();
        bidStatus = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same sequence the constructor reads, and null values survive the round
        // trip as null.
        dest.writeString(time);
        dest.writeString(fromLoc);
        dest.writeString(toLoc);
        dest.writeString(vehicle);
        dest.writeString(material);
        dest.writeString(orderID);
        dest.writeString(jobID);
        dest.writeString(yourBid);
        dest.writeString(bidStatus);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this creator by name to unparcel instances and arrays.
     */
    public static final Creator<SupplierFinalBidModel> CREATOR = new Creator<SupplierFinalBidModel>() {
        @Override
        public SupplierFinalBidModel createFromParcel(Parcel in) {
            return new SupplierFinalBidModel(in);
        }

        @Override
        public SupplierFinalBidModel[] newArray(int size) {
            return new SupplierFinalBidModel[size];
        }
    };
}
