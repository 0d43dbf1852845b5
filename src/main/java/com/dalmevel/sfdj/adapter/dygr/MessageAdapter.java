/*
 * Binds a message's time, title and body text into the three text views of each row, with no other
 * per-row logic.
 */
package com.dalmevel.sfdj.adapter.dygr;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.MsgItemModel;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MsgItemModel, BaseViewHolder> {
    public MessageAdapter(int layoutResId, @Nullable List<MsgItemModel> data) {
        super(layoutResId, data);
    }

    /**
     * Every field is set on each bind, so a recycled row shows only the current message's values.
     */
    @Override
    protected void convert(BaseViewHolder helper, MsgItemModel item) {
        helper.setText(R.id.message_item_time, item.getMsgTime());
        helper.setText(R.id.message_item_title, item.getMsgTitle());
        helper.setText(R.id.message_item_content, item.getMsgContent());
    }
}
