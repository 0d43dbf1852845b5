/*
 * Shows a read-only detail page for one person, built from a UserInfo object passed in the
 * launching Intent as the serializable extra "UserInfo". The xUtils annotations bind the layout,
 * the views and the back-button click handler. init fills each view once from that object,
 * choosing the avatar from the sex code and then replacing it with the remote head image when a
 * usable URL exists.
 */
package com.dalmevel.sfdj.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.FrescoUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_detail)
public class UserDetailActivity extends BaseActivity {


    @ViewInject(R.id.info_tv_name)
    TextView info_tv_name;

    @ViewInject(R.id.info_tv_gh)
    TextView info_tv_gh;

    @ViewInject(R.id.info_tv_ssdzb)
    TextView info_tv_ssdzb;

    @ViewInject(R.id.info_et_mobile)
    TextView info_tv_mobile;

    @ViewInject(R.id.info_tv_card)
    TextView info_tv_card;

    @ViewInject(R.id.info_tv_zzmm)
    TextView info_tv_zzmm;

    @ViewInject(R.id.info_tv_rdrq)
    TextView info_tv_rdrq;


    @ViewInject(R.id.info_iv_head)
    SimpleDraweeView info_iv_head;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("人员信息");
        // The caller must supply this extra, and the sex code must be non-null, or the calls below
        // throw.
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");

    /*
    性别(1001:男;1002:女)
     */
        if (userInfo.getSex().equals("1001")) {
            FrescoUtils.loadImg(info_iv_head, R.mipmap.icon_boy);
        } else if (userInfo.getSex().equals("1002")) {
            FrescoUtils.loadImg(info_iv_head, R.mipmap.icon_girl);
        }
        // This runs after the placeholder, so a real URL overrides it. The literal string "null"
        // counts as no URL, as does an empty string. A sex code other than 1001 or 1002 leaves the
        // view with no placeholder.
        if (userInfo.getHeadImgUrl() != null && !userInfo.getHeadImgUrl().equals("") && !userInfo.getHeadImgUrl().equals("null")) {
            FrescoUtils.loadImg(info_iv_head, userInfo.getHeadImgUrl());
        }

        Log.i("JflsActivity", "人员信息详情：userInfo.getRealJoinPartyDate()---" + userInfo.getRealJoinPartyDate() + "；userInfo.getJoinPartyDate()---" + userInfo.getJoinPartyDate());
        info_tv_rdrq.setText(userInfo.getRealJoinPartyDate());


        info_tv_ssdzb.setText(userInfo.getOrgName());


        // User types 1 to 3 get fixed branch-role labels. Any other type, for example 4, shows the
        // name the object itself carries.
        if (1 == userInfo.getUserType()) {
            info_tv_zzmm.setText("支部书记");
        } else if (2 == userInfo.getUserType()) {
            info_tv_zzmm.setText("支部副书记");
        } else if (3 == userInfo.getUserType()) {
            info_tv_zzmm.setText("支部委员");
        } else {
            info_tv_zzmm.setText(userInfo.getUserTypeName());//政治面貌
        }
        info_tv_name.setText(userInfo.getRealName());
        info_tv_gh.setText(userInfo.getWorkNo());
        info_tv_mobile.setText(userInfo.getMobile());
        info_tv_card.setText(userInfo.getDiplomaName());
    }

    /**
     * xUtils routes clicks on the back icon here, and finish closes the page.
     */
    @Event(R.id.iv_back)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
