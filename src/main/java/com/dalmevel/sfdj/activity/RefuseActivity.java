/*
 * Collects a free-text reply and submits it, with a fixed stat value of 2, for the record whose id
 * came in the "id" extra. Tapping refuseTv calls doApprove, which posts to
 * paydues/updateCheckStatById while a loading dialog is up. On a success code it posts an EventBus
 * event keyed jfsq_refuse_ok so subscribers can react, then closes; otherwise it toasts the
 * server's msg.
 */
package com.dalmevel.sfdj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.utils.WebUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_refuse)
public class RefuseActivity extends BaseActivity {
    String id="",stat="";
    @Override
    protected void init(Bundle savedInstanceState) {
        // getStringExtra returns null when the extra is absent, and that null is what gets sent as
        // id.
        id=getIntent().getStringExtra("id");
        tv_title.setText("审批意见");
    }

    @ViewInject(R.id.refuseEt)
    EditText refuseEt;

    @Event(value = {R.id.iv_back,R.id.refuseTv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.refuseTv:
                doApprove();
                break;
        }
    }

    public void doApprove(){
        // Each callback dismisses the loading dialog, including onFinished, which xUtils calls
        // after success, error or cancel, so every outcome closes it.
        showLoading("正在审核...");
        RequestParams requestParams=new RequestParams(WebUtils.getRequestUrl("paydues/updateCheckStatById"));
        requestParams.addBodyParameter("id",id);
        // stat goes through addParameter while id and checkReply are body parameters; the value 2
        // is the same on every submit from this screen.
        requestParams.addParameter("stat",2);
        // Surrounding whitespace is trimmed; an empty reply is still sent.
        requestParams.addBodyParameter("checkReply",refuseEt.getText().toString().trim());
        WebUtils.doPost(requestParams, new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject s) {
                dismissLoading();
                if (s.optInt("code")==WebUtils.SUCCESS_ID){
                    Toast.makeText(mContext, "审核成功", Toast.LENGTH_LONG).show();
                    // Posted before finish so any subscriber listening for jfsq_refuse_ok can
                    // reload its data.
                    EventBus.getDefault().post(new EventUtil("jfsq_refuse_ok"));
                    finish();
                }else {
                    Toast.makeText(mContext, s.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissLoading();
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

}
