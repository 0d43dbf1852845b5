/*
 * Shows one commitment record passed in as a serializable extra and decides which actions fit its
 * state. start packs the model into an intent, init reads it back, and loadDetailData fills the
 * title, commitment text and optional summary and toggles the submit and update buttons. Button
 * taps open SubmitActivity to add a summary or edit either text. onActivityResult writes the
 * returned content into the model and the views, so the screen reflects the edit without
 * refetching.
 */
package com.dalmevel.sfdj.activity.dygr.dync;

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
    @ViewInject(R.id.btn_submit)
    Button btnSubmit;
    @ViewInject(R.id.detail_zj_parent_ll)
    LinearLayout zjParentLl;
    @ViewInject(R.id.update_ll)
    LinearLayout updateLl;
    @ViewInject(R.id.btn_update_cn)
    Button updateCnBtn;
    @ViewInject(R.id.btn_update_zj)
    Button updateZjBtn;

    DycnModel detailModel;
    Intent intent;

    /**
     * The model is passed under the key "model", which init reads back with getSerializableExtra.
     */
    public static void start(Context ctx, DycnModel model) {
        Intent intent = new Intent(ctx, DycnDetailActivity.class);
        intent.putExtra("model", model);
        ctx.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        intent = getIntent();
        detailModel = (DycnModel) intent.getSerializableExtra("model");
        loadDetailData();

    }

    private void loadDetailData() {
        // A missing extra leaves the model null, and the screen then keeps the layout's default
        // text and visibility.
        if (detailModel != null) {
            tvTitle.setText(detailModel.getDate() + "年党员承诺");
            cnContent.setText(detailModel.getCn());
            // Without a summary only the submit button shows. Once a summary exists it is
            // displayed and the submit button is hidden.
            if (TextUtils.isEmpty(detailModel.getZj())) {
                btnSubmit.setVisibility(View.VISIBLE);
                zjParentLl.setVisibility(View.GONE);
            } else {
                zjParentLl.setVisibility(View.VISIBLE);
                zjContent.setText(detailModel.getZj());
                btnSubmit.setVisibility(View.GONE);
            }

            // Update buttons appear only when both texts exist and the matching status is 0 or 2;
            // any other status leaves that button as the layout set it. Example: cnStatus 2 and
            // zjStatus 1 reveals the update bar with only the commitment button.
            if (!TextUtils.isEmpty(detailModel.getZj()) && !TextUtils.isEmpty(detailModel.getCn())) {
                if (0 == detailModel.getCnStatus() || 2 == detailModel.getCnStatus()) {
                    updateLl.setVisibility(View.VISIBLE);
                    updateCnBtn.setVisibility(View.VISIBLE);
                }
                if (0 == detailModel.getZjStatus() || 2 == detailModel.getZjStatus()) {
                    updateLl.setVisibility(View.VISIBLE);
                    updateZjBtn.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    @Event({R.id.iv_back, R.id.btn_submit, R.id.btn_update_cn, R.id.btn_update_zj})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Type 2 opens the editor for a summary. No year is passed, so SubmitActivity adds
                // a new report, and the result arrives under ADD_CN_ZJ.
                SubmitActivity.start(this, 2, "");
                break;
            case R.id.btn_update_cn:
                // Passing the year and current text makes SubmitActivity update rather than add,
                // and the request code selects the branch in onActivityResult.
                SubmitActivity.start(this, 1, detailModel.getDate(), cnContent.getText().toString(), SubmitActivity.UPDATE_CN);
                break;
            case R.id.btn_update_zj:
                SubmitActivity.start(this, 2, detailModel.getDate(), zjContent.getText().toString(), SubmitActivity.UPDATE_ZJ);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String content = "";
        // Cancelled edits return other result codes and leave the model untouched.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case SubmitActivity.ADD_CN_ZJ:
                    // Adding a summary resets both statuses to 0 and reruns loadDetailData. That
                    // hides submit, shows the summary and, when the commitment text is present,
                    // reveals both update buttons because status 0 qualifies.
                    content = data.getStringExtra("content");
                    detailModel.setZj(content);
                    detailModel.setCnStatus(0);
                    detailModel.setZjStatus(0);
                    loadDetailData();
                    break;
                case SubmitActivity.UPDATE_CN:
                    // Updates only replace the text in the model and its view; statuses and button
                    // visibility stay as they were.
                    content = data.getStringExtra("content");
                    detailModel.setCn(content);
                    cnContent.setText(content);
                    break;
                case SubmitActivity.UPDATE_ZJ:
                    content = data.getStringExtra("content");
                    detailModel.setZj(content);
                    zjContent.setText(content);
                    break;
            }

        }
    }
}
