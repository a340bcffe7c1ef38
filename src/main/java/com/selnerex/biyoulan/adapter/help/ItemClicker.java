/*
 * Declares two myViewPosition overloads, one of which also takes a View, plus myClick.
 */
package com.selnerex.biyoulan.adapter.help;

import android.view.View;

public interface ItemClicker {
    void myViewPosition(int position, int type);
    void myViewPosition(View view, int position, int type);
    void myClick(View view,int state);
}
