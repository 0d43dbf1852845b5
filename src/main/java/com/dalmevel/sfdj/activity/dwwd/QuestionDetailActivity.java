/*
 * Shows one question passed in through the Intent, then loads its replies from the server in pages
 * into a plain LinearLayout. Pull-to-refresh resets to page 1, and load-more requests the next
 * page. A reply bar appears only when the caller passes type 2; after a reply is posted the list
 * is reloaded from page 1. The page counter is shared between the query, its result handler and
 * the refresh listeners, so each step depends on its current value.
 */
package com.dalmevel.sfdj.activity.dwwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.DwwdQuestionModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_question_detail)
public class QuestionDetailActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    /**
     * Extra keys written by start and read back in init.
     */
    public static final String KEY_MODEL = "detail_model";
    public static final String KEY_TYPE = "category_type";
    /**
     * 1-based number of the next page to request; loadReplyData advances it and onRefresh resets
     * it.
     */
    int page = 1;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.detail_title)
    TextView detailTitle;
    @ViewInject(R.id.detail_category)
    TextView detailCategory;
    @ViewInject(R.id.detail_detail)
    TextView detailContent;
    @ViewInject(R.id.detail_time)
    TextView detailTime;
    @ViewInject(R.id.detail_state)
    TextView detailState;
    @ViewInject(R.id.ll_container)
    LinearLayout llContainer;
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.detail_reply_content)
    EditText etReply;
    @ViewInject(R.id.bottom_rl)
    RelativeLayout bottomRl;

    DwwdQuestionModel model;

    @Override
    protected void init(Bundle savedInstanceState) {
        model = getIntent().getParcelableExtra(KEY_MODEL);
        // Only type 2 shows the reply bar; a missing extra reads as -1 and hides it.
        if (2 == getIntent().getIntExtra(KEY_TYPE, -1))
            bottomRl.setVisibility(View.VISIBLE);
        else
            bottomRl.setVisibility(View.GONE);

        // Without a model, the header fields stay unset and no replies are requested.
        if (null != model) {
            tvTitle.setText(model.getQuesTitle());
            detailTitle.setText(model.getQuesTitle());
            detailCategory.setText("问题分类：".concat(model.getQuesTypeName()));
            detailContent.setText(model.getQuesDetail());
            detailTime.setText("留言时间：".concat(model.getCreateTime()));
            if (model.isIsAnswered())
                detailState.setText("已回复");
            else
                detailState.setText("未回复");
            // First load requests page 1, before the refresh listener is attached.
            queryReplyData();
        }

        CommonUtils.setRefreshAttribute(mContext, refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void queryReplyData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("question/listAnswer"));
        params.addQueryStringParameter("quesId", model.getId());
        params.addQueryStringParameter("startPage", page + "");
        // The page size is sent as the string "10"; loadReplyData compares against
        // Constant.PAGE_SIZE.
        params.addQueryStringParameter("pageSize", "10");
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject res) {
                // The same callback serves refresh, load-more and plain loads, so only the gesture
                // actually in progress is finished.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(true);
                }
                if (refreshLayout.getState() == RefreshState.Loading) {
                    refreshLayout.finishLoadMore(true);
                }
                loadReplyData(DwwdQuestionModel.analyzeReplyDataToList(res.optJSONArray("data")));
            }

            @Override
            public void onFailBack(JSONObject res) {
                // An empty result is not an error: any refresh ends as successful and load-more is
                // marked as exhausted, with no toast.
                if (WebUtils.NO_DATA == res.optInt("code")) {
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(true);
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(false);
                    }
                    if (refreshLayout.getState() == RefreshState.Loading) {
                        refreshLayout.finishLoadMore(false);
                    }
                    showToast(res.optString("msg"));
                }
            }

            @Override
            public void onRequestError(Throwable e) {
                e.printStackTrace();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(false);
                }
                if (refreshLayout.getState() == RefreshState.Loading) {
                    refreshLayout.finishLoadMore(false);
                }
                showToast("获取回复数据失败");
            }
        });
    }

    private void loadReplyData(List<DwwdQuestionModel> list) {
        refreshLayout.setEnableLoadMore(true);
        // Load-more is re-enabled for each result, then turned off when the first page holds fewer
        // items than Constant.PAGE_SIZE, because there can be no second page.
        if (1 == page && list.size() < Constant.PAGE_SIZE)
            refreshLayout.setEnableLoadMore(false);
        // Any reply found shows the question as answered, even if the model said it was not.
        if (list.size() > 0) {
            detailState.setText("已回复");
            if (1 == page)
                llContainer.removeAllViews();
            for (DwwdQuestionModel bean : list) {
                // Inflated without a parent; the container applies its own layout when the view is
                // added.
                View view = LayoutInflater.from(mContext).inflate(R.layout.dwwd_detail_ff_item, null);
                ((TextView) view.findViewById(R.id.item_ffr)).setText("回复人：".concat(bean.getCreateUser()));
                ((TextView) view.findViewById(R.id.item_ffsj)).setText("回复时间：".concat(bean.getCreateTime()));
                ((TextView) view.findViewById(R.id.item_content)).setText(bean.getQuesDetail());
                llContainer.addView(view);
            }
        }
        // Advances even when the list is empty, so the next load-more asks for the following page.
        page += 1;
    }

    private void submitReply() {
        // Only a fully empty field is rejected; text made only of spaces is still sent.
        if (TextUtils.isEmpty(etReply.getText().toString())) {
            showToast("请输入您的回复内容");
            return;
        }

        // Each of the three callbacks below dismisses this loading dialog.
        showLoading("正在提交..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("question/saveAnswer"));
        params.addBodyParameter("quesId", model.getId());
        params.addBodyParameter("ansDetail", etReply.getText().toString());

        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject res) {
                dismissLoading();
                showToast("提交成功");
                etReply.setText("");
                // Reloads the list from page 1 so the new reply appears; the layout is not in a
                // refreshing state, so the finish calls in the query have nothing to end.
                onRefresh(refreshLayout);
            }

            @Override
            public void onFailBack(JSONObject res) {
                dismissLoading();
                showToast(res.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable e) {
                dismissLoading();
                e.printStackTrace();
                showToast("网络异常");
            }
        });
    }

    @Event({R.id.iv_back, R.id.detail_submit})
    private void myClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.detail_submit:
                submitReply();
                break;
        }
    }


    /**
     * The model travels as a Parcelable extra, and type decides whether the reply bar is shown.
     */
    public static void start(Context context, DwwdQuestionModel model, int type) {
        Intent starter = new Intent(context, QuestionDetailActivity.class);
        starter.putExtra(KEY_MODEL, model);
        starter.putExtra(KEY_TYPE, type);
        context.startActivity(starter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        // Clears the no-more-data flag left by an earlier empty result, so load-more works again
        // after a refresh.
        refreshLayout.setNoMoreData(false);
        queryReplyData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses the page already advanced by the last successful load.
        queryReplyData();
    }
}
