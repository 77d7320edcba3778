/*
 * The Menu tab: a ScreenFragment whose view is the centered label "Menu".
 */
package com.velvino.wallet.fragment;

public class MenuFragment extends ScreenFragment {

    public MenuFragment() {
        super("Menu");
    }
}
