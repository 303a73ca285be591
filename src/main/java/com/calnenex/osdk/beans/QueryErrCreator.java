/*
 * Parcelable.Creator that rebuilds QueryErr objects through QueryErr's protected Parcel
 * constructor and allocates typed QueryErr arrays when the platform unmarshals arrays.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * QueryErr 的 Parcelable.Creator
 */

final class QueryErrCreator implements Parcelable.Creator {

  private static QueryErr readQueryErr(Parcel in) {
    return new QueryErr(in);
  }

  private static QueryErr[] newQueryErrArray(int size) {
    return new QueryErr[size];
  }

  @Override
  public final QueryErr createFromParcel(Parcel source) {
    return new QueryErr(source);
  }

  @Override
  public final QueryErr[] newArray(int size) {
    return new QueryErr[size];
  }
}
