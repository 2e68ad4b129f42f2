/*
 * Parcelable set of bid details for an order: the route, material, order id, requested vehicle and
 * final bid, all as strings.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailBidInfoModel implements Parcelable {
    public String fromLoc;
    public String toLoc;
    public String material;
    public String orderID;
    public String vehicleRequest;
    public String finalBid;

    /**
     * Six strings read back in the exact order that writeToParcel writes them. Reordering either
     * method alone corrupts the restored values.
     */
    protected DetailBidInfoModel(Parcel in) {
        fromLoc = in.readString();
        toLoc = in.readString();
        material = in.readString();
        orderID = in.readString();
        vehicleRequest = in.readString();
        finalBid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written as a string, and a null stays null when read.
        dest.writeString(fromLoc);
        dest.writeString(toLoc);
        dest.writeString(material);
        dest.writeString(orderID);
        dest.writeString(vehicleRequest);
        dest.writeString(finalBid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator that Android needs in order to rebuild this type from a Parcel.
     */
    public static final Creator<DetailBidInfoModel> CREATOR = new Creator<DetailBidInfoModel>() {
        @Override
        public DetailBidInfoModel createFromParcel(Parcel in) {
            return new DetailBidInfoModel(in);
        }

        @Override
        public DetailBidInfoModel[] newArray(int size) {
            return new DetailBidInfoModel[size];
        }
    };
}
