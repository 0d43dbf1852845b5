/*
 * Base for lazily created fragments. When the view is first built, it injects views, prepares a
 * shared loading dialog and cache, and then hands over to the subclass's init. Subclasses supply
 * the layout and init, then use the helpers for toasts, the loading dialog, a login check, posting
 * a comment and liking a comment. Comment and like requests show the loading dialog and post
 * through WebUtils with a RequestCallBack. Each of the three callbacks closes the dialog, and on
 * success they call the empty hooks commentSuccessCallBack and zanSuccess, which subclasses
 * override to refresh their own data.
 */
package com.dalmevel.sfdj.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.login.LoginActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.ACache;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.SharePreferenceUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyDialog;
import com.shizhefei.fragment.LazyFragment;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Abstract: each subclass must give a layout resource and an init step.
 */
public abstract class BaseFragment extends LazyFragment {

    /**
     * Set in onAttach and set again from getActivity() when the view is created; dialogs and
     * toasts inside request callbacks use it.
     */
    protected Context mContext;
    private MyDialog loadingDialog;
    private ACache aCache;
    protected Intent mIntent = null;
    protected int page = 1;
    String TAG = "BaseFragment";
    /**
     * Like button of the most recent commentLike call, kept in a field so the request callback can
     * change its icon and count.
     */
    private TextView zanTv;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set first, because the xUtils injection below binds annotated views
        // from getContentView().
        setContentView(getContentRes());
        mContext = getActivity();
        x.view().inject(this, getContentView());
        // One dialog is built per view and reused by every showLoading and dismissLoading call.
        loadingDialog = CommonUtils.getLoadingDialog(getActivity(), "正在加载..");
        aCache = ACache.get(getContext());
        // Called last, so subclasses can already use injected views, the loading dialog and the
        // cache.
        init(savedInstanceState);
    }

    protected abstract int getContentRes();

    public abstract void init(Bundle savedInstanceState);

    /**
     * Empty here; it has an effect only where a subclass overrides it.
     */
    public void setTvTitleBackgroundColor() {

    }

    public void showLoading(String loadingText) {
        // Skipped when the fragment is not attached to an activity.
        if (getActivity() != null) {
            loadingDialog.setLoadingText(loadingText);
            loadingDialog.show();
        }
    }

    public boolean checkLogin() {
        UserInfo userInfo = SfdjApp.getInstance().getUserInfo();
        if (userInfo == null) {
            // Returns false at once while the dialog is still open. The login screen starts with
            // request code LOGIN_REQUEST, so subclasses handle the result in onActivityResult.
            new MyDialog(mContext, MyDialog.TYPE_CONFIRM)
                    .setTitleColor(mContext.getResources().getColor(R.color.text_red))
                    .setDialogContentTv("您尚未登录")
                    .setCancleText("取消")
                    .setOkText("登录")
                    .setOnOkClickListener(new MyDialog.OnOkClickListener() {
                        @Override
                        public void onOkClickListener(MyDialog dialog) {
                            mIntent = new Intent(mContext,
                                    LoginActivity.class);
                            startActivityForResult(mIntent, BaseActivity.LOGIN_REQUEST);
                            dialog.dismiss();
                        }
                    }).show();
        }
        return userInfo != null;
    }

    public void showLoading() {
        if (getActivity() != null)
            loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 简单提示
     *
     * @param text
     * @param longShow
     */
    public void showToast(String text, boolean longShow) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text,
                    longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取软件配置Acache
     *
     * @return
     */
    protected ACache getAcache() {
        return aCache;
    }

    /**
     * 提交评论
     */
    protected void doComment(String infoId, String content) {
        // Expects non-null content and a logged-in user, since the name sent comes from the app's
        // user info. Content that is empty or only whitespace stops here with a toast, before any
        // request is made.
        if (TextUtils.isEmpty(content.trim())) {
            showToast("评论内容不能为空");
            return;
        }
        showLoading("正在提交评论..");
        RequestParams params = new RequestParams(
                WebUtils.getRequestUrl("commonLogApi/upCommonLog"));
        params.addBodyParameter("infoId", infoId);
        params.addBodyParameter("content", content);
        params.addBodyParameter("commonUserName", SfdjApp
                .getInstance().getUserInfo().getRealName());

        WebUtils.doPost(params, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                showToast("评论提交成功");
                commentSuccessCallBack();
                // After a successful comment, integral task 6 is claimed only when the stored
                // preference infoBro is above 0; if it is unset, the default of 0 skips the claim.
                if (SharePreferenceUtils.getValue("infoBro", 0) > 0) {
                    addIntegral(6);
                }
            }

            @Override
            public void onRequestError(Throwable throwable) {
                dismissLoading();
                showToast(R.string.network_error);
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                dismissLoading();
                showToast(jsonObject.optString("msg"));
            }
        });

    }

    protected void commentSuccessCallBack() {

    }

    /**
     * 添加积分
     */
    private void addIntegral(int taskId) {
        // Fire-and-forget: only a successful result is logged, and failures and errors are ignored
        // without telling the user.
        Log.i(TAG, "addIntegral--taskId: " + taskId);
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("integral/addIntegral"));
        params.addParameter("taskId", taskId);
        WebUtils.doPost(params, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                Log.i(TAG, "result: " + jsonObject.toString());
            }

            @Override
            public void onRequestError(Throwable throwable) {

            }

            @Override
            public void onFailBack(JSONObject jsonObject) {

            }
        });
    }

    /**
     * 点赞评论
     *
     * @param type        1.喜欢 2.取消喜欢
     * @param commonLogId 评论id
     * @param zanTv       点赞按钮
     * @param position    列表位置
     */
    protected void commentLike(final int type, String commonLogId, TextView zanTv, final int position) {
        // Remembers the button so the callback can update it. Its text must be a plain integer,
        // because the success path parses it as the current count.
        this.zanTv = zanTv;
        showLoading();
        RequestParams params = new RequestParams();
        if (1 == type) {
            params.setUri(WebUtils.getRequestUrl("commonLogLike/like"));
        } else if (2 == type) {
            params.setUri(WebUtils.getRequestUrl("commonLogLike/unLike"));
        }
        params.addBodyParameter("commonLogId", commonLogId);
        WebUtils.doPost(params, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                // Example: a label of 3 becomes 4 after liking and 2 after unliking; a label of 0
                // stays 0 on unlike, so the count never goes negative.
                int zanCount = Integer.parseInt(BaseFragment.this.zanTv.getText().toString());
                if (1 == type) {
                    BaseFragment.this.zanTv.setCompoundDrawables(null, null,
                            CommonUtils.getResDrawable(R.mipmap.zaned), null);
                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                    BaseFragment.this.zanTv.setText((zanCount + 1) + "");
                    // The hook gets the same type and list position the caller passed in, so a
                    // subclass can update its list data to match the label.
                    zanSuccess(1, position);
                } else if (2 == type) {
                    BaseFragment.this.zanTv.setCompoundDrawables(null, null,
                            CommonUtils.getResDrawable(R.mipmap.unzan), null);
                    Toast.makeText(mContext, "取消点赞成功", Toast.LENGTH_SHORT).show();
                    if (zanCount > 0) {
                        BaseFragment.this.zanTv.setText((zanCount - 1) + "");
                    }
                    zanSuccess(2, position);
                }
            }

            @Override
            public void onRequestError(Throwable throwable) {
                dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                dismissLoading();
                // optString gives an empty string when the response has no msg key.
                Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        });


    }

    protected void zanSuccess(int type, int position) {

    }

    /**
     * Runs before the view is created, so mContext is available earlier than onCreateViewLazy.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Returns the distinct strings found in both arrays, in no fixed order, because they are
     * gathered in a HashSet. Example: {a, b, a} and {b, c, b} give {b}. Each contains check walks
     * the linked list, so the cost grows with the product of the two lengths.
     */
    public String[] intersect(String arr1[], String arr2[]) {
        List<String> list = new LinkedList<String>();
        Set<String> set = new HashSet<>();
        for (String str : arr1) {
            if (!list.contains(str)) {
                list.add(str);
            }
        }
        for (String str : arr2) {
            if (list.contains(str)) {
                set.add(str);
            }
        }
        return set.toArray(new String[0]);
    }

}
