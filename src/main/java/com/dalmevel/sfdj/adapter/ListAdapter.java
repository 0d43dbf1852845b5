/*
 * Renders a feed of Information items in five row layouts registered under type keys 0 to 4. The
 * base multi-type adapter inflates a layout per item, and convert then switches on getTmplNo to
 * fill that layout's views, so an item's template number must match the layout it was given. All
 * five templates set the same title, upvote and read-count texts. They differ in their images:
 * template 0 shows none, templates 1 to 3 show the first cover, and template 4 shows up to three
 * covers. Only template 1 also toggles a play icon. Images are loaded through FrescoUtils into
 * SimpleDraweeView slots.
 */
package com.dalmevel.sfdj.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.Information;
import com.dalmevel.sfdj.utils.FrescoUtils;

import java.util.List;

/**
 * des: 适配器
 */

public class ListAdapter extends BaseMultiItemQuickAdapter<Information, BaseViewHolder> {

    /**
     * Each key pairs a type value with its layout; keys 2 and 3 have separate layouts even though
     * convert binds them the same way.
     */
    public ListAdapter(List<Information> data) {
        super(data);
        addItemType(0, R.layout.item_listview0);
        addItemType(1, R.layout.item_listview1);
        addItemType(2, R.layout.item_listview2);
        addItemType(3, R.layout.item_listview3);
        addItemType(4, R.layout.item_listview4);
    }

    @Override
    protected void convert(BaseViewHolder helper, Information item) {
        // Logs the template number on every bind, which is once per row each time it scrolls into
        // view.
        Log.i("ListAdapter","ListAdapter-getTmplNo："+item.getTmplNo());
        // A template number outside 0 to 4 matches no case, so nothing in the row is bound.
        switch (item.getTmplNo()) {
            case 0:
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_zan_count, item.getUpvoteNum()+"点赞");
                helper.setText(R.id.tv_read_count, item.getReadCount() + " 阅读");
                break;
            case 1:
                // Only the first cover is used; with a null or empty list no load is made and the
                // image view is left as it was.
                if(null!=item.getCovers()&& item.getCovers().size()>0){
                    FrescoUtils.loadImg((SimpleDraweeView) helper.getView(R.id.fre_img), item.getCovers().get(0));
                }
                /**
                 * 显示这个播放按钮
                 */
                ImageView palyIv = (ImageView) helper.itemView.findViewById(R.id.palyIv);
                // Only media type 1 shows the play icon; setting GONE in the other branch keeps a
                // recycled row from showing a stale icon.
                if(item.getMediaType()==1){
                    palyIv.setVisibility(View.VISIBLE);
                }else {
                    palyIv.setVisibility(View.GONE);
                }

                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_zan_count, item.getUpvoteNum()+" 点赞");
                helper.setText(R.id.tv_read_count, item.getReadCount()+" 阅读");
                break;
            // Templates 2 and 3 share this binding and differ only in the layout inflated for
            // them.
            case 2:
            case 3:
                if(null!=item.getCovers()&& item.getCovers().size()>0){
                    FrescoUtils.loadImg((SimpleDraweeView) helper.getView(R.id.fre_img), item.getCovers().get(0));
                }
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_zan_count, item.getUpvoteNum()+" 点赞");
                helper.setText(R.id.tv_read_count, item.getReadCount()+" 阅读");
                break;
            case 4:
                SimpleDraweeView img_one = (SimpleDraweeView) helper.getView(R.id.img_one);
                SimpleDraweeView img_two = (SimpleDraweeView) helper.getView(R.id.img_two);
                SimpleDraweeView img_three = (SimpleDraweeView) helper.getView(R.id.img_three);
                // The slots are cleared first, so a recycled row keeps no old image; exactly 1, 2
                // or 3 covers fill them in order, and any other count loads none.
                img_one.setImageURI((String) null);
                img_two.setImageURI((String) null);
                img_three.setImageURI((String) null);
                // Unlike cases 1 to 3, the cover list is read here without a null check, so
                // template-4 items must carry a non-null list.
                if(item.getCovers().size()==3) {
                    FrescoUtils.loadImg(img_one, item.getCovers().get(0));
                    FrescoUtils.loadImg(img_two, item.getCovers().get(1));
                    FrescoUtils.loadImg(img_three, item.getCovers().get(2));
                } else if (item.getCovers().size()==2){
                    FrescoUtils.loadImg(img_one, item.getCovers().get(0));
                    FrescoUtils.loadImg(img_two, item.getCovers().get(1));
                }else if (item.getCovers().size()==1) {
                    FrescoUtils.loadImg(img_one, item.getCovers().get(0));
                }

                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_zan_count, item.getUpvoteNum()+" 点赞");
                helper.setText(R.id.tv_read_count, item.getReadCount()+" 阅读");
                break;
        }
    }
}
