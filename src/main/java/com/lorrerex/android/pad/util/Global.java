/*
 * Holds process-wide constants and shared static state for the pad client: endpoint URLs (many of
 * them String.format templates), reference layout sizes next to their changeable copies, list
 * checkbox flags, Handler message codes, preference and broadcast keys, and paths read from a
 * resource bundle. Every member is static, so each class that reads a non-final field sees
 * whatever any other class last wrote. Initializing the class also builds the shared HTTP client
 * and reads the config bundle.
 */
package com.lorrerex.android.pad.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class Global {

    /**
     * One client shared by every caller. It is created once when the class initializes and is
     * never replaced, because the field is final.
     */
    public static final HttpClient client = new DefaultHttpClient();

    public static final String VERSION = "1.1.3";

    /**
     * The host prefixes are concatenated into the API constants below at compile time. Changing
     * one host therefore changes every constant built from it.
     */
    public static final String M_HOST = "http://m.56.com";

    public static final String STAT_HOST = "http://stat.56.com";

    public static final String MSG_HOST = "http://msg.ua.56.com";

    public static final String FAV_HOST = "http://fav.56.com";

    public static final String SEARCH_HOST = "http://so.56.com";

    public static final String USER_HOST = "http://user.56.com";
    
    public static final String URL_ADVERTISEMENT = "http://203.0.113.21/vml/1370505450744119/ac/ac_166.xml";
    
    public static final String API_USER_LOGIN = "https://www.renren.com/t-signin2";
    
    /**
     * Templates with %s slots are filled with String.format, and the arguments go into the slots
     * in order. This one takes a single random value.
     */
    public static final String API_GENERATE_LOGIN_CAPTCHA = "http://icode.renren.com/getcode.do?t=56_login&rnd=%s";
    
    public static final String API_USER_REGISTER = "https://reg.renren.com/sb/com56-reg";
    
    public static final String API_GENERATE_REGISTER_CAPTCHA = "http://icode.renren.com/getcode.do?t=56_reg&rnd=%s";
    
    public static final String API_SUBMIT_PLAYRECORD = MSG_HOST + "/api/add_view_recs.php";
    
    public static final String API_UPLOAD_FAV = FAV_HOST + "/api/m_add_fav.php";
    
    public static final String API_CHECK_NEED_CAPTCHA = "http://www.renren.com/ajax/show56Captcha?callback=loginForm.checkUserSafeStatusResult&email=%s&rand=%s";
    
    public static final String API_CHECK_CAPTCHA = "http://www.renren.com/ajax/ShowCaptcha2";

    public static final String API_INTERFACE_URL = M_HOST + "/api/api.app.php?";
    
    public static final String API_DELETE_ONLINE_USER_FAV = FAV_HOST + "/api/m_del_fav.php";
    
    public static final String API_FETCH_ONLNE_FAV = FAV_HOST + "/api/m_get_fav.php?uid=%s&dy=c";
    
    public static final String API_IS_VIDEO_FAV = FAV_HOST + "/index.php?action=Fav&a=exists&data_id=%s&user_id=%s&pct=u";
    
    /**
     * Takes four arguments in order: the ts, user_id, num and token query values.
     * API_USER_GET_VIEW_RECS below holds the identical template.
     */
    public static final String API_FETCH_USER_ONLINE_PLAYRECORDS = MSG_HOST + "/api/get_view_recs.php?ts=%s&user_id=%s&num=%s&token=%s";
    
    public static final String API_CLEAR_USER_ONLINE_RECORDS = MSG_HOST + "/api/del_view_recs.php";

    public static final String API_SEARCH_SUGGESTIOIN_KEYWORDS = SEARCH_HOST + "/api_s/get_tag_by_key.phtml?q=%s&n=5&charset=utf-8&request_from=mobile&t=json";

    /**
     * Three %s slots, filled in order with the target, the version and the package name.
     */
    public static final String API_FETCH_MQTT_SERVER_INFO = M_HOST + "/api/api.mqtt.php?type=add_target&key=MQTT_API_KEY_PLACEHOLDER&target=%s&version=%s&mobile_type=android&packagename=%s";

	public static final String API_HOT_KEYWORDS = M_HOST + "/api/api.pad.php?type=5&key=PAD_API_KEY_PLACEHOLDER";
    
	//相关视频
	public static final String API_VIDEO_SEARCH = M_HOST + "/api/api.pad.php?type=6&keyword=%s&start=%s&num=20&key=PAD_API_KEY_PLACEHOLDER";
    /**
     * 点播推送
     */
    public static final String API_FETCH_PUSH_MESSAGE = M_HOST + "/api/api.mqtt.php?type=get_message&key=MQTT_API_KEY_PLACEHOLDER&packagename=%s&timestamp=%s";

	//意见反馈
	public static final String API_FEEDBACK = M_HOST + "/api/api.pad.php?type=add_feedback";
	
    // 根据 videoId 获取视频信息
    public static final String API_FETCH_VIDEO_INFO_BY_VIDEOID = "http://vxml.56.com/mobile/%s/?src=3gapi";

    public static final String API_USER_GET_VIEW_RECS = MSG_HOST + "/api/get_view_recs.php?ts=%s&user_id=%s&num=%s&token=%s";
    
    /**
     * Reference screen size for the design values. display_w and display_h hold the actual size
     * and stay 0 until some caller assigns them.
     */
    public final static float default_display_w = 1280; 
    public final static float default_display_h = 752;
    public static float display_w;
    public static float display_h;
    /**
     * Design sizes at the reference screen size. The int fields further down with the same names
     * minus the default_ prefix start at the same numbers and, unlike these, can be reassigned at
     * runtime.
     */
    public final static float default_fouse_img_w = 774;
    public final static float default_fouse_img_h = 320;
    public final static float default_commend_img_w = 128;
    public final static float default_commend_img_h = 178;
    public final static float default_play_btn_img_w = 78;
    public final static float default_play_btn_img_h = 78;
    public final static float default_hide_text_margin_h = 30;
    public final static float default_hide_play_btn_margin_h = 20;
    public final static float default_hide_line_spacing = 14;
    public final static float default_channel_img_w = 138;
    public final static float default_channel_img_h = 86;
    public final static float default_record_dialog_w = 334;
    public final static float default_record_dialog_h = 628;
    public final static float default_record_dialog_title_h = 81;
    
    /**
     * Plain static UI flags for the play record, download and cache lists, so every screen reads
     * and writes the same values.
     */
    public static boolean PLAYRC_CBOX_VISIB = false;
    public static boolean DOWN_CBOX_VISIB = false;
    public static boolean CACHE_CBOX_VISIB = false;
    public static boolean PLAYRC_CLEAR_ALL = false;
    public static boolean PLAYRC_CHECK_ALL = false;
    // 记录采集框钩件
    public static int CHECK_NUM = 0; 
    
    // 随便看看静态参数
    public static boolean FEEL_LOOK_YYY = false;
    
    // 应用最大缓存数目
    public static final int MAX_CACHE_NUM = 1200;
    // 应用缓存保存个数
    public static final int SAVE_CACHE_NUM = MAX_CACHE_NUM - 200;
    // 基础路径
    public static String BASE_PATH = "";
    // 视频路径
    public static String VIDEO_PATH = "";
    // 应用安装文件路径
    public static String APP_APK_PATH = "";
    
    // 应用情景
    public static final int PLAYING_ADVERTISE = 10001; // 插播广告
    public static final int PLAYING_VIDEO = 10002; // 插播视频


    // 广告地址的 Bundle 键
    public static final String BUNDLE_ADVERTISEMENT_URL = "advertisement_url";  

    /**
     * Message codes for the checkbox events. All five values differ, so a Handler can switch on
     * them.
     */
    public static final int CACHE_CBOX_CLICK = 0x120;  //缓存记录选择中

    public static final int DOWN_CBOX_CLICK = 0x110;  //下载记录选择中

    public static final int PLAYRC_CBOX_CLICK = 0x100;  //播放记录选择中

    public static final int PLAYRC_CBOX_ALL_CHECK = 0x200;  //播放记录全选

    public static final int PLAYRC_CBOX_CLEAR_CHECK = 0x300;  //播放记录全清
    // 视频播放模式：高清
    public static final int VIDEO_MODE_GAOQING = 1;
    // 视频播放模式：流畅
    public static final int VIDEO_MODE_LIUCHANG = 2;
    
    /**
     * Current layout sizes, initialised to the design values. The default_ floats above stay fixed
     * as references while these ints may be reassigned.
     */
    public static int menu_w = 160;
    public static int fouse_img_w = 774;
    public static int fouse_img_h = 320;
    public static int commend_img_w = 128;
    public static int commend_img_h = 178;
    public static int commend_gv_hSpacing = 0;
    public static int hide_right_w = 348;
    public static int play_btn_img_h = 78;
    public static int play_btn_img_w = 78;
    public static int hide_text_margin_h = 30;
    public static int hide_play_btn_margin_h = 20;
    public static int hide_line_spacing = 14;
    public static int menu_btn_h = 64;
    public static int menu_temp_tv = 0;
    
    public static int channel_img_w = 138;
    public static int channel_img_h = 86;
    public static int channel_gv_hSpacing = 0;
    
    public static int record_dialog_w = 334;
    public static int record_dialog_h = 628;
    public static int record_dialog_title_h = 81;
	/**
	 * The full pattern yields year-month-day plus 24-hour time to the second. The short pattern
	 * drops the time.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final DateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
    /**
     * Loaded from a resource named config while the class initializes. If the bundle or any key
     * read below is missing, getBundle or getString throws and the class fails to initialize.
     */
    public final static ResourceBundle bundle = ResourceBundle.getBundle("config");
    public final static String getFocusPath = bundle.getString("getFocusPath");
    public final static String recommendPath = bundle.getString("recommendPath");
    public final static String vdPath = bundle.getString("vdPath");
    public final static String channelPath = bundle.getString("channelPath");
    /**
     * Unlike its neighbours this field is not final, so it can be replaced after loading.
     */
    public static String channelVdPath = bundle.getString("channelVdPath");
    public final static String channelData = bundle.getString("channelData");
    
    public final static String WOLE_PREFERENCE_KEY = "Wole_Preference";
    
    public final static String LOGINED_USERID_KEY = "logined_userid";
    
    public final static String LOCAL_FAV_UPLOADED_KEY = "local_fav_uploaded";
    
    public final static String ACTION_USER_LOGIN = "com.lorrerex.action.USER_LOGIN";
    
    public final static String ACTION_USER_LOGOUT = "com.lorrerex.action.USER_LOGOUT";
    
    /**
     * FLV_UPDATE_UPS_AND_DOWNS_LABEL is derived as this value plus one, giving 36866, so the two
     * codes never collide.
     */
    public final static int FLV_GET_UPS_AND_DOWNS_LABEL = 36865;
    
    public final static int FLV_UPDATE_UPS_AND_DOWNS_LABEL = FLV_GET_UPS_AND_DOWNS_LABEL + 1;
    
    public final static String PUSH_MESSAGE_LAST_FETCH_TIMESTAMP_KEY = "PUSH_MESSAGE_LAST_FETCH_TIMESTAMP_KEY";
    
    /**
     * Not final although it reads like a constant, so its value can be changed at runtime.
     */
    public static int ADVERTISEMENT_TYPE_PREVIDEO = 1;
}
