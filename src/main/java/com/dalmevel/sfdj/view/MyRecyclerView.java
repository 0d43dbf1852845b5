/*
 * Registers one observer on whichever adapter is set, and every change that can alter the item
 * count runs checkIfEmpty, which toggles the empty view's visibility and invalidates. dispatchDraw
 * then sizes a parentless empty view to this view and paints it over the children.
 */
package com.dalmevel.sfdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that shows an empty view while its adapter has no items. The empty view needs no
 * parent: it is laid out over this view's bounds and drawn here.
 */
public class MyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Insert, remove and whole-data changes are the notifications that can change getItemCount;
     * item updates and moves leave it as it is.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // The observer moves to the new adapter, so the old one can no longer toggle the empty
            // view.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // An empty view with a parent is shown by that parent through its visibility alone, so
        // only a parentless one is drawn here, after the children so it sits on top.
        if (emptyView != null && emptyView.getParent() == null && emptyView.getVisibility() == VISIBLE) {
            // Measure and layout are repeated only when this view's size changed or the empty view
            // asked for layout, both at exactly this view's width and height.
            if (emptyView.getWidth() != getWidth() || emptyView.getHeight() != getHeight() || emptyView.isLayoutRequested()) {
                emptyView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                emptyView.layout(0, 0, getWidth(), getHeight());
            }
            emptyView.draw(canvas);
        }
    }
}
