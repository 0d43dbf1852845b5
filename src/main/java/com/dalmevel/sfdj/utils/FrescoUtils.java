/*
 * Thin static wrappers that hand either a network URL or a drawable resource id to Phoenix for
 * display in a SimpleDraweeView.
 */
package com.dalmevel.sfdj.utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;

public class FrescoUtils {

    public static void loadImg(SimpleDraweeView imageView, String url) {

        Phoenix.with(imageView).load(url);
    }

    public static void loadImg(SimpleDraweeView imageView, int drawable){
        Phoenix.with(imageView).load(drawable);
    }

}
