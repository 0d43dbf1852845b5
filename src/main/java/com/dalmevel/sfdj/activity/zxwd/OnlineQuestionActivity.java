/*
 * Shows two short feedback lists on one screen: the user's own suggestions and the publicly shown
 * ones. init sets up the pull-to-refresh layout and starts an automatic refresh, which calls
 * onRefresh, which sends both queries one after the other without waiting. Each successful
 * response is parsed into FeedBackModel items and handed to loadData with a type code (1 for the
 * user's own, 2 for the shown ones), which rebuilds the matching container. Tapping a row opens
 * the detail screen. The header links open the full-list screen, each with its own endpoint path
 * and title.
 */
package com.dalmevel.sfdj.activity.zxwd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.FeedBackModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_online_question)
public class OnlineQuestionActivity extends BaseActivity implements OnRefreshListener {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    String TAG = "OnlineQuestionActivity";
    /**
     * Filled by loadData with type 1 and the rows for the user's own suggestions; hotLlContainer
     * below takes type 2.
     */
    @ViewInject(R.id.my_question_container_ll)
    LinearLayout myLlContainer;
    @ViewInject(R.id.hot_question_container_ll)
    LinearLayout hotLlContainer;

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("在线反馈");
        CommonUtils.setRefreshAttribute(mContext, refreshLayout);
        // The listener must be registered before autoRefresh, so that the automatic refresh
        // reaches onRefresh and both lists load when the screen first opens.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.autoRefresh();

    }

    //查询我的问题
    private void queryMyQuestion() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("suggestion/listSuggestionOfMine"));
        // Requests only the first page of five entries. The longer list is reached through the
        // "more" links handled in myClick.
        params.addQueryStringParameter("startPage", "1");
        params.addBodyParameter("pageSize", "5");
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                List<FeedBackModel> list = FeedBackModel.analyzeDataToArray(result.optJSONArray("data"));
                loadData(list, 1);
                Log.i(TAG, result.toString());
                // Both queries share one refresh, so the first response to arrive ends it. The
                // later response then finds the layout no longer Refreshing and skips
                // finishRefresh.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(true);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                //非以上错误码之外的其他错误码，提示错误信息
                if (WebUtils.NO_DATA == result.optInt("code")) {//没有数据了
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(true);
                    }
                } else {
                    // Any other error code ends the refresh as failed and shows the server's msg
                    // text to the user.
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(false);
                    }

                    showToast(result.optString("msg"));
                }
            }

            @Override
            public void onRequestError(Throwable e) {
                e.printStackTrace();
                // A transport error only marks the refresh as failed; no toast is shown for it,
                // unlike the error-code path above.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    //查询所有热点问题
    private void queryHotQuestion() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("suggestion/listShowSuggestion"));
        params.addQueryStringParameter("startPage", "1");
        params.addBodyParameter("pageSize", "5");
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                List<FeedBackModel> list = FeedBackModel.analyzeDataToArray(result.optJSONArray("data"));
                loadData(list, 2);
                Log.i(TAG, "查询热点问题-queryHotQuestion:  " + result.toString());
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(true);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                //非以上错误码之外的其他错误码，提示错误信息
                if (WebUtils.NO_DATA == result.optInt("code")) {//没有数据了
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(true);
                    }
                } else {
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(false);
                    }

                    showToast(result.optString("msg"));
                }

                // Logs every failure response, including NO_DATA, whereas queryMyQuestion logs
                // only its successes.
                Log.i(TAG, "查询热点问题-onFailBack:  " + result.toString());

            }

            @Override
            public void onRequestError(Throwable e) {
                e.printStackTrace();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(false);
                }
                Log.i(TAG, "查询热点问题-onRequestError:  " + e.getMessage());
            }

        });
    }

    /**
     * Any type other than 1 or 2 is ignored. Clearing the container first means each refresh
     * replaces the rows instead of appending to them, and an empty list leaves the section blank.
     */
    private void loadData(List<FeedBackModel> list, int type) {
        if (1 == type) {
            myLlContainer.removeAllViews();
            for (FeedBackModel bean : list) {
                myLlContainer.addView(createView(bean));
            }
        } else if (2 == type) {
            hotLlContainer.removeAllViews();
            for (FeedBackModel bean : list) {
                hotLlContainer.addView(createView(bean));
            }
        }
    }

    private View createView(FeedBackModel bean) {
        View view = getLayoutInflater().inflate(R.layout.layout_online_question_item, null);
        TextView tvItem = view.findViewById(R.id.item_tv);
        ImageView ivFlag = view.findViewById(R.id.iv_flag);
        // The flag shows when checkStat is 1. The detail screen uses the same test to decide
        // whether to show the reply block built from the model.
        ivFlag.setVisibility(bean.getCheckStat() == 1 ? View.VISIBLE : View.GONE);
        tvItem.setText(bean.getSugDetail());
        // The model travels on the view's tag, and the click handler reads it back from the
        // clicked view.
        view.setTag(bean);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackModel bean = (FeedBackModel) v.getTag();
                OnlineQuestionDetailActivity.start(mContext, bean);
            }
        });
        return view;
    }

    /**
     * xUtils binds this method to the five listed view ids; an id missing from the annotation
     * never reaches the switch.
     */
    @Event({R.id.iv_back, R.id.online_question_feed_back, R.id.online_question_all_question, R.id.more_ll, R.id.hot_more_ll})
    private void myClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.online_question_feed_back://在线反馈
                startActivity(new Intent(mContext, OnlineFeedBackActivity.class));
                break;
            case R.id.online_question_all_question://查看全部问题
                // The same full-list screen serves all three lists, told apart only by endpoint
                // path and title. The two "more" links pass the same endpoints this screen uses
                // for its previews.
                OnlineAllQuestionActivity.start(mContext, "suggestion/listSuggestion", "全部问题");
                break;
            case R.id.more_ll://查看我的更多问题
                OnlineAllQuestionActivity.start(mContext, "suggestion/listSuggestionOfMine", "我的问题");
                break;
            case R.id.hot_more_ll://查看热点问题更多
                OnlineAllQuestionActivity.start(mContext, "suggestion/listShowSuggestion", "热点问题");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // Both requests go out on the same refresh, and the finishRefresh checks in their
        // callbacks decide which one ends it.
        queryMyQuestion();
        queryHotQuestion();

    }
}
