/*
 * Binds each CommentModel to a comment row, setting the commenter's nickname, like count, content
 * and date as text and loading the commenter's avatar from its URL into a Fresco view.
 */
package com.dalmevel.sfdj.adapter.my;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.CommentModel;
import com.dalmevel.sfdj.utils.FrescoUtil;

import java.util.List;

public class DycnAdapter extends BaseQuickAdapter<CommentModel, BaseViewHolder> {
    public DycnAdapter(int layoutResId, @Nullable List<CommentModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentModel commentModel) {
        helper.setText(R.id.tv_nick_name, commentModel.getCommentName());
        // Appending an empty string makes the count a CharSequence, so setText shows it as text
        // and does not resolve a numeric count as a string resource id.
        helper.setText(R.id.tv_zan_count, commentModel.getZanCount() + "");
        helper.setText(R.id.tv_content, commentModel.getContent());
        helper.setText(R.id.tv_date, commentModel.getDate());
        SimpleDraweeView sdv_head = (SimpleDraweeView) helper.getView(R.id.sdv_head);
        // FrescoUtil fetches the image asynchronously into the recycled view, so a reused row gets
        // the new URL every time it is bound.
        FrescoUtil.getInstance().loadNetImage(sdv_head, commentModel.getCommentHeadUrl());
    }
}
