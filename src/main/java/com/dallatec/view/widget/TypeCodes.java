/*
 * Groups five integer code constants as fields of an interface.
 */
package com.dallatec.view.widget;

public abstract interface TypeCodes
{
  public static final int CODE_31 = 31;
  public static final int CODE_32 = 32;
  public static final int CODE_51 = 51;
  public static final int CODE_52 = 52;
  public static final int CODE_53 = 53;
}
