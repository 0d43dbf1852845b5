/*
 * Turns single taps on drawn sticky headers into header-click callbacks. The decoration records
 * each header's drawn rectangle during onDrawOver. The gesture detector here asks it which
 * position lies under the tap, then fetches that header view and the adapter's header id for the
 * listener. A tap that lands on a header is consumed and does not reach the rows beneath it.
 */
package com.dalmevel.sfdj.view.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Reports taps on the headers drawn by a StickyRecyclerHeadersDecoration.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector detector;
    private OnHeaderClickListener listener;

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId);
    }

    public StickyRecyclerHeadersTouchListener(final RecyclerView recyclerView, final StickyRecyclerHeadersDecoration decor) {
        detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = decor.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                if (position == -1) {
                    return false;
                }
                View header = decor.getHeaderView(recyclerView, position);
                recyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                listener.onHeaderClick(header, position, decor.getAdapter().getHeaderId(position));
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Events reach the detector only while a listener is set, so onSingleTapUp, which calls
        // the listener, runs only through this path with a listener present.
        return listener != null && detector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
