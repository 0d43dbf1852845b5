/*
 * A listener set on this layout is called from onSizeChanged whenever the height changes after the
 * first layout.
 */
package com.dalmevel.sfdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the news screen: reports the soft keyboard opening (the height shrinks) or closing.
 */
public class NewsLinearLayout extends LinearLayout {

    private OnResizeListener onResizeListener;

    public NewsLinearLayout(Context context) {
        super(context);
    }

    public NewsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldh of 0 is the first layout, not a keyboard change. Example: 1800 to 1000 reports
        // true, and back to 1800 reports false; width-only changes are not reported.
        if (onResizeListener != null && oldh != 0 && h != oldh) {
            onResizeListener.onKeyBoardChange(h < oldh);
        }
    }

    public interface OnResizeListener {
        void onKeyBoardChange(boolean open);
    }
}
