/*
 * Robolectric tests for the three funds lists, run on a tall screen so every row is laid out. The
 * list's type extra chooses the list: 1 is the user's own applications, 2 the ones to review, 3
 * all. The tests switch users with Ui.login and build each list through Robolectric's
 * ActivityController. They approve from a row or the detail, refuse through RefuseActivity, and
 * then check both the server's payDues records and the labels each side sees.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dalmevel.sfdj.activity.RefuseActivity;
import com.dalmevel.sfdj.activity.dzzb.DfsyApplyMoreListActivity;
import com.dalmevel.sfdj.activity.dzzb.DfsyDetailActivity;
import com.dalmevel.sfdj.server.StubServer;

import org.json.JSONObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.dalmevel.sfdj.DzzbHubTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The three 经费 lists, review from a row or the detail, the refuse screen. (a tall screen, so that every list row is laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class DfsyReviewTest {

    /** DfsyApplyMoreListActivity.jump(context, type). */
    private static ActivityController<DfsyApplyMoreListActivity> list(int type) {
        // setup takes the activity through create, start and resume, so the list begins loading at
        // once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DfsyApplyMoreListActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(DfsyApplyMoreListActivity.class, intent).setup();
    }

    /** The texts of the list row that shows the given text. */
    private static List<String> rowOf(Activity list, String text) {
        RecyclerView recycler = list.findViewById(R.id.recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (Ui.shows(recycler.getChildAt(i), text)) {
                return Ui.texts(recycler.getChildAt(i));
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static int rows(Activity list) {
        // The adapter count includes rows that are not laid out.
        return ((RecyclerView) list.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    @Test
    public void eachListShowsItsApplicationsAndReloads() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1003");
        // User 1003 sees five applications in the all list. Opening one starts DfsyDetailActivity
        // with showType 3, the same as the list type.
        Activity all = list(3).get();
        Ui.await(() -> Ui.shows(all.getWindow().getDecorView(), "支部书记培训"));
        assertEquals(5, rows(all));
        Ui.click(all.getWindow().getDecorView(), "支部书记培训");
        Intent detail = Shadows.shadowOf(all).getNextStartedActivity();
        assertEquals(DfsyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("showType", 0));

        // User 1001's own list holds four and does not include the other user's application.
        Ui.login("1001");
        ActivityController<DfsyApplyMoreListActivity> mine = list(1);
        Ui.await(() -> rows(mine.get()) == 4);
        assertFalse(Ui.shows(mine.get().getWindow().getDecorView(), "支部书记培训"));
        assertTrue(rowOf(mine.get(), "赴革命纪念馆参观学习").contains("审核中"));
        // Copies record 2 as a new id 6. Pausing and resuming the controller reloads the list,
        // which then counts five.
        server.table("payDues").put(new JSONObject(server.find("payDues", "id", 2).toString()).put("id", 6).put("matter", "新的申请").put("createTime", "2025-06-30 08:00:00"));
        mine.pause().resume();
        Ui.await(() -> rows(mine.get()) == 5);

        // A member may not see the review list.
        Activity review = list(2).get();
        Ui.settle();
        assertEquals(0, rows(review));
    }

    @Test
    public void reviewFromTheRowsThenTheApplicantSeesIt() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1003");
        Activity review = list(2).get();
        View screen = review.getWindow().getDecorView();
        // User 1003's review list holds four applications and excludes the one already decided.
        Ui.await(() -> rows(review) == 4 && Ui.shows(screen, "七一慰问困难党员"));
        assertFalse(Ui.shows(screen, "支部书记培训"));
        // The first 同意 on screen belongs to record 5: its stat becomes 1, and the reviewer's name
        // is stored in leadera.
        Ui.click(screen, "同意");
        Ui.await(() -> rowOf(review, "七一慰问困难党员").contains("已通过"));
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.find("payDues", "id", 5).getInt("stat"));
        assertEquals("王强", server.find("payDues", "id", 5).getString("leadera"));

        // 拒绝 opens RefuseActivity with the record id as a string extra. An empty opinion is
        // refused and leaves stat at 0.
        Ui.click(screen, "拒绝");
        Activity refuse = Ui.next(review);
        assertTrue(refuse instanceof RefuseActivity);
        assertEquals("2", refuse.getIntent().getStringExtra("id"));
        tap(refuse.getWindow().getDecorView(), "拒绝");
        Ui.await(() -> "请填写审批意见".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.find("payDues", "id", 2).getInt("stat"));
        ((EditText) refuse.findViewById(R.id.refuseEt)).setText("预算超标");
        tap(refuse.getWindow().getDecorView(), "拒绝");
        // Once refused, the screen finishes, the row shows 已拒绝, and the opinion is stored in
        // checkReplya.
        Ui.await(refuse::isFinishing);
        Ui.await(() -> rowOf(review, "赴革命纪念馆参观学习").contains("已拒绝"));
        assertEquals("预算超标", server.find("payDues", "id", 2).getString("checkReplya"));

        Ui.login("1001");
        Activity mine = list(1).get();
        Ui.await(() -> rows(mine) == 4 && Ui.shows(mine.getWindow().getDecorView(), "七一慰问困难党员"));
        // The applicant's list labels the approval 已同意, where the reviewer's row showed 已通过.
        assertTrue(rowOf(mine, "七一慰问困难党员").contains("已同意"));
        assertTrue(rowOf(mine, "赴革命纪念馆参观学习").contains("已拒绝"));
    }

    @Test
    public void detailShowsAllAndTheReviewerDecides() throws Exception {
        StubServer server = Ui.server();
        Ui.login("1003");
        Activity review = list(2).get();
        Ui.await(() -> Ui.shows(review.getWindow().getDecorView(), "七一慰问困难党员"));
        Ui.click(review.getWindow().getDecorView(), "七一慰问困难党员");
        Activity detail = Ui.next(review);
        View screen = detail.getWindow().getDecorView();
        // Gathers every text on the detail screen; each expected string must match one view's text
        // exactly.
        List<String> texts = Ui.texts(screen);
        for (String t : new String[]{"党建工作经费审核", "机关第一党支部", "等待审核", "七一慰问困难党员", "困难党员", "600.0", "项目1", "慰问品费", "200元",
                "党委书记", "党委副书记", "党委工作部负责人", "党总支部、直属党支部负责人", "经办人", "张明", "2025-06-27 11:00:00", "审核中"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }
        // checkReplyLl stays hidden while the application is still pending.
        assertEquals(View.GONE, detail.findViewById(R.id.checkReplyLl).getVisibility());
        GridView photos = detail.findViewById(R.id.detailPpicGv);
        assertEquals(2, photos.getAdapter().getCount());
        // Tapping photo 1 opens the Fresco helper's photo browser with the full list of two and
        // position 1.
        photos.performItemClick(null, 1, 0);
        Intent viewer = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("com.facebook.fresco.helper.photoview.PictureBrowseActivity", viewer.getComponent().getClassName());
        assertEquals(2, viewer.getStringArrayListExtra("photo_list").size());
        assertEquals(1, viewer.getIntExtra("photo_current_position", 0));
        // Approving from the detail closes it, sets stat 1, and the row in the review list
        // updates.
        tap(screen, "同意");
        Ui.await(detail::isFinishing);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.find("payDues", "id", 5).getInt("stat"));
        Ui.await(() -> rowOf(review, "七一慰问困难党员").contains("已通过"));

        // 拒绝 from the detail: the refuse screen, then the detail closes.
        Ui.click(review.getWindow().getDecorView(), "赴革命纪念馆参观学习");
        Activity second = Ui.next(review);
        tap(second.getWindow().getDecorView(), "拒绝");
        Activity refuse = Ui.next(second);
        ((EditText) refuse.findViewById(R.id.refuseEt)).setText("请补充预算");
        tap(refuse.getWindow().getDecorView(), "拒绝");
        Ui.await(second::isFinishing);
        // Refusing from the detail goes through the refuse screen, closes the detail and sets stat
        // 2.
        assertEquals(2, server.find("payDues", "id", 2).getInt("stat"));

        // A refused one, seen by all: its reply and refused step, no buttons.
        Activity all = list(3).get();
        Ui.await(() -> Ui.shows(all.getWindow().getDecorView(), "支部主题党日活动用餐"));
        Ui.click(all.getWindow().getDecorView(), "支部主题党日活动用餐");
        Activity refused = Ui.next(all);
        texts = Ui.texts(refused.getWindow().getDecorView());
        assertTrue(texts.contains("审核未通过"));
        assertTrue(texts.contains("票据不全，请补充用餐明细"));
        assertTrue(texts.contains("王强"));
        // ll_df_operate holds the decision buttons; it is hidden for an application already
        // refused.
        assertEquals(View.GONE, refused.findViewById(R.id.ll_df_operate).getVisibility());
    }
}
