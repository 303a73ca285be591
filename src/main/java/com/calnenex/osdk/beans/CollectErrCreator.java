/*
 * Parcelable.Creator that rebuilds CollectErr objects through CollectErr's protected Parcel
 * constructor and allocates typed CollectErr arrays when the platform unmarshals arrays.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CollectErr 的 Parcelable.Creator
 */

final class CollectErrCreator implements Parcelable.Creator {

  private static CollectErr readCollectErr(Parcel in) {
    return new CollectErr(in);
  }

  private static CollectErr[] newCollectErrArray(int size) {
    return new CollectErr[size];
  }

  @Override
  public final CollectErr createFromParcel(Parcel source) {
    return new CollectErr(source);
  }

  @Override
  public final CollectErr[] newArray(int size) {
    return new CollectErr[size];
  }
}
