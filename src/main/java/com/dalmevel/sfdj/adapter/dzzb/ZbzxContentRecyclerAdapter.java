/*
 * Binds one child entry: its text, plus a new-message marker shown only when its count is above
 * zero.
 */
package com.dalmevel.sfdj.adapter.dzzb;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.CommonModel;

import java.util.List;

public class ZbzxContentRecyclerAdapter extends BaseQuickAdapter<CommonModel,BaseViewHolder>{
    public ZbzxContentRecyclerAdapter(int layoutResId, @Nullable List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {
        helper.setText(R.id.zbzx_item_name,item.getText());
        // Both branches set the marker, so a recycled row never keeps a marker from an earlier
        // item. A count of zero or less hides it.
        if(item.getCount()>0){
            helper.setVisible(R.id.isNewMsgIv,true);
        }else{
            helper.setVisible(R.id.isNewMsgIv,false);
        }
    }
}
