package com.dalmevel.sfdj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.adapter.dygr.MessageAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.MsgItemModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    @ViewInject(R.id.message_recycler)
    MyRecyclerView recycler;

    private MessageAdapter messageAdapter;
    ArrayList<MsgItemModel> msgList;
    View id_empty_view;
    String TAG = "MessageActivity";

    public static void start(Context c) {
        c.startActivity(new Intent(c, MessageActivity.class));
    }

    private int pushType = 0;
    String title = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        iv_back.setVisibility(View.VISIBLE);

        // 未传标题时使用默认标题
        String extraTitle = getIntent().getStringExtra("title");
        title = TextUtils.isEmpty(extraTitle) ? "消息" : extraTitle;
        tv_title.setText(title);
        pushType = getIntent().getIntExtra("pushType", 0);
        msgList = new ArrayList<>();

        messageAdapter = new MessageAdapter(R.layout.message_item, msgList);

        id_empty_view = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        recycler.setEmptyView(id_empty_view);
        recycler.setAdapter(messageAdapter);

        CommonUtils.setRefreshAttribute(mContext, refresh);

        refresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page += 1;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
            }
        });

        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 只点击资讯
                if (msgList.get(position).getInfoType() == 1) {
                    // 评论互动
                    if (pushType == 4) {
                        String uri = msgList.get(position).getJumpUrl();
                        Log.i("URI", "URI: " + uri);
                        if (uri.contains("=")) {
                            String uid = uri.substring(uri.indexOf("=") + 1, uri.length());
                            Log.i("URI", "uid: " + uid);

                            NewsActivity.jumpNews(mContext, Integer.parseInt(uid), "资讯详情", msgList.get(position).getJumpUrl(), "", "");
                        }
                    } else {
                        Log.i("URI", "URI: " + msgList.get(position).getJumpUrl());
                        NewsActivity.jumpSurpportZoomNews(mContext, 0, title, msgList.get(position).getJumpUrl(), "", "", 886);
                    }
                }

            }
        });

        refresh.autoRefresh();
    }

    public void getData() {
        RequestParams parser = new RequestParams(WebUtils.getRequestUrl("pushLog/getPushLogList"));
        parser.addParameter("pushType", pushType);
        parser.addQueryStringParameter("startPage", page + "");
        parser.addQueryStringParameter("pageSize", "10");

        WebUtils.doGetNoCache(parser, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    if (page == 1) {
                        msgList.clear();
                    }

                    JSONArray dataArray = result.optJSONArray("data");

                    msgList.addAll(MsgItemModel.getMessageList(dataArray));
                    messageAdapter.notifyDataSetChanged();

                    //设置消息已读
                    setMsgHaveRead(msgList);
                } else {
                    messageAdapter.notifyDataSetChanged();
                    showToast(result.optString("msg"));
                }
                if (1 == page) {
                    refresh.finishRefresh(0, true);
                } else {
                    refresh.finishLoadmore(true);
                    if (result.optInt("code") != WebUtils.SUCCESS_ID) {
                        page -= 1;
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.network_error, false);
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                } else {
                    refresh.finishLoadmore(false);
                    page -= 1;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Event(R.id.iv_back)
    private void click(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    // 设置已读
    private void setMsgHaveRead(ArrayList<MsgItemModel> msgInfoList) {
        if (msgInfoList == null || msgInfoList.size() == 0) {
            return;
        }

        StringBuilder sbID = new StringBuilder();
        for (int i = 0; i < msgInfoList.size(); i++) {
            sbID.append(msgInfoList.get(i).getMsgId() + ",");
        }
        String ids = sbID.toString();
        Log.i(TAG, "消息列表界面 - ids： " + ids.substring(0, ids.length() - 1));

        RequestParams params = new RequestParams(WebUtils.getRequestUrl("pushLog/updatePushLogOpen"));
        params.addBodyParameter("ids", ids.substring(0, ids.length() - 1));
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonData) {
                Log.i(TAG, "消息列表界面 - 置为已读 - onSuccessBack： " + jsonData.toString());
            }

            @Override
            public void onFailBack(JSONObject jsonData) {
                Log.i(TAG, "消息列表界面 - 置为已读 - onFailBack： " + jsonData.toString());
            }

            @Override
            public void onRequestError(Throwable throwable) {
                Log.i(TAG, "消息列表界面 - 置为已读 - onRequestError： " + throwable.getMessage());
            }
        });
    }

}
