// Stand-in for Fresco's SimpleDraweeView (Fresco is served but cannot run on the JVM): only the members this app calls.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;

public class SimpleDraweeView extends ImageView {

    private Uri mUri;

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
     * A file path or file:// is decoded, res://…/id sets that resource, and an http(s) address is
     * only kept as the current uri (nothing is fetched), leaving the view empty.
     */
    @Override
    public void setImageURI(Uri uri) {
        mUri = uri;
        String scheme = uri == null ? null : uri.getScheme();
        if (uri == null || "http".equals(scheme) || "https".equals(scheme)) {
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
