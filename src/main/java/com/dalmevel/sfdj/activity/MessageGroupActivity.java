package com.dalmevel.sfdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.utils.WebUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息模块
 */
@ContentView(R.layout.activity_message_group)
public class MessageGroupActivity extends BaseActivity {

    @ViewInject(R.id.sys_msg_tv)
    private TextView sys_msg_tv;
    @ViewInject(R.id.meetting_msg_tv)
    private TextView meetting_msg_tv;
    @ViewInject(R.id.file_msg_tv)
    private TextView file_msg_tv;
    @ViewInject(R.id.action_msg_tv)
    private TextView action_msg_tv;
    @ViewInject(R.id.announcement_msg_tv)
    private TextView announcement_msg_tv;
    @ViewInject(R.id.apply_msg_tv)
    TextView apply_msg_tv;
    @ViewInject(R.id.df_msg_tv)
    TextView df_msg_tv;


    String TAG = "MessageGroupActivity";

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("消息");
        EventBus.getDefault().register(this);
    }

    @Event({R.id.iv_back, R.id.msgHyRl, R.id.msgHdRl, R.id.msgGgRl, R.id.msgWjRl, R.id.msgSysRl, R.id.applyRl, R.id.dfRl})
    private void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
            return;
        }

        mIntent = new Intent(this, MessageActivity.class);
        switch (view.getId()) {
            case R.id.msgSysRl:
                mIntent.putExtra("pushType", 0);
                mIntent.putExtra("title", "系统通告");
                break;
            case R.id.msgHdRl:
                mIntent.putExtra("pushType", 4);
                mIntent.putExtra("title", "评论互动");
                break;
            case R.id.msgGgRl:
                mIntent.putExtra("pushType", 5);
                mIntent.putExtra("title", "活动提醒");
                break;
            case R.id.msgHyRl:
                mIntent.putExtra("pushType", 2);
                mIntent.putExtra("title", "会议通知");
                break;
            case R.id.msgWjRl:
                mIntent.putExtra("pushType", 3);
                mIntent.putExtra("title", "工作提示");
                break;
            case R.id.applyRl:
                mIntent.putExtra("pushType", 6);
                mIntent.putExtra("title", "申请反馈");
                break;
            case R.id.dfRl:
                mIntent.putExtra("pushType", 7);
                mIntent.putExtra("title", "党费缴纳");
                break;
        }
        startActivity(mIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        for (int i = 0; i < 8; i++) {
            getData(i);
        }
    }

    /**
     * @param pushType —— 推送类型  {0: '系统通告', 2: '会议通知', 3: '工作提示', 4: '评论互动',  5: '活动提醒', 6: '申请反馈',7: '党费缴纳'}
     */
    public void getData(final int pushType) {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("pushLog/getUnreadPushLogNum"));
        params.addParameter("pushType", pushType);
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i(TAG, "pushType: " + pushType + "\t\t获取未读消息 onSuccess: " + result.toString());

                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    // data 格式 - {"message": 4}
                    JSONObject data = result.optJSONObject("data");
                    int numbers = data.optInt("message");

                    if (numbers > 0) {
                        if (pushType == 0) { // 系统通告
                            sys_msg_tv.setText("有 " + numbers + " 条新消息");
                            sys_msg_tv.setTextColor(getResources().getColor(R.color.text_red));
                        } else if (pushType == 2) { // 会议通知
                            meetting_msg_tv.setText("有 " + numbers + " 条新消息");
                            meetting_msg_tv.setTextColor(getResources().getColor(R.color.text_red));
                        } else if (pushType == 3) { // 工作提示
                            file_msg_tv.setText("有 " + numbers + " 条新消息");
                            file_msg_tv.setTextColor(getResources().getColor(R.color.text_red));
                        } else if (pushType == 4) { // 评论互动
                            action_msg_tv.setText("有 " + numbers + " 条新消息");
                            action_msg_tv.setTextColor(getResources().getColor(R.color.text_red));
                        } else if (pushType == 5) { // 活动提醒
                            announcement_msg_tv.setText("有 " + numbers + " 条新消息");
                            announcement_msg_tv.setTextColor(getResources().getColor(R.color.text_red));
                        } else if (pushType == 6) { // 申请反馈
                            apply_msg_tv.setText("有 " + numbers + " 条新消息");
                            apply_msg_tv.setTextColor(getResources().getColor(R.color.text_red));
                        } else if (pushType == 7) { // 党费缴纳
                            df_msg_tv.setText("有 " + numbers + " 条新消息");
                            df_msg_tv.setTextColor(getResources().getColor(R.color.text_red));
                        }
                    } else {
                        if (pushType == 0) { // 系统通告
                            sys_msg_tv.setText("暂无新消息");
                            sys_msg_tv.setTextColor(getResources().getColor(R.color.text_gray));
                        } else if (pushType == 2) { // 会议通知
                            meetting_msg_tv.setText("暂无新消息");
                            meetting_msg_tv.setTextColor(getResources().getColor(R.color.text_gray));
                        } else if (pushType == 3) { // 工作提示
                            file_msg_tv.setText("暂无新消息");
                            file_msg_tv.setTextColor(getResources().getColor(R.color.text_gray));
                        } else if (pushType == 4) { // 评论互动
                            action_msg_tv.setText("暂无新消息");
                            action_msg_tv.setTextColor(getResources().getColor(R.color.text_gray));
                        } else if (pushType == 5) { // 活动提醒
                            announcement_msg_tv.setText("暂无新消息");
                            announcement_msg_tv.setTextColor(getResources().getColor(R.color.text_gray));
                        } else if (pushType == 6) { // 申请反馈
                            apply_msg_tv.setText("暂无新消息");
                            apply_msg_tv.setTextColor(getResources().getColor(R.color.text_gray));
                        } else if (pushType == 7) { // 党费缴纳
                            df_msg_tv.setText("暂无新消息");
                            df_msg_tv.setTextColor(getResources().getColor(R.color.text_gray));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(TAG, "获取未读消息 onError: " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Subscribe
    public void onEvent(EventUtil event) {
        if (event.getMsg().equals("msg_have_read")) {
            for (int i = 0; i < 8; i++) {
                getData(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 使用完了要释放
        EventBus.getDefault().unregister(this);
    }
}
