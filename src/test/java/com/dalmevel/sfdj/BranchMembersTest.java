/*
 * Robolectric tests of the branch-members list: members grouped under sticky headers, row taps
 * opening the member profile, and the phone icon dialing. The screen is reached once from the
 * profile screen and once started directly with its extras. The tall h2000dp qualifier keeps every
 * row laid out at the same time, so children can be indexed by adapter position.
 */
package com.dalmevel.sfdj;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalmevel.sfdj.activity.UserDetailActivity;
import com.dalmevel.sfdj.activity.my.DzbActivity;
import com.dalmevel.sfdj.activity.my.MyActivity;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** 我的支部 (from 我的; and as the org framework, not yet in the build, starts it with orgId, title and isZsdzb). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BranchMembersTest {

    private static String header(RecyclerView list, int position) {
        // Returns the decoration's kept header view for that position, shared by all rows with the
        // same header id; the cast expects the header to be a bare TextView.
        return ((TextView) headers(list).getHeaderView(list, position)).getText().toString();
    }

    private static int headerHeight(RecyclerView list, int position) {
        return headers(list).getHeaderView(list, position).getHeight();
    }

    private static StickyRecyclerHeadersDecoration headers(RecyclerView list) {
        // The cast holds only while the sticky-header decoration is the list's first decoration.
        return (StickyRecyclerHeadersDecoration) list.getItemDecorationAt(0);
    }

    @Test
    public void myBranchMembersUnderHeadersOpenProfileAndDial() throws Exception {
        Ui.server();
        Ui.login("1001");
        MyActivity my = Ui.start(MyActivity.class, null);
        Thread.sleep(350); // xUtils drops a click that follows another within 300 ms
        Ui.tap(my.findViewById(R.id.tv_dzb_title));
        DzbActivity a = (DzbActivity) Ui.next(my);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // The rows arrive after the members load, so the test waits for all five children.
        Ui.await(() -> list.getChildCount() == 5);
        assertEquals("机关第一党支部", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("王强", "处长", "硕士研究生", "党龄：26年"), Ui.texts(list.getChildAt(0)));
        assertEquals(List.of("王强", "赵敏", "张明", "孙磊", "周婷"), List.of(name(list, 0), name(list, 1), name(list, 2), name(list, 3), name(list, 4)));
        assertEquals("支部书记", header(list, 0));
        assertEquals("支部委员", header(list, 1));
        assertEquals("党员", header(list, 4));
        // Only the first row of each group has room for its header above it.
        int headerHeight = headerHeight(list, 2);
        // Row 2 starts a new group, so it sits one divider pixel plus a header height below row 1;
        // row 3 stays in that group and sits only the divider pixel below row 2.
        assertEquals(list.getChildAt(1).getBottom() + 1 + headerHeight, list.getChildAt(2).getTop());
        assertEquals(list.getChildAt(2).getBottom() + 1, list.getChildAt(3).getTop());

        // A row tap starts the profile screen, with the member object passed as a serializable
        // extra.
        list.getChildAt(2).performClick();
        Intent profile = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("张明", ((UserInfo) profile.getSerializableExtra("UserInfo")).getRealName());

        list.getChildAt(1).findViewById(R.id.item_phone).performClick();
        Intent dial = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000101", dial.getDataString());
        // 周婷 has no number: the phone icon does nothing.
        list.getChildAt(4).findViewById(R.id.item_phone).performClick();
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void directlyRunBranchListsItsOwnMembers() {
        Ui.server();
        Ui.login("1003");
        Intent intent = new Intent(SfdjApp.getInstance(), DzbActivity.class);
        // orgId is passed as a string, not an int.
        intent.putExtra("orgId", "12");
        intent.putExtra("title", "直属第一党支部");
        intent.putExtra("isZsdzb", true);
        DzbActivity a = Ui.start(DzbActivity.class, intent);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Only this branch's two members load, against five in the first test.
        Ui.await(() -> list.getChildCount() == 2);
        assertEquals("直属第一党支部", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("吴刚", "郑洁"), List.of(name(list, 0), name(list, 1)));
    }

    private static String name(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }
}
