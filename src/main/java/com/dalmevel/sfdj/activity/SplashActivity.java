/*
 * Full-screen splash that shows an image from the app's external cache and moves to MainActivity
 * when a countdown ends or the skip text is tapped. The timer starts in onResume and is cancelled
 * in onPause, onDestroy and onBackPressed, so the countdown only runs while the splash is in the
 * foreground.
 */
package com.dalmevel.sfdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.MainActivity;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.FrescoUtils;
import com.dalmevel.sfdj.utils.StatusBarUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SplashActivity extends Activity {

    TextView jumpTv;
    private Intent mIntent;

    @ViewInject(R.id.sdv_splash)
    SimpleDraweeView sdv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        x.view().inject(SplashActivity.this);

        StatusBarUtil.setTranslucentForImageView(SplashActivity.this,0,null);

        jumpTv = findViewById(R.id.jumpTv);
        jumpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops onFinish from starting MainActivity a second time.
                timer.cancel();
                mIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(mIntent);
                finish();
            }
        });

        // Sizes the image view to the full screen so the image covers it.
        sdv.getLayoutParams().width = CommonUtils.getScreenWidth(SplashActivity.this);
        sdv.getLayoutParams().height = CommonUtils.getScreenHeight(SplashActivity.this);

        // This class only reads sf_splash.png from the external cache directory; nothing here
        // writes it.
        FrescoUtils.loadImg(sdv, getExternalCacheDir().getAbsolutePath().concat("/" +"sf_splash.png"));   //（开屏广告）
    }

    @Override
    protected void onResume() {
        super.onResume();

        // start restarts the full countdown, so coming back after a pause waits the whole time
        // again.
        timer.start();
    }

    /**
     * 5030 ms rather than 5000 makes the first tick read 5: 5030/1000 = 5, then 4030 gives 4, down
     * to 1030 giving 1 before onFinish.
     */
    CountDownTimer timer = new CountDownTimer(5030L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            jumpTv.setText("跳过 " + (millisUntilFinished / 1000L));
        }

        @Override
        public void onFinish() {
            mIntent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(mIntent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != timer)
            timer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != timer)
            timer.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != timer)
            timer.cancel();
    }
}
