/*
 * Shows a full-screen menu dialog: onCreate fills in today's day, weekday and year/month, then
 * wires each menu entry to open a screen and dismiss. One entry, the promise entry, first asks the
 * server whether a promise exists for the current year, then either opens the list screen or hands
 * control to the caller through DyDialogInterface. The Context from the constructor is reused in
 * the click handlers and network callbacks to start activities and show toasts.
 * setDyDialogInterface should be called before that request returns, since the status 1 reply goes
 * to the listener.
 */
package com.dalmevel.sfdj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.WatingActivity;
import com.dalmevel.sfdj.activity.dygr.ZsxxActivity;
import com.dalmevel.sfdj.activity.dygr.dync.DycnListActivity;
import com.dalmevel.sfdj.activity.qd.SignManagerActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.utils.WebUtils;

import java.util.Calendar;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class DyDialog extends Dialog {

    /**
     * Kept because the network callbacks run after the dialog is dismissed and still need a
     * Context for starting activities and making toasts.
     */
    private Context context;
    private Intent mIntent;
    private TextView tv_dy_day;
    private TextView tv_dy_weekday;
    private TextView tv_dy_date;
    private DyDialogInterface dyDialogInterface;

    public DyDialog(Context context) {
        super(context, R.style.noticeDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dy_dialog);
        tv_dy_day = (TextView) findViewById(R.id.tv_dy_day);
        tv_dy_weekday = (TextView) findViewById(R.id.tv_dy_weekday);
        tv_dy_date = (TextView) findViewById(R.id.tv_dy_date);
        // The three TextViews must be found before initData runs, because initData writes straight
        // into them.
        initData();
        View ll_dy_root = findViewById(R.id.ll_dy_root);
        // The alpha scale runs from 0 to 255, so 225 leaves the background slightly see-through.
        ll_dy_root.getBackground().setAlpha(225);
        findViewById(R.id.iv_index_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //党费缴纳
        findViewById(R.id.tv_dy_dfjn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WatingActivity.start(context);
                dismiss();
            }
        });
        //证书信息
        findViewById(R.id.tv_dy_zsxx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(getContext(), ZsxxActivity.class);
                getContext().startActivity(mIntent);
                dismiss();
            }
        });
        //问卷调查
        findViewById(R.id.tv_dy_wqdc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WatingActivity.start(context);
                dismiss();
            }
        });
        //签到管理
        findViewById(R.id.tv_dy_qdgl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(getContext(), SignManagerActivity.class);
                getContext().startActivity(mIntent);
                dismiss();
            }
        });
        //党员承诺
        findViewById(R.id.tv_dy_dycn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is asynchronous, so dismiss runs at once and the reply is handled
                // after the dialog has closed; the callback therefore touches only the stored
                // context and the listener, never the dialog's views.
                checkCnStatus();
                dismiss();
            }
        });
        /***************set dialog*****************/
        Window win = this.getWindow();
        // Clearing the decor padding and setting both dimensions to MATCH_PARENT lets the layout
        // reach the window edges.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
    }

    private void checkCnStatus() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("userPromise/hasCurYearPro"));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                // optJSONObject returns null when "data" is absent. Status 0 opens the promise
                // list, status 1 goes to the listener, and any other status does nothing.
                int status = response.optJSONObject("data").optInt("status");
                if(status==0){
                    Intent mIntent = new Intent(context, DycnListActivity.class);
                    context.startActivity(mIntent);
                }else if(1==status){
                    dyDialogInterface.doSomeThing();
                }
            }

            @Override
            public void onFailBack(JSONObject response) {
                // A failed reply shows the server's own "msg" text; a transport error shows the
                // fixed network error string instead.
                showToast(response.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                showToast(R.string.network_error);
            }
        });
    }


    public void showToast(String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        // Day and month are both padded by coverToDay, so the 7th shows as "07".
        tv_dy_day.setText(coverToDay(calendar.get(Calendar.DAY_OF_MONTH)));
        tv_dy_weekday.setText(covertToWeek(calendar.get(Calendar.DAY_OF_WEEK)));
        // Calendar.MONTH counts from zero, so March is 2 and becomes 3, then "03", giving year/03.
        tv_dy_date.setText(calendar.get(Calendar.YEAR) + "/" + coverToDay(calendar.get(Calendar.MONTH) + 1));
    }

    public DyDialogInterface getDyDialogInterface() {
        return dyDialogInterface;
    }

    public void setDyDialogInterface(DyDialogInterface dyDialogInterface) {
        this.dyDialogInterface = dyDialogInterface;
    }

    /**
     * Only values below 10 gain a leading zero; 12 stays "12".
     */
    public String coverToDay(int day) {
        if (day < 10) {
            return "0" + day;
        }
        return "" + day;
    }
    /**
     * Follows Calendar.DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday; any value
     * outside 1 to 7 yields an empty string.
     */
    public String covertToWeek(int day){
        String week = "";
        switch (day) {
            case 1:
                week = "星期日";
                break;
            case 2:
                week = "星期一";
                break;
            case 3:
                week = "星期二";
                break;
            case 4:
                week = "星期三";
                break;
            case 5:
                week = "星期四";
                break;
            case 6:
                week = "星期五";
                break;
            case 7:
                week = "星期六";
                break;
        }
        return week;
    }
    /**
     * Lets the caller decide what happens when the server reports that a promise already exists
     * for this year.
     */
    public interface DyDialogInterface{
        public void doSomeThing();
    }
}
