package com.dalmevel.sfdj.utils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The singleton form of FrescoUtils that some screens call.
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
