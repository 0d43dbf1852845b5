package com.dalmevel.sfdj.activity.dygr.dycn;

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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_submit_dycn)
public class SubmitActivity extends BaseActivity {

    /**
     * Request codes the caller uses to tell results apart; they must stay distinct.
     */
    public static final int ADD_CN_ZJ = 103;
    public static final int UPDATE_CN = 104;
    public static final int UPDATE_ZJ = 105;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.et)
    EditText et;
    @ViewInject(R.id.tv_submit)
    TextView tvSubmit;

    @ViewInject(R.id.container_ll)
    LinearLayout containerLl;

    public static final String CONTENT_KEY = "content";

    private int type = -1;
    Calendar calendar;
    String year = "";//已有承诺或总结时 该字段不为空
    private int zjType = -1;//总结完成状态
    List<CommonModel> sheetData;//总结状态集合
    MySheetPop sheetPop;

    /**
     * No year or content extra is sent, so init() reads a null year and submit() uses the add
     * endpoints with the current year.
     */
    public static void start(Activity context, int type, String year) {
        Intent intent = new Intent(context, SubmitActivity.class);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, ADD_CN_ZJ);
    }

    /**
     * A non-empty year selects the upd endpoints, and the content prefills the editor.
     */
    public static void start(Activity context, int type, String year, String content, int requestCode) {
        Intent intent = new Intent(context, SubmitActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("year", year);
        intent.putExtra(CONTENT_KEY, content);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvSubmit.setVisibility(View.VISIBLE);

        // Type 1 goes to the promise endpoints and type 2 to the report endpoints. Any other value
        // sets no title or hint, and pressing submit sends nothing.
        type = getIntent().getIntExtra("type", -1);
        year = getIntent().getStringExtra("year");

        // The year is read from this instance, so a new entry gets the year as of when the screen
        // opened.
        calendar = Calendar.getInstance(Locale.CHINA);
        if (1 == type) {
            tvTitle.setText("承诺");
            et.setHint("编辑我的承诺");
        } else if (2 == type) {
            tvTitle.setText("总结");
            et.setHint("编辑我的总结");
        }
        et.setText(getIntent().getStringExtra(CONTENT_KEY));
        // Puts the cursor after the prefilled text.
        et.setSelection(et.getText().length());

    }


    @Event({R.id.iv_back, R.id.tv_submit})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Checks the untrimmed text. Whitespace-only input passes here but is stopped in
                // submit(); for type 2 that happens after a status is picked.
                if (TextUtils.isEmpty(et.getText().toString())) {
                    showToast("内容不能为空");
                    return;
                }

                if (1 == type) {
                    submit();
                } else if (2 == type) {
                    // The choices map to the schedule values 2, 1 and 0. zjType stays -1 until one
                    // is picked.
                    if (sheetData == null) {
                        sheetData = new ArrayList<>();
                        sheetData.add(new CommonModel(2, "已完成"));
                        sheetData.add(new CommonModel(1, "基本完成"));
                        sheetData.add(new CommonModel(0, "未完成"));
                    }
                    if (sheetPop == null) {
                        // Built once and reused. Every type 2 submit goes through this listener,
                        // so zjType is set before submit() runs.
                        sheetPop = new MySheetPop(mContext, sheetData, 0.0f, new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                zjType = sheetData.get(position).getType();
                                sheetPop.dismiss();
                                submit();
                            }
                        });
                        sheetPop.setHiddenTitle(false);
                        sheetPop.show(containerLl);
                    } else {
                        sheetPop.show(containerLl);
                    }
                }
                break;
        }
    }

    private void submit() {
        // The trimmed text is used only for the emptiness check; the request and the returned
        // result carry the text as typed.
        String content = et.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("内容不能为空");
            return;
        }
        showLoading("正在提交..");
        RequestParams params = new RequestParams();
        if (1 == type) {
            if (TextUtils.isEmpty(year)) {
                params.setUri(WebUtils.getRequestUrl("userPromise/addPromise"));
                // Uses the calendar year taken in init().
                params.addBodyParameter("year", String.valueOf(calendar.get(Calendar.YEAR)));
            } else {
                params.setUri(WebUtils.getRequestUrl("userPromise/updPromise"));
                params.addBodyParameter("year", year);
            }
            params.addBodyParameter("promise", et.getText().toString());
        } else if (2 == type) {
            if (TextUtils.isEmpty(year)) {
                params.setUri(WebUtils.getRequestUrl("userPromise/addReport"));
                params.addBodyParameter("schedule", zjType + "");
                params.addBodyParameter("year", String.valueOf(calendar.get(Calendar.YEAR)));
            } else {
                params.setUri(WebUtils.getRequestUrl("userPromise/updReport"));
                params.addBodyParameter("year", year);
                params.addBodyParameter("schedule", zjType + "");
            }
            params.addBodyParameter("report", et.getText().toString());
        }

        // Only success returns RESULT_OK with the text under CONTENT_KEY and closes. Failure and
        // error keep the screen open with a toast, so the caller gets no result.
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                showToast("提交成功");
                Intent intent = new Intent();
                intent.putExtra(CONTENT_KEY, et.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                dismissLoading();
                showToast(jsonObject.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable throwable) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

}
