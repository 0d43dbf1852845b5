/*
 * Builds a question form with a title, a category and body text, and posts it to the question save
 * endpoint. The category is chosen from a bottom sheet filled by a dictionary request. The first
 * tap on the category row loads it, and later taps reuse the stored sheetPop. The chosen
 * category's name goes into tvCategory's text and its id into that view's tag, which doSubmit
 * sends as quesType. After a successful post the form is cleared and a success dialog is shown;
 * the dialog is built once and reused.
 */
package com.dalmevel.sfdj.fragment.dwwd;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MySheetPop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 党务问答
 */
public class DwwdFragment extends BaseFragment {
    @ViewInject(R.id.tv_category)
    TextView tvCategory;

    @ViewInject(R.id.et_title)
    EditText etTitle;

    @ViewInject(R.id.fl_container)
    FrameLayout frameLayout;

    @ViewInject(R.id.et_content)
    EditText etContent;

    MySheetPop sheetPop;

    /**
     * Rows of the last parsed category reply, rebuilt on each load.
     */
    List<CommonModel> categoryList;

    /**
     * Created on the first successful submit and reused after that.
     */
    Dialog successDialog;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_dwwd;
    }

    /**
     * Nothing is prepared here; the sheet and the dialog are built on demand.
     */
    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Event({R.id.tv_submit, R.id.rl_category})
    private void myClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                doSubmit();
                break;
            case R.id.rl_category:
                // Once any category reply has been parsed the sheet exists, and it is shown again
                // without a new request.
                if (sheetPop != null) {
                    sheetPop.show(frameLayout);
                } else {
                    queryCategory();
                }
                break;
        }
    }

    /**
     * 提交数据
     */
    private void doSubmit() {
        // The checks run in the order title, category, content; the first empty one shows a prompt
        // and stops, so nothing is sent.
        if (TextUtils.isEmpty(etTitle.getText().toString())) {
            showToast("请输入标题");
            return;
        }

        // The category is tested by its shown text. A successful submit clears that text, so a
        // category must be picked again before the next post.
        if (TextUtils.isEmpty(tvCategory.getText().toString())) {
            showToast("请选择分类");
            return;
        }

        if (TextUtils.isEmpty(etContent.getText().toString())) {
            showToast("请输入内容");
            return;
        }

        RequestParams params = new RequestParams(WebUtils.getRequestUrl("question/saveQuestion"));
        // The tag holds the numeric id set by the sheet's click handler, sent as text; the handler
        // sets it together with the text checked above.
        params.addBodyParameter("quesType", tvCategory.getTag().toString());
        params.addBodyParameter("quesTitle", etTitle.getText().toString());
        params.addBodyParameter("quesDetail", etContent.getText().toString());
        showLoading("正在提交..");
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject success) {
                dismissLoading();
                if (successDialog == null) {
                    createSuccessDialog();
                    successDialog.show();
                } else {
                    successDialog.show();
                }

                // Inputs are cleared only on success, so a failed or unreachable post keeps what
                // the user typed.
                etTitle.setText("");
                etContent.setText("");
                tvCategory.setText("");
            }

            @Override
            public void onFailBack(JSONObject failBack) {
                dismissLoading();
                showToast(failBack.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable cause) {
                dismissLoading();
                cause.printStackTrace();
                showToast("网络异常");
            }
        });
    }

    /**
     * 获取分类
     */
    private void queryCategory() {
        showLoading();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("dictionaryApi/dictMunu"));
        params.addQueryStringParameter("dict", "questiontype");
        // The cache callback and the network callback both load the categories. Each load builds a
        // new sheet and shows it in place of the one before.
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                dismissLoading();
                loadCategoryData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                loadCategoryData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                ex.printStackTrace();
            }
        });
    }

    /**
     * 加载分类
     */
    private void loadCategoryData(String result) {
        if (TextUtils.isEmpty(result))
            return;
        // The sheet's click listener reads its own adapter's rows, so a later reply without data
        // that empties this field leaves a shown sheet working.
        categoryList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply without a data array throws here and is caught below.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                // Each row's name becomes the shown text and its numeric id becomes the type,
                // which is later stored as tvCategory's tag.
                CommonModel commonModel = new CommonModel();
                commonModel.setText(json.optString("name"));
                commonModel.setType(json.optInt("id"));
                categoryList.add(commonModel);
            }
            // The sheet built from a cached copy is closed before the network one replaces it.
            if (sheetPop != null) {
                sheetPop.dismiss();
            }
            sheetPop = new MySheetPop(mContext, categoryList, 0, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CommonModel commonModel = (CommonModel) adapter.getItem(position);
                    tvCategory.setText(commonModel.getText());
                    tvCategory.setTag(commonModel.getType());
                    sheetPop.dismiss();
                }
            });
            sheetPop.show(frameLayout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建成功的弹窗
     */
    private void createSuccessDialog() {
        // The dialog can be closed by the back key, a touch outside or the close icon.
        successDialog = new Dialog(mContext, R.style.MyDialogStyle);
        successDialog.setCancelable(true);
        successDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dwwd_success_dialog, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });
        successDialog.setContentView(view);
    }
}
