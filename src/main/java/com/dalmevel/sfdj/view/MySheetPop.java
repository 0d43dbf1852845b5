/*
 * Inflates the sheet layout, adds a RecyclerView with a divider and MySheetAdapter rows, and wires
 * the caller's item click listener to the adapter. show() dims the hosting Activity window to half
 * alpha and opens the sheet at the bottom of the anchor's window. The dismiss listener restores
 * full alpha however the sheet closes. Item taps do not close the sheet here; the cancel row, an
 * outside touch or the caller's own dismiss() do.
 */
package com.dalmevel.sfdj.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.MySheetAdapter;
import com.dalmevel.sfdj.entity.CommonModel;

import java.util.List;

/**
 * Bottom sheet listing CommonModel rows; a tap reports the row's position to the listener.
 * maxHeight (px) caps the list, 0 lets it wrap its rows.
 */
public class MySheetPop extends PopupWindow {

    private final Context context;
    private final View titleTv;

    public MySheetPop(Context context, List<CommonModel> data, final float maxHeight,
                      BaseQuickAdapter.OnItemClickListener listener) {
        super(context);
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.pop_sheet, null);
        titleTv = root.findViewById(R.id.sheet_title_tv);

        // The anonymous subclass swaps the height spec for AT_MOST maxHeight, so the list grows
        // with its rows up to the cap and then scrolls. Example: with maxHeight 600 and rows of 80
        // px, dividers aside, 3 rows give 240 px and 20 rows give 600 px.
        RecyclerView recyclerView = new RecyclerView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                if (maxHeight > 0) {
                    heightSpec = MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthSpec, heightSpec);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        MySheetAdapter adapter = new MySheetAdapter(R.layout.pop_sheet_item, data);
        adapter.setOnItemClickListener(listener);
        recyclerView.setAdapter(adapter);
        ((FrameLayout) root.findViewById(R.id.sheet_list_fl)).addView(recyclerView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.findViewById(R.id.sheet_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside lets a touch outside the sheet dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * The title row ("请选择") is hidden unless this is called with false.
     */
    public void setHiddenTitle(boolean hidden) {
        titleTv.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void show(View anchor) {
        setBackgroundAlpha(0.5f);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void setBackgroundAlpha(float alpha) {
        // Dimming works only when the context is an Activity; otherwise nothing is changed and the
        // window keeps its alpha.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
