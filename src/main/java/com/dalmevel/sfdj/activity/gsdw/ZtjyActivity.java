/*
 * Reuses ListActivity for column "206" titled 主题教育 by writing the extras it reads before its init
 * runs.
 */
package com.dalmevel.sfdj.activity.gsdw;

import android.os.Bundle;

import com.dalmevel.sfdj.activity.ListActivity;

/**
 * 主题教育: the list of its column.
 */
public class ZtjyActivity extends ListActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        getIntent().putExtra("title", "主题教育").putExtra("code", "206");
        super.init(savedInstanceState);
    }
}
