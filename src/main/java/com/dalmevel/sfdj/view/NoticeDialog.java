/*
 * Shows a full-width notice popup filled from an Information item, with a close icon and an entry
 * button. The type field chooses the mode. Mode 1 keeps the subtitle and has the entry button open
 * the item's news page, then close. Mode 2 hides the subtitle, left-aligns the content and has the
 * button only close. Views are filled and listeners attached in onCreate, from the values the
 * constructor stored.
 */
package com.dalmevel.sfdj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.entity.Information;

public class NoticeDialog extends Dialog {
    /**
     * Defaults to 1, so the constructors that take no type give the news-opening mode; any value
     * other than 1 or 2 leaves the entry button doing nothing.
     */
    private int type = 1;
    Information information;

    String TAG="NoticeDialog";
    public NoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NoticeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public NoticeDialog(Context context, Information information, int type){

        super(context, R.style.noticeDialog);

        this.information = information;
        this.type = type;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        final Window window = getWindow();
        // Clearing the decor padding together with a MATCH_PARENT width lets the layout reach both
        // screen edges instead of keeping the theme's inset.
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With null information the layout's own texts stay, and the entry button gets no
        // listener, so only the close icon acts.
        if (information != null){
            ((TextView)findViewById(R.id.tv_notice_title)).setText(information.getDialogTitle());
            ((TextView)findViewById(R.id.btn_notice_entry)).setText(information.getDialogBtnTitle());
            ((TextView)findViewById(R.id.tv_notice_subtitle)).setText(information.getTitle());
            ((TextView)findViewById(R.id.tv_notice_content)).setText(information.getRoundUp());

            if(type == 2){
                findViewById(R.id.tv_notice_subtitle).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.tv_notice_content)).setGravity(Gravity.LEFT);
            }

            findViewById(R.id.btn_notice_entry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        // Hands the item's id, title, detail URL, publication date and source to
                        // NewsActivity, then dismisses.
                        NewsActivity.jumpSurpportZoomNews(getContext(), information.getId(), information.getTitle(), information.getDetailUrl(), information.getPublicationDate(), information.getSource(), 886);
                        dismiss();
                    }else if(type == 2){
                        dismiss();
                    }
                }
            });
        }

    }
}
