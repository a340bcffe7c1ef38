package com.selnerex.biyoulan.adapter.help;

import android.view.View;

/**
 * Implementers must provide all three methods, including both myViewPosition overloads.
 */
public interface ItemClicker {
    void myViewPosition(int postion, int type);
    void myViewPosition(View view, int postion, int type);
    void myClick(View vieww,int state);
}
