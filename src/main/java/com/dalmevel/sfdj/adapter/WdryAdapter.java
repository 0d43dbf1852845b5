/*
 * Builds one row per honour record, showing the person's avatar through FrescoUtils, their name,
 * organisation, level, honour date and detail text, all taken directly from the RyModel.
 */
package com.dalmevel.sfdj.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.entity.RyModel;
import com.dalmevel.sfdj.utils.FrescoUtils;

import java.util.List;

public class WdryAdapter extends BaseQuickAdapter<RyModel,BaseViewHolder> {

    public WdryAdapter(int layoutResId, @Nullable List<RyModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RyModel item) {
        SfdjApp.getInstance().getUserInfo();
        SimpleDraweeView headIv = (SimpleDraweeView)helper.getView(R.id.headIv);
        // A null or empty URL clears the avatar, so a recycled row shows no earlier person's photo.
        if(item.getHeadImgUrl()!=null&&!item.getHeadImgUrl().equals("")){
            FrescoUtils.loadImg(headIv,item.getHeadImgUrl());
        }else{
            headIv.setImageURI((String) null);
        }
        // These texts are set straight from the model on every bind, so a recycled row never keeps
        // an earlier record's values.
        helper.setText(R.id.nameTv,item.getRealName());
        helper.setText(R.id.orgNameTv,item.getOrgName());
        helper.setText(R.id.levelTv,item.getLevel());
        helper.setText(R.id.dateTv,item.getHonorTime());
        helper.setText(R.id.ryContentTv,item.getDetail());
    }
}
