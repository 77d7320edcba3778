/*
 * The Home tab: a ScreenFragment whose view is the centered label "Home".
 */
package com.velvino.wallet.fragment;

public class HomeFragment extends ScreenFragment {

    public HomeFragment() {
        super("Home");
    }
}
