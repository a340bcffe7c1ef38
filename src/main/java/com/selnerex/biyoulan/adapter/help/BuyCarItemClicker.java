/*
 * Declares one callback that receives shopPos, carPos and an integer type code.
 */
package com.selnerex.biyoulan.adapter.help;

public interface BuyCarItemClicker {
    public  void myViewPosition(int shopPos,int carPos,int type);
}
