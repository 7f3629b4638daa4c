/*
 * Extends Result with one public double, ptb, which stays 0.0 until set.
 */
package com.tallevel.sdk.loader.result;

public class PublicBalanceResult extends Result {
    public double ptb;

    public double getPtb() {
        return ptb;
    }

    public void setPtb(double ptb) {
        this.ptb = ptb;
    }
}
