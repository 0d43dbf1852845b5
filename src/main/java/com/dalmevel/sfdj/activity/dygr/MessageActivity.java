/*
 * Lists the user's messages in a paged pull-to-refresh list driven by the base class's page
 * counter. A pull-down resets the counter to 1 and a load-more increments it, and both call
 * getData. getData requests ten items for the current page and then either replaces msgList (page
 * 1) or appends to it before notifying the adapter. The callbacks close whichever indicator
 * matches the page and roll the counter back when a load-more does not succeed, so the counter
 * tracks the last page that actually loaded.
 */
package com.dalmevel.sfdj.activity.dygr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.dygr.MessageAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.MsgItemModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的消息 页面
 */

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.message_recycler)
    MyRecyclerView recycler;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    /**
     * Inflated without a parent and handed to MyRecyclerView as its empty view.
     */
    View id_empty_view;

    private MessageAdapter  messageAdapter;
    /**
     * The same list instance given to the adapter is cleared and filled in place and never
     * reassigned, so notifyDataSetChanged sees the changes.
     */
    List<MsgItemModel> msgList;

    @Override
    protected void init(Bundle savedInstanceState) {
        recycler.setLayoutManager(new LinearLayoutManager(mContext));

        // iv_back, tv_title and page come from the base class; this screen only makes the back
        // button visible and sets its own title.
        iv_back.setVisibility(View.VISIBLE);

        tv_title.setText("消息" );

        msgList =new ArrayList<>();
        messageAdapter=new MessageAdapter(R.layout.message_item,msgList);
        id_empty_view=getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        recycler.setEmptyView(id_empty_view);
        recycler.setAdapter(messageAdapter);

        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                MessageActivity.this.page++;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                MessageActivity.this.page = 1;
                getData();
            }
        });

        // The automatic refresh goes through onRefresh, so the first load always runs with page 1.
        refresh.autoRefresh();
    }
    public  void getData(){

        RequestParams requestParams=new RequestParams(WebUtils.getRequestUrl("pushLog/getPushLogList"));
        // The page number is sent as startPage with a fixed size of 10. For example, the third
        // load-more after a refresh moves page 1 to 2, 3 and 4, and sends startPage=4.
        requestParams.addQueryStringParameter("startPage",page+"");
        requestParams.addQueryStringParameter("pageSize","10");
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.optInt("code") ==WebUtils.SUCCESS_ID){
                    // Only the first page clears the list, so a refresh replaces the old items
                    // while later pages append after them.
                    if (MessageActivity.this.page==1){
                        msgList.clear();
                    }
                    msgList.addAll(MsgItemModel.getMessageList(result.optJSONArray("data")));
                    messageAdapter.notifyDataSetChanged();
                }else {
                    // On a non-success code the list keeps its items, the adapter is still
                    // notified, and the server's msg is shown.
                    messageAdapter.notifyDataSetChanged();
                    showToast(result.optString("msg"));
                }

                // The page decides which indicator to close. The result is reported as a success
                // even when the code was not 200; a load-more that was refused gives its page back,
                // so the next one asks for the same page again.
                if (1 == MessageActivity.this.page) {
                    refresh.finishRefresh(0, true);
                } else {
                    refresh.finishLoadmore(0, true);
                    if (result.optInt("code") != WebUtils.SUCCESS_ID) {
                        MessageActivity.this.page--;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures close the matching indicator as failed; a failed load-more gives
                // its page back.
                showToast(R.string.network_error,false);
                if (1 == MessageActivity.this.page) {
                    refresh.finishRefresh(0, false);
                } else {
                    refresh.finishLoadmore(0, false);
                    // For example, if a load-more moves page from 2 to 3 and the request fails,
                    // page returns to 2, and the next load-more requests 3 again.
                    MessageActivity.this.page--;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Starts the screen with no extras; all content comes from getData.
     */
    public static void  start(Context context){
        Intent intent=new Intent(context,MessageActivity.class);
        context.startActivity(intent);
    }

    @Event({R.id.iv_back })
    private void click(View v) {
        switch (v.getId()) {

            case R.id.iv_back:/**返回键*/
                finish();
                break;
        }
    }
}
