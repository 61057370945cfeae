/*
 * Collects the event keys the app reports to Baidu Mobile Stat through StatService.onEvent. The
 * keys come in four shapes: "click->" keys for taps on home icons, pushes and web-page actions,
 * "_duration" keys naming pages whose open time is measured, "AD->" keys for taps on advertised
 * links, and "AD->pos->" keys for ad slots. LinkUtil sends the MODULE_ keys when a home icon is
 * tapped and the AD_ keys when an ad link is opened. Nothing here holds state; every member is a
 * string constant.
 */
package net.rallevik.module.library.app;

/**
 * Each field is a constant variable, so the compiler copies its value into every class that reads
 * it; after changing a value, recompile the callers or they keep reporting the old key.
 */
public class BaiduStat {
    /**
     * Keys follow the shape action, then "->", then target; two constants with the same string
     * would be reported as one event, so values must stay distinct.
     */
    public static final String OPEN_APP = "open->app";

    /**
     * MODULE_ keys are sent by LinkUtil.iconClick with the label "module", one per home icon whose
     * openlink names a native module; a violate icon tapped by a user who is not logged in sends
     * nothing.
     */
    public static final String MODULE_NEWS = "click->module_news"; //新闻
    public static final String MODULE_HEALTH = "click->module_health";//医疗信息
    public static final String MODULE_VIOLATE = "click->module_violate"; //违章信息
    public static final String MODULE_WEATHER = "click->module_weather"; //天气
    public static final String MODULE_COACH = "click->module_coach"; //社会车驾培
    /**
     * Shared by two paths: iconClick sends it labelled "module", and linkClick sends it labelled
     * "ad" for a jiaofei ad link, so the two sources differ only in label.
     */
    public static final String MODULE_JIAOFEI = "click->module_jiaofei"; //费用查询
    public static final String MODULE_DISCLOSE = "click->module_disclose"; //出租房屏蔽
    public static final String MODULE_LIVE = "click->module_live"; //直播
    public static final String MODULE_TRAFFIC = "click->module_traffic"; //交通
    /**
     * The subway icon sends this key but opens the metro module, so the key name and the
     * dispatched module name differ.
     */
    public static final String MODULE_SUBWAY = "click->module_subway";
    public static final String MODULE_TAXI = "click->module_taxi";
    public static final String MODULE_BIKE = "click->module_bike";
    public static final String MODULE_WEIBO = "click->module_weibo";
    public static final String MODULE_BOOK = "click->module_book";
    public static final String MODULE_HANSHAN = "click->module_hanshan";
    public static final String MODULE_QR_CODE = "click->module_qr_code";
    public static final String MODULE_GAME = "click->module_game";
    public static final String MODULE_CITYCAI = "click->module_citycai";
    public static final String MODULE_BUS = "click->module_bus";
    public static final String MODULE_USER = "click->module_user";
    public static final String MODULE_MORE = "click->module_more";//更多
    /**
     * Sent when an icon's opentype is "1"; the label is the icon's openlink URL rather than a
     * fixed word, so each linked page shows up as its own label.
     */
    public static final String MODULE_WEBLINK = "click->module_weblink";//web
    public static final String NEWS_PUSH = "click->news_push";//新闻推送
    public static final String TAXI_PUSH = "click->taxi_push";//出租推送

    /**
     * Keys for taps inside the violate pages; they use the same click-> shape as the module keys
     * but name a tab or action.
     */
    public static final String VIOLATE_TAB = "click->violate_tab";//违章标准
    public static final String VIOLATE_TAB_HAO = "click->violate_tab_hao";//违章靠号
    public static final String VIOLATE_HAOHUO = "click->violate_haohuo"; //靠号
    public static final String VIOLATE_SERVICE = "click->violate_service"; //服务
    public static final String COMMON_NEWS = "click->commonNews";//通用新闻
    public static final String PIC_NEWS = "click->picNews";//新闻的图集
    public static final String VIDEO_NEWS = "click->videoNews";//新闻的视频

