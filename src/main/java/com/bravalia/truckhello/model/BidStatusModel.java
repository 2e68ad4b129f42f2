/*
 * Parcelable holder for one bid status option: a selection flag plus a value string and a name
 * string.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BidStatusModel implements Parcelable {
    public boolean bSelected;
    public String statusValue;
    public String statusName;

    protected BidStatusModel(Parcel in) {
        // The boolean travels as one byte, and any non-zero byte reads back as true. It must stay
        // first to match writeToParcel.
        bSelected = in.readByte() != 0;
        statusValue = in.readString();
        statusName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (bSelected ? 1 : 0));
        dest.writeString(statusValue);
        dest.writeString(statusName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<BidStatusModel> CREATOR = new Creator<BidStatusModel>() {
        @Override
        public BidStatusModel createFromParcel(Parcel in) {
            return new BidStatusModel(in);
        }

        @Override
        public BidStatusModel[] newArray(int size) {
            return new BidStatusModel[size];
        }
    };
}
