/*
 * Builds a dialog with a fullscreen black theme whose whole content is one SimpleDraweeView
 * stretched to the window. setUrl hands the URL to FrescoUtils for that view, so the dialog is
 * created first and given its image afterwards.
 */
package com.dalmevel.sfdj.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevel.sfdj.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Full-screen view of one image; a tap closes it.
 */
public class ImageDialog extends Dialog {
    private SimpleDraweeView imageView;

    public ImageDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new SimpleDraweeView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        // The listener sits on the image view that fills the window, so a tap anywhere dismisses.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        FrescoUtils.loadImg(imageView, url);
    }
}
