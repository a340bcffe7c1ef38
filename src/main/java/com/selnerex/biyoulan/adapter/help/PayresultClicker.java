/*
 * Declares one callback, onPayresultClicker, which receives only an integer type code.
 */
package com.selnerex.biyoulan.adapter.help;

public interface PayresultClicker {
    void onPayresultClicker(int type);
}
