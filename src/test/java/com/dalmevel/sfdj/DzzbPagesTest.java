/*
 * Robolectric tests for pages the hub leads to: the 学霸榜 web page, the branch list in its two modes
 * with the 三会一课 page it opens, and a branch's paged news list. Tests start each activity directly
 * with the extras the hub would pass, then wait on visible text or adapter counts. dot finds a
 * branch row's new-message marker and shown finds the visible fragment. Taps that must not be
 * dropped reuse DzzbHubTest.tap.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.QzbActivity;
import com.dalmevel.sfdj.activity.dzzb.DzzbInformationActivity;
import com.dalmevel.sfdj.activity.dzzb.GzjlActivity;
import com.dalmevel.sfdj.activity.dzzb.XbbActivity;
import com.dalmevel.sfdj.fragment.ListFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static com.dalmevel.sfdj.DzzbHubTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hub's pages: 学霸榜, the branch lists, 三会一课, a branch's news. */
@RunWith(RobolectricTestRunner.class)
public class DzzbPagesTest {

    /** As the hub starts it (type 1: 支部列表) or another screen (type 0: 强支部). */
    private static Activity branches(int type) {
        // 机关第二党支部 appearing is taken as the sign that the branch list has loaded.
        Activity qzb = Ui.start(QzbActivity.class, new Intent(RuntimeEnvironment.getApplication(), QzbActivity.class).putExtra("type", type));
        Ui.await(() -> Ui.shows(qzb.getWindow().getDecorView(), "机关第二党支部"));
        return qzb;
    }

