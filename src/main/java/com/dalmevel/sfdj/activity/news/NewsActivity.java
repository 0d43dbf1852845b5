/*
 * Shows a web page inside an AgentWeb-managed WebView, under a title bar and a bottom bar with
 * comment, informationLike, informationSc and share controls. init reads the intent extras and
 * adds the current user id to the url. It then chooses the visible controls from the title string
 * and type, starts the async fetch of per-article operate flags, and builds the web view in
 * initSetting. The fetched flags, held in informationOperate, set the bottom bar's layout and the
 * keyboard layout listener, and decide which action each informationLike or informationSc tap
 * sends; zanSuccess and scSuccess flip them after the base class reports success. Key, back and
 * lifecycle events go to mAgentWeb first, and the web cache is cleared on destroy.
 */
package com.dalmevel.sfdj.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.InformationOperate;
import com.dalmevel.sfdj.entity.IntegralModel;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.utils.agentweb.MiddlewareChromeClient;
import com.dalmevel.sfdj.utils.agentweb.MiddlewareWebViewClient;
import com.dalmevel.sfdj.utils.agentweb.UIController;
import com.dalmevel.sfdj.view.NewsLinearLayout;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news)
public class NewsActivity extends BaseActivity implements NewsLinearLayout.OnResizeListener {
    private static String TAG = NewsActivity.class.getSimpleName();
    /**
     * Intent extra names shared by the static jump helpers, init and the comment-list click; the
     * string values are the actual keys put into the Intent.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_DATE = "time";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DF = "df";
    /**
     * Comes from the intent and is compared with fixed strings in init to choose which controls
     * appear; it is also used as the share title and passed to the comment screen.
     */
    String title = "";

    @ViewInject(R.id.new_title_layout)
    View newsTitle;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    @ViewInject(R.id.news_bottom_parent_ll)
    LinearLayout bottomParentLl;
    @ViewInject(R.id.news_bottom_comment_ll)
    LinearLayout commentLl;
    @ViewInject(R.id.news_bottom_et1)
    EditText etComment;
    @ViewInject(R.id.news_bottoom_publish_tv)
    TextView publishTv;
    @ViewInject(R.id.news_bottom_zan_iv)
    ImageView zanIv;
    @ViewInject(R.id.news_bottom_sc_iv)
    ImageView scIv;
    @ViewInject(R.id.news_bottom_pl_iv)
    ImageView plIv;
    @ViewInject(R.id.news_linear_layout)
    NewsLinearLayout newsLinearLayout;
    @ViewInject(R.id.mFrameLayout)
    FrameLayout framlayout;
    /**
     * LinearLayout that AgentWeb uses as the parent for the WebView it creates in initSetting; it
     * is a container, not a WebView.
     */
    @ViewInject(R.id.webview)
    LinearLayout webview;


    /**
     * After init this holds the intent url plus a uid query parameter; the same value is loaded
     * and shared.
     */
    private String url = "";
    /**
     * Stays -1 when KEY_ID is missing; 0 makes getInformationOperate return without a request.
     */
    private int newsId = -1;
    /**
     * 886 is the one value compared here, and it hides the bottom bar in init.
     */
    private int type = 0;
    private InputMethodManager inputManager = null;

    /**
     * Portrait visibility for the bottom bar, read by onConfigurationChanged; init stores GONE
     * here for the titles and type that hide the bar.
     */
    int newsBottomtVisibility = View.VISIBLE;

