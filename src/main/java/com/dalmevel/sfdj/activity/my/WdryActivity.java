package com.dalmevel.sfdj.activity.my;

import android.os.Bundle;

import com.dalmevel.sfdj.base.BaseActivity;

/**
 * Placeholder in issue 7's branch so that the screens starting it compile; issue 5 brings the real screen.
 */
public class WdryActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
    }
}
