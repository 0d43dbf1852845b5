/*
 * Shows gift rows in one of two modes chosen by the constructor's type. Type 1 lists redeemable
 * gifts with their stock and the points they need. Any other value lists exchange records with a
 * time, a detail and a claimed or unclaimed button. In both modes a tap on the button passes the
 * row position to the one OnBtnClickListener set through setOnBtnClickListener. The listener is
 * looked up when the tap happens, so it may be set after rows are bound.
 */
package com.dalmevel.sfdj.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.DhjlModel;
import com.dalmevel.sfdj.utils.FrescoUtils;

import java.util.List;

public class DhjlAdapter extends BaseQuickAdapter<DhjlModel, BaseViewHolder> {

    /**
     * Starts at 1 but is always overwritten by the constructor; only the value 1 selects gift
     * mode, and every other value selects record mode.
     */
    private int TYPE = 1;//1 可兑换礼品    2 兑换记录
    public OnBtnClickListener listener;

    public DhjlAdapter(@LayoutRes int layoutResId, @Nullable List<DhjlModel> data, int type) {
        super(layoutResId, data);
        this.TYPE = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, DhjlModel item) {

        // A null or empty image URL clears the image, so a recycled row shows no earlier item's.
        if (item.getImg() != null && item.getImg().length() > 0) {
            FrescoUtils.loadImg((SimpleDraweeView) helper.getView(R.id.dhImg), item.getImg());
        } else {
            ((SimpleDraweeView) helper.getView(R.id.dhImg)).setImageURI((String) null);
        }

        helper.setText(R.id.giftNameTv, item.getProduct());
        if (TYPE == 1) {
            helper.setText(R.id.numTv, "剩余数量：" + item.getNum());
            helper.setText(R.id.integralTv, "所需积分：" + item.getIntegral());
            helper.setOnClickListener(R.id.dhTv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getPosition is read at click time, not at bind time, so a reused holder
                        // reports the row it shows now.
                        listener.onBtnClick(helper.getPosition());
                    }
                }
            });
        } else {
            helper.setText(R.id.numTv, item.getCreate_time());
            helper.setText(R.id.integralTv, item.getDetail());
            // Stat 1 means claimed: its button has no click listener, also when the row is recycled.
            if (item.getStat() == 1) {
                helper.setOnClickListener(R.id.dhTv, null);
                helper.setBackgroundRes(R.id.dhTv, R.drawable.bg_corners_stroke_gray);
                helper.setText(R.id.dhTv, "已领取");
                helper.setTextColor(R.id.dhTv, helper.itemView.getContext().getResources().getColor(R.color.text_gray));
            } else {
                // Background, text and color are set in both branches, so a reused row that was
                // last in the other state keeps nothing of its old look.
                helper.setBackgroundRes(R.id.dhTv, R.drawable.bg_round_stroke_red);
                helper.setText(R.id.dhTv, "未领取");
                helper.setTextColor(R.id.dhTv, helper.itemView.getContext().getResources().getColor(R.color.text_red));

                helper.setOnClickListener(R.id.dhTv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBtnClick(helper.getPosition());
                        }
                    }
                });
            }

        }
    }

    /**
     * Receives the adapter position of the row whose button was tapped; the caller maps that
     * position back to its own data.
     */
    public interface OnBtnClickListener {
        void onBtnClick(int position);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }
}
