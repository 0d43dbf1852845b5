/*
 * Draws meetings as a vertical timeline in which each row shows time, name, place and a status
 * with an icon. The adapter keeps its own reference to the list and compares each row's position
 * with the list size, so the first row hides the line above it and the last row hides the line
 * below it. The status word is coloured with a span after the "状态：" prefix. Taps on the leave text
 * are registered as child clicks, so the adapter's child-click listener receives them.
 */
package com.dalmevel.sfdj.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.MeetingModel;

import java.util.List;

public class MeetingManagerAdapter extends BaseQuickAdapter<MeetingModel,BaseViewHolder> {
    /**
     * Kept only for its size in the first and last row checks; the constructor does not null-check
     * it, and a null list would throw in convert.
     */
    private List<MeetingModel> data;

    public MeetingManagerAdapter(int layoutResId, @Nullable List<MeetingModel> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingModel item) {
        helper.setText(R.id.timeTv, item.getTime_str());
        helper.setText(R.id.meetingNameTv, item.getTrain_name());
        helper.setText(R.id.meetingRoomTv, "地点：" + item.getTrain_address());
        // setVisible(false) hides the top line but keeps its space, so the row's layout does not
        // shift on the first row.
        if(helper.getPosition()==0)
            helper.setVisible(R.id.topTimeLine,false);
        else
            helper.setVisible(R.id.topTimeLine,true);

        // setGone(false) removes the bottom line entirely on the last row.
        if(helper.getPosition()==data.size()-1)
            helper.setGone(R.id.bottomTimeLine,false);
        else
            helper.setVisible(R.id.bottomTimeLine,true);

        // With a single meeting the row is both first and last, and this block hides both lines
        // for it.
        if(data.size()==1){
            helper.setVisible(R.id.topTimeLine,false);
            helper.setGone(R.id.bottomTimeLine,false);
        }

        TextView status = ((TextView)helper.getView(R.id.meetingStatusTv));
        // Only "1", "0" and "2" are handled; any other status leaves the icon, text and leave
        // visibility as a recycled row had them, and a null status would throw here.
        if(item.getTime_status().equals("1")){
            helper.setImageResource(R.id.meetingStatusIv,R.mipmap.meeting_over);
            // Ended meetings colour the whole line grey and remove the leave text.
            helper.setText(R.id.meetingStatusTv,"状态：已结束")
                    .setTextColor(R.id.meetingStatusTv,Color.parseColor("#999999"));
            helper.setGone(R.id.meetingLeaveTv,false);
        }else if(item.getTime_status().equals("0")){
            helper.setImageResource(R.id.meetingStatusIv,R.mipmap.meeting_start);
            helper.setText(R.id.meetingStatusTv,"状态：未开始");
            helper.setVisible(R.id.meetingLeaveTv,true);
            // The text is read back after setText, and the span starts at index 3, just past the
            // three-character "状态：" prefix. For example, "状态：未开始" has length 6, so the span covers
            // indices 3 to 6, "未开始", in red.
            SpannableStringBuilder builder = new SpannableStringBuilder(status.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#e42022"));
            builder.setSpan(redSpan, 3, status.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            status.setText(builder);
        }else if(item.getTime_status().equals("2")){
            helper.setImageResource(R.id.meetingStatusIv,R.mipmap.meeting_green_icon);
            helper.setText(R.id.meetingStatusTv,"状态：进行中");
            helper.setVisible(R.id.meetingLeaveTv,true);
            // The same index-3 split colours "进行中" green and leaves the prefix in the default
            // colour.
            SpannableStringBuilder builder = new SpannableStringBuilder(status.getText().toString());
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#1ad86d"));
            builder.setSpan(greenSpan, 3, status.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            status.setText(builder);
        }

        // Registering the child click on every bind routes taps on the leave text to the adapter's
        // item-child click listener instead of the row click.
        helper.addOnClickListener(R.id.meetingLeaveTv);
    }
}
