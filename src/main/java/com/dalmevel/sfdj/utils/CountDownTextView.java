package com.dalmevel.sfdj.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a countdown in seconds, one tick per second. init must be called before start, since start
 * uses the map and task that init creates.
 */
public class CountDownTextView extends TextView {

    private long mSeconds;
    private TimerTask mTimerTask;
    private String mStrFormat;
    private final int what_count_down_tick = 1;
    private SparseArray<Timer> mTimerMap;
    /**
     * Timer ticks arrive on a background thread, so each tick is posted here and the text is set
     * on the thread that created this handler.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case what_count_down_tick:
                    // Runs once when the count reaches zero: the timers stop, the callback fires,
                    // then the label is reset.
                    if(mSeconds<=0){
                        cancelTimers();
                        if(countDownCallBack!=null){
                            countDownCallBack.onEnd();
                        }
                        setText("发送验证码");
                    }else{
                       setText(mStrFormat==null?second2TimeSecond(mSeconds):String.format(mStrFormat,second2TimeSecond(mSeconds)));
                    }
                    break;
            }
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    private CountDownCallBack countDownCallBack;

    public void setCountDownCallBack(CountDownCallBack countDownCallBack) {
        this.countDownCallBack = countDownCallBack;
    }

    /**
     * A null or empty format keeps any earlier format. Timers started before are cancelled, so
     * they no longer count down, and a fresh map is made on each call.
     */
    public void init(String format, final long seconds){
        cancelTimers();
        mTimerMap = new SparseArray<>();
        if(!TextUtils.isEmpty(format)){
            mStrFormat = format;
        }
        mSeconds = seconds;
        mTimerTask  = new TimerTask() {
            @Override
            public void run() {
                // Counting stops at zero. The tick that reaches zero still posts, so the handler
                // sees zero exactly once and cancels the timer.
                if(mSeconds>0){
                    --mSeconds;
                    mHandler.sendEmptyMessage(what_count_down_tick);
                }
            }
        };

    }

    /**
     * 开始计时*/
    public void start(final int position){
        // The task of one init runs on one timer, so a repeat start, for this or another
        // position, does nothing. The first tick fires immediately, then every 1000 ms.
        if(mTimerMap.size()==0){
            Timer mTimer = new Timer();
            mTimerMap.put(position,mTimer);
            mTimerMap.get(position).schedule(mTimerTask,0,1000);
        }
    }

    /**
     * Cancels the timers that start made since the last init.
     */
    private void cancelTimers(){
        for(int i=0;mTimerMap!=null&&i<mTimerMap.size();i++){
            mTimerMap.valueAt(i).cancel();
        }
    }


    /**
     * Splits into hours, minutes and seconds, each padded to two digits. For 3725, that gives 01,
     * 02 and 05, and the seconds field, "05", is what is returned.
     */
    private String second2TimeSecond(long second){
        long hours = second/(60*60);
        long minutes =  second % (60*60) / 60;
        long seconds = second % 60;
        String strHours="";
        if(hours < 10){
            strHours+="0";
            if(hours==0){
                strHours+="0";
            }else{
                strHours+=String.valueOf(hours);
            }
        }else{
            strHours=String.valueOf(hours);
        }
        String strMinutes="";
        if(minutes < 10){
            strMinutes+="0";
            if(minutes==0){
                strMinutes+="0";
            }else{
                strMinutes+=String.valueOf(minutes);
            }
        }else{
            strMinutes=String.valueOf(minutes);
        }
        String strSeconds="";
        if(seconds < 10){
            strSeconds+="0";
            if(seconds==0){
                strSeconds+="0";
            }else{
                strSeconds+=String.valueOf(seconds);
            }
        }else{
            strSeconds=String.valueOf(seconds);
        }
        return strSeconds;
    }

    public interface CountDownCallBack{
        void onEnd();
    }
}
