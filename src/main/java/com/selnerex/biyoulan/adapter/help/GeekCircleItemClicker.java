/*
 * Declares one callback that receives a View, a groupPos index and a type code.
 */
package com.selnerex.biyoulan.adapter.help;

import android.view.View;

public interface GeekCircleItemClicker {
    void geekMoreClick(View view, int groupPos,  int type);
}
