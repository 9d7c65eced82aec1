/*
 * Holds a count string and exposes it through a getter.
 */
package com.obnovan.store.model;

public class RewardHistory {

    String count;

    public String getCount() {

        return count;
    }
}
