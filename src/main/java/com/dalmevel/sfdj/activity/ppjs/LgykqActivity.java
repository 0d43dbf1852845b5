/*
 * Menu screen with six tiles and a detail link. Each tile opens LgykqDetailActivity with a fixed
 * title and with text loaded from the string resources one to six, which that screen shows as its
 * title and body. The detail link opens BannerListActivity with the ids 601 and 600.
 */
package com.dalmevel.sfdj.activity.ppjs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.BannerListActivity;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lgykq)
public class LgykqActivity extends BaseActivity {

    /**
     * Six tiles injected from the layout; in this class they are only used in init to dim them.
     */
    @ViewInject(R.id.oneRl)
    RelativeLayout oneRl;

    @ViewInject(R.id.twoRl)
    RelativeLayout twoRl;

    @ViewInject(R.id.threeRl)
    RelativeLayout threeRl;

    @ViewInject(R.id.fourRl)
    RelativeLayout fourRl;

    @ViewInject(R.id.fiveRl)
    RelativeLayout fiveRl;


    @ViewInject(R.id.sixRl)
    RelativeLayout sixRl;


    /**
     * Injected, but the click handler reaches this view only through its id.
     */
    @ViewInject(R.id.detailTv)
    TextView detailTv;


    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("六个一口清");

        // All six tiles get 0.8 alpha, the same value the tiles on DjzzfwActivity use.
        oneRl.setAlpha(0.8f);
        twoRl.setAlpha(0.8f);
        threeRl.setAlpha(0.8f);
        fourRl.setAlpha(0.8f);
        fiveRl.setAlpha(0.8f);
        sixRl.setAlpha(0.8f);

    }

    /**
     * Each listed id needs a case below, and an id without a case does nothing on tap.
     */
    @Event({R.id.detailTv, R.id.iv_back, R.id.oneRl, R.id.twoRl, R.id.threeRl, R.id.fourRl, R.id.fiveRl, R.id.sixRl})
    private void click(View view) {

        switch (view.getId()) {

            case R.id.detailTv:
                BannerListActivity.start(mContext, "六个一口清", "601", "600");
                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.oneRl:
                // The tile text is read from resources at tap time and passed as the content
                // extra, so the detail screen needs no resource lookup of its own.
                mIntent = new Intent(this, LgykqDetailActivity.class);
                // title and content are the two keys LgykqDetailActivity reads, so renaming one
                // here breaks that screen.
                mIntent.putExtra("title", "清发展理念和思路");
                mIntent.putExtra("content", getResources().getString(R.string.one));
                startActivity(mIntent);
                break;

            case R.id.twoRl:
                mIntent = new Intent(this, LgykqDetailActivity.class);
                mIntent.putExtra("title", "清工作载体和抓手");
                mIntent.putExtra("content", getResources().getString(R.string.two));
                startActivity(mIntent);
                break;

            case R.id.threeRl:
                mIntent = new Intent(this, LgykqDetailActivity.class);
                mIntent.putExtra("title", "清工作亮点和成效");
                mIntent.putExtra("content", getResources().getString(R.string.three));
                startActivity(mIntent);
                break;

            case R.id.fourRl:
                mIntent = new Intent(this, LgykqDetailActivity.class);
                mIntent.putExtra("title", "清先进人物和典型事迹");
                mIntent.putExtra("content", getResources().getString(R.string.four));
                startActivity(mIntent);
                break;

            case R.id.fiveRl:
                mIntent = new Intent(this, LgykqDetailActivity.class);
                mIntent.putExtra("title", "清问题和薄弱环节");
                mIntent.putExtra("content", getResources().getString(R.string.five));
                startActivity(mIntent);
                break;

            case R.id.sixRl:
                mIntent = new Intent(this, LgykqDetailActivity.class);
                mIntent.putExtra("title", "清改革措施和努力方向");
                mIntent.putExtra("content", getResources().getString(R.string.six));
                startActivity(mIntent);
                break;
        }

    }
}