    @Override
    protected void init(Bundle savedInstanceState) {
        title = getIntent().getStringExtra(KEY_TITLE);
        url = getIntent().getStringExtra(KEY_URL);
        newsId = getIntent().getIntExtra(KEY_ID, -1);
        // Only jumpSurpportZoomNews puts KEY_TYPE, so launches from the other helpers keep type at
        // 0.
        if (getIntent().hasExtra(KEY_TYPE)) {
            type = getIntent().getIntExtra(KEY_TYPE, 0);
        }
        tv_title.setText(title);
        iv_back.setVisibility(View.VISIBLE);
        // The share icon starts visible for this title, but loadInformationOperate later sets it
        // from isCanShare once the flags arrive.
        if (title.equals("推荐")) {
            ivRight.setVisibility(View.VISIBLE);
        }

        // iv_finish closes the activity at once, while iv_back first steps back through the page
        // history via doBack.
        if (title.equals("在线测试") || (title.equals("问卷调查")) || title.equals("扫描结果")) {
            iv_finish.setVisibility(View.VISIBLE);
        }

        // Hiding the bar here and recording GONE keeps it hidden when the device returns to
        // portrait after a landscape rotation.
        if (title.equals("我的党费缴纳") || title.equals("党费缴纳") || title.equals("推荐") || ("党费缴纳规则".equals(title)) || (title.equals("关于我们")) || (title.equals("问卷调查") || title.equals("在线测试") || "操作手册".equals(title) || (type == 886))) {
            bottomParentLl.setVisibility(View.GONE);
            newsBottomtVisibility = View.GONE;
        }
        // For these two titles tv_submit turns into a link to the rules page; its click calls
        // jumpNews with the rules title, which is itself in the hide-bar list above.
        if (("我的党费缴纳".equals(title)) || (title.equals("党费缴纳"))) {
            tv_submit.setText("规则");
            tv_submit.setVisibility(View.VISIBLE);
        }

        // Picks the separator so the url stays well formed: with user id 7, page?id=5 becomes
        // page?id=5&uid=7, while page becomes page?uid=7.
        if (url.contains("?")) {
            url = url + "&uid=" + SfdjApp.getInstance().getCurrentUserId();
        } else {
            url = url + "?uid=" + SfdjApp.getInstance().getCurrentUserId();
        }

        // Asynchronous; the flags may arrive before or after the page starts loading in
        // initSetting, and the bar controls are only adjusted when they do.
        getInformationOperate();

        // Registers this activity as the resize listener; the callback is onKeyBoardChange.
        newsLinearLayout.setOnResizeListener(this);
        // Kept so the comment-field click can open the soft keyboard on etComment.
        inputManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        getRemainTimes();
        // Runs last so that the page is loaded with the uid already appended.
        initSetting();
    }

