/*
 * Lists gifts that can be bought with points, pages them with pull-to-refresh and load-more, and
 * lets the user exchange one. getData requests the current page, analyzeData reads the response
 * code, and refreshAdapter replaces or appends rows in allData, the list the adapter displays. The
 * shared page counter drives all three: refresh sets it to 1, load-more increments it, and page 1
 * means replace rather than append. A row's button posts an exchange for that gift, and after
 * success a dialog lets the user reload from page 1; the top-right button opens the exchange
 * records screen.
 */
package com.dalmevel.sfdj.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.DhjlAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.DhjlModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_jfdh)
public class JfdhActivity extends BaseActivity {

    @ViewInject(R.id.jfdhRv)
    RecyclerView rv_jfdh;
    @ViewInject(R.id.jfdhRefresh)
    SmartRefreshLayout refresh_jfdh;

    DhjlAdapter dhjlAdapter;
    /**
     * The adapter is built on this same list object, so it must be changed in place (clear,
     * addAll) and followed by a notify; assigning a new list here would disconnect it from what is
     * displayed.
     */
    private ArrayList<DhjlModel> allData;
    String TAG = "JfdhActivity";
    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("积分兑换");
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText("兑换记录");

        allData = new ArrayList<>();

        CommonUtils.setRefreshAttribute(mContext,refresh_jfdh);
        rv_jfdh.setLayoutManager(new LinearLayoutManager(mContext));
        dhjlAdapter = new DhjlAdapter(R.layout.item_splb,allData,1);
        rv_jfdh.setAdapter(dhjlAdapter);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, null);
        dhjlAdapter.setEmptyView(emptyView);

        refresh_jfdh.setEnableLoadMore(true);
        refresh_jfdh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more advances the page before fetching, so after the first page a swipe up
                // requests page 2 and its rows are appended.
                page++;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
            }
        });

        //兑换
        dhjlAdapter.setOnBtnClickListener(new DhjlAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClick(int position) {

                // The row position is used directly as an index into allData to find the gift id
                // sent to the server.
                int giftId = allData.get(position).getId();
                submit(giftId);

            }
        });

        showLoading("正在获取商品列表...");

        getData();

    }

    private void getData(){
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("integral/giftList"));
        // startPage carries the page counter, e.g. with page 3 the request asks for the third
        // block of PAGE_SIZE items.
        requestParams.addParameter("pageSize",Constant.PAGE_SIZE);
        requestParams.addParameter("startPage",page);
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

                if (result.optInt("code") == WebUtils.SUCCESS_ID) {

                   Log.i(TAG, "获取商品列表---onSuccess: "+result.toString() );

                }
                // The success check above only logs; the whole response is handed to analyzeData
                // whatever its code, and analyzeData decides what to show.
                analyzeData(result.toString());
                dismissLoading();

                // Page 1 ends the refresh animation and later pages end load-more, matching the
                // listener that started the request.
                if (page == 1) {
                    refresh_jfdh.finishRefresh(0, true);
                } else {
                    refresh_jfdh.finishLoadMore(true);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(getResources().getString(R.string.network_error), false);
                // On error both animations are stopped as failed, since either a refresh or a
                // load-more may be pending.
                refresh_jfdh.finishRefresh(0, false);
                refresh_jfdh.finishLoadMore(false);


                Log.i(TAG, "获取商品列表---onError: "+ex.getMessage());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    private void analyzeData(String json){
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Code 200 carries the items in data, and 306 on page 1 empties the list so the empty
            // view set in init shows. Any other code is only logged.
            if (WebUtils.SUCCESS_ID == jsonObject.optInt("code")) {
                // getJSONArray throws when data is missing or not an array; the catch below then
                // leaves the current rows unchanged.
                List<DhjlModel> dhjlModels = DhjlModel.getGiftList(jsonObject.getJSONArray("data"));
                refreshAdapter(dhjlModels);
            } else if (WebUtils.NO_DATA == jsonObject.optInt("code") && page == 1) {
                //没有数据
                allData.clear();
                dhjlAdapter.setNewData(allData);
            } else {
                LogUtil.e(jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter(List<DhjlModel> list) {
        if(list != null){
            // Page 1 replaces the rows and later pages append, e.g. 10 existing rows plus a second
            // page of 10 give 20; a null list leaves the rows untouched.
            if(page == 1){
                allData.clear();
                allData.addAll(list);
                dhjlAdapter.notifyDataSetChanged();
            }else{
                allData.addAll(list);
                dhjlAdapter.notifyDataSetChanged();
            }
        }
    }

    @Event({R.id.iv_back, R.id.tv_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.tv_submit: {

                mIntent = new Intent(JfdhActivity.this, DhjlActivity.class);
                startActivity(mIntent);

            }
            break;
        }
    }

    //兑换
    private void submit(int giftId) {

        showLoading("正在兑换...");

        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("integral/integralGift"));
        requestParams.addParameter("giftId", giftId);
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject data) {

                Log.i(TAG, "兑换成功---data: " + data.toString());

                dismissLoading();
                // Only code 200 shows the toast and the dialog; any other code reaching this
                // callback just hides the loading view.
                if (data.optInt("code") == WebUtils.SUCCESS_ID) {
                    //兑换成功
                    showToast("兑换成功！");

                    MyDialog myDialog = new MyDialog(mContext, MyDialog.TYPE_CONFIRM);
                    myDialog.setDialogContentTv(data.optString("msg")).onlyShowConfirm().setOkText("更新").setOnOkClickListener(new MyDialog.OnOkClickListener() {
                        @Override
                        public void onOkClickListener(MyDialog dialog) {
                            dialog.dismiss();
                            // Resetting page before autoRefresh makes the reload start from the
                            // first page, replacing the list so changed gift data appears.
                            page = 1;
                            refresh_jfdh.autoRefresh();
                        }
                    }).show();
                }
            }

            @Override
            public void onFailBack(JSONObject data) {
                dismissLoading();
                Log.i(TAG, "兑换出错："+data.toString());
                showToast(data.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                // A request error only hides the loading view and logs; no toast is shown.
                dismissLoading();
                Log.i(TAG, "兑换取消："+ex.getMessage());
            }
        });

    }
}
