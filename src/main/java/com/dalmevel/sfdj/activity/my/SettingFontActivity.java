/*
 * Font-size settings screen that previews a text scale and broadcasts it while the user drags a
 * seek bar. init restores the stored "fontScale" value onto the bar and registers this activity as
 * its listener. Each progress change calls changeFont, resizes the demo text to 20sp times the
 * scale, and posts a MessageEvent with the scale on the default EventBus.
 */
package com.dalmevel.sfdj.activity.my;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.MessageEvent;
import com.dalmevel.sfdj.utils.SharePreferenceUtils;
import com.dalmevel.sfdj.view.bubbleseekbar.BubbleSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 字体大小设置
 */
@ContentView(R.layout.activity_setting_font)
public class SettingFontActivity extends BaseActivity implements BubbleSeekBar.OnProgressChangedListener {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.update_font_sb)
    BubbleSeekBar bsb;
    @ViewInject(R.id.tv_scale_demo)
    TextView tv_scale_demo;
    @ViewInject(R.id.tv_scale_big)
    TextView tv_scale_big;

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("字体大小");
        // Falls back to 1f when nothing is stored, so on a first visit the bar sits at a scale of
        // 1.
        Float fontScale = SharePreferenceUtils.getValue("fontScale", 1f);
        bsb.setProgress(fontScale.floatValue());
        bsb.setOnProgressChangedListener(this);
        // Fixed at 18sp × 1.4 = 25.2sp, so this sample shows the size at a scale of 1.4 whatever
        // the bar says.
        tv_scale_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f * 1.4f);
    }


    @Event({R.id.iv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int shownProgress, float progressFloat) {
        // The progress value is used directly as a multiplier: 1.2 makes the demo 20 × 1.2 = 24sp.
        changeFont(progressFloat);
        tv_scale_demo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f * progressFloat);
        //发送字体缩放消息
        EventBus.getDefault().post(new MessageEvent(progressFloat));
    }

    /**
     * Release and final-value callbacks do nothing, so all work happens on every intermediate
     * change rather than once at the end.
     */
    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int shownProgress, float progressFloat) {

    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int shownProgress, float progressFloat) {

    }

}
