/*
 * Parcelable.Creator that rebuilds ReplyErr objects through ReplyErr's protected Parcel
 * constructor and allocates typed ReplyErr arrays when the platform unmarshals arrays.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ReplyErr 的 Parcelable.Creator
 */

final class ReplyErrCreator implements Parcelable.Creator {

  private static ReplyErr readReplyErr(Parcel in) {
    return new ReplyErr(in);
  }

  private static ReplyErr[] newReplyErrArray(int size) {
    return new ReplyErr[size];
  }

  @Override
  public final ReplyErr createFromParcel(Parcel source) {
    return new ReplyErr(source);
  }

  @Override
  public final ReplyErr[] newArray(int size) {
    return new ReplyErr[size];
  }
}
