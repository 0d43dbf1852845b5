/*
 * Lazily created singleton that keeps at most one DyDialog. _show opens a new one only when none
 * is showing, the dismiss listener forgets it, and _rlClickAction closes it.
 */
package com.dalmevel.sfdj.fragment.index;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.dalmevel.sfdj.activity.dygr.dycn.SubmitActivity;
import com.dalmevel.sfdj.view.DyDialog;

/**
 * The centre "+" menu of the main screen: shows and closes the DyDialog shortcuts.
 */
public class PopupMenu {

    private static PopupMenu instance;
    private DyDialog dyDialog;

    private PopupMenu() {
    }

    public static PopupMenu getInstance() {
        if (instance == null) {
            instance = new PopupMenu();
        }
        return instance;
    }

    public void _show(final Context context, ImageView plusIv) {
        if (_isShowing()) {
            return;
        }
        dyDialog = new DyDialog(context);
        // 党员承诺 with no promise yet this year: open the form; MainActivity gets request 103.
        dyDialog.setDyDialogInterface(new DyDialog.DyDialogInterface() {
            @Override
            public void doSomeThing() {
                // The context is cast to Activity, so _show must be given an Activity context for
                // this action to work.
                SubmitActivity.start((Activity) context, 1, "");
            }
        });
        dyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check keeps a late dismiss of an earlier dialog from clearing the
                // field once it holds a newer one.
                if (dyDialog == dialog) {
                    dyDialog = null;
                }
            }
        });
        dyDialog.show();
    }

    public boolean _isShowing() {
        return dyDialog != null && dyDialog.isShowing();
    }

    public void _rlClickAction() {
        if (_isShowing()) {
            dyDialog.dismiss();
        }
    }
}
