package com.didi.onecar.component.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The passenger a ride is ordered for: a name and a phone number, picked from the contacts, typed
 * in or taken from the history. It travels back from the selection page in the result Intent.
 */
public class PassengerContactItem implements Parcelable {

    public String name;

    public String phone;

    /**
     * The account the contact came with, when one is known.
     */
    public String account;

    /**
     * True when the passenger is the signed-in user.
     */
    private boolean self;

    public PassengerContactItem() {
    }

    public PassengerContactItem(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    protected PassengerContactItem(Parcel in) {
        name = in.readString();
        phone = in.readString();
        account = in.readString();
        self = in.readByte() != 0;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(account);
        dest.writeByte((byte) (self ? 1 : 0));
    }

    public static final Creator<PassengerContactItem> CREATOR = new Creator<PassengerContactItem>() {
        @Override
        public PassengerContactItem createFromParcel(Parcel in) {
            return new PassengerContactItem(in);
        }

        @Override
        public PassengerContactItem[] newArray(int size) {
            return new PassengerContactItem[size];
        }
    };
}
