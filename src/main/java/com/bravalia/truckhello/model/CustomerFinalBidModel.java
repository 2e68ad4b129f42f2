/*
 * Parcelable record of a customer-side bid row. It holds the time, the from and to locations,
 * material, order id, requested vehicle, final bid, bid status, status and vehicle, all as
 * strings.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerFinalBidModel implements Parcelable {
    public String time;
    public String fromLoc;
    public String toLoc;
    public String material;
    public String orderID;
    public String vehicleRequest;
    public String finalBid;
    public String bidStatus;
    public String status;
    public String vehicle;

    /**
     * Reads the ten strings in exactly the order writeToParcel writes them. Reordering or adding a
     * field in one method but not the other shifts every later value into the wrong field.
     */
    protected CustomerFinalBidModel(Parcel in) {
        time = in.readString();
        fromLoc = in.readString();
        toLoc = in.readString();
        material = in.readString();
        orderID = in.readString();
        vehicleRequest = in.readString();
        finalBid = in.readString();
        bidStatus = in.readString();
        status = in.readString();
        vehicle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as null and read back as null by readString.
        dest.writeString(time);
        dest.writeString(fromLoc);
        dest.writeString(toLoc);
        dest.writeString(material);
        dest.writeString(orderID);
        dest.writeString(vehicleRequest);
        dest.writeString(finalBid);
        dest.writeString(bidStatus);
        dest.writeString(status);
        dest.writeString(vehicle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomerFinalBidModel> CREATOR = new Creator<CustomerFinalBidModel>() {
        @Override
        public CustomerFinalBidModel createFromParcel(Parcel in) {
            return new CustomerFinalBidModel(in);
        }

        @Override
        public CustomerFinalBidModel[] newArray(int size) {
            return new CustomerFinalBidModel[size];
        }
    };
}
