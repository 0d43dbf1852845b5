/*
 * Shows one member from a UserInfo passed in the launching intent: the name as title and label,
 * the head image, the branch job name and the honor text. It also lets the user call the member's
 * mobile number.
 */
package com.dalmevel.sfdj.activity.dzzb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.FrescoUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_person_detail)
public class PersonDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.person_detail_head)
    SimpleDraweeView headIv;

    @ViewInject(R.id.person_detail_name)
    TextView tvName;

    @ViewInject(R.id.person_detail_zw)
    TextView tvZw;

    @ViewInject(R.id.person_detail_ry)
    TextView tvRy;

    UserInfo uif;


    /**
     * The extra key "uif" must match the key read in init, and UserInfo has to be Serializable for
     * putExtra to accept it here.
     */
    public static void start(Context ctx, UserInfo uif) {
        Intent intent = new Intent(ctx, PersonDetailActivity.class);
        intent.putExtra("uif", uif);
        ctx.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // If the extra is missing, every view keeps its layout default and the phone button does
        // nothing.
        uif = (UserInfo) getIntent().getSerializableExtra("uif");
        if (uif != null) {
            tv_title.setText(uif.getRealName());
            tvName.setText(uif.getRealName());
            FrescoUtil.getInstance().loadNetImage(headIv, uif.getHeadImgUrl());
            tvZw.setText(uif.getBranchJobName());
            tvRy.setText(uif.getHonor());
        }
    }

    @Event({R.id.iv_back, R.id.person_detail_phone})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.person_detail_phone:
                if (uif != null) {
                    // A null or empty mobile number shows a toast instead of starting a call.
                    if (TextUtils.isEmpty(uif.getMobile())) {
                        showToast("暂无手机号");
                    } else {
                        CommonUtils.call(this, uif.getMobile());
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
