package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AHBottomNavigation library (not served): a working bottom bar with the members
 * the app calls. Each item is a tab with its icon above its title; the current tab's title takes
 * the accent colour, the others the inactive colour.
 */
public class AHBottomNavigation extends LinearLayout {

    public enum TitleState {
        ALWAYS_SHOW
    }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<TextView> tabs = new ArrayList<>();
    private int accentColor;
    private int inactiveColor;
    private int currentItem = -1;
    private OnTabSelectedListener listener;

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(AHBottomNavigationItem item) {
        final TextView tab = new TextView(getContext());
        tab.setText(item.getTitle());
        tab.setTextSize(12);
        tab.setGravity(Gravity.CENTER);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, item.getDrawable(), 0, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = tabs.indexOf(tab);
                if (listener != null) {
                    listener.onTabSelected(position, position == currentItem);
                }
                setCurrentItem(position);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        updateColors();
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Hiding the bar on scroll needs a CoordinatorLayout parent; this bar always stays shown.
     */
    public void setBehaviorTranslationEnabled(boolean enabled) {
    }

    public void setAccentColor(int color) {
        accentColor = color;
        updateColors();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        updateColors();
    }

    /**
     * Titles are always shown.
     */
    public void setTitleState(TitleState state) {
    }

    public void setCurrentItem(int position) {
        currentItem = position;
        updateColors();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private void updateColors() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == currentItem ? accentColor : inactiveColor);
        }
    }
}
