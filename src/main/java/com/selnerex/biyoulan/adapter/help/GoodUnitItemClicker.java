/*
 * Declares a callback with the same shape as BuyCarItemClicker's: shopPos, carPos and a type code.
 */
package com.selnerex.biyoulan.adapter.help;

public interface GoodUnitItemClicker {
    public  void myViewPosition(int shopPos,int carPos,int type);
}
