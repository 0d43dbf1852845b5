/*
 * Binds each UserInfo to a contact row: Fresco loads the head image from its URL, the real name is
 * shown, and the phone view carries the whole UserInfo as its tag so a child-click handler
 * registered on this adapter can read which user was tapped.
 */
package com.dalmevel.sfdj.adapter.dzzb;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.FrescoUtil;

import java.util.List;

public class ZzjgRecyclerAdapter extends BaseQuickAdapter<UserInfo,BaseViewHolder> {
    public ZzjgRecyclerAdapter(int layoutResId, @Nullable List<UserInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        //联络员
        FrescoUtil.getInstance().loadNetImage((SimpleDraweeView) helper.getView(R.id.zzjg_item_head),item.getHeadImgUrl());
        helper.setText(R.id.zzjg_item_name,item.getRealName());
        // The tag is the full UserInfo, so the click handler can take the name or number from it
        // without looking up the position in the list.
        helper.setTag(R.id.zzjg_item_phone,item);
        // BaseQuickAdapter reports this view's clicks through the adapter's child-click listener
        // rather than its item-click listener.
        helper.addOnClickListener(R.id.zzjg_item_phone);
    }
}
