/*
 * The Today's Task tab: a ScreenFragment whose view is that label, centered.
 */
package com.velvino.wallet.fragment;

public class TodayTaskFragment extends ScreenFragment {

    public TodayTaskFragment() {
        super("Today's Task");
    }
}