    /** The new-message dot of the branch's row. */
    private static View dot(View v, String branch) {
        // Matches the branch-name TextView by both id and exact text, then looks for isNewMsgIv
        // among its parent's descendants; the method returns null when no row names the branch.
        if (v instanceof TextView && v.getId() == R.id.zbzx_item_name && branch.equals(((TextView) v).getText().toString())) {
            return ((View) v.getParent()).findViewById(R.id.isNewMsgIv);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View d = dot(((ViewGroup) v).getChildAt(i), branch);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    private static Fragment shown(Activity a) {
        // Keeps the last fragment in manager order that is not hidden, so when several are visible
        // the later one wins; the result is null when all are hidden or none are attached.
        Fragment shown = null;
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
            shown = f.isHidden() ? shown : f;
        }
        return shown;
    }

    @Test
    public void xbbLoadsThePageWithTheUidBehindALoadingDialog() {
        Ui.server();
        Ui.login("1001");
        Activity xbb = Ui.start(XbbActivity.class, new Intent(RuntimeEnvironment.getApplication(), XbbActivity.class));
        assertTrue(Ui.shows(xbb.getWindow().getDecorView(), "学霸榜"));
        WebView web = xbb.findViewById(R.id.xbbView);
        ShadowWebView shadow = Shadows.shadowOf(web);
        // The expected URL is built from the sfdj.host system property, port 8080 and the
        // logged-in uid, which is 1 for worker 1001.
        assertEquals(System.getProperty("sfdj.host") + ":8080/shf-dangjian-console//web/partywork/integralInfo?uid=1", shadow.getLastLoadedUrl());
        // The WebViewClient is driven by hand: onPageStarted must show a loading dialog and
        // onPageFinished must dismiss it.
        shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertFalse(loading.isShowing());
    }

    @Test
    public void branchListOpensShykWithItsTabs() {
        Ui.server();
        Ui.login("1001");
        Activity qzb = branches(1);
        View screen = qzb.getWindow().getDecorView();
        assertTrue(Ui.shows(screen, "支部列表"));
        assertTrue(Ui.shows(screen, "机关党总支"));
        assertTrue(Ui.shows(screen, "直属党支部"));
        assertTrue(Ui.shows(screen, "试飞站党支部"));
        // Only 机关第二党支部 has new messages in the stub, so its dot is visible and the first branch's
        // dot is not.
        assertTrue(dot(screen, "机关第一党支部").getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, dot(screen, "机关第二党支部").getVisibility());
        Ui.click(screen, "机关第一党支部");
        Activity gzjl = Ui.next(qzb);
        assertTrue(gzjl instanceof GzjlActivity);
        // The branch's code, "11" for 机关第一党支部, arrives as an extra and ends up in the loaded page
        // URL.
        assertEquals("11", gzjl.getIntent().getStringExtra("code"));
        View page = gzjl.getWindow().getDecorView();
        assertTrue(Ui.shows(page, "三会一课"));
        WebView web = gzjl.findViewById(R.id.awv_content);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/sfapp/index.php?s=/w1/Train/Wap/san_hui_yi_ke&uid=1&code=11"));

        // Back walks the page's history first, then leaves.
        Shadows.shadowOf(web).setCanGoBack(true);
        tap(gzjl.findViewById(R.id.iv_back), null);
        // With history available, back calls goBack once and leaves the activity running; with
        // none, the same tap finishes it.
        assertEquals(1, Shadows.shadowOf(web).getGoBackInvocations());
        assertFalse(gzjl.isFinishing());
        Shadows.shadowOf(web).setCanGoBack(false);
        tap(gzjl.findViewById(R.id.iv_back), null);
        assertTrue(gzjl.isFinishing());

        // The first page has finished, so the branch is opened again to test the tabs on a fresh
        // activity.
        Ui.click(screen, "机关第一党支部");
        Activity again = Ui.next(qzb);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_finish).getVisibility());
        // Switching to the rb_dkzs tab shows a ListFragment for column 304 and hides iv_finish;
        // iv_finish is tapped only after switching back to rb_shyk.
        Ui.tap(again.findViewById(R.id.rb_dkzs));
        Ui.await(() -> shown(again) instanceof ListFragment);
        assertEquals("304", shown(again).getArguments().getString("code"));
        assertEquals(View.GONE, again.findViewById(R.id.iv_finish).getVisibility());
        Ui.tap(again.findViewById(R.id.rb_shyk));
        tap(again.findViewById(R.id.iv_finish), null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void branchNewsPagesAndGreysWhatWasRead() {
        Ui.server();
        Ui.login("1001");
        Activity qzb = branches(0);
        assertTrue(Ui.shows(qzb.getWindow().getDecorView(), "强支部"));
        Ui.click(qzb.getWindow().getDecorView(), "机关第一党支部");
        Activity news = Ui.next(qzb);
        assertTrue(news instanceof DzzbInformationActivity);
        RecyclerView rv = news.findViewById(R.id.rv);
        // A page holds 10 rows; load-more reaches 12, so the second page adds two.
        Ui.await(() -> rv.getAdapter().getItemCount() == 10);
        assertTrue(Ui.shows(news.getWindow().getDecorView(), "机关第一党支部"));
        ((SmartRefreshLayout) news.findViewById(R.id.refresh)).autoLoadmore();
        Ui.await(() -> rv.getAdapter().getItemCount() == 12);
        // The same list started without the uid extra.
        Intent noUid = new Intent(news.getIntent());
        noUid.removeExtra("uid");
        RecyclerView byCode = Ui.start(DzzbInformationActivity.class, noUid).findViewById(R.id.rv);
        // Without uid the list is still fetched from the remaining extras and shows a full first
        // page of 10.
        Ui.await(() -> byCode.getAdapter().getItemCount() == 10);

        // Opening an article starts NewsActivity and greys its title to #999999; the test expects
        // the first visible row to be that article.
        Ui.click(news.getWindow().getDecorView(), "第一党支部召开支部党员大会");
        Intent article = Shadows.shadowOf(news).getNextStartedActivity();
        assertEquals(".activity.news.NewsActivity", article.getComponent().getShortClassName());
        TextView title = (TextView) rv.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals(Color.parseColor("#999999"), title.getCurrentTextColor());

        // From the hub (灯塔效应): the user's own branch.
        DzzbInformationActivity.start(qzb, "灯塔效应", "", "1");
        // start launches from the activity it is given, so the new screen is read from qzb's
        // queue.
        Activity own = Ui.next(qzb);
        RecyclerView ownRv = own.findViewById(R.id.rv);
        Ui.await(() -> ownRv.getAdapter().getItemCount() == 10);
    }
}
