package com.selnerex.biyoulan.bill;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (the calendar's ViewFlipper) run its own code, as on a device: Robolectric's shadow
 * of it keeps a child index that does not wrap, so a flipper filled with addView(v, 0) shows nothing.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
