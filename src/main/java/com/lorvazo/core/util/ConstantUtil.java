/*
 * Compile-time constants shared across the framework: status bar mode codes, the SharedPreferences
 * file name and its key strings, feature switches, request codes for permission prompts and
 * activity results, alignment and orientation values, language and font-size labels, and broadcast
 * action strings. They are static final primitives and strings, so Java inlines them into every
 * class that reads them, and changing a value means recompiling those classes. The permission and
 * activity request codes are all distinct from one another, so a result can be routed by its code
 * alone. The status bar modes use 0 to 3, with hide at 2 and none at 3.
 */
package com.lorvazo.core.util;

/**
 * 框架常量
 * 
 */
public class ConstantUtil {

    /**
     * 开启状态栏
     */
    public static final boolean STATUS_BAR_OPEN = true;

    /**
     * 状态栏模式: 透明
     */
    public static final int STATUS_BAR_MODEL_TRANSPARENT = 0;

    /**
     * 状态栏模式: 纯色
     */
    public static final int STATUS_BAR_MODEL_COLOR = 1;

    /**
     * 状态栏模式: 无
     */
    public static final int STATUS_BAR_MODEL_NONE = 3;

    /**
     * 状态栏模式: 隐藏
     */
    public static final int STATUS_BAR_MODEL_HIDE = 2;

    /**
     * 网络链接超时
     */
    public static final int TIME_OUT = 60000;

    /**
     * 分页显示信息
     */
    public static final int PAGE_SIZE_20 = 20;

    /**
     * 框架SharedPreferences文件名
     */
    public static final String SHARED_PREFERENCES_FILE = "com.lorvazo.shared.preference.file";

    /**
     * 是否开启使用百度地图
     */
    public static final boolean OPEN_BAIDU_LOCATION = false;

    /**
     * 当前登录人员信息-账号ID
     */
    public static final String PREFERENCES_ATTRIBUTE_CURRENT_USER_ID = "current_user_id";

    /**
     * 当前登录人员信息-账号姓名
     */
    public static final String PREFERENCES_ATTRIBUTE_CURRENT_USER_NAME = "current_user_name";

    /**
     * 当前登录人员信息-账号
     */
    public static final String PREFERENCES_ATTRIBUTE_CURRENT_USER = "current_user";

    /**
     * 当前登录人员信息-账号密码
     */
    public static final String PREFERENCES_ATTRIBUTE_CURRENT_USER_PASSWORD = "current_user_password";

    /**
     * 当前登录人员信息-账号头像
     */
    public static final String PREFERENCES_ATTRIBUTE_CURRENT_USER_AVATAR = "current_user_avatar";

    /**
     * 设备ID.
     */
    public static final String PREFERENCES_ATTRIBUTE_DEVICE_ID = "device_id";

    /**
     * 是否开启点击时播放声音.
     */
    public static final boolean OPEN_CLICK_MUSIC = true;

    /**
     * 当前语言Key.
     */
    public static final String PREFERENCES_ATTRIBUTE_CURRENT_LANGUAGE_KEY = "current_language_key";

    /**
     * 当前语言名称.
     */
    public static final String PREFERENCES_ATTRIBUTE_CURRENT_LANGUAGE_NAME = "current_language_name";

    /**
     * 当前主题.
     */
    public static final String PREFERENCES_ATTRIBUTE_CURRENT_THEME = "current_theme";

    /**
     * 当前字体大小
     */
    public static final String PREFERENCES_ATTRIBUTE_CURRENT_FONT_SIZE = "current_font_size";

    /**
     * 是否开启通知栏消息通知.
     */
    public static final boolean OPEN_NOTIFICATION = false;

    /**
     * 通知栏消息通知Channel Id.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    /**
     * 通知栏消息通知Channel Name.
     */
    public static final String NOTIFICATION_CHANNEL_NAME = "LORVAZO";

    /**
     * 触摸手势密码
     */
    public static final String PREFERENCES_ATTRIBUTE_GESTURE_LOCK_PASSWORD = "gestureLockPassword";

    /**
     * 是否开启手势登录
     */
    public static final String PREFERENCES_ATTRIBUTE_GESTURE_LOCK_PASSWORD_LOGIN_OPEN = "gestureLockPasswordLoginOpen";

    /**
     * 是否已经记录账号和密码
     */
    public static final String PREFERENCES_ATTRIBUTE_REMEMBER_ME_FLAG = "remember_me_flag";

    /**
     * 是否开启无图模式
     */
    public static final String PREFERENCES_ATTRIBUTE_NO_PIC_FLAG = "no_pic_flag";

    /**
     * 是否已经进入过启动页
     */
    public static final String PREFERENCES_ATTRIBUTE_GUIDE_FLAG = "guide_flag";

    /**
     * 访问令牌
     */
    public static final String PREFERENCES_ATTRIBUTE_ACCESS_TOKEN = "access_token";

    /**
     * 多语言-词条.
     */
    public static final String LANGUAGE_WORD = "language_word";

