// Stand-in for shizhefei ViewPagerIndicator (not served by any registry): only the members this app calls.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/** A FixedIndicatorView that scrolls when its tabs are wider than the screen. */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final FixedIndicatorView fixed;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        fixed = new FixedIndicatorView(context);
        fixed.splitEqually = false;
        addView(fixed, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        fixed.setAdapter(adapter);
    }

    @Override
    public void setCurrentItem(int item) {
        fixed.setCurrentItem(item);
        View tab = fixed.getChildAt(item);
        if (tab != null) {
            // Scrolls only when a tab is selected, while the library also scrolls while pages are
            // dragged.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public int getCurrentItem() {
        return fixed.getCurrentItem();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        fixed.setOnItemSelectListener(listener);
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        fixed.setOnTransitionListener(listener);
    }

    @Override
    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
        fixed.setOnIndicatorItemClickListener(listener);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        fixed.setScrollBar(scrollBar);
    }
}
