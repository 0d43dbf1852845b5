/*
 * Shows the user's points total, a sign-in icon and a list of point tasks fetched once from
 * integral/integralList, and links to rules, history, exchange and task pages. init sets up the
 * task list and item navigation, then getData loads the summary. analyzeData writes the total and
 * the sign flag into static fields and the views, and fills the task list. Tapping the sign icon
 * while the flag is true posts to integral/addIntegral; on success the shown total goes up by one
 * and the flag is cleared. Because totalIntegral and isSign are static, every instance of this
 * screen shares their values.
 */
package com.dalmevel.sfdj.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.activity.qd.SignManagerActivity;
import com.dalmevel.sfdj.adapter.my.JfAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.Information;
import com.dalmevel.sfdj.entity.IntegralModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.MobleInfo;
import com.dalmevel.sfdj.utils.StatusBarUtil;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyDialog;
import com.dalmevel.sfdj.view.NoticeDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dyjf)
public class DyjfActivity extends BaseActivity {

    private JfAdapter jfAdapter = null;
    @ViewInject(R.id.xrv_jf)
    private RecyclerView xrv_jf;
    @ViewInject(R.id.jfgz_ll)
    LinearLayout jfgzLl;
    @ViewInject(R.id.totalintegralTv)
    private TextView totalintegralTv;
    /**
     * Static, so the last parsed total is shared by all instances of this screen.
     */
    private static int totalIntegral;
    @ViewInject(R.id.signIv)
    private ImageView signIv;
    String TAG="DyjfActivity";
    /**
     * True means the sign icon is still active for signing; it is set from the server's isSign and
     * set to false after a successful sign-in.
     */
    private static boolean isSign;
    private NoticeDialog noticeDialog;


