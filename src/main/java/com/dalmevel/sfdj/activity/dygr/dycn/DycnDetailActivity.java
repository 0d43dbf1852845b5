package com.dalmevel.sfdj.activity.dygr.dycn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.DycnModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dycn_detail)
public class DycnDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.detail_content)
    TextView cnContent;
    @ViewInject(R.id.detail_zj_content)
    TextView zjContent;
    @ViewInject(R.id.detail_zj_parent_ll)
    LinearLayout zjParentLl;
    @ViewInject(R.id.btn_submit)
    Button btnSubmit;

    @ViewInject(R.id.update_ll)
    LinearLayout updateLl;
    @ViewInject(R.id.btn_update_cn)
    Button updateCnBtn;
    @ViewInject(R.id.btn_update_zj)
    Button updateZjBtn;


    Intent intent;
    DycnModel detailModel;


    /**
     * The model travels as a Serializable extra under "model", the key init() reads back.
     */
    public static void start(Context context, DycnModel detailModel) {

        Intent intent = new Intent(context, DycnDetailActivity.class);
        intent.putExtra("model", detailModel);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        intent = getIntent();
        // Null when started without the extra; loadDetailData() then leaves every view as laid
        // out.
        detailModel = (DycnModel) intent.getSerializableExtra("model");
        loadDetailData();
    }

    /**
     * The status checks run after the summary check and can hide btnSubmit again, so a status of 0
     * or 2 wins. Example: empty zj with cnStatus 2 hides btnSubmit and shows the update row.
     */
    private void loadDetailData() {
        if (detailModel != null) {
            tvTitle.setText(detailModel.getDate() + "年党员承诺");
            cnContent.setText(detailModel.getCn());
            //未填写总结
            if (TextUtils.isEmpty(detailModel.getZj())) {
                btnSubmit.setVisibility(View.VISIBLE);
                zjParentLl.setVisibility(View.GONE);
            } else {
                zjParentLl.setVisibility(View.VISIBLE);
                zjContent.setText(detailModel.getZj());
                btnSubmit.setVisibility(View.GONE);
            }

            //承诺状态
            if (detailModel.getCnStatus() == 0 || detailModel.getCnStatus() == 2) {
                updateLl.setVisibility(View.VISIBLE);
                updateCnBtn.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.GONE);
            }

            //总结状态
            if (detailModel.getZjStatus() == 0 || detailModel.getZjStatus() == 2) {
                updateLl.setVisibility(View.VISIBLE);
                updateZjBtn.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.GONE);
            }

        }
    }

    @Event({R.id.iv_back, R.id.btn_submit, R.id.btn_update_cn, R.id.btn_update_zj})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_update_cn://更新承诺
                // The request code sends the edited text back to the matching case in
                // onActivityResult. The shown text prefills the editor.
                SubmitActivity.start(this, 1, detailModel.getDate(), cnContent.getText().toString(), SubmitActivity.UPDATE_CN);
                break;
            case R.id.btn_update_zj://更新总结
                SubmitActivity.start(this, 2, detailModel.getDate(), zjContent.getText().toString(), SubmitActivity.UPDATE_ZJ);
                break;
            case R.id.btn_submit:
                // No year is passed, so SubmitActivity creates a new entry, and the result comes
                // back under ADD_CN_ZJ.
                SubmitActivity.start(this, 2, "");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SubmitActivity only returns RESULT_OK together with a data intent, so data is non-null
        // here.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case SubmitActivity.ADD_CN_ZJ:
                    String content = data.getStringExtra(SubmitActivity.CONTENT_KEY);
                    detailModel.setZj(content);
                    // With both statuses at 0, the reload below hides btnSubmit and shows both
                    // update buttons.
                    detailModel.setCnStatus(0);
                    detailModel.setZjStatus(0);
                    loadDetailData();
                    break;
                case SubmitActivity.UPDATE_CN:
                    String cn = data.getStringExtra(SubmitActivity.CONTENT_KEY);
                    detailModel.setCn(cn);
                    // Only the text changes, so no full reload is needed.
                    cnContent.setText(cn);
                    break;
                case SubmitActivity.UPDATE_ZJ:
                    String zj = data.getStringExtra(SubmitActivity.CONTENT_KEY);
                    detailModel.setZj(zj);
                    zjContent.setText(zj);
                    break;
            }
        }
    }
}