    /**
     * WEB_ keys name actions taken inside a web page, one per action type, rather than the page
     * that hosts it.
     */
    public static final String WEB_PAY = "click->web_pay";     //支付
    public static final String WEB_LOGIN = "click->web_login"; //登录
    public static final String WEB_SHARE = "click->web_share"; //分享
    public static final String WEB_AD = "click->web_ad"; //广告
    public static final String WEB_OPENLINK = "click->web_openlink"; //打开链接
    public static final String WEB_PLAYVIDEO = "click->web_playvideo"; //打开录像直播
    public static final String WEB_PLAYLIVE = "click->web_playlive"; //打开实时直播
    public static final String WEB_PAYMENT_MAP = "click->web_payment_map"; //打开公积金支取网点
    public static final String WEB_CLOSE = "click->web_close"; //关闭网页

    /**
     * 页面的点击统计
     */
    public static final String NEWS_DETAIL_DURATION = "news_detail_duration";             //新闻详情的时长
    /**
     * Page-timing keys drop the "->" separator and end in "_duration"; each names one page or
     * channel, and the index and detail variants of one area are separate keys.
     */
    public static final String NEWS_CHANNEL_DURATION = "news_channel_duration";           //新闻栏目的时长
    public static final String VIDEO_CHANNEL_DURATION = "video_channel_duration";         //视频栏目的时长
    public static final String VIDEO_DETAIL_DURATION = "video_detail_duration";           //视频详情的时长
    public static final String WEATHER_DURATION = "weather_duration";                     //天气时长
    public static final String TRAFFIC_DURATION = "traffic_duration";                     //交通时长
    public static final String BUS_DURATION = "bus_duration";                             //公交查询查询
    public static final String TAXI_DURATION = "taxi_duration";                           //出租查询查询
    public static final String VIOLATE_DURATION = "violate_duration";                     //违章查询
    public static final String SUBWAY_DURATION = "subway_duration";                       //地铁查询
    public static final String BIKE_DURATION = "bike_duration";                           //公共自行车查询
    public static final String COACH_DURATION = "coach_duration";                         //驾校信息查询
    public static final String DISCLOSE_DURATION = "disclose_duration";                   //住房信息查询
    public static final String HEALTH_DURATION = "health_duration";                       //健康信息查询
    public static final String IMGNEWS_INDEX_DURATION = "imgnews_index_duration";         //图片新闻栏目
    public static final String IMGNEWS_DETAIL_DURATION = "imgnews_detail_duration";       //图片新闻详情
    public static final String TOPIC_INDEX_DURATION = "topic_index_duration";             //新闻专题主页
    public static final String TOPIC_DETAIL_DURATION = "topic_detail_duration";           //新闻专题详情
    public static final String VOTE_DETAIL_DURATION = "vote_detail_duration";             //民主评议
    public static final String JIAOFEI_DURATION = "jiaofei_duration";                     //收费标准
    public static final String ACCIDENT_INDEX_DURATION = "accident_index_duration";       //事故多发路段
    public static final String PARK_INDEX_DURATION = "park_index_duration";               //停车指南
    public static final String WEIBO_DURATION = "weibo_duration";                         //微报选房
    public static final String CITYCAI_DURATION = "citycai_duration";                     //城市彩票
    public static final String PAY_DURATION = "pay_duration";                             //缴费
    public static final String LOGIN_DURATION = "login_duration";                          //登录、注册
    public static final String GAME_DURATION = "game_duration";                         //游戏
    public static final String PLAYVIDEO_DURATION = "playvideo_duration";                         //直播录像
    public static final String PLAYLIVE_DURATION = "playlive_duration";
    public static final String LIVE_INDEX_DURATION = "live_index_duration";
    public static final String LIVE_DETAIL_DURATION = "live_detail_duration";
    public static final String WEBLINK_DURATION = "weblink_duration";
    /**
     * Its string is longer than the constant name suggests, so searches in the reports must use
     * the value, not the name.
     */
    public static final String PAYMENT_MAP_DURATION = "web_payment_water_map_duration";