    /**
     * 多语言-简体中文.
     */
    public static final String SYSTEM_LANGUAGE_ZH_CN = "简体中文";

    /**
     * 多语言-繁体中文.
     */
    public static final String SYSTEM_LANGUAGE_ZH_TW = "繁體中文";

    /**
     * 多语言-英语.
     */
    public static final String SYSTEM_LANGUAGE_EN = "English";

    /**
     * 多语言-语言Key.
     */
    public static final String LANGUAGE_KEY = "language_key";

    /**
     * 多语言-语言列表.
     */
    public static final String LANGUAGES = "languages";

    /**
     * 字体大小-特大.
     */
    public static final String SYSTEM_FONT_SIZE_X_LARGE = "特大";

    /**
     * 字体大小-大.
     */
    public static final String SYSTEM_FONT_SIZE_LARGE = "大";

    /**
     * 字体大小-中.
     */
    public static final String SYSTEM_FONT_SIZE_MEDIUM = "中";

    /**
     * 字体大小-小.
     */
    public static final String SYSTEM_FONT_SIZE_SMALL = "小";

    /********************************* 权限申请请求码 ********************************/
    /**
     * 申请授权框架所有权限
     */
    public static final int REQUEST_PERSSION_ALL = 888;

    /**
     * 申请授权读取外部存储
     */
    public static final int REQUEST_PERSSION_READ_EXTERNAL_STORAG = 1;

    /**
     * 申请授权写入外部存储
     */
    public static final int REQUEST_PERSSION_WRITE_EXTERNAL_STORAG = 2;

    /**
     * 申请授权拨打电话
     */
    public static final int REQUEST_PERSSION_CALL_PHONE = 3;

    /**
     * 申请授权访问录音机的权利
     */
    public static final int REQUEST_PERSSION_AUDIO_RECORD = 9;

    /**
     * 申请授权定位
     */
    public static final int REQUEST_PERSSION_FILE_LOCATION = 4;

    /**
     * 申请授权读取通讯录
     */
    public static final int REQUEST_PERSSION_CONTACTS = 5;

    /**
     * 申请授权打开摄像头
     */
    public static final int REQUEST_PERSSION_CAMERA = 6;

    /**
     * 申请授权获取账号
     */
    public static final int REQUEST_PERSSION_GET_ACCOUNTS = 7;

    /**
     * 申请授权使用支付宝权限
     */
    public static final int REQUEST_PERSSION_ALIPAY = 8;

    /**
     * 申请授权百度地图
     */
    public static final int REQUEST_PERSSION_BAIDU_LOCATION = 100;

    /**
     * 申请授权安装其它应用程序权限
     */
    public static final int REQUEST_PERSSION_INSTALL_APP = 10;

    /**
     * 微信支付APP ID值.
     */
    public static final String PREFERENCES_ATTRIBUTE_WECHAT_PAY_APP_ID = "wechat_pay_app_id";

    /**
     * 选择文件.
     */
    public static final int REQUEST_CODE_SELECT_FILE = 101;

    /**
     * 选择一张图片.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 102;

    /**
     * 拍照.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 103;

    /**
     * 裁剪图片.
     */
    public static final int REQUEST_CODE_CROP_IAMGE = 104;

    /**
     * 图片预览.
     */
    public static final int REQUEST_CODE_PREVIEW_IAMGE = 105;

    /**
     * 分享.
     */
    public static final int REQUEST_CODE_UMENG_SHARE = 200;

    /**
     * 拍照缓存图片文件名.
     */
    public static final String CAMERA_TEMP_IMAGE = "camera_temp.jpg";

    /**
     * 横向.
     */
    public static final String ORIENTATION_HORIZONTAL = "horizontal";

    /**
     * 竖向.
     */
    public static final String ORIENTATION_VERTICAL = "vertical";

    /**
     * 左对齐.
     */
    public static final int LEFT = 0;

    /**
     * 右对齐.
     */
    public static final int RIGHT = 1;

    /**
     * 顶部对齐.
     */
    public static final int TOP = 2;

    /**
     * 底部对齐.
     */
    public static final int BOTTOM = 3;

    /**
     * 中间对齐.
     */
    public static final int CENTER = 4;

    /**
     * Holds only the currency sign character with no surrounding space, so callers decide how it
     * sits next to an amount.
     */
    public static final String CURRENCY_SYMBOL_RMB = "¥";

    /**
     * 全局变量广播 - 变更界面语言.
     */
    public static final String BROADCAST_SERVICE_SWITCH_LANGUAGE = "com.lorvazo.broadcast.switch_language";

    /**
     * 全局变量广播 - 变更字体大小.
     */
    public static final String BROADCAST_SERVICE_SWITCH_FONT_SIZE = "com.lorvazo.broadcast.switch_font_size";

    /**
     * 全局变量广播 - 升级弹窗
     */
    public static final String BROADCAST_SERVICE_UPGRAGE_VERSION = "com.lorvazo.broadcast.upgrade_version";
}
