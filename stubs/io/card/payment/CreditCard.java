/*
 * Stand-in for card.io's CreditCard (io.card.payment; camera card scanning is a device service
 * and is not rebuilt): a scanned card's number and expiry, as the scan screen hands it back.
 */
package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCard implements Parcelable {
    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            CreditCard card = new CreditCard();
            card.cardNumber = in.readString();
            card.expiryMonth = in.readInt();
            card.expiryYear = in.readInt();
            card.cvv = in.readString();
            card.postalCode = in.readString();
            card.cardholderName = in.readString();
            return card;
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

    public String cardNumber;
    public int expiryMonth;
    public int expiryYear;
    public String cvv;
    public String postalCode;
    public String cardholderName;

    /**
     * Checks only that the month is 1 to 12 and the year above 0; card.io's own method also
     * rejects an expiry date already past.
     */
    public boolean isExpiryValid() {
        return expiryMonth >= 1 && expiryMonth <= 12 && expiryYear > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
        dest.writeString(cvv);
        dest.writeString(postalCode);
        dest.writeString(cardholderName);
    }
}
