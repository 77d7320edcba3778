/*
 * A TextView subclass with no added behaviour, inflatable from layout XML through its two-argument
 * constructor.
 */
package com.velvino.wallet.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The login screen's button.
 */
public class HomeCustomTextView1 extends TextView {

    public HomeCustomTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
