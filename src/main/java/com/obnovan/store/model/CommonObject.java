/*
 * Holds a message, an int code and a nested result of the same type, and exposes only code and
 * message through getters.
 */
package com.obnovan.store.model;

public class CommonObject {

    String msg;
    CommonObject result;
    int code;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
