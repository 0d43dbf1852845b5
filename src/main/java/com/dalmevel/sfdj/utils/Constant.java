/*
 * Holds the endpoint paths, page addresses and fixed keys shared by the app's network and cache
 * code. Most values are relative paths with no scheme, host or port, so a caller has to join them
 * onto a base address. The constants taken from WebUtils.getPageUrl are already full addresses.
 * They are computed once, when this class is first initialized, and so keep whichever debug or
 * release host SfdjApp.isDebug selected at that moment.
 */
package com.dalmevel.sfdj.utils;

public class Constant {

    /**
     * The path segment infomation is sent to the server exactly as written, so changing its
     * spelling changes the endpoint that is requested.
     */
    public static final String INFORMATION_LIST_URL="categoryInfoApi/categoryInfoToInformationList";
    public static final String HOME_INDEX="infomation/indexList";
    public static final String GET_BANNER_DATA="categoryInfoApi/categoryInfoToInformationBannerList";
    public static final String SEARCH_HOT_WORD_URL="hotWordApi/hotList";
    public static final String SEARCH_INFORMATION_URL="infomation/fullInformation";
    /**
     * Collecting and liking use separate endpoints for each direction, under infoCollect and
     * infomationLikeApi. A toggle must therefore pick the path from the current state rather than
     * send one path twice.
     */
    public static final String UNCOLLECT="infoCollect/unCollect";
    public static final String COLLECT="infoCollect/collect";
    public static final String COLLECT_LIST="infoCollect/listCollect";
    public static final String INFORMATION_LIKE = "infomationLikeApi/like";
    public static final String INFORMATION_UN_LIKE = "infomationLikeApi/unLike";

    /**
     * Comments are written and listed under commonLogApi, while liking a comment goes to
     * commonLogLike. Like and unlike are again split into two paths.
     */
    public static final String GET_INFORMATION_OPERATE = "infomation/infomationOperNew";
    public static final String WRITE_COMMENT = "commonLogApi/upCommonLog";
    public static final String GET_COMMENT_LIST = "commonLogApi/commonLogListByInfoIdAndUid";
    public static final String COMMENT_LIKE = "commonLogLike/like";
    public static final String COMMENT_UN_LIKE = "commonLogLike/unLike";
    public static final String ZZJG_LIST = "orgInfoApi/orgFramework";
    public static final String REGIST = "regist/registUser";//注册
    public static final String UPDATE_PWD = "regist/updPassword";//重置密码
    /**
     * The userPromise paths come in add and upd pairs for promises and for reports, so creating a
     * record and editing it call different endpoints.
     */
    public static final String SUBMIT_CN = "userPromise/addPromise";//提交承诺
    public static final String UPDATE_CN = "userPromise/updPromise";//修改承诺
    public static final String MY_DYCN_LIST = "userPromise/promiseList";//我的党员承诺列表
    public static final String SUBMIT_ZJ = "userPromise/addReport";//提交总结
    public static final String UPDATE_ZJ = "userPromise/updReport";//修改总结
    public static final String GSDW_DWLD = "partyOrgApi/listLeader";//公示党委的党委成员
    public static final String ZZJG_PERSON_LIST = "orgInfoApi/orgUserInfos";//查询组织结构人员列表（无分页）

    public static final String MY_DZB_PERSON_LIST = "orgInfoApi/orgInfoPersonListByI";
    public static final String DZB_LIST_URL = "orgInfoApi/orgInfoList";
    /**
     * JIFEN_LIST and JIFEN_OLD further down hold these same two integral paths. Changing one
     * constant leaves the other unchanged.
     */
    public static final String INTEGRAL_LIST = "integral/integralList";
    public static final String INTEGRAL_HISTORY = "integral/integralGetList";
    public static final String CHECK_JPUSH_ID = "user/checkRegistrationId";


//    等待支付接口
    public static final String DF_SP_LIST_URL ="paydues/payduesList";
//    转代付接口
    public static final String POST_DFSYSP_URL="paydues/savePayDues";
//    党费试用终审
    public static final String DF_SY_SP = "paydues/updateCheckStatById";
//    等待代付接口
    public static final String DF_ALL_SP_LIST_URL = "paydues/payduesListOfAll";

//领导班子
    public static final String DWLD_LDBZ = "orgInfoApi/orgInfoLeaderList";
//组织领导下分支网点接口
    public static final String DWLD_SECONED_VIEW = "orgInfoApi/listSubOrg";
//组织部门领导下分支部门人员接口
    public static final String DWLD_SECONED_LEADER_VIEW = "orgInfoApi/listLeaderSubOrg";
    //    回答问题
    public static final String SUBMIT_QUESTION_REPLY = "question/saveAnswer";


