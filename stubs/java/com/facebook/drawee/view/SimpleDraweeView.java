// Stand-in for Fresco's SimpleDraweeView (Fresco is served but cannot run on the JVM): only the members this app calls; Glide loads network images.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.FileInputStream;
import java.io.IOException;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An http(s) address is handed on to Glide, a file path or file:// is decoded, and res://…/id
     * sets that resource.
     */
    @Override
    public void setImageURI(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Glide.with(getContext()).load(uri).into(this);
            return;
        }
        // A recycled view drops the address it was loading before.
        Glide.with(getContext()).clear(this);
        if (uri == null) {
            setImageDrawable(null);
        } else if (scheme == null || "file".equals(scheme)) {
            try (FileInputStream in = new FileInputStream(uri.getPath())) {
                setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                setImageDrawable(null);
            }
        } else if ("res".equals(scheme)) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else {
            super.setImageURI(uri);
        }
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }
}
