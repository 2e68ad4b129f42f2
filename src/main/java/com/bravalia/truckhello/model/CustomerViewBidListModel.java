/*
 * Parcelable row for one entry in a bid list: the vehicle, body type, model, order id, job id,
 * price and an interested marker. All of them are stored as strings.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerViewBidListModel implements Parcelable {
    public String vehicle;
    public String bodyType;
    public String modal;
    public String orderID;
    public String jobID;
    public String price;
    public String interested;

    /**
     * Positional read of the seven strings. It must follow the same sequence as writeToParcel, or
     * values land in the wrong fields.
     */
    protected CustomerViewBidListModel(Parcel in) {
        vehicle = in.readString();
        bodyType = in.readString();
        modal = in.readString();
        orderID = in.readString();
        jobID = in.readString();
        price = in.readString();
        interested = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven strings in the same sequence as the constructor reads them.
        dest.writeString(vehicle);
        dest.writeString(bodyType);
        dest.writeString(modal);
        dest.writeString(orderID);
        dest.writeString(jobID);
        dest.writeString(price);
        dest.writeString(interested);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; it rebuilds an instance from a Parcel and allocates typed arrays.
     */
    public static final Creator<CustomerViewBidListModel> CREATOR = new Creator<CustomerViewBidListModel>() {
        @Override
        public CustomerViewBidListModel createFromParcel(Parcel in) {
            return new CustomerViewBidListModel(in);
        }

        @Override
        public CustomerViewBidListModel[] newArray(int size) {
            return new CustomerViewBidListModel[size];
        }
    };
}
