/*
 * Robolectric tests that drive the organisation-structure screens against the StubServer and check
 * what they list, which Intents their rows fire and how they handle server replies. Each test
 * calls Ui.server() before starting any activity; the first test keeps the returned StubServer so
 * it can add an org mid-test and check that a refresh picks it up. The static helpers all work
 * from the window's decor view. find collects matching views, tabs and clickTab read or tap the
 * ClipPagerTitleView indicator titles through it, and next reads the Intent an activity last
 * started without bringing that activity up.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.UserDetailActivity;
import com.dalmevel.sfdj.activity.ZzjgActivity;
import com.dalmevel.sfdj.activity.dzzb.PersonDetailActivity;
import com.dalmevel.sfdj.activity.dzzb.ZbzxActivity;
import com.dalmevel.sfdj.activity.dzzb.ZbzxChildActivity;
import com.dalmevel.sfdj.activity.my.DzbActivity;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.server.StubServer;
import com.dalmevel.sfdj.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 组织架构 and the screens it reaches: branch centre, sub-branches, leaders, the person card. */
@RunWith(RobolectricTestRunner.class)
public class OrgStructureTest {

    /** All views of the type below the root, in order. */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        // The walk is depth-first and adds a node before its children, so the list follows layout
        // order. The root itself is included when it matches, and any view that is not a ViewGroup
        // ends its branch.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        // Hands back the same list it was given, so a caller can pass a new ArrayList inline and
        // loop over the result.
        return out;
    }

    /**
     * Tests compare the toString of this list, e.g. "[党总支部, 党支部]", so both the titles and their
     * layout order must match.
     */
    static List<String> tabs(Activity a) {
        List<String> out = new ArrayList<>();
        for (ClipPagerTitleView t : find(a.getWindow().getDecorView(), ClipPagerTitleView.class, new ArrayList<>())) {
            out.add(t.getText());
        }
        return out;
    }

    /**
     * Every tab whose title equals the argument is clicked. If no title matches, nothing is
     * clicked and no error is raised.
     */
    static void clickTab(Activity a, String title) {
        for (ClipPagerTitleView t : find(a.getWindow().getDecorView(), ClipPagerTitleView.class, new ArrayList<>())) {
            if (t.getText().equals(title)) {
                t.performClick();
            }
        }
    }

    /**
     * Robolectric's getNextStartedActivity removes the Intent it returns from the queue, so a
     * second call yields the following Intent, or null when none is left. Only the Intent is read;
     * no activity is created, whereas Ui.next yields a started Activity whose views the test can
     * inspect.
     */
    static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void orgFrameworkTabsListRefreshAndOpenTheirChildren() throws Exception {
        // The server is kept so that its orgs table can be changed before the refresh below.
        StubServer server = Ui.server();
        // GsdwActivity's 组织架构 tile starts it with a plain Intent.
        Activity zzjg = Ui.start(ZzjgActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZzjgActivity.class));
        View root = zzjg.getWindow().getDecorView();
        // One tab per org kind, in this fixed order.
        assertEquals("[党委职能部门, 党总支部, 直属党支部]", tabs(zzjg).toString());
        // Each name comes from a different tab's list, so the condition holds only once all three
        // pages have loaded.
        Ui.await(() -> Ui.shows(root, "周敏") && Ui.shows(root, "机关党总支") && Ui.shows(root, "试飞站党支部"));
        // The org's group field (e.g. "机关") is also shown as text, beside names such as 制造党总支.
        assertTrue(Ui.texts(root).containsAll(List.of("机关", "生产单位", "制造党总支", "直属单位")));

        // 党委职能部门: a row opens the person's card.
        Ui.click(root, "周敏");
        // Ui.next returns the started activity itself, so the card's views can be checked.
        Activity card = Ui.next(zzjg);
        assertTrue(card instanceof PersonDetailActivity);
        assertTrue(Ui.texts(card.getWindow().getDecorView()).containsAll(List.of("党委办公室主任", "2023年度优秀党务工作者")));

        // Refresh of 党总支部 shows what the server now holds.
        server.table("orgs").put(new JSONObject().put("id", 5).put("name", "信息党总支").put("type", 1).put("parentId", 1).put("group", "机关"));
        clickTab(zzjg, "党总支部");
        // The list holds its refresh header 500 ms after a reply.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // autoRefresh is called on every refresh layout in the window, so the one behind the 党总支部
        // page reloads without the test needing to know which one it is.
        for (SmartRefreshLayout r : find(root, SmartRefreshLayout.class, new ArrayList<>())) {
            r.autoRefresh();
        }
        Ui.await(() -> Ui.shows(root, "信息党总支"));

        // Code 1: the general branch opens the branch centre; code 2: the direct branch opens its members.
        Ui.click(root, "机关党总支");
        // The branch centre gets the org's title, its id (2 here) and type 0, and the assertions
        // below check all three.
        Intent zbzx = next(zzjg);
        assertEquals(ZbzxActivity.class.getName(), zbzx.getComponent().getClassName());
        assertEquals("机关党总支", zbzx.getStringExtra("title"));
        assertEquals(2, zbzx.getIntExtra("id", 0));
        assertEquals(0, zbzx.getIntExtra("type", -1));
        Ui.click(root, "试飞站党支部");
        Intent dzb = next(zzjg);
        assertEquals(DzbActivity.class.getName(), dzb.getComponent().getClassName());
        // The direct branch is started with its id as a String ("21") rather than an int, plus the
        // isZsdzb flag set to true.
        assertEquals("21", dzb.getStringExtra("orgId"));
        assertTrue(dzb.getBooleanExtra("isZsdzb", false));
    }

    @Test
    public void branchCentreOfTypeOneShowsTheSubBranchesAlone() {
        Ui.server();
        // Type 1 asks the branch centre for sub-branches only.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZbzxActivity.class)
                .putExtra("title", "制造党总支").putExtra("id", 3).putExtra("type", 1);
        Activity zbzx = Ui.start(ZbzxActivity.class, intent);
        View root = zbzx.getWindow().getDecorView();
        // With type 1 the tab bar is GONE, so a single list shows the branches of org 3.
        assertEquals(View.GONE, zbzx.findViewById(R.id.tabLl).getVisibility());
        Ui.await(() -> Ui.shows(root, "总装车间党支部"));
        assertTrue(Ui.texts(root).containsAll(List.of("制造党总支", "部件车间党支部")));
        Ui.click(root, "总装车间党支部");
        Intent dzb = next(zbzx);
        assertEquals(DzbActivity.class.getName(), dzb.getComponent().getClassName());
        // As from the framework list, the branch id is passed as the String orgId ("31") together
        // with its title.
        assertEquals("31", dzb.getStringExtra("orgId"));
        assertEquals("总装车间党支部", dzb.getStringExtra("title"));
    }

    @Test
    public void branchCentreTabsShowLeadersUnderHeadersAndTheBranches() {
        Ui.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZbzxActivity.class)
                .putExtra("title", "机关党总支").putExtra("id", 2).putExtra("type", 0);
        Activity zbzx = Ui.start(ZbzxActivity.class, intent);
        View root = zbzx.getWindow().getDecorView();
        // With type 0 there are two tabs: leaders and branches.
        assertEquals("[党总支部, 党支部]", tabs(zbzx).toString());
        Ui.await(() -> Ui.shows(root, "孙磊") && Ui.shows(root, "机关第二党支部"));
        assertTrue(Ui.texts(root).containsAll(List.of("赵伟", "党总支书记", "钱芳", "党龄：21年", "机关第一党支部")));

        RecyclerView leaders = zbzx.findViewById(R.id.ldbzRv);
        // The sticky-header decoration is the list's first item decoration. Positions 1 and 2 show
        // different headers below, so the group changes between those two rows.
        StickyRecyclerHeadersDecoration headers = (StickyRecyclerHeadersDecoration) leaders.getItemDecorationAt(0);
        assertEquals("党总支委员会", ((TextView) headers.getHeaderView(leaders, 1)).getText().toString());
        assertEquals("纪检小组", ((TextView) headers.getHeaderView(leaders, 2)).getText().toString());

        // A tap opens the member profile; the phone icon dials.
        Ui.click(leaders, "赵伟");
        Activity detail = Ui.next(zbzx);
        assertTrue(detail instanceof UserDetailActivity);
        assertTrue(Ui.shows(detail.getWindow().getDecorView(), "赵伟"));
        // Child 0 is 赵伟's row; its phone icon fires ACTION_DIAL with a tel: URI built from the
        // member's mobile.
        leaders.getChildAt(0).findViewById(R.id.item_phone).performClick();
        Intent dial = next(zbzx);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000301", dial.getDataString());
    }

    @Test
    public void aLeadersContactOrgShowsOnlyHisBranchesAndHisOwnOrgShowsAll() {
        Ui.server();
        // Type 2 with leaderId 2 and isInner 0 limits the list to the branches linked to that
        // leader.
        Intent contact = new Intent(RuntimeEnvironment.getApplication(), ZbzxActivity.class)
                .putExtra("title", "制造党总支").putExtra("id", 3).putExtra("type", 2).putExtra("leaderId", 2).putExtra("isInner", 0);
        View root = Ui.start(ZbzxActivity.class, contact).getWindow().getDecorView();
        Ui.await(() -> Ui.shows(root, "总装车间党支部") && Ui.shows(root, "李军"));
        // 部件车间党支部 belongs to org 3 but not to leader 2, so it must be missing from this list.
        assertFalse(Ui.shows(root, "部件车间党支部"));

        // Copying the Intent keeps every extra and changes only isInner. With isInner set to 1,
        // all of org 3's branches are listed.
        View own = Ui.start(ZbzxActivity.class, new Intent(contact).putExtra("isInner", 1)).getWindow().getDecorView();
        Ui.await(() -> Ui.shows(own, "总装车间党支部") && Ui.shows(own, "部件车间党支部"));
    }

    @Test
    public void personListOfACodeShowsTheOrgFrameworkOfThatType() {
        Ui.server();
        // A bare Activity only serves as the caller for the static start helpers; Ui.next then
        // yields the activity it started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Code 2 lists the direct-branch framework: 直属单位 orgs are shown and a type-1 org such as
        // 机关党总支 is not.
        ZbzxChildActivity.start(from, 2);
        Activity child = Ui.next(from);
        View root = child.getWindow().getDecorView();
        Ui.await(() -> Ui.shows(root, "试飞站党支部"));
        assertTrue(Ui.texts(root).containsAll(List.of("人员列表", "直属单位", "物流中心党支部")));
        assertFalse(Ui.shows(root, "机关党总支"));
    }

    @Test
    public void personCardDialsOrSaysThereIsNoNumber() {
        Ui.server();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = new UserInfo();
        user.setRealName("吴刚");
        user.setBranchJobName("党委组织部部长");
        user.setHonor("2024年度优秀共产党员");
        user.setMobile("13900000202");
        // The card takes its name, post, honour and mobile from the UserInfo it is started with.
        PersonDetailActivity.start(from, user);
        Activity card = Ui.next(from);
        assertTrue(Ui.texts(card.getWindow().getDecorView()).containsAll(List.of("吴刚", "党委组织部部长", "2024年度优秀共产党员")));
        Ui.tap(card.findViewById(R.id.person_detail_phone));
        assertEquals("tel:13900000202", next(card).getDataString());

        // The same UserInfo is reused with an empty mobile, so the second card gets everything as
        // before except the number.
        user.setMobile("");
        PersonDetailActivity.start(from, user);
        Activity noPhone = Ui.next(from);
        Ui.tap(noPhone.findViewById(R.id.person_detail_phone));
        assertEquals("暂无手机号", ShadowToast.getTextOfLatestToast());
        // After the toast, no Intent is queued, so no dial was started.
        assertNull(next(noPhone));
    }

    @Test
    public void unknownOrgIsRefusedWithTheServersMessage() {
        Ui.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZbzxActivity.class)
                .putExtra("title", "?").putExtra("id", 99).putExtra("type", 1);
        Ui.start(ZbzxActivity.class, intent);
        Ui.await(() -> "组织不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
