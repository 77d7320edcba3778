/*
 * Base of the placeholder tabs: each subclass passes a fixed label to the package-private
 * constructor, and onCreateView returns a new centered TextView showing that label, without using
 * the inflater or container.
 */
package com.velvino.wallet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen whose view shows its name.
 */
abstract class ScreenFragment extends Fragment {

    private final String name;

    ScreenFragment(String name) {
        this.name = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setText(name);
        return view;
    }
}
