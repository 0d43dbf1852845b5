/*
 * Maps the SeekBar's integer progress, whose max is the section count, onto the float range, and
 * listens to its own changes to forward them as floats.
 */
package com.dalmevel.sfdj.view.bubbleseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.dalmevel.sfdj.R;

/**
 * A seek bar over a float range (bsb_min to bsb_max, in bsb_section_count equal steps), reporting
 * the value as a float.
 */
public class BubbleSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private float min;
    private float max;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0f);
        max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100f);
        // The integer max is the step count, so one step is (max - min) / count; with the defaults
        // 0, 100 and 10, each step is 10.
        setMax(a.getInt(R.styleable.BubbleSeekBar_bsb_section_count, 10));
        a.recycle();
        super.setOnSeekBarChangeListener(this);
    }

    public void setProgress(float progress) {
        // Rounds a float value to the nearest step: with 0 to 100 in 10 steps, 37 gives 3.7 and
        // sets step 4.
        setProgress(Math.round((progress - min) / (max - min) * getMax()));
    }

    public float getProgressFloat() {
        // The result is kept to two decimals: 0 to 1 in 3 steps at step 1 gives 0.3333, which
        // times 100 rounds to 33, so 0.33.
        return Math.round((min + (max - min) * getProgress() / getMax()) * 100) / 100f;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(getProgressFloat()), getProgressFloat());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Both end-of-drag callbacks get the same values and come only from a finished touch;
        // setProgress calls reach the listener through onProgressChanged alone.
        if (listener != null) {
            listener.getProgressOnActionUp(this, Math.round(getProgressFloat()), getProgressFloat());
            listener.getProgressOnFinally(this, Math.round(getProgressFloat()), getProgressFloat());
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }
}
