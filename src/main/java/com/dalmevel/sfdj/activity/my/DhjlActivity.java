/*
 * Loads records from the integral/giftLogList endpoint page by page into a pull-to-refresh list,
 * and turns a record's button tap into a QR code dialog. init wires the list, adapter, refresh
 * listeners and button handler, then shows a loading dialog and fetches the first page. getData
 * sends the inherited page counter, and the response goes through analyzeData and refreshAdapter
 * into allData, the list the adapter was built with. Page 1 replaces the records and later pages
 * append to them. A failed or refused load-more steps page back, so the next pull asks for the
 * same page again.
 */
package com.dalmevel.sfdj.activity.my;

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
import com.dalmevel.sfdj.entity.DhjlModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.uuzuche.lib_zxing.activity.CodeUtils;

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

@ContentView(R.layout.activity_dhjl)
public class DhjlActivity extends BaseActivity {
    String TAG = "DhjlActivity";
    @ViewInject(R.id.jfdhRv)
    RecyclerView rv_jfls;
    DhjlAdapter dhjlAdapter;
    @ViewInject(R.id.jfdhRefresh)
    SmartRefreshLayout refresh_jfls;
    /**
     * Backing list shared with dhjlAdapter; updates change it in place and then notify or re-set
     * the adapter, so positions in the button handler index the same records the user sees.
     */
    private ArrayList<DhjlModel> allData;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("兑换记录");
        allData = new ArrayList<>();
        CommonUtils.setRefreshAttribute(mContext,refresh_jfls);

        rv_jfls.setLayoutManager(new LinearLayoutManager(mContext));
        dhjlAdapter = new DhjlAdapter(R.layout.item_splb, allData,2);
        rv_jfls.setAdapter(dhjlAdapter);

        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, null);
        dhjlAdapter.setEmptyView(emptyView);

        refresh_jfls.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is advanced before fetching because getData reads the field directly;
                // if the load fails or is refused, the callbacks step it back.
                page+=1;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1, which makes refreshAdapter replace the
                // records rather than append.
                page=1;
                getData();
            }
        });

        dhjlAdapter.setOnBtnClickListener(new DhjlAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClick(int pos) {
                // Packs the tapped record's fields, plus a fixed updStat marker, into one JSON
                // object that becomes the QR code's text.
                JSONObject json = new JSONObject();
                try {
                    json.put("updStat","integral-updStat");
                    json.put("id",allData.get(pos).getId());
                    json.put("integral",allData.get(pos).getIntegral());
                    json.put("realName",allData.get(pos).getRealName());
                    json.put("product",allData.get(pos).getProduct());
                    json.put("img",allData.get(pos).getImg());
                    json.put("detail",allData.get(pos).getDetail());
                    json.put("createTime",allData.get(pos).getCreate_time());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // CodeUtils.createImage renders the JSON text as a 350 by 350 pixel QR bitmap with
                // no logo, shown in an image-type dialog.
                MyDialog myDialog = new MyDialog(mContext, MyDialog.TYPE_IMAGE, CodeUtils.createImage(json.toString(),350,350,null));
                // The dialog closes only through its own controls, not by a tap outside it.
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.show();
            }
        });

        // Only this first load shows the loading dialog; later refreshes and load-mores rely on
        // the refresh layout's own indicator.
        showLoading("正在获取记录...");
        getData();
    }

    private void getData() {
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("integral/giftLogList"));
        requestParams.addParameter("pageSize",Constant.PAGE_SIZE);
        // startPage carries the current page and pageSize the fixed Constant.PAGE_SIZE, so page 3
        // asks for the third block of records.
        requestParams.addParameter("startPage",page);
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoading();
                if (result.optInt("code")==WebUtils.SUCCESS_ID){
                    Log.i(TAG, "获取记录---data: "+ result.toString());
                }
                // Parsed whatever the code; analyzeData decides whether to fill, clear or only
                // log.
                analyzeData(result.toString());
                // A load-more that the server refuses gives its page back, as a failed one does.
                if (result.optInt("code") != WebUtils.SUCCESS_ID && page > 1) {
                    page -= 1;
                }
                // Both finish calls run on each success so whichever of refresh or load-more was
                // in progress stops its animation.
                refresh_jfls.finishRefresh(0, true);
                refresh_jfls.finishLoadMore(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(getResources().getString(R.string.network_error), false);
                refresh_jfls.finishRefresh(0, false);
                refresh_jfls.finishLoadMore(false);
                // Undoes the increment from onLoadmore: a failed load-more at page 3 returns it to
                // 2, so the next pull requests page 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page -= 1;
                }
                Log.i(TAG, "获取记录---onError: "+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the loading dialog is taken down
                // on every outcome.
                dismissLoading();
            }
        });
    }

    /**
     * Code 200 parses the "data" array into records. Code 306 on page 1 empties the list so the
     * empty view shows; after the last page it leaves the shown records. Any other code only logs
     * "msg". A missing "data" array throws JSONException, which is caught here and leaves the list
     * unchanged.
     */
    private void analyzeData(String strJson) {
        if (TextUtils.isEmpty(strJson)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(strJson);
            if (WebUtils.SUCCESS_ID == jsonObject.optInt("code")) {
                List<DhjlModel> list = DhjlModel.getHistoryList(jsonObject.getJSONArray("data"));
                refreshAdapter(list);
            }else if (WebUtils.NO_DATA == jsonObject.optInt("code") && page == 1) {
                allData.clear();
                dhjlAdapter.setNewData(allData);
            }else {
                LogUtil.e(jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * On page 1 the records are replaced, otherwise appended; for example 10 records from page 1
     * and then 10 from page 2 leave 20 in allData. The adapter was built with allData and is told
     * of the change through notifyDataSetChanged.
     */
    private void refreshAdapter(List<DhjlModel> list) {
        if (null == list) {
            return;
        }
        if (page == 1) {
            allData.clear();
            allData.addAll(list);
            dhjlAdapter.notifyDataSetChanged();
        } else {
            allData.addAll(list);
            dhjlAdapter.notifyDataSetChanged();
        }

    }

    @Event({R.id.iv_back})
    private void onClick(View v){
    switch (v.getId()){
        case R.id.iv_back:
            finish();
            break;
    }
    }

}
