// Stand-in for shizhefei ViewPagerIndicator (not served by any registry): only the members this app calls.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/** Tabs from the adapter side by side; a tap selects the tab unless the click listener swallows it. */
public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private OnItemSelectedListener selectedListener;
    private OnTransitionListener transitionListener;
    private OnIndicatorItemClickListener itemClickListener;
    private ScrollBar scrollBar;
    private int selected = -1;
    boolean splitEqually = true;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tab = adapter.getView(i, null, this);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && itemClickListener.onItemClick(tab, position)) {
                        return;
                    }
                    int pre = selected;
                    setCurrentItem(position);
                    if (selectedListener != null) {
                        selectedListener.onItemSelected(tab, position, pre);
                    }
                }
            });
            addView(tab, new LayoutParams(splitEqually ? 0 : LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, 1));
        }
        selected = -1;
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= getChildCount()) {
            return;
        }
        selected = item;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == selected);
            if (transitionListener != null) {
                // Only whole values 0 or 1 are passed here, while the library also reports
                // fractions while the pager is dragged between pages.
                transitionListener.onTransition(tab, i, i == selected ? 1 : 0);
            }
        }
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return selected;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        transitionListener = listener;
        updateTabs();
    }

    @Override
    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || selected < 0 || selected >= getChildCount()) {
            return;
        }
        View tab = getChildAt(selected);
        View bar = scrollBar.getSlideView();
        int w = scrollBar.getWidth(tab.getWidth());
        int h = scrollBar.getHeight(tab.getHeight());
        bar.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        bar.layout(0, 0, w, h);
        canvas.save();
        // The bar jumps to the centre of the selected tab at the bottom edge, while the library
        // slides it along as pages scroll.
        canvas.translate(tab.getLeft() + (tab.getWidth() - w) / 2f, getHeight() - h);
        bar.draw(canvas);
        canvas.restore();
    }
}
