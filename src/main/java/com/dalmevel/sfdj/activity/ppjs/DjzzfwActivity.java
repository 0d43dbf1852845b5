/*
 * Menu screen of seven tiles that all open DjzzxqActivity with the same code extra 501 and a
 * distinct valueType, 6001 to 6007, one per tile in order. The detail screen sends both extras as
 * request parameters, so the pair chosen here decides which list it loads. The back button
 * finishes the activity.
 */
package com.dalmevel.sfdj.activity.ppjs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_djzzfw)
public class DjzzfwActivity extends BaseActivity {

    /**
     * Seven tiles injected by xUtils from the layout; in this class they are only used in init to
     * set their alpha.
     */
    @ViewInject(R.id.djzzfwOneRl)
    RelativeLayout djzzfwOneRl;

    @ViewInject(R.id.djzzfwTwoRl)
    RelativeLayout djzzfwTwoRl;

    @ViewInject(R.id.djzzfwThreeRl)
    RelativeLayout djzzfwThreeRl;

    @ViewInject(R.id.djzzfwFourRl)
    RelativeLayout djzzfwFourRl;

    @ViewInject(R.id.djzzfwFiveRl)
    RelativeLayout djzzfwFiveRl;

    @ViewInject(R.id.djzzfwSixRl)
    RelativeLayout djzzfwSixRl;

    @ViewInject(R.id.djzzfwSevenRl)
    RelativeLayout djzzfwSevenRl;


    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("党建增值服务");

        // Each tile is drawn at 80% opacity; the same 0.8 value is repeated for all seven.
        djzzfwOneRl.setAlpha(0.8f);
        djzzfwTwoRl.setAlpha(0.8f);
        djzzfwThreeRl.setAlpha(0.8f);
        djzzfwFourRl.setAlpha(0.8f);
        djzzfwFiveRl.setAlpha(0.8f);
        djzzfwSixRl.setAlpha(0.8f);
        djzzfwSevenRl.setAlpha(0.8f);


    }

    /**
     * Every tile id listed here needs a matching case below, otherwise a tap on it does nothing;
     * the back id closes the screen.
     */
    @Event({R.id.iv_back,R.id.djzzfwOneRl,R.id.djzzfwTwoRl,R.id.djzzfwThreeRl,R.id.djzzfwFourRl,R.id.djzzfwFiveRl,R.id.djzzfwSixRl,R.id.djzzfwSevenRl})
    private void click(View view){
        switch (view.getId()){

            case R.id.iv_back:
                finish();
                break;

            case R.id.djzzfwOneRl:
                // mIntent is an inherited field reused by every case; a new Intent is built on
                // each tap, so extras from an earlier tap do not carry over.
                mIntent = new Intent(this, DjzzxqActivity.class);
                mIntent.putExtra("code",501);
                mIntent.putExtra("valueType",6001);
                startActivity(mIntent);

                break;

            case R.id.djzzfwTwoRl:
                mIntent = new Intent(this, DjzzxqActivity.class);
                // code stays 501 for every tile and only valueType varies; the second tile, for
                // example, sends 6002.
                mIntent.putExtra("code",501);
                mIntent.putExtra("valueType",6002);
                startActivity(mIntent);

                break;

            case R.id.djzzfwThreeRl:
                mIntent = new Intent(this, DjzzxqActivity.class);
                mIntent.putExtra("code",501);
                mIntent.putExtra("valueType",6003);
                startActivity(mIntent);

                break;

            case R.id.djzzfwFourRl:
                mIntent = new Intent(this, DjzzxqActivity.class);
                mIntent.putExtra("code",501);
                mIntent.putExtra("valueType",6004);
                startActivity(mIntent);

                break;

            case R.id.djzzfwFiveRl:
                mIntent = new Intent(this, DjzzxqActivity.class);
                mIntent.putExtra("code",501);
                mIntent.putExtra("valueType",6005);
                startActivity(mIntent);

                break;

            case R.id.djzzfwSixRl:
                mIntent = new Intent(this, DjzzxqActivity.class);
                mIntent.putExtra("code",501);
                mIntent.putExtra("valueType",6006);
                startActivity(mIntent);

                break;

            case R.id.djzzfwSevenRl:
                mIntent = new Intent(this, DjzzxqActivity.class);
                mIntent.putExtra("code",501);
                mIntent.putExtra("valueType",6007);
                startActivity(mIntent);

                break;


        }

    }

}
