/*
 * Robolectric tests for two screens: the member profile, opened from a serialized UserInfo, and
 * the "coming soon" screen, reached from a shortcut dialog. profile() builds the same intent
 * extras a member row would, then starts the screen through Ui.start. The first test logs in two
 * stub members and checks their text fields. It then checks how the head image falls back to a
 * placeholder chosen by sex when the URL is empty or is the literal text "null". The second test
 * taps a dialog entry and follows the screen it starts.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.dalmevel.sfdj.activity.UserDetailActivity;
import com.dalmevel.sfdj.activity.WatingActivity;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.view.DyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dalmevel.sfdj.NewsTest.icon;
import static com.dalmevel.sfdj.NewsTest.tap;
import static com.dalmevel.sfdj.NewsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The member profile and the "coming soon" screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Opens the profile as a member row does (DzbActivity): the member under "UserInfo". */
    static Activity profile(UserInfo member) {
        // The throwaway Activity only supplies a Context for the explicit intent; it is never set
        // up.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), UserDetailActivity.class);
        Bundle bundle = new Bundle();
        // The member is stored as a Serializable under the key "UserInfo", the key the profile
        // screen reads.
        bundle.putSerializable("UserInfo", member);
        intent.putExtras(bundle);
        return Ui.start(UserDetailActivity.class, intent);
    }

    @Test
    public void memberProfileShowsFieldsAndHeadOrPlaceholderBySex() {
        Ui.server();
        UserInfo wang = Ui.login("1003");
        Activity a = profile(wang);
        for (String shown : new String[]{"人员信息", "王强", "1003", "机关第一党支部", "13800000003", "硕士研究生", "支部书记", "1999-03-05"}) {
            assertTrue(shown, Ui.shows(a.getWindow().getDecorView(), shown));
        }
        // the head image that the server names replaces the placeholder
        ImageView head = (ImageView) view(a, "info_iv_head");
        // The head image arrives asynchronously, so wait for a drawable before reading its pixels.
        Ui.await(() -> head.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        // Sampling the centre pixel keeps the check independent of how the bitmap was scaled at
        // its edges.
        assertEquals(0xff6b8e23, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)); // head-3.png's colour

        UserInfo li = Ui.login("1002");
        // An empty URL and the text "null" both yield a placeholder: member 1002 gets the girl
        // icon, and 1003 the boy icon.
        li.setHeadImgUrl("");
        assertEquals(R.mipmap.icon_girl, icon(view(profile(li), "info_iv_head")));
        wang.setHeadImgUrl("null");
        assertEquals(R.mipmap.icon_boy, icon(view(profile(wang), "info_iv_head")));
    }

    @Test
    public void comingSoonFromTheShortcutsAndBack() {
        Ui.server();
        // setup() takes the host through its lifecycle, so the dialog has a window to attach to.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DyDialog dialog = new DyDialog(host);
        dialog.show();
        Ui.tap(dialog.findViewById(R.id.tv_dy_dfjn));
        // The tapped entry must lead to a WatingActivity that shows "敬请期待".
        Activity wait = Ui.next(host);
        assertTrue(wait instanceof WatingActivity);
        assertTrue(Ui.shows(wait.getWindow().getDecorView(), "敬请期待"));
        tap(view(wait, "iv_back"));
        // The back icon finishes the waiting screen instead of starting another.
        assertTrue(wait.isFinishing());
    }
}
