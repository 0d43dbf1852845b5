// Stand-in for SwipeBackHelper (not served by any registry): only the members this app calls.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Keeps one SwipeBackPage per activity between onCreate and onDestroy; swiping itself is not done. */
public class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> pages = new HashMap<>();

    public static void onCreate(Activity activity) {
        if (!pages.containsKey(activity)) {
            pages.put(activity, new SwipeBackPage());
        }
    }

    public static void onPostCreate(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        pages.remove(activity);
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page == null) {
            throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        }
        return page;
    }
}
