// Stand-in for fresco-helper (not served by any registry): only the members this app calls.
package com.facebook.fresco.helper.photoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens the library's photo browser (PictureBrowseActivity) on the given photos.
 */
public final class PhotoX {

    private PhotoX() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private ArrayList<String> mPhotos = new ArrayList<>();
        private int mPosition;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setPhotoStringList(ArrayList<String> photos) {
            mPhotos = photos;
            return this;
        }

        public Builder setCurrentPosition(int position) {
            mPosition = position;
            return this;
        }

        public void start() {
            Intent intent = new Intent().setClassName(mContext, "com.facebook.fresco.helper.photoview.PictureBrowseActivity")
                    .putStringArrayListExtra("photo_list", mPhotos)
                    .putExtra("photo_current_position", mPosition);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}
