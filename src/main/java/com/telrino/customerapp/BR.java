/*
 * Integer ids for bindable names, which the mapper's InnerBrLookup turns back into strings.
 */
package com.telrino.customerapp;

public class BR {
  public static final int _all = 0;

  public static final int loginActivity = 1;

  public static final int registerActivity = 2;
}
