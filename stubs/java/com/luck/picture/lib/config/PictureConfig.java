// Plain stand-in for PictureSelector 2.x, the device gallery and camera (not served by any registry): only the members this app calls.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int TYPE_IMAGE = 1;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
