/*
 * Shows the member points screen, with the back button visible and a fixed title. The screen fills
 * a RecyclerView from a locally built list of six identical entries. Each entry's text is copied
 * into a task object for JfAdapter, and a SmartRefreshLayout gets a classic header and footer. The
 * back button is bound through an xUtils event and closes the activity.
 */
package com.dalmevel.sfdj.adapter.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.entity.IntegralModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dyjf)
public class DyjfActivity extends BaseActivity {
    @ViewInject(R.id.xrv_jf)
    private RecyclerView xrv_jf;
    private JfAdapter adapter = null;

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    @Override
    protected void init(Bundle savedInstanceState) {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("党员积分");
        xrv_jf.setLayoutManager(new LinearLayoutManager(this));
        List<CommonModel> list = new ArrayList<>();

        // Only the value returned by getText is carried into the tasks below, so the second
        // constructor argument never reaches the screen.
        list.add(new CommonModel("登录App", "+80积分"));
        list.add(new CommonModel("登录App", "+80积分"));
        list.add(new CommonModel("登录App", "+80积分"));
        list.add(new CommonModel("登录App", "+80积分"));
        list.add(new CommonModel("登录App", "+80积分"));
        list.add(new CommonModel("登录App", "+80积分"));
        // JfAdapter lists tasks, so each entry's text becomes a task description.
        List<IntegralModel.TaskListDate> tasks = new ArrayList<>();
        for (CommonModel model : list) {
            IntegralModel.TaskListDate task = new IntegralModel.TaskListDate();
            task.setDescription(model.getText());
            tasks.add(task);
        }

        // The adapter is handed the task list directly, so jf_item is inflated once per task,
        // giving six rows here.
        adapter = new JfAdapter(R.layout.jf_item, tasks);
        xrv_jf.setAdapter(adapter);

        // The header and footer give the pull-down and pull-up gestures their visible indicators.
        refresh.setRefreshHeader(new ClassicsHeader(this));
        refresh.setRefreshFooter(new ClassicsFooter(this));
        refresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
            }

            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
            }
        });
    }

    /**
     * xUtils routes the click to this private method by the ids listed in the annotation, and the
     * switch lets more ids share it.
     */
    @Event(value = {R.id.iv_back})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