    //获取闪屏接口
    public static final String GET_SPLASH_IMAGE = "columInfoApi/shImageDetail";
    /**
     * Unlike the paths around it, this value carries its own scheme and host, so it is a complete
     * address with no base to be joined on.
     */
    public static final String SHANGHAI_WEATHER = "http://weather.dashenw.cn/v1/index.php?act=forcast";
    /**
     * ONLINE_MSG below holds the same index/module path.
     */
    public static final String MAIN_HOT_NEWS = "index/module";
    public static final String ZB_NEWS_LIST = "index/moduleStrong";
    //积分规则
    public static final String XBB =WebUtils.getPageUrl("/web/partywork/integralInfo");
//    积分历史列表接口
    public static final String JIFEN_LIST = "integral/integralList";
//    积分历史列表接口（旧的）
    public static final String JIFEN_OLD ="integral/integralGetList";
//    积分兑换礼品
    public static final String DH_GIFT = "integral/integralGift";
//    物品兑换信息
    public static final String GIFT_LOG = "integral/giftLogList";
//    积分兑换列表
    public static final String GIFT_LIST = "integral/giftList";
//    领用评价
    public static final String UPDATE_GIFT_STAT = "integral/updStat";
    //    提交反馈
    public static final String SUBMIT_FEED_BACK = "suggestion/saveSuggestion";

    //    我的积分 查询积分  发布信息
    public static final String UPDATE_INTEGRAL = "integral/updUserIntegral";
//    新增积分
    public static final String ADD_INTEGRAL = "integral/addIntegral";

    /**
     * Entries starting with sfapp/index.php choose their action through the s query parameter.
     * Because the path already contains '?', any further parameter has to be appended with '&'.
     */
    public static final String QUERY_LEAVE_LIST_INFO = "sfapp/index.php?s=/w1/Train/Api/get_leave";
    public static final String SEARCH_LEAVE_LIST_INFO = "sfapp/index.php?s=/w1/Train/Api/search";
    public static final String WJDC_URL = "sfapp/index.php?s=/w1/Survey/Wap/survey_list";
    public static final String ZXCS_URL = "sfapp/index.php?s=/w1/Exam/Wap/exam_list";
    public static final String SHYK_URL = "sfapp/index.php?s=/w1/Train/Wap/san_hui_yi_ke";
    public static final String QUERY_SIGN_DAY_INFO = "sfapp/index.php?s=/w1/Train/Api/get_day_info";
    /**
     * This entry sits among the PHP paths but is a plain integral path with no sfapp/index.php
     * prefix.
     */
    public static final String IS_SIGN_TODAY = "integral/isSignToday";//是否签到
    public static final String MEETING_LIST = "sfapp/index.php?s=/w1/Train/Api/get_day_info_meetingList2";
    /**
     * This value already ends in '&', so the next parameter can follow directly as name=value.
     * Adding another '&' would leave an empty pair in the query.
     */
    public static final String IS_SIGN_MEETING_TODAY = "sfapp/index.php?s=/w1/Train/Api/check_meeting_today&";
    public static final String DNRY_LIST = "honor/honorList";//党内荣誉
    public static final String DNRY_GET_YEAR_LIST = "honor/yearList";//党内荣誉年份列表
    public static final String DNRY_GET_LEVEL_LIST = "honor/levelList";//领域列表
    public static final String DZZB_INFORMATION_LIST = "categoryInfoApi/categoryInfoToUserInformationList";//党建品牌列表
    /**
     * The segment dictMunu is part of the server path and is sent exactly as written.
     */
    public static final String DICT_MENU = "dictionaryApi/dictMunu";
    public static final String USER_INFO = "user/getUserInfoByUId";//获取个人信息
    public static final String UPDATE_USERINFO = "userInfoApi/updUserInfo";//修改个人信息
    public static final String ZS_DZB_PERSON_LIST = "orgInfoApi/orgInfoPersonListByII";

