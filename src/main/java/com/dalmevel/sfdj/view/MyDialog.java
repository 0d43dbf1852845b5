/*
 * Picks one of three layouts by type in the constructor and keeps references only to the views of
 * that layout; the chained setters then fill those views before show(). Types other than loading
 * and image use the confirm layout. The rule type is that layout prefilled with a title, the rule
 * text and a single button. Confirm and rule windows are narrowed to 80% of the screen width, for
 * example 864 px on a 1080 px screen.
 */
package com.dalmevel.sfdj.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.sfdj.R;

/**
 * App dialog. Type 0: loading; 1: points rules; 2: an image (QR code); 3: confirm with title,
 * content, cancel and ok.
 */
public class MyDialog extends Dialog {

    public static final int TYPE_LOADING = 0;
    public static final int TYPE_RULE = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_CONFIRM = 3;

    /**
     * The title, content, button and btnLine views are set only for the confirm layout and
     * loadingTv only for the loading one, so each setter is meant for the matching type.
     */
    private TextView titleTv;
    private TextView contentTv;
    private TextView cancelTv;
    private TextView okTv;
    private View btnLine;
    private TextView loadingTv;
    private OnOkClickListener onOkClickListener;

    public MyDialog(Context context, int type) {
        this(context, type, null);
    }

    /**
     * The bitmap is used only by the image type; the two-argument constructor passes null.
     */
    public MyDialog(Context context, int type, Bitmap bitmap) {
        super(context, R.style.MyDialogStyle);
        if (TYPE_LOADING == type) {
            setContentView(R.layout.my_dialog_loading);
            loadingTv = (TextView) findViewById(R.id.dialog_loading_tv);
            // A loading dialog cannot be dismissed with the back key.
            setCancelable(false);
        } else if (TYPE_IMAGE == type) {
            setContentView(R.layout.my_dialog_image);
            ((ImageView) findViewById(R.id.dialog_img_iv)).setImageBitmap(bitmap);
            findViewById(R.id.dialog_img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            setContentView(R.layout.my_dialog_confirm);
            titleTv = (TextView) findViewById(R.id.dialog_title_tv);
            contentTv = (TextView) findViewById(R.id.dialog_content_tv);
            cancelTv = (TextView) findViewById(R.id.dialog_cancel_tv);
            okTv = (TextView) findViewById(R.id.dialog_ok_tv);
            btnLine = findViewById(R.id.dialog_btn_line);
            // Lets long content scroll inside its text view.
            contentTv.setMovementMethod(new ScrollingMovementMethod());
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener set, dismissing is left to it, as UpdateUtils does by
                    // calling dialog.dismiss() first; without one, ok just closes.
                    if (onOkClickListener != null) {
                        onOkClickListener.onOkClickListener(MyDialog.this);
                    } else {
                        dismiss();
                    }
                }
            });
            if (TYPE_RULE == type) {
                titleTv.setText("积分规则");
                contentTv.setText(context.getString(R.string.jf_gz0));
                setOkText("我知道了");
                onlyShowConfirm();
            }
            getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public MyDialog setTitleColor(int color) {
        titleTv.setTextColor(color);
        return this;
    }

    public MyDialog setDialogContentTv(String content) {
        contentTv.setText(content);
        return this;
    }

    public MyDialog setCancleText(String text) {
        cancelTv.setText(text);
        return this;
    }

    public MyDialog setOkText(String text) {
        okTv.setText(text);
        return this;
    }

    public MyDialog onlyShowConfirm() {
        cancelTv.setVisibility(View.GONE);
        // Also hides btnLine together with cancel, so only the ok button remains in the button
        // row.
        btnLine.setVisibility(View.GONE);
        return this;
    }

    public MyDialog setOnOkClickListener(OnOkClickListener listener) {
        this.onOkClickListener = listener;
        return this;
    }

    public MyDialog setLoadingText(String text) {
        loadingTv.setText(text);
        return this;
    }

    public interface OnOkClickListener {
        void onOkClickListener(MyDialog dialog);
    }
}
