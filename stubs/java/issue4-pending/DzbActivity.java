// Placeholder on the issue4 branch only, so that MyActivity/MyFragment compile before issue 5's real DzbActivity lands: delete this file when merging issue 5.
package com.dalmevel.sfdj.activity.my;

public class DzbActivity extends android.app.Activity {
}
