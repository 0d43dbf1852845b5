/*
 * Shows a feedback form with a message field and a contact field. The back icon closes the screen,
 * and the submit button currently shows an under-construction toast. submit() reads both fields
 * and rejects an empty message. It then posts content and contact to the server under a loading
 * indicator. On success it clears the form; otherwise it shows the server message or a network
 * error.
 */
package com.dalmevel.sfdj.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *在线反馈
 *
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {


    @ViewInject(R.id.msg_content_et)
    EditText msg_content_et;
    @ViewInject(R.id.msg_contact_et)
    EditText msg_contact_et;
    @ViewInject(R.id.submit_online_msg_tv)
    TextView submit_online_msg_tv;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("在线反馈");
    }

    @Event({R.id.iv_back,R.id.submit_online_msg_tv})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:{
                finish();
            }
            break;
            case R.id.submit_online_msg_tv:{
                showToast("正在建设中...");
            }
            break;
        }
    }

    //提交反馈信息
    private void submit(){
        String msgContent = msg_content_et.getText().toString().trim();
        String contact = msg_contact_et.getText().toString().trim();
        // Because both values are trimmed, a message of only spaces counts as empty and stops here
        // before any request is made; the contact may stay empty.
        if("".equals(msgContent)){
            showToast("留言内容不能为空");
            return;
        }
        showLoading("正在提交");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("index/module"));
        params.addParameter("content",msgContent);
        params.addParameter("contact",contact);
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                showToast("提交成功");
                // Both fields are cleared only on success, so a failed submission keeps the typed
                // text for another try.
                msg_content_et.setText("");
                msg_contact_et.setText("");
            }

            @Override
            public void onFailBack(JSONObject object) {
                showToast(object.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                showToast("网络异常");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Hiding the loading view in onFinished covers whichever outcome callback ran
                // before it, so the success, failure and error branches do not each hide it.
                dismissLoading();
            }
        });
    }

}
