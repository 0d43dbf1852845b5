// Stand-in for shizhefei ViewPagerIndicator (not served by any registry): only the members this app calls.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;

public class ColorBar implements ScrollBar {

    private final View view;
    private final int height;
    private int width;

    public ColorBar(Context context, int color, int height) {
        view = new View(context);
        view.setBackgroundColor(color);
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight(int tabHeight) {
        return height == 0 ? tabHeight : height;
    }

    @Override
    public int getWidth(int tabWidth) {
        return width == 0 ? tabWidth : width;
    }

    @Override
    public View getSlideView() {
        return view;
    }
}
