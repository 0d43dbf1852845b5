package com.dalmevel.sfdj.utils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The same loader as FrescoUtils, in the instance form some callers use.
 */
public class FrescoUtil {

    private static final FrescoUtil INSTANCE = new FrescoUtil();

    public static FrescoUtil getInstance() {
        return INSTANCE;
    }

    public void loadNetImage(SimpleDraweeView view, String url) {
        FrescoUtils.loadImg(view, url);
    }
}
