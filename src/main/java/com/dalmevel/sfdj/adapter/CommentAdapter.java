/*
 * Binds each CommentModel to one comment row: the avatar is loaded through FrescoUtils, the like
 * count and a liked or unliked icon go on the like text view, and the date, content and author
 * name are filled in. The item is stored as the like view's tag, and that view is registered as a
 * child-click target, so a child-click handler set on this adapter can read the tapped comment
 * back from the view.
 */
package com.dalmevel.sfdj.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.CommentModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.FrescoUtils;

import java.util.List;

/**
 * 评论适配器
 */
public class CommentAdapter extends BaseQuickAdapter<CommentModel, BaseViewHolder> {

    public CommentAdapter(@LayoutRes int layoutResId, @Nullable List<CommentModel> data) {
        super(layoutResId, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, CommentModel item) {
        FrescoUtils.loadImg((SimpleDraweeView) helper.getView(R.id.comment_head_iv),item.getCommentHeadUrl());
        Log.i(TAG, "评论列表 - 头像：" + item.getCommentHeadUrl());

        TextView comment_zan_tv = helper.getView(R.id.comment_zan_tv);
        // The empty-string prefix turns the count into a String, so setText shows the number as
        // text rather than looking up a resource id.
        comment_zan_tv.setText("" + item.getZanCount());

        if (item.isZan()) {
            // setCompoundDrawables draws with the drawable's own bounds, so the icon from
            // CommonUtils.getResDrawable is visible only if that helper has set bounds on it.
            comment_zan_tv.setCompoundDrawables(null, null, CommonUtils.getResDrawable(R.mipmap.zaned), null);
        } else {
            comment_zan_tv.setCompoundDrawables(null, null, CommonUtils.getResDrawable(R.mipmap.unzan), null);
        }

        helper.setText(R.id.comment_time_tv, item.getDate());
        helper.setText(R.id.comment_content_tv, item.getContent());
        helper.setText(R.id.comment_title_tv, item.getCommentName());
        helper.setTag(R.id.comment_zan_tv, item);
        helper.addOnClickListener(R.id.comment_zan_tv);
    }
}
