/*
 * Carries one account transaction row (date, detail, amount and balance, all as strings) between
 * Android components through a Parcel. The reads in the Parcel constructor follow the order of the
 * writes in writeToParcel, so a new field has to go in at the same position in both.
 */
package com.bravalia.truckhello.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionModel implements Parcelable{
    public String date;
    public String detail;
    public String amount;
    public String balance;

    protected TransactionModel(Parcel in) {
        date = in.readString();
        detail = in.readString();
        amount = in.readString();
        balance = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(detail);
        dest.writeString(amount);
        dest.writeString(balance);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<TransactionModel> CREATOR = new Creator<TransactionModel>() {
        @Override
        public TransactionModel createFromParcel(Parcel in) {
            return new TransactionModel(in);
        }

        @Override
        public TransactionModel[] newArray(int size) {
            return new TransactionModel[size];
        }
    };

}
