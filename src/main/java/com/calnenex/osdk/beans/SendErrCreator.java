/*
 * Parcelable.Creator that rebuilds SendErr objects through SendErr's protected Parcel constructor
 * and allocates typed SendErr arrays when the platform unmarshals arrays.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SendErr 的 Parcelable.Creator
 */

final class SendErrCreator implements Parcelable.Creator {

    private static SendErr readSendErr(Parcel in) {
        return new SendErr(in);
    }

    private static SendErr[] newSendErrArray(int size) {
        return new SendErr[size];
    }

    @Override
    public final SendErr createFromParcel(Parcel source) {
        return new SendErr(source);
    }

    @Override
    public final SendErr[] newArray(int size) {
        return new SendErr[size];
    }
}