    //广告点击
    public static final String AD_SPLASH = "AD->splash";                               //启动广告点击
    /**
     * AD_ keys are sent by LinkUtil.linkClick with the label "ad", one per module and action an ad
     * link can open; the index and detail targets of one area get separate keys.
     */
    public static final String AD_NEWS_CHANNEL = "AD->news_channel";                   //新闻栏目广告位点击 
    public static final String AD_VIDEO_CHANNEL = "AD->video_channel";                 //视频栏目广告位点击
    public static final String AD_LIVE_INDEX = "AD->live_index";                       //直播广告点击
    public static final String AD_LIVE_DETAIL = "AD->live_detail";

    public static final String AD_NEWS_DETAIL = "AD->news_detail";                     //新闻详情广告位点击
    public static final String AD_TRAFFIC_INDEX = "AD->traffic_index";                 //交通广告点击
    public static final String AD_TAXI_INDEX = "AD->taxi_index";                       //出租广告点击
    public static final String AD_BIKE_INDEX = "AD->bike_index";                       //公共自行车广告点击
    public static final String AD_ACCIDENT_INDEX = "AD->accident_index";               //事故多发路段广告点击
    public static final String AD_PARK_INDEX = "AD->park_index";                       //停车广告点击 
    public static final String AD_COACH_INDEX = "AD->coach_index";                     //驾校信息广告点击 
    public static final String AD_DISCLOSE_CHANNEL = "AD->disclose_channel";           //住房信息广告点击
    public static final String AD_HEALTH_INDEX = "AD->health_index";                   //健康信息广告点击 
    public static final String AD_VIDEO_DETAIL = "AD->video_detail";                   //视频详情页广告位点击
    public static final String AD_IMGNEWS_INDEX = "AD->imgnews_index";                 //图片新闻广告点击
    public static final String AD_IMGNEWS_DETAIL = "AD->imgnews_detail";               //图片新闻详情广告点击
    public static final String AD_TOPIC_INDEX = "AD->topic_index";                     //新闻专题广告点击
    public static final String AD_TOPIC_DETAIL = "AD->topic_detail";                   //新闻专题详情广告点击
    public static final String AD_VOTE_DETAIL = "AD->vote_detail";                     //民主评议广告点击
    public static final String AD_JIAOFEI = "AD->jiaofei_index";                       //收费广告点击
    /**
     * linkClick sends this key for any ad link whose module is "citycai", whatever its action.
     */
    public static final String AD_LOTTERY = "AD->lottery_index";                       //彩票广告点击
    /**
     * Sent for webview ad links with the target URL as label instead of "ad", so reports split
     * this key by page.
     */
    public static final String AD_WEB = "AD->web";                                     //H5广告点击
    public static final String AD_VIOLATE_INDEX = "AD->violate_index";                 //违章广告点击


    //Pos点击
    public static final String AD_POS_1001 = "AD->pos->1001"; //首页轮播
    /**
     * Slot keys are "AD->pos->" followed by a slot code or name, one key per slot.
     */
    public static final String AD_POS_news = "AD->pos->news"; //新闻列表
    public static final String AD_POS_1 = "AD->pos->1"; //标题底
    public static final String AD_POS_0 = "AD->pos->0"; //悬浮
    public static final String AD_POS_5101 = "AD->pos->5101"; //户外大屏
    public static final String AD_POS_5201 = "AD->pos->5201"; //接车过程·车辆
    public static final String AD_POS_5301 = "AD->pos->5301"; //待车区
    public static final String AD_POS_5302 = "AD->pos->5302"; //超时提醒
    public static final String AD_POS_5401 = "AD->pos->5401"; //交车过程·车辆
    public static final String AD_POS_5402 = "AD->pos->5402"; //交车过程·用户
    /**
     * Extends the 5402 slot key with "->exit", giving a distinct event for the same slot.
     */
    public static final String AD_POS_5402_EXIT = "AD->pos->5402->exit"; //交车过程·用户
}
