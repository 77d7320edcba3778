package com.aurelhubert.ahbottomnavigation;

/**
 * Stand-in for the bottom bar library's item (the library is not served): a tab's title and icon.
 */
public class AHBottomNavigationItem {

    private final String title;
    private final int drawable;

    public AHBottomNavigationItem(String title, int drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawable() {
        return drawable;
    }
}
