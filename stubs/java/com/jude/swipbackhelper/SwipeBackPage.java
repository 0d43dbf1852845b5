// Stand-in for SwipeBackHelper (not served by any registry): only the members this app calls.
package com.jude.swipbackhelper;

/**
 * Every setter ignores its argument and only returns this page, unlike the library, where each one
 * changes the swipe-back gesture.
 */
public class SwipeBackPage {

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        return this;
    }

    public SwipeBackPage setSwipeEdge(int swipeEdge) {
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        return this;
    }

    public SwipeBackPage setScrimColor(int color) {
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        return this;
    }

    public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallow) {
        return this;
    }
}
