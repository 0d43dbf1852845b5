/*
 * Static helpers shared by the screens: dialogs, sized drawables, dp-to-pixel and screen metrics,
 * dialing, a date format, a mobile-number check, and styling for banner, refresh and tab indicator
 * views. It also keeps a read list of news ids as one comma-joined string in ACache under
 * READ_IDS_KEY. setClickStatus appends to that list and setTextColor consults it through isRead,
 * and every check reads the stored string again.
 */
package com.dalmevel.sfdj.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.view.MyDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import org.xutils.x;

public class CommonUtils {

    /**
     * ACache key of the ids of the news items already opened, joined by commas.
     */
    private static final String READ_IDS_KEY = "sfdj_read_ids";

    public static MyDialog getLoadingDialog(Context context, String text) {
        MyDialog dialog = new MyDialog(context, MyDialog.TYPE_LOADING);
        dialog.setLoadingText(text);
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The drawable comes with its bounds set, ready for setCompoundDrawables.
     */
    public static Drawable getResDrawable(int resId) {
        // The application context is used, so callers pass no Context; a null result is returned
        // without bounds.
        Drawable drawable = ContextCompat.getDrawable(SfdjApp.getInstance(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    public static int dipToPix(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel: at density 1.5, 3dp gives 4.5, plus 0.5 is 5.0,
        // so 5 pixels.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static ACache getAcache() {
        return ACache.get(SfdjApp.getInstance());
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a non-Activity context, such as the application, start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static SimpleDateFormat getDateFormat() {
        // A new formatter is made on each call, so callers never share one.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    /**
     * A mainland mobile number: 1 followed by 10 digits.
     */
    public static boolean isMobile(String phone) {
        // matches needs the whole string to fit, so a leading "+86", spaces or a twelfth digit all
        // fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static void setBannerAttribute(Context context, Banner banner) {
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The path may be any object; its string form is handed to the xUtils image
                // loader.
                x.image().bind(imageView, String.valueOf(path));
            }
        });
    }

    public static void setRefreshAttribute(Context context, SmartRefreshLayout refreshLayout) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
    }

    public static void setScrollIndicatorViewAttribute(Context context, ScrollIndicatorView indicatorView) {
        int selected = context.getResources().getColor(R.color.text_red);
        int unselected = context.getResources().getColor(R.color.tab_gray);
        // Both states use size 16, so only the colour changes while switching tabs.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selected, unselected)
                .setSize(16, 16));
        // The underline takes the selected colour and is 2dp high and 60dp wide.
        ColorBar bar = new ColorBar(context, selected, dipToPix(context, 2));
        bar.setWidth(dipToPix(context, 60));
        indicatorView.setScrollBar(bar);
    }

    /**
     * Marks a news item as read.
     */
    public static void setClickStatus(String id) {
        // Ids already present are skipped, so each id appears once in the list.
        if (isRead(id)) {
            return;
        }
        String ids = getAcache().getAsString(READ_IDS_KEY);
        // With "12,15" stored and id 20 the value becomes "12,15,20"; with nothing stored it
        // becomes "20".
        getAcache().put(READ_IDS_KEY, TextUtils.isEmpty(ids) ? id : ids + "," + id);
    }

    /**
     * Greys the title of a read item, and shows an unread one in the normal text colour.
     */
    public static void setTextColor(TextView textView, String id) {
        textView.setTextColor(isRead(id) ? Color.parseColor("#999999") : Color.parseColor("#333333"));
    }

    private static boolean isRead(String id) {
        String ids = getAcache().getAsString(READ_IDS_KEY);
        // Entries are compared whole after splitting, so id "1" does not match a stored "12".
        return !TextUtils.isEmpty(ids) && Arrays.asList(ids.split(",")).contains(id);
    }
}
