/*
 * Binds a question's title, creation time and reply-status label into each list row.
 */
package com.dalmevel.sfdj.adapter.dwwd;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.DwwdQuestionModel;

import java.util.List;

public class MyWdListAdapter extends BaseQuickAdapter<DwwdQuestionModel, BaseViewHolder> {
    public MyWdListAdapter(int layoutResId, @Nullable List<DwwdQuestionModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DwwdQuestionModel item) {

        helper.setText(R.id.item_title, item.getQuesTitle()).setText(R.id.item_date, item.getCreateTime());
        // The label depends only on the answered flag, true giving the replied text and false the
        // not-replied text. Both branches set it, so a recycled row never keeps an old label.
        if (item.isIsAnswered()) {
            helper.setText(R.id.item_state, "已回复");
        } else {
            helper.setText(R.id.item_state, "未回复");
        }
    }
}