    /**
     * The paths for daily study and party events differ only in their last segment, studyEverday
     * versus partyEverday.
     */
    public static final String GET_DAY_STUDY_DATA = "infomation/studyEverday";
    public static final String GET_PARTY_EVENT_DATA = "infomation/partyEverday";

    public static final String UPDATE_HEAD_IMG = "userInfoApi/uploadHeadImg";
    public static final String ONLINE_MSG = "index/module";
    public static final String GET_VIDEO_LIST = "videoApi/videoList";//获取视屏信息
    public static final String ADD_HONOR = "honor/insertHonor";
    public static final String OUT_HONOR = "honor/honorOutList";
    /**
     * These three suggestion paths list all entries, the user's own entries and the shown entries.
     * Their names map to the paths one to one.
     */
    public static final String ONLINE_ALL_QUESTION = "suggestion/listSuggestion";
    public static final String ONLINE_MY_QUESTION = "suggestion/listSuggestionOfMine";
    public static final String ONLINE_HOT_QUESTION = "suggestion/listShowSuggestion";

    //获取个人承诺完成情况
    public static final String GET_ZJ_CN_LIST = "userPromise/isAllFinish";

    //党费信息圆心总流程图
    public static final String DFSN_WEB_URL = "web/payBill/payBill";

    //我的问答
    public static final String ALL_QUESTION_LIST = "question/listQuestion";//全部问题列表
    public static final String MY_QUESTION_LIST = "question/listQuestionOfMine";//我的问题列表
    public static final String QUERY_DETAIL_REPLAY = "question/listAnswer";//问答详情
    public static final String DWWD_SUBMIT = "question/saveQuestion";//提交问题
    public static final String IS_SUBMIT_CN = "userPromise/hasCurYearPro";//查询当年党员是否承诺

    /**
     * The version check path sits under versionNew rather than under any of the api groups above.
     */
    public static final String CHECK_VERSION_URL="versionNew/info";
    //闪屏缓存
    public static final String SPLASH_IMG_CACHE="splash_cache";
    public static final String APP_IMAGE = "sf_image";
    /**
     * The only int constant here; the paged lists share this one value, so changing it changes all
     * of their page sizes.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * The pushLog group covers listing push records, counting unread ones and marking one as
     * opened.
     */
    public static final String GET_MESSAGE_LIST_URL="pushLog/getPushLogList";
    public static final String UNREAD_MSG="pushLog/getUnreadPushLogNum";
    public static final String HAVE_READ="pushLog/updatePushLogOpen";
    public static final String PAY_DUES_LIST_OF_MINE="paydues/payduesListOfMine";
    /**
     * Each getPageUrl constant is resolved at class initialization. In release mode,
     * web/partywork/partyMemberInfo becomes HOST plus
     * ':8080/shf-dangjian-console/web/partywork/partyMemberInfo'. In debug mode the path follows
     * HOST_TEST directly, with no port and no separator.
     */
    public static final String DY_JB_URL = WebUtils.getPageUrl("web/partywork/partyMemberInfo");
    public static final String DZZ_JB_URL = WebUtils.getPageUrl("web/partywork/partyOrgInfo");
    public static final String DW_JB_URL = WebUtils.getPageUrl("web/partywork/partyMOrgInfo");
    public static final String DY_CJ_URL = WebUtils.getPageUrl("web/partywork/partyActiveInfo");
    public static final String SH_DJ_URL = WebUtils.getPageUrl("web/partywork/appBroInfo");
    public static final String ZZ_URL = WebUtils.getPageUrl("web/partywork/partyInfo");
    public static final String DZZB_DWLD_URL = WebUtils.getPageUrl("web/partywork/leaderListInfo");
    /**
     * The page address embeds a fixed infoId query parameter, so this page always opens the same
     * record.
     */
    public static final String WH_URL = WebUtils.getPageUrl("web/info/infoDetail?infoId=999999999");
    public static final String TJ_URL = WebUtils.getPageUrl("web/partywork/recommandInfo");
    /**
     * The about-us, operation and payment-rule pages further down are built the same way, with the
     * mode fixed at class load.
     */
    public static final String ABOUT_US_URL = WebUtils.getPageUrl("web/partywork/aboutUsInfo");
    public static final String OPEATION_URL = WebUtils.getPageUrl("web/infoH5/helpInfo");
    public static final String DFJN_GZ_URL = WebUtils.getPageUrl("web/payBill/payInfo");
}