    /**
     * Task list handed to jfAdapter through setNewData; it is separate from the empty list the
     * adapter is constructed with.
     */
    private List<IntegralModel.TaskListDate> allData;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);

        allData = new ArrayList<>();
        xrv_jf.setLayoutManager(new LinearLayoutManager(this));
        List<IntegralModel.TaskListDate> list = new ArrayList<IntegralModel.TaskListDate>();
        jfAdapter = new JfAdapter(R.layout.jf_item, list);
        jfAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Only positions 1 to 3 act: 1 opens sign management, 2 the online test page and 3
                // the survey page. Position 0 and any later rows do nothing, so the mapping
                // follows the order of the task list the server returns.
                switch (position) {
                    case 1:
                        mIntent = new Intent(DyjfActivity.this, SignManagerActivity.class);
                        startActivity(mIntent);
                        break;
                    case 2:
                        // Opens the exam list web page built from the PHP base URL, then records a
                        // Umeng analytics event carrying the install info.
                        NewsActivity.jumpNews(mContext, 0, "在线测试",
                                WebUtils.getPhpRequestUrl("sfapp/index.php?s=/w1/Exam/Wap/exam_list"), "", "");
                        MobclickAgent.onEvent(mContext,"event_zxcs", MobleInfo.getInstallMap(mContext));

                        break;
                    case 3:
                        NewsActivity.jumpNews(mContext, 0, "问卷调查",
                                WebUtils.getPhpRequestUrl("sfapp/index.php?s=/w1/Survey/Wap/survey_list"), "", "");
                        MobclickAgent.onEvent(mContext,"event_wjdc",MobleInfo.getInstallMap(mContext));
                        break;
                }

            }
        });
        xrv_jf.setAdapter(jfAdapter);
        getData();
    }

    private void getData() {
        // The loading dialog shown here is dismissed in onSuccess and onError.
        showLoading("正在获取积分...");
        RequestParams tokenJson = new RequestParams(WebUtils.getRequestUrl("integral/integralList"));
        WebUtils.doGetNoCache(tokenJson, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.optInt("code")==WebUtils.SUCCESS_ID){
                    Log.i(TAG, "data: "+ result.toString());
                }
                // Parsing runs before dismissal, so the views are filled while the loading dialog
                // is still up.
                analyzeData(result.toString());
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error, false);
                Log.i(TAG, "data: "+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void analyzeData(String strJson) {
        if (TextUtils.isEmpty(strJson)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(strJson);
            if (WebUtils.SUCCESS_ID == jsonObject.optInt("code")) {
                // getJSONObject throws when data is missing or is not an object; the catch below
                // then leaves the views as they were.
                totalIntegral = jsonObject.getJSONObject("data").optInt("totalIntegral");
                isSign = jsonObject.getJSONObject("data").optBoolean("isSign");
                totalintegralTv.setText(totalIntegral+"");
                // A true isSign shows the unsign image and keeps the icon usable for signing in
                // onMyClick; false shows the signed image.
                if (isSign){
                    signIv.setImageResource(R.mipmap.unsign);
                }else {
                    signIv.setImageResource(R.mipmap.signed);
                }
                List<IntegralModel.TaskListDate> list = IntegralModel.getIntegral(jsonObject.getJSONObject("data").
                        getJSONArray("list"));
                refreshAdapter(list);
            }else if (WebUtils.NO_DATA == jsonObject.optInt("code")) {
                allData.clear();
                jfAdapter.setNewData(allData);
            }else {
                LogUtil.e(jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * With page 1 the list is replaced, otherwise appended. This screen never changes page itself,
     * so the value inherited from BaseActivity decides which branch runs.
     */
    private void refreshAdapter(List<IntegralModel.TaskListDate> list) {
        if (null == list) {
            return;
        }
        if (page == 1) {
            allData.clear();
            allData.addAll(list);
            jfAdapter.setNewData(allData);
        } else {
            allData.addAll(list);
            jfAdapter.setNewData(allData);
        }

    }

    @Event({R.id.my_back_iv,R.id.jfgz_ll,R.id.jfls_ll,R.id.jfdh_ll,R.id.signIv})
    private void onMyClick(View v){
        switch (v.getId()){
            case R.id.my_back_iv:
                finish();
                break;
            case R.id.jfgz_ll:
                // The rule dialog can only be closed through its own controls, not by tapping
                // outside it.
                MyDialog myDialog = new MyDialog(mContext, MyDialog.TYPE_RULE);
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.show();
                break;
            case R.id.jfls_ll:
                mIntent = new Intent(DyjfActivity.this, JflsActivity.class);
                startActivity(mIntent);
                break;
            case R.id.jfdh_ll:
                mIntent = new Intent(DyjfActivity.this, JfdhActivity.class);
                startActivity(mIntent);
                break;
            case R.id.signIv:
                // Signs only while isSign is true; success sets it to false, so a second tap sends
                // no request.
                if (isSign){
                    addIntegral(1);
                }
                break;
        }
    }

    private void addIntegral(int taskId) {
        showLoading("正在签到...");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("integral/addIntegral"));
        // taskId 1 is the only value this screen sends.
        params.addParameter("taskId",taskId);
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                Log.i(TAG, "result: "+ result.toString());
                dismissLoading();
                showToast("签到成功");
                // Adds one to the number already on screen rather than fetching again, so "25"
                // becomes "26"; this relies on the text being the plain integer analyzeData wrote.
                totalintegralTv.setText((Integer.parseInt(totalintegralTv.getText().toString())+1)+"");
                signIv.setImageResource(R.mipmap.signed);
                isSign = false;
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // A server refusal shows the server's own msg text.
                showToast(result.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    private void getStudyData() {
        WebUtils.doGetNoCache(new RequestParams(WebUtils.getRequestUrl("infomation/studyEverday")), new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                loadStudyData(result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                LogUtil.d(result.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                LogUtil.d(ex.getMessage());
            }
        });
    }

    private void loadStudyData(JSONObject result) {
        if (result != null) {
            JSONObject jsonObject = result.optJSONObject("data");
            Information information = Information.getItemAsJson(jsonObject, 0);

            if (information != null) {
                CommonUtils.getAcache().put("day_study", CommonUtils.getDateFormat().format(new Date()));
                NewsActivity.jumpSurpportZoomNews(ContextUtil.getContext(), information.getId(),
                        information.getTitle(), information.getDetailUrl(), information.getPublicationDate(),
                        information.getSource(), 886);
            }
        }
    }

}
