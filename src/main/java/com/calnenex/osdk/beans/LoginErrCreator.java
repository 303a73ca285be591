/*
 * Parcelable.Creator that rebuilds LoginErr objects through LoginErr's protected Parcel
 * constructor and allocates typed LoginErr arrays when the platform unmarshals arrays.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * LoginErr 的 Parcelable.Creator
 */

final class LoginErrCreator implements Parcelable.Creator {

  private static LoginErr readLoginErr(Parcel in) {
    return new LoginErr(in);
  }

  private static LoginErr[] newLoginErrArray(int size) {
    return new LoginErr[size];
  }

  @Override
  public final LoginErr createFromParcel(Parcel source) {
    return new LoginErr(source);
  }

  @Override
  public final LoginErr[] newArray(int size) {
    return new LoginErr[size];
  }
}
