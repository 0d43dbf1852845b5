// Placeholder on the issue4 branch only, so that MyActivity/MyFragment compile before issue 5's real WdryActivity lands: delete this file when merging issue 5.
package com.dalmevel.sfdj.activity.my;

public class WdryActivity extends android.app.Activity {
}
