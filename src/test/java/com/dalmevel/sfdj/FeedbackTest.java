/*
 * Robolectric tests for the 在线反馈 screens: the hub with its mine and hot lists, the paged full
 * list, a question's detail with its image, and the feedback form with its checks and photo
 * upload. Tests stub the server, log in as 1001 and open screens through hub and form. They check
 * rows on screen and the rows StubServer keeps in its suggestions table, which holds seven rows
 * before anything is sent. root, tap, row and popup come from DwwdTest; pickTime, pickCategory and
 * text fill in and read the form.
 */
package com.dalmevel.sfdj;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.zxwd.OnlineAllQuestionActivity;
import com.dalmevel.sfdj.activity.zxwd.OnlineFeedBackActivity;
import com.dalmevel.sfdj.activity.zxwd.OnlineQuestionActivity;
import com.dalmevel.sfdj.activity.zxwd.OnlineQuestionDetailActivity;
import com.dalmevel.sfdj.server.StubServer;
import com.dalmevel.sfdj.view.ImageDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalmevel.sfdj.DwwdTest.root;
import static com.dalmevel.sfdj.DwwdTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 在线反馈: the hub from the home grid, the paged lists, the detail and the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** The hub, opened with the Intent the home grid builds. */
    static Activity hub() {
        Activity a = Ui.start(OnlineQuestionActivity.class, new Intent().setClassName(RuntimeEnvironment.getApplication(), OnlineQuestionActivity.class.getName()));
        LinearLayout mine = a.findViewById(R.id.my_question_container_ll);
        // The hub counts as ready once the mine list has any children, meaning its first load has
        // come back.
        Ui.await(() -> mine.getChildCount() > 0);
        return a;
    }

    static Activity form() {
        Activity hub = hub();
        // tap is given the button and its label; the form is whatever activity that tap starts.
        tap(hub.findViewById(R.id.online_question_feed_back), "我要反馈");
        return Ui.next(hub);
    }

    static boolean flagged(View row) {
        // A row is flagged when its iv_flag icon is visible;
        // allListPagesTwentyFlagsAnsweredAndOpensDetail ties the flag to rows with checkStat 1.
        return row.findViewById(R.id.iv_flag).getVisibility() == View.VISIBLE;
    }

    @Test
    public void hubFromHomeShowsMineAndHotAndItsButtons() {
        Ui.server();
        Ui.login("1001");
        Activity hub = Ui.next(DwwdTest.fromHome("在线反馈"));
        LinearLayout mine = hub.findViewById(R.id.my_question_container_ll);
        LinearLayout hot = hub.findViewById(R.id.hot_question_container_ll);
        Ui.await(() -> mine.getChildCount() == 5 && hot.getChildCount() == 5);
        assertTrue(Ui.shows(mine.getChildAt(0), "建议增加学习资料的下载功能"));
        assertTrue(Ui.shows(hot.getChildAt(0), "消息通知有时收不到"));
        // In the stub data, row 3 of mine is flagged and row 0 is not.
        assertTrue(flagged(mine.getChildAt(3)) && !flagged(mine.getChildAt(0)));
        tap(hub.findViewById(R.id.online_question_feed_back), "我要反馈");
        assertEquals(OnlineFeedBackActivity.class.getName(), Shadows.shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Each pair is a button's label and the url extra its list screen receives, indexed in
        // step with ids; for example i=1 taps more_ll (更多) and expects
        // suggestion/listSuggestionOfMine.
        String[][] lists = {{"全部问题", "suggestion/listSuggestion"}, {"更多", "suggestion/listSuggestionOfMine"}, {"查看更多", "suggestion/listShowSuggestion"}};
        int[] ids = {R.id.online_question_all_question, R.id.more_ll, R.id.hot_more_ll};
        for (int i = 0; i < ids.length; i++) {
            tap(hub.findViewById(ids[i]), lists[i][0]);
            assertEquals(lists[i][1], Shadows.shadowOf(hub).getNextStartedActivity().getStringExtra("url"));
        }
        // Tapping a hot row opens its detail, which prefixes the text with 故障描述：.
        hot.getChildAt(0).performClick();
        Activity detail = Ui.next(hub);
        assertTrue(detail instanceof OnlineQuestionDetailActivity);
        assertTrue(Ui.shows(root(detail), "故障描述：消息通知有时收不到"));
    }

    @Test
    public void allListPagesTwentyFlagsAnsweredAndOpensDetail() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        JSONArray all = server.table("suggestions");
        // Adds 20 rows for uid 1 with ids 101 to 120. checkStat is 1 only when i is a multiple of
        // 5, so 反馈内容第20条 is answered and 第19条 is not. createTime uses a zero-padded day i, so i=7
        // gives 2025-07-07 09:00:00.
        for (int i = 1; i <= 20; i++) {
            all.put(new JSONObject().put("id", 100 + i).put("uid", "1").put("sugType", 1).put("sugTime", "2025-07-01 08:00:00")
                    .put("sugDetail", "反馈内容第" + i + "条").put("sugImage", "").put("isShow", 0).put("checkStat", i % 5 == 0 ? 1 : 0)
                    .put("checkUser", "3").put("checkReply", "已处理").put("createTime", String.format("2025-07-%02d 09:00:00", i)));
        }
        Activity hub = hub();
        tap(hub.findViewById(R.id.more_ll), "更多");
        Activity a = Ui.next(hub);
        assertTrue(a instanceof OnlineAllQuestionActivity);
        RecyclerView rv = a.findViewById(R.id.rv);
        // The first page shows 20 rows; load-more adds six to reach 26, and a refresh goes back to
        // the first 20.
        Ui.await(() -> rv.getAdapter().getItemCount() == 20 && rv.getChildCount() > 0);
        assertTrue(Ui.shows(root(a), "我的问题"));
        SmartRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        refresh.autoLoadmore();
        Ui.await(() -> rv.getAdapter().getItemCount() == 26);
        refresh.autoRefresh();
        Ui.await(() -> rv.getAdapter().getItemCount() == 20);
        // Settling first lets the rows be bound before flags are read from them.
        Ui.settle();
        assertTrue(flagged(DwwdTest.row(rv, "反馈内容第20条")));
        assertTrue(!flagged(DwwdTest.row(rv, "反馈内容第19条")));
        // Offline, a load-more fails and ends.
        Ui.offline();
        // The load-more must start, and the layout must then return to RefreshState.None once the
        // failed request ends.
        assertTrue(refresh.autoLoadmore());
        Ui.await(() -> refresh.getState() == RefreshState.None);
        DwwdTest.row(rv, "反馈内容第20条").performClick();
        Activity detail = Ui.next(a);
        assertTrue(Ui.shows(root(detail), "故障描述：反馈内容第20条"));
        assertTrue(Ui.shows(root(detail), "已处理"));
    }

    @Test
    public void detailShowsReplyAndOpensTheImage() {
        Ui.server();
        Ui.login("1001");
        Activity hub = hub();
        LinearLayout mine = hub.findViewById(R.id.my_question_container_ll);
        // Row 3 of mine is the answered question; its detail shows the reply fields and one
        // attached image.
        mine.getChildAt(3).performClick();
        Activity a = Ui.next(hub);
        for (String t : new String[]{"问题分类：功能建议", "故障时间：2025-06-03 08:30:00", "故障描述：希望增加党费缴纳提醒功能",
                "留言时间：2025-06-03 09:00:00", "回复人：王强", "已收到，我们会尽快处理。"}) {
            assertTrue(t, Ui.shows(root(a), t));
        }
        RecyclerView images = a.findViewById(R.id.img_rv);
        Ui.await(() -> images.getChildCount() == 1);
        images.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageDialog && dialog.isShowing());
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(!dialog.isShowing());
    }

    static void pickTime(Activity a) {
        // Confirms whatever the time picker starts on, so callers can check only the format of the
        // result, not a fixed value.
        tap(a.findViewById(R.id.feed_back_time_ll), "故障时间");
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    static void pickCategory(Activity a, String name) {
        tap(a.findViewById(R.id.feed_back_category_ll), "问题类型");
        // The category sheet fills from a server request, so the popup and the wanted name are
        // awaited before clicking.
        Ui.await(() -> DwwdTest.popup() != null && Ui.shows(DwwdTest.popup().getContentView(), name));
        Ui.click(DwwdTest.popup().getContentView(), name);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sendFeedbackWithPhotoThenItShowsInMine() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        Activity a = form();
        pickTime(a);
        // The picked time is shown with seconds fixed at 00.
        assertTrue(text(a, R.id.feed_back_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        pickCategory(a, "功能建议");
        ((EditText) a.findViewById(R.id.feed_back_content)).setText("首页新闻加载太慢希望尽快优化");
        // The counter reads limit/typed: 200 followed by the 14 characters entered.
        assertEquals("200/14", text(a, R.id.feed_back_content_count));
        // With permissions granted, tapping the add cell opens the picker with request code 188
        // instead of asking for permission.
        Shadows.shadowOf(a).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView images = a.findViewById(R.id.img_rv);
        images.getChildAt(0).performClick();
        assertEquals(188, PictureSelector.getLastRequestCode());
        // Returns a picked 8x8 PNG as the picker would; the uploaded bytes are later fetched
        // through the saved sugImage and must match exactly.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), StubServer.png(8, 8, 0xcc0000));
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        Shadows.shadowOf(a).callOnActivityResult(188, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        assertEquals("1/1", text(a, R.id.feed_back_img_count));
        String time = text(a, R.id.feed_back_time);
        tap(a.findViewById(R.id.feed_back_submit_tv), "提交");
        Ui.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray all = server.table("suggestions");
        JSONObject saved = all.getJSONObject(all.length() - 1);
        assertEquals("1", saved.optString("uid"));
        // 功能建议 is saved as sugType 2, and sugTime equals the time text shown on the form.
        assertEquals(2, saved.optInt("sugType"));
        assertEquals(time, saved.optString("sugTime"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Ui.fetch(saved.optString("sugImage")));
        // A successful send clears time, category and content and resets the image counter to 1/0.
        assertEquals("", text(a, R.id.feed_back_time) + text(a, R.id.feed_back_category) + text(a, R.id.feed_back_content));
        assertEquals("1/0", text(a, R.id.feed_back_img_count));
        // A fresh hub lists the new feedback first in mine, while the form a stays open for the
        // second send.
        LinearLayout mine = hub().findViewById(R.id.my_question_container_ll);
        assertTrue(Ui.shows(mine.getChildAt(0), "首页新闻加载太慢希望尽快优化"));

        // The next feedback, sent without picking a photo, carries none.
        pickTime(a);
        pickCategory(a, "其他");
        ((EditText) a.findViewById(R.id.feed_back_content)).setText("第二条反馈内容不带图片哦");
        tap(a.findViewById(R.id.feed_back_submit_tv), "提交");
        // Seven starting rows plus two sent make nine, so index 8 is the second send.
        Ui.await(() -> all.length() == 9);
        assertEquals("", all.getJSONObject(8).optString("sugImage"));
    }

    @Test
    public void formRefusesIncompleteInputAndDeniedPhoto() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1001");
        Activity a = form();
        int submit = R.id.feed_back_submit_tv;
        // Checks run in order: time, type, empty description, then a minimum of 10 characters,
        // which the 3-character 太慢了 fails.
        tap(a.findViewById(submit), "提交");
        assertEquals("请选择故障时间", ShadowToast.getTextOfLatestToast());
        pickTime(a);
        tap(a.findViewById(submit), "提交");
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        pickCategory(a, "其他");
        tap(a.findViewById(submit), "提交");
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.feed_back_content)).setText("太慢了");
        tap(a.findViewById(submit), "提交");
        assertEquals("请输入10字以上问题描述", ShadowToast.getTextOfLatestToast());
        RecyclerView images = a.findViewById(R.id.img_rv);
        images.getChildAt(0).performClick();
        // Without granted permissions the add cell asks for them with code 4; denying shows a
        // toast, and the table still holds its seven rows because nothing was sent.
        assertEquals(4, Shadows.shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有文件读写权限!", ShadowToast.getTextOfLatestToast());
        Ui.settle();
        assertEquals(7, server.table("suggestions").length());

        // No types left: the server answers 306 without data, and the sheet from the cache still picks.
        server.db.put("dictionary", new JSONArray());
        Activity b = form();
        tap(b.findViewById(R.id.feed_back_category_ll), "问题类型");
        // Settling lets the empty type request finish before the sheet is searched.
        Ui.settle();
        Ui.click(DwwdTest.popup().getContentView(), "功能建议");
        assertEquals("功能建议", text(b, R.id.feed_back_category));
    }
}
