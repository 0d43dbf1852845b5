/*
 * Edits a commitment (type 1) or a summary (type 2) in a text field and posts it to the server.
 * The start overloads put the type and, for edits, the year and current text into the intent; init
 * reads them to set the title, hint and initial text. Tapping submit validates the text, and for a
 * summary it first asks for a completion state in a sheet. submit then picks the add or update
 * endpoint by whether a year was given. On success the entered text is returned under CONTENT_KEY
 * with RESULT_OK and the screen closes.
 */
package com.dalmevel.sfdj.activity.dygr.dync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MySheetPop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_submit_dycn)
public class SubmitActivity extends BaseActivity {
    /**
     * Request codes the caller matches in onActivityResult: adding a summary, updating a
     * commitment and updating a summary.
     */
    public static final int ADD_CN_ZJ = 103;
    public static final int UPDATE_CN = 104;
    public static final int UPDATE_ZJ = 105;

    /**
     * Key for the edited text, both in the starting intent and in the result intent.
     */
    public static final String CONTENT_KEY = "content";

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_submit)
    TextView tvSubmit;
    @ViewInject(R.id.et)
    EditText et;
    @ViewInject(R.id.container_ll)
    LinearLayout containerLl;
    List<CommonModel> sheetData;
    MySheetPop sheetPop;

    /**
     * 1 means commitment and 2 means summary; any other value, including the default -1, makes the
     * submit tap do nothing.
     */
    private int type = -1;
    /**
     * Completion state chosen in the sheet: 2, 1 or 0. It stays -1 until a choice is made.
     */
    private int zjType = -1;
    /**
     * An empty or null year means a new record; a value switches submit to the update endpoints.
     */
    String year = "";

    /**
     * No year is passed, so submit uses an add endpoint, and the result returns under ADD_CN_ZJ.
     */
    public static void start(Activity activity, int type, String id) {
        Intent intent = new Intent(activity, SubmitActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, ADD_CN_ZJ);
    }

    public static void start(Activity activity, int type, String year, String content, int requestCode) {
        Intent intent = new Intent(activity, SubmitActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("year", year);
        intent.putExtra("content", content);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        tvSubmit.setVisibility(View.VISIBLE);

        type = getIntent().getIntExtra("type", -1);
        // Null when the first start overload opened the screen, and TextUtils.isEmpty in submit
        // treats that as no year.
        year = getIntent().getStringExtra("year");
        if (1 == type) {
            tvTitle.setText("承诺");
            et.setHint("编辑我的承诺");
        } else if (2 == type) {
            tvTitle.setText("总结");
            et.setHint("编辑我的总结");
        }

        et.setText(getIntent().getStringExtra("content"));
        // Puts the cursor after any preloaded text.
        et.setSelection(et.getText().length());

    }


    @Event({R.id.iv_back, R.id.tv_submit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // This check uses the raw text, so whitespace-only input passes here and is caught
                // by the trimmed check in submit.
                if (TextUtils.isEmpty(et.getText().toString())) {
                    showToast("内容不能为空");
                } else {
                    if (1 == type) {
                        submit();
                    } else if (2 == type) {
                        // a summary needs a completion state picked before submitting
                        if (sheetData == null) {
                            // The options are built once and reused. Each CommonModel pairs the
                            // schedule value later posted with its label.
                            sheetData = new ArrayList<>();
                            sheetData.add(new CommonModel(2, "已完成"));
                            sheetData.add(new CommonModel(1, "基本完成"));
                            sheetData.add(new CommonModel(0, "未完成"));
                        }
                        // The sheet is created on first use and shown again on later taps. Picking
                        // a row stores its type as zjType, closes the sheet and submits.
                        if (sheetPop == null) {
                            sheetPop = new MySheetPop(mContext, sheetData, 0, new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    zjType = sheetData.get(position).getType();
                                    sheetPop.dismiss();
                                    submit();
                                }
                            });
                            sheetPop.show(containerLl);
                        } else {
                            sheetPop.show(containerLl);
                        }
                    }
                }
                break;
        }
    }

    private void submit() {
        // Example: input of only spaces passes the earlier empty check but is rejected here, so no
        // request is sent.
        if (TextUtils.isEmpty(et.getText().toString().trim())) {
            showToast("内容不能为空");
        } else {
            showLoading("正在提交..");
            RequestParams params = new RequestParams();
            if (1 == type) {
                // Example: a commitment with an empty year goes to addPromise; with a year set, it
                // goes to updPromise with that year in the body.
                if (TextUtils.isEmpty(year)) {
                    params.setUri(WebUtils.getRequestUrl("userPromise/addPromise"));
                } else {
                    params.setUri(WebUtils.getRequestUrl("userPromise/updPromise"));
                    params.addBodyParameter("year",year);
                }
                params.addBodyParameter("promise", et.getText().toString());
            } else if (2 == type) {
                if (TextUtils.isEmpty(year)) {
                    params.setUri(WebUtils.getRequestUrl("userPromise/addReport"));
                    // Summaries send the chosen schedule in both the add and the update request.
                    params.addBodyParameter("schedule",""+zjType);
                } else {
                    params.setUri(WebUtils.getRequestUrl("userPromise/updReport"));
                    params.addBodyParameter("year",year);
                    params.addBodyParameter("schedule",""+zjType);
                }
                params.addBodyParameter("report", et.getText().toString());
            }

            WebUtils.doPost(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    dismissLoading();
                    showToast("提交成功");
                    Intent data = new Intent();
                    // The untrimmed text is returned, matching what was posted, and the caller
                    // writes it into its model and views.
                    data.putExtra(CONTENT_KEY, et.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                }

                @Override
                public void onFailBack(JSONObject result) {
                    dismissLoading();
                    // Failure shows the server's msg and keeps the screen open so the text can be
                    // resubmitted.
                    showToast(result.optString("msg"));
                }

                @Override
                public void onRequestError(Throwable ex) {
                    dismissLoading();
                    showToast(R.string.network_error);
                }
            });
        }

    }
}
