/*
 * The Recharge tab: a ScreenFragment whose view is the centered label "Recharge".
 */
package com.velvino.wallet.fragment;

public class RechargeFragment extends ScreenFragment {

    public RechargeFragment() {
        super("Recharge");
    }
}
