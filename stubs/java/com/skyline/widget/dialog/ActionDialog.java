// Stand-in for skyline ActionDialog (not served by any registry): only the members this app calls.
package com.skyline.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet: the title, one row per action, then a cancel row. A tap reports to the listener
 * and closes the dialog.
 */
public class ActionDialog extends Dialog {

    public interface OnEventListener {
        void onActionItemClick(ActionDialog dialog, ActionItem item, int position);

        void onCancelItemClick(ActionDialog dialog);
    }

    public static class ActionItem {
        public String title;

        public ActionItem(String title) {
            this.title = title;
        }
    }

    private final List<ActionItem> mActions = new ArrayList<>();
    private CharSequence mTitle;
    private OnEventListener mListener;

    public ActionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void addAction(String title) {
        mActions.add(new ActionItem(title));
    }

    public void setActions(String[] titles) {
        mActions.clear();
        for (String title : titles) {
            addAction(title);
        }
    }

    public void setActions(int arrayRes) {
        setActions(getContext().getResources().getStringArray(arrayRes));
    }

    public void setEventListener(OnEventListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (mTitle != null) {
            root.addView(row(mTitle, Color.GRAY));
        }
        for (int i = 0; i < mActions.size(); i++) {
            final int position = i;
            View action = row(mActions.get(i).title, Color.BLACK);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onActionItemClick(ActionDialog.this, mActions.get(position), position);
                    }
                    dismiss();
                }
            });
            root.addView(action);
        }
        View cancel = row("取消", Color.RED);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelItemClick(ActionDialog.this);
                }
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.show();
    }

    private TextView row(CharSequence text, int color) {
        TextView tv = new TextView(getContext());
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setText(text);
        return tv;
    }
}