    /**
     * Fetches the integral list without cache and hands its data.list array to
     * IntegralModel.getIntegral; nothing in this class reads a result back, and errors are only
     * logged.
     */
    private void getRemainTimes() {
        WebUtils.doGetNoCache(new RequestParams(WebUtils.getRequestUrl("integral/integralList")), new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Only a response whose code equals WebUtils.SUCCESS_ID is parsed; a missing data
                // object or list raises JSONException, which is caught and printed.
                if (data.optInt("code") == WebUtils.SUCCESS_ID) {
                    Log.i(TAG, "剩余次数 - data: " + data.toString());
                    try {
                        IntegralModel.getIntegral(data.getJSONObject("data").getJSONArray("list"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(TAG, "剩余次数 - data: " + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds the AgentWeb instance that hosts the page and applies display, debugging, cache and
     * zoom settings to it.
     */
    private void initSetting() {

        try {
            // The builder attaches a MATCH_PARENT WebView (-1 is MATCH_PARENT) to the webview
            // container. It installs the settings, clients, permission interceptor, UI controller,
            // error page and middleware defined in this class, blocks opening other apps for a
            // url, and intercepts unknown urls. go(url) then starts loading the page.
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(webview, -1, new LinearLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator(-1, 3)
                    .setAgentWebWebSettings(getSettings())
                    .setWebViewClient(mWebViewClient)
                    .setWebChromeClient(mWebChromeClient)
                    .setPermissionInterceptor(mPermissionInterceptor)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setAgentWebUIController(new UIController(this))
                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                    .useMiddlewareWebChrome(getMiddlewareWebChrome())
                    .useMiddlewareWebClient(getMiddlewareWebClient())
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                    .interceptUnkownUrl()
                    .createAgentWeb()
                    .ready()
                    .go(url);
            // Turns off overscroll effects and paints the WebView's parent white.
            mAgentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
            mAgentWeb.getWebCreator().getWebParentLayout().setBackgroundColor(Color.WHITE);
            // WebView remote debugging is turned on only when the API level is at least KITKAT,
            // where the method exists, and the app carries the debuggable flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            //没登录清除缓存
            if (null == SfdjApp.getInstance().getUserInfo()) {
                toCleanWebCache();
            }

            // Built-in zoom controls are enabled for every page opened here, not only for the
            // zoom-named launch helper.
            mAgentWeb.getAgentWebSettings().getWebSettings().setBuiltInZoomControls(true);
        } catch (Exception ex) {

        }

    }

    /**
     * Starts this screen without KEY_TYPE, so type stays 0; the tv_submit click passes id 0 here,
     * so the rules page makes no operate request.
     */
    public static void jumpNews(Context context, int id, String title, String url, String date, String source) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_DATE, date);
        intent.putExtra(KEY_SOURCE, source);
        context.startActivity(intent);
        Log.i("URI", "newsId: " + id + "      ; URI: " + url);
    }

    /**
     * Same as jumpNews plus KEY_TYPE; passing 886 hides the bottom bar.
     */
    public static void jumpSurpportZoomNews(Context context, int id, String title, String url, String date, String source, int type) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_DATE, date);
        intent.putExtra(KEY_SOURCE, source);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
        Log.i(TAG, "newsId: " + id + "      ; URI: " + url);
    }

    /**
     * Same as jumpNews plus the boolean KEY_DF extra, and it writes no log line.
     */
    public static void jumpDfjn(Context context, int id, String title, String url, String date, String source, boolean df) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_DATE, date);
        intent.putExtra(KEY_SOURCE, source);
        intent.putExtra(KEY_DF, df);
        context.startActivity(intent);
    }

    /**
     * Assigned in initSetting; the lifecycle, back and key handlers below all call into it.
     */
    protected AgentWeb mAgentWeb;
    /**
     * Hold the middleware instances created by getMiddlewareWebChrome and getMiddlewareWebClient
     * while they are passed to the builder.
     */
    private MiddlewareWebChromeBase mMiddleWareWebChrome;
    private MiddlewareWebClientBase mMiddleWareWebClient;

    @Override
    protected void onResume() {
        // Forwards resume to AgentWeb's web lifecycle only once initSetting has assigned
        // mAgentWeb.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    /**
     * The WebView lifecycle is destroyed before toCleanWebCache clears the cache, and
     * toCleanWebCache does its own null check.
     */
    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        toCleanWebCache();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Landscape swaps the window to fullscreen and hides the title and bottom bars. Portrait
     * restores the window and title and sets the bar to newsBottomtVisibility instead of VISIBLE.
     * Any other orientation value leaves the views unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                newsTitle.setVisibility(View.GONE);
                bottomParentLl.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                newsTitle.setVisibility(View.VISIBLE);
                bottomParentLl.setVisibility(newsBottomtVisibility);
                break;
            default:
                break;
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent requestData) {
        super.onActivityResult(requestCode, resultCode, requestData);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, requestData);

        // UMShareAPI must receive every result for the share callbacks to fire. LOGIN_REQUEST with
        // RESULT_OK reloads the like, collect and comment permissions.
        if ((requestCode == LOGIN_REQUEST) && (resultCode == Activity.RESULT_OK)) {
            getInformationOperate();
        }
    }

    /**
     * mAgentWeb.back() returns true when AgentWeb handled the back step within the page; only when
     * it returns false does the activity finish.
     */
    public void doBack() {
        if (!mAgentWeb.back()) {
            finish();
        }
    }

    /**
     * xUtils routes clicks on every listed id to this method, which branches on the view id.
     */
    @Event({R.id.iv_back, R.id.iv_finish, R.id.news_bottom_comment_ll, R.id.news_bottoom_publish_tv, R.id.news_bottom_et1, R.id.news_bottom_zan_iv, R.id.news_bottom_sc_iv, R.id.news_bottom_pl_iv, R.id.iv_right, R.id.tv_submit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                doBack();
                break;
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_submit:
                jumpNews(mContext, 0, "党费缴纳规则", Constant.DFJN_GZ_URL, "", "");
                break;
            // Needs a logged-in user; it swaps the three bottom icons for the publish button, then
            // gives the field focus and opens the keyboard.
            case R.id.news_bottom_et1://输入框
                if (!checkLogin()) {
                    return;
                }
                scIv.setVisibility(View.GONE);
                zanIv.setVisibility(View.GONE);
                plIv.setVisibility(View.GONE);
                publishTv.setVisibility(View.VISIBLE);
                etComment.setFocusable(true);
                etComment.setFocusableInTouchMode(true);
                etComment.requestFocus();
                inputManager.showSoftInput(etComment, 0);
                break;
            // The action follows the current flag: with isThumbsUp true and newsId 15, this sends
            // informationLike(2, "15", zanIv); when false it sends 1. The flag is flipped only in
            // zanSuccess, and the null check covers taps before the flags arrive.
            case R.id.news_bottom_zan_iv://点赞
                if (!checkLogin()) {
                    return;
                }
                if (informationOperate == null) {
                    return;
                }
                if (informationOperate.isThumbsUp())
                    informationLike(2, newsId + "", zanIv);
                else
                    informationLike(1, newsId + "", zanIv);
                break;
            // Same pattern as the informationLike branch, using getIsCollection and informationSc,
            // with the flag flipped in scSuccess.
            case R.id.news_bottom_sc_iv://收藏
                if (!checkLogin()) {
                    return;
                }
                if (informationOperate == null) return;
                if (informationOperate.getIsCollection())
                    informationSc(2, newsId + "", scIv);
                else
                    informationSc(1, newsId + "", scIv);
                break;
            // Opens the comment list with the id as a string, the title, and the date and source
            // extras from the launching intent.
            case R.id.news_bottom_pl_iv://跳转评论
                NewsCommentActivity.start(mContext, newsId + "", title, getIntent().getStringExtra(KEY_DATE), getIntent().getStringExtra(KEY_SOURCE));
                break;
            // Sends the field's current text; commentSuccessCallBack clears the field once the
            // base class reports success.
            case R.id.news_bottoom_publish_tv://发表评论
                doComment(newsId + "", etComment.getText().toString());
                break;
            // The popup is built on the first tap and reused after that; both branches show it at
            // the bottom of the bottom bar and call update.
            case R.id.iv_right://右上角的分享
                if (sharePop == null) {
                    initPopupWindow();
                    sharePop.showAtLocation(bottomParentLl, Gravity.BOTTOM, 0, 0);
                    sharePop.update();
                } else {
                    sharePop.showAtLocation(bottomParentLl, Gravity.BOTTOM, 0, 0);
                    sharePop.update();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Runs after the base class reports success, flipping the local flag so the next tap sends the
     * opposite action; the click branch has already checked that informationOperate is set.
     */
    @Override
    protected void zanSuccess(int type) {
        super.zanSuccess(type);
        informationOperate.setThumbsUp(!informationOperate.isThumbsUp());
    }

    /**
     * Counterpart of zanSuccess for the informationSc toggle.
     */
    @Override
    protected void scSuccess(int type) {
        super.scSuccess(type);
        informationOperate.setIsCollection(!informationOperate.getIsCollection());
    }

    /**
     * Null until the first share tap creates it in initPopupWindow.
     */
    PopupWindow sharePop;
    private View sharePopView;

    /**
     * Builds a full-screen, focusable share popup over a semi-transparent black background, 0xb0
     * alpha in ARGB.
     */
    private void initPopupWindow() {
        sharePop = new PopupWindow();
        sharePopView = getLayoutInflater().inflate(R.layout.share_layout, null);
        sharePop.setContentView(sharePopView);
        sharePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePop.setFocusable(true);
        sharePop.setAnimationStyle(R.style.popwin_anim_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        sharePop.setBackgroundDrawable(dw);
        // A touch release above the top of news_share_bottom_ll dismisses the popup: with that
        // panel's top at 1500 px, a release at y 800 closes it. Returning true consumes every
        // touch that reaches the root view.
        sharePopView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = sharePopView.findViewById(R.id.news_share_bottom_ll).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        sharePop.setOutsideTouchable(true);
                        sharePop.setFocusable(true);
                        sharePop.dismiss();
                    }
                }
                return true;
            }
        });
        // Each share button passes its code to doShare: 1 and 2 for the two WEIXIN targets, 3 for
        // QQ and 4 for SINA.
        sharePopView.findViewById(R.id.share_wechat_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doShare(1);
            }
        });

        sharePopView.findViewById(R.id.share_circle_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doShare(2);
            }
        });
        sharePopView.findViewById(R.id.share_qq_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doShare(3);
            }
        });
        sharePopView.findViewById(R.id.share_wb_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doShare(4);
            }
        });
    }

    /**
     * Dismisses the popup, maps the code to a SHARE_MEDIA platform, and shares the loaded url,
     * including the uid parameter, as a web link with the page title and a one-space description.
     * A code outside 1 to 4 leaves the platform unset.
     */
    private void doShare(int shareType) {
        sharePop.dismiss();
        ShareAction shareAction = new ShareAction(this);
        if (shareType == 1) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        } else if (shareType == 2) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (shareType == 3) {
            shareAction.setPlatform(SHARE_MEDIA.QQ);
        } else if (shareType == 4) {
            shareAction.setPlatform(SHARE_MEDIA.SINA);
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(" ");
        shareAction.withMedia(web).setCallback(shareListener).share();
    }

    /**
     * Reports the share outcome with a toast. These callbacks depend on onActivityResult passing
     * results on to UMShareAPI.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("SHARE", "成功：" + platform.getName());
            Toast.makeText(mContext, "分享成功！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.i("SHARE", "onError：" + platform.getName() + " ; " + platform.toString() + " ; " + t.getMessage());
            Toast.makeText(mContext, "分享失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.i("SHARE", "onCancel: " + platform.getName());
            Toast.makeText(mContext, "分享取消！", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Stays null until the operate request succeeds, and for newsId 0 no request is made.
     */
    private InformationOperate informationOperate;

    /**
     * Requests the operate flags for this article with the id as infoId. On success it parses the
     * data object and applies it through loadInformationOperate, and failures are only logged. It
     * runs from init and again after a successful login result.
     */
    private void getInformationOperate() {
        if (newsId == 0) {
            return;
        }
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("infomation/infomationOperNew"));
        params.addQueryStringParameter("infoId", newsId + "");
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject data) {
                informationOperate = InformationOperate.getInformationOperate(data.optJSONObject("data"));
                loadInformationOperate();
            }

            @Override
            public void onFailBack(JSONObject data) {
                LogUtil.d(data.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                LogUtil.d("获取资讯可操作类型失败!");
            }
        });
    }

    /**
     * Applies the flags to the bottom bar. Example: canTopic false, canLike true with thumbsUp
     * false, and canCollect true hides the comment field and comment icon, and shows the
     * informationLike icon with the unzan image and the informationSc icon. When neither like nor
     * topic is allowed, the whole bar is hidden whatever the other flags say.
     */
    private void loadInformationOperate() {
        Log.i(TAG, "informationOperate: 是否可点赞：" + informationOperate.isCanLike() + "；---是否可评论：" + informationOperate.isCanTopic() + "；---是否可收藏：" + informationOperate.isCanCollect() + "；---是否可分享" + informationOperate.isCanShare());
        Log.i(TAG, "informationOperate: 点赞??：" + informationOperate.isThumbsUp() + "；---收藏??：" + informationOperate.getIsCollection() + informationOperate.isCanLike() + informationOperate.isCanTopic());
        if (informationOperate != null) {
            if (informationOperate.isCanLike() || informationOperate.isCanTopic()) {
                if (informationOperate.isCanTopic()) {
                    etComment.setVisibility(View.VISIBLE);
                    plIv.setVisibility(View.VISIBLE);
                } else {
                    etComment.setVisibility(View.GONE);
                    plIv.setVisibility(View.GONE);
                }

                Log.i(TAG, "；---收藏??：" + informationOperate.isCanLike() + informationOperate.isThumbsUp());
                if (informationOperate.isCanLike()) {
                    zanIv.setVisibility(View.VISIBLE);
                    if (informationOperate.isThumbsUp()) {
                        zanIv.setImageResource(R.mipmap.zaned);
                    } else {
                        zanIv.setImageResource(R.mipmap.unzan);
                    }
                } else {
                    zanIv.setVisibility(View.GONE);
                }
                if (informationOperate.isCanCollect()) {
                    scIv.setVisibility(View.VISIBLE);
                    if (informationOperate.getIsCollection()) {
                        scIv.setImageResource(R.mipmap.sced);
                    } else {
                        scIv.setImageResource(R.mipmap.unsc);
                    }
                } else {
                    scIv.setVisibility(View.GONE);
                }
                // Overrides the title-based choice made in init: the share icon now follows
                // isCanShare alone.
                if (informationOperate.isCanShare()) {
                    ivRight.setVisibility(View.VISIBLE);
                } else {
                    ivRight.setVisibility(View.GONE);
                }
            } else {
                bottomParentLl.setVisibility(View.GONE);
            }
        } else {
            Log.i(TAG, "informationOperate: 为空");
            bottomParentLl.setVisibility(View.GONE);
        }

        // 软键盘弹出时只显示发表按钮，收起时按可操作类型恢复底部图标
        framlayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Compares the root view height with the content frame height; the gap
                        // grows when the soft keyboard shrinks the frame.
                        float heightDiff = framlayout.getRootView()
                                .getHeight() - framlayout.getHeight();

                        // With density 3, the threshold is 600 px: a 2000 px root over a 1200 px
                        // frame gives 800, which counts as the keyboard being open.
                        if (heightDiff > dpToPx(NewsActivity.this, 200)) {
                            scIv.setVisibility(View.GONE);
                            zanIv.setVisibility(View.GONE);
                            plIv.setVisibility(View.GONE);
                            publishTv.setVisibility(View.VISIBLE);
                        } else {
                            // When the keyboard closes, the icons return according to the
                            // permission flags, not to what they showed before.
                            scIv.setVisibility(informationOperate.isCanCollect() ? View.VISIBLE : View.GONE);
                            zanIv.setVisibility(informationOperate.isCanLike() ? View.VISIBLE : View.GONE);
                            plIv.setVisibility(informationOperate.isCanTopic() ? View.VISIBLE : View.GONE);
                            publishTv.setVisibility(View.GONE);
                        }
                    }
                });

        // Records the bar state after the operate data has been applied. onConfigurationChanged
        // restores this value in portrait rather than forcing VISIBLE, so a hidden bar stays
        // hidden after rotation. Until this line first runs, the field keeps what init recorded.
        newsBottomtVisibility = bottomParentLl.getVisibility();
    }


    /**
     * Converts density-independent pixels to pixels with the display density; 200 dp at density
     * 2.0 gives 400 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
    }

    @Override
    public void onKeyBoardChange(boolean open) {
        if (informationOperate == null) {
            return;
        }
    }

    /**
     * Clears the comment field after the base class has handled the successful comment.
     */
    @Override
    protected void commentSuccessCallBack() {
        super.commentSuccessCallBack();
        etComment.setText("");
    }

    /**
     * Returns settings that send downloads through DefaultDownloadImpl with
     * mDownloadListenerAdapter. The AgentWeb instance stored by bindAgentWebSupport supplies the
     * permission interceptor that setDownloader passes along.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            /**
             * 使用 DefaultDownloadImpl 并传入 DownloadListenerAdapter 监听下载
             *
             * @param webView
             * @param downloadListener
             * @return WebListenerManager
             */
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // The cast to Activity holds because the WebView was created from this activity in
                // initSetting; the adapter is passed for both listener parameters.
                return super.setDownloader(webView,
                        DefaultDownloadImpl.create((Activity) webView.getContext(),
                                webView,
                                mDownloadListenerAdapter,
                                mDownloadListenerAdapter,
                                this.mAgentWeb.getPermissionInterceptor()));
            }

        };
    }

    /**
     * Returns false for every url and permission set, so no permission request is intercepted
     * here.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {

        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };

    /**
     * Sets each download's options before it begins; 300000 ms is a five-minute download limit and
     * 6000 ms a six-second connect limit. Returning false does not take the download over from the
     * downloader.
     */
    protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {
        @Override
        public boolean onStart(String url, String userAgent,
                               String contentDisposition,
                               String mimetype,
                               long contentLength,
                               AgentWebDownloader.Extra extra) {
            extra.setOpenBreakPointDownload(true)// 是否开启断点续传
                    .setIcon(R.mipmap.ic_launcher)//下载通知图标
                    .setConnectTimeOut(6000)// 连接最大时长
                    .setBlockMaxTime(2000)
                    .setDownloadTimeOut(300000)// 下载最大时长
                    .setAutoOpen(true)// 下载完成自动打开
                    .setForceDownload(false);// 强制下载，不管网络

            return false;
        }

        /**
         * 绑定服务回调
         * @param url
         * @param service
         */
        @Override
        public void onBindService(String url, DownloadingService service) {
            super.onBindService(url, service);
        }

        /**
         * 解除绑定服务回调
         * @param url
         * @param service
         */
        @Override
        public void onUnbindService(String url, DownloadingService service) {
            super.onUnbindService(url, service);
        }

        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            // Float division avoids integer truncation: 512 loaded of 2048 gives 0.25 times 100,
            // which is 25.
            int mProgress = (int) ((loaded) / Float.valueOf(length) * 100);
            super.onProgress(url, loaded, length, usedTime);
        }

        /**
         * 下载结果回调
         * @param path
         * @param url
         * @param throwable
         * @return
         */
        @Override
        public boolean onResult(String path, String url, Throwable throwable) {
            return false;
        }
    };


    /**
     * Records a start time per url in timer, and shows the base class loading indicator while a
     * page loads, hiding it when the page finishes.
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {
        private HashMap<String, Long> timer = new HashMap<>();

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        // Sends the request-based callback to the string overload below, which returns false and
        // leaves the load to the WebView.
        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }


        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        // Every page start, including redirects and sub-navigations, records its url in timer and
        // shows the loading indicator.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            timer.put(url, System.currentTimeMillis());
            url.equals(NewsActivity.this.url);
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (timer.get(url) != null) {
                long overTime = System.currentTimeMillis();
                Long startTime = timer.get(url);
            }
            dismissLoading();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    };

    private void toCleanWebCache() {
        if (mAgentWeb != null)
            mAgentWeb.clearWebCache();
    }

    /**
     * AgentWeb gets the key first, for example back within the page history, and only unhandled
     * keys reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (mAgentWeb.handleKeyEvent(keyCode, event)) {

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chrome client passed to AgentWeb; received page titles do not change tv_title, which keeps
     * the title from the intent.
     */
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title) && !title.contains("hnszgh")) {
                if (title.length() > 10) {
                    title.substring(0, 10).concat("...");
                }
            }

        }
    };

    /**
     * Stores and returns a MiddlewareChromeClient that overrides nothing.
     */
    protected MiddlewareWebChromeBase getMiddlewareWebChrome() {
        return this.mMiddleWareWebChrome = new MiddlewareChromeClient() {
        };
    }

    protected MiddlewareWebClientBase getMiddlewareWebClient() {
        return this.mMiddleWareWebClient = new MiddlewareWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("agentweb")) {
                    return true;
                }
                if (super.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                return false;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
    }
}
