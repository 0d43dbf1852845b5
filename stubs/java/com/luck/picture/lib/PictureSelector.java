// Plain stand-in for PictureSelector 2.x, the device gallery and camera (not served by any registry): only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * No gallery or camera opens: forResult only records the request code. The picked files come
 * back in the result Intent as a Serializable List<LocalMedia> under
 * PictureConfig.EXTRA_RESULT_SELECTION.
 */
public final class PictureSelector {

    private static int sLastRequestCode = -1;

    private PictureSelector() {
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector();
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel();
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel();
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<LocalMedia>() : result;
    }

    /**
     * The request code of the last forResult, or -1 if none yet.
     */
    public static int getLastRequestCode() {
        return sLastRequestCode;
    }

    static void recordRequest(int requestCode) {
        sLastRequestCode = requestCode;
    }
}
