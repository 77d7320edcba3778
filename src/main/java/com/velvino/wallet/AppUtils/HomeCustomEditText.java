/*
 * An EditText subclass that adds no behaviour; its two-argument constructor is the one layout
 * inflation calls.
 */
package com.velvino.wallet.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The login screen's text fields.
 */
public class HomeCustomEditText extends EditText {

    public HomeCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
