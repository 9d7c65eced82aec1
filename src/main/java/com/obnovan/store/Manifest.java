/*
 * Declares the app's custom permission name as a string constant.
 */
package com.obnovan.store;

public final class Manifest {
  public static final class permission {
    public static final String store = "getui.permission.GetuiService.com.obnovan.store";
  }
}
