// Stand-in for fresco-helper (not served by any registry): only the members this app calls.
package com.facebook.fresco.helper.utils;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
