/*
 * Parcelable record of an open bid from the supplier side. It holds the time, route, vehicle,
 * material, order id, job id, the supplier's own bid, the lowest bid and an accept marker, all as
 * strings.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SupplierOpenBidModel implements Parcelable {
    public String time;
    public String fromLoc;
    public String toLoc;
    public String vehicle;
    public String material;
    public String orderID;
    public String jobID;
    public String yourBid;
    public String lowestBid;
    public String bidAccept;

    /**
     * Positional read of ten strings matching writeToParcel. yourBid and lowestBid sit next to
     * each other, so a mismatch would swap the two amounts without any error.
     */
    protected SupplierOpenBidModel(Parcel in) {
        time = in.readString();
        fromLoc = in.readString();
        toLoc = in.readString();
        vehicle = in.readString();
        material = in.readString();
        orderID = in.readString();
        jobID = in.readString();
        yourBid = in.readString();
        lowestBid = in.readString();
        bidAccept = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire order that the constructor reads.
        dest.writeString(time);
        dest.writeString(fromLoc);
        dest.writeString(toLoc);
        dest.writeString(vehicle);
        dest.writeString(material);
        dest.writeString(orderID);
        dest.writeString(jobID);
        dest.writeString(yourBid);
        dest.writeString(lowestBid);
        dest.writeString(bidAccept);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator required by Parcelable, used by Android to rebuild instances.
     */
    public static final Creator<SupplierOpenBidModel> CREATOR = new Creator<SupplierOpenBidModel>() {
        @Override
        public SupplierOpenBidModel createFromParcel(Parcel in) {
            return new SupplierOpenBidModel(in);
        }

        @Override
        public SupplierOpenBidModel[] newArray(int size) {
            return new SupplierOpenBidModel[size];
        }
    };
}
