// Placeholder on the issue4 branch only, so that MyActivity/MyFragment compile before issue 6's real NewUserInfoActivity lands: delete this file when merging issue 6.
package com.dalmevel.sfdj.activity;

public class NewUserInfoActivity extends android.app.Activity {
}
