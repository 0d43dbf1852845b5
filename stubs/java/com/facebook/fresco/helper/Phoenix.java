// Stand-in for fresco-helper (not served by any registry): only the members this app calls.
package com.facebook.fresco.helper;

import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public final class Phoenix {

    private Phoenix() {
    }

    public static Builder with(SimpleDraweeView simpleDraweeView) {
        return new Builder(simpleDraweeView);
    }

    public static final class Builder {
        private final SimpleDraweeView mView;

        Builder(SimpleDraweeView view) {
            mView = view;
        }

        /**
         * An empty address is ignored; a plain local path gets the file:// scheme.
         */
        public void load(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            mView.setImageURI(url.contains("://") ? url : "file://" + url);
        }

        public void load(int resId) {
            mView.setImageURI("res://" + mView.getContext().getPackageName() + "/" + resId);
        }
    }
}
