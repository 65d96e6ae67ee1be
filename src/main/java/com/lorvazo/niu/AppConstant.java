package com.lorvazo.niu;

/**
 * Values here are compared by equality with server data, stored keys or broadcast actions. Change
 * a value only together with every place that reads it.
 */
public class AppConstant {

    /**
     * Sender and receiver must use the identical string. The spelling "evluation" is part of the
     * action and must be kept as is.
     */
    public static final String BROADCAST_SERVICE_SITE_LOCATION = "broadcast.task.site.location";               //广播Action - 地址更新
    public static final String BROADCAST_SERVICE_USER_INFO = "broadcast.task.user.info";                       //广播Action - 个人信息更新
    public static final String BROADCAST_SERVICE_USER_LOGIN = "broadcast.task.user.login";                     //广播Action - 用户登录
    public static final String BROADCAST_SERVICE_USER_LOGOUT = "broadcast.task.user.logout";                   //广播Action - 用户注销
    public static final String BROADCAST_SERVICE_CARD_LOG = "broadcast.task.card.log";                         //广播Action - 获取卡片日志
    public static final String BROADCAST_SERVICE_SUB_ACCOUNT = "broadcast.task.sub.account";                   //广播Action - 获取子账号列表
    public static final String BROADCAST_SERVICE_UPDATE_CART = "broadcast.task.update.cart";                   //广播Action - 更新购物车
    public static final String BROADCAST_SERVICE_PAY_SUCCESS = "broadcast.task.pay.success";                   //广播Action - 支付成功
    public static final String BROADCAST_SERVICE_EVALUATION_ACTION = "broadcast.task.evluation.action";        //广播Action - 评价
    public static final String BROADCAST_SERVICE_SWITCH_OPUS = "broadcast.task.switch.opus";        //广播Action - 切换学习设置
    public static final String BROADCAST_SERVICE_SHIPPING_ADDRESS = "broadcast.task.shipping.address";        //广播Action - 收货地址

    /**
     * Sort directions are strings, not ints, so they compare with equals, not ==.
     */
    public static final String ORDER_TYPE_DESC = "0";   //排序权重-降序
    public static final String ORDER_TYPE_ASC = "1";    //排序权重-升序

    public static final long SYSTEM_CLIENT_APP = 3;     //终端类型
    /**
     * 60 * 60 evaluates to 3600.
     */
    public static final long SYSTEM_GC_TIME = 60 * 60;  //垃圾回收时间

    /**
     * Unlike the other constants, these config keys are not final, so code can reassign them at
     * runtime.
     */
    public static String SYSTEM_CONFIG_SITE_IMAGE_GUIDE_1 = "12";           //引导图 - 第一张
    public static String SYSTEM_CONFIG_SITE_IMAGE_GUIDE_2 = "13";           //引导图 - 第二张
    public static String SYSTEM_CONFIG_SITE_IMAGE_GUIDE_3 = "14";           //引导图 - 第三张
    public static String SYSTEM_CONFIG_SITE_IMAGE_START = "15";             //启动图
    public static String SYSTEM_CONFIG_SITE_IMAGE_USER = "16";              //用户默认头像

    public static String SYSTEM_CONFIG_SITE_OFFICIAL_CONTACT = "21";         //客服电话


    public static String SYSTEM_CONFIG_SITE_IMAGE_GUIDE_1_PAD = "126";       //引导图(PAD) - 第一张
    public static String SYSTEM_CONFIG_SITE_IMAGE_GUIDE_2_PAD = "127";       //引导图(PAD) - 第二张
    public static String SYSTEM_CONFIG_SITE_IMAGE_GUIDE_3_PAD = "128";       //引导图(PAD) - 第三张
    public static String SYSTEM_CONFIG_SITE_IMAGE_GUIDE_4_PAD = "129";
    public static String SYSTEM_CONFIG_SITE_IMAGE_GUIDE_4 = "91";           //引导图 - 第四张
    public static String SYSTEM_CONFIG_SITE_SEARCH_TIP = "23";              //搜索词提示
    public static String SYSTEM_CONFIG_SITE_IMAGE_START_PAD = "130";        //启动图(PAD)
    public static String SYSTEM_CONFIG_VOICE_TIME_LIMIT = "106";             //自定义语音时常限制


    //用户状态
    public static final int CERTIFICATE_STATUS_NOT = 1;     //用户状态-未认证
    /**
     * Statuses start at 1, so an int left at its default 0 matches none of them.
     */
    public static final int CERTIFICATE_STATUS_ING = 2;     //用户状态-认证中
    public static final int CERTIFICATE_STATUS_DONE = 3;    //用户状态-认证通过


    //用户性别
    public static final int SEX_FLAG_NONE = 0;          //用户性别-未知
    /**
     * 0 means unknown, so an unset int field reads as unknown.
     */
    public static final int SEX_FLAG_MALE = 1;          //用户性别-男
    public static final int SEX_FLAG_FEMALE = 2;        //用户性别-女

    //素材分类
    public static final int MATERIAL_CATEGORY_BACKGROUND = 1;   //素材分类-背景
    public static final int MATERIAL_CATEGORY_FIGURE = 2;       //素材分类-造型
    public static final int MATERIAL_CATEGORY_PROPERTY = 3;     //素材分类-道具
    /**
     * Categories jump from 3 to 10; code must match on the value, not on a range.
     */
    public static final int MATERIAL_CATEGORY_USER_PHOTO = 10;  //素材分类-照片

    //场景类型
    public static final int SCENE_TYPE_1 = 1;   //场景类型 - 定场景
    public static final int SCENE_TYPE_2 = 2;   //场景类型 - 变场景
    /**
     * There is no type 3 or 4.
     */
    public static final int SCENE_TYPE_5 = 5;   //场景类型 - 第三方关联

    /**
     * These share values 1 and 2 with SCENE_TYPE_1 and SCENE_TYPE_2.
     */
    public static final int OPUS_SCENE_TYPE_1 = 1;   //素材分类-定场景
    public static final int OPUS_SCENE_TYPE_2 = 2;   //素材分类-变场景

    public static final int GUIDE_INDEX = 1;   //引导点 - 索引
    public static final int GUIDE_CLASSIFICATION = 2;   //引导点 - 分类
    public static final int GUIDE_CATALOG = 3;   //引导点 - 商城
    public static final int GUIDE_VIDEO = 4;   //引导点 - 视频
    public static final int GUIDE_CREATION = 5;   //引导点 - 创作
    public static final int GUIDE_PREVIEW_SAVE = 6;   //引导点 - 另存
    public static final int GUIDE_PREVIEW_SHARE = 7;   //引导点 - 分享

    //商品排序
    public static final int GOODS_ORDER_BY_NONE = 0;    //商品排序 - 无
    public static final int GOODS_ORDER_BY_SALE = 1;    //商品排序 - 成交量
    public static final int GOODS_ORDER_BY_PRICE = 2;   //商品排序 - 价格

    //支付方式
    public static final String PAYMENT_WECHAT_APP_1 = "7";      //微信支付 - PHONE
    public static final String PAYMENT_WECHAT_APP_2 = "8";      //微信支付 - PAD
    public static final String PAYMENT_WECHAT_WAP = "7";        //微信支付 - 微信网页
    public static final String PAYMENT_WECHAT_APP = "12";       //微信支付 - 微信APP

    public static final String PAYMENT_ALIPAY_APP_1 = "2";      //支付宝支付 - PHONE
    public static final String PAYMENT_ALIPAY_APP_2 = "3";      //支付宝支付 - PAD
    public static final String PAYMENT_ALIPAY_WAP = "2";        //支付宝支付 - 网页
    public static final String PAYMENT_ALIPAY_APP = "11";       //支付宝支付 - APP

    //状态码
    public static final int RESULT_CODE_SUCCESS = 0;                    //状态码 - 成功
    /**
     * Codes are not contiguous: 16 sits between 11 and 21.
     */
    public static final int RESULT_CODE_ERROR = 1;                      //状态码 - 错误
    public static final int RESULT_CODE_ERROR_AUTHORIZE = 2;            //状态码 - 身份认证失败,需要重新登录
    public static final int RESULT_CODE_ERROR_USER_LOGIN = 11;          //状态码 - 登录相关错误码
    public static final int RESULT_CODE_ERROR_BUYER_INDEX = 21;         //状态码 - 购买人相关错误码
    public static final int RESULT_CODE_ERROR_TEACHER_VERIFY = 41;      //状态码 - 老师认证返回码
    public static final int RESULT_CODE_ERROR_INDEX = 16;               //状态码 - 首页相关错误码


    public static final int REQUEST_CODE_SCAN_QRCODE = 1001;                    //请求码 - 二维码扫描
    public static final int REQUEST_CODE_INFO_VERIFY = 1002;                    //请求码 - 个人信息认证
    public static final int REQUEST_CODE_SELECT_OPUS_VOICE = 1001;              //请求码 - 选择音色
    public static final int REQUEST_CODE_DESIGN_OPUS_PREVIEW = 1002;            //请求码 - 作品预览
    public static final int REQUEST_CODE_PURCHASE_ORDER_SHIPPING_ADDRESS_ADD = 1003;            //请求码 - 添加新的收货地址
    public static final int REQUEST_CODE_PURCHASE_ORDER_SHIPPING_ADDRESS_SWITCH = 1004;         //请求码 - 切换收货地址
    public static final int REQUEST_CODE_REFRESH_ME_CENTER = 1005;         //请求码 - 设置 修改个人信息

    /**
     * These strings are storage keys. Renaming one leaves values saved under the old key unread.
     */
    public static final String PREFERENCES_ATTRIBUTE_GUIDE_HOME = "GUIDE_HOME";                                //引导是否启动 - 索引
    public static final String PREFERENCES_ATTRIBUTE_GUIDE_CLASSIFICATION = "GUIDE_CLASSIFICATION";            //引导是否启动 - 分类
    public static final String PREFERENCES_ATTRIBUTE_GUIDE_CATALOG = "GUIDE_CATALOG";                          //引导是否启动 - 商城
    public static final String PREFERENCES_ATTRIBUTE_GUIDE_VIDEO = "GUIDE_VIDEO";                              //引导是否启动 - 视频
    public static final String PREFERENCES_ATTRIBUTE_GUIDE_CREATION = "GUIDE_CREATION";                        //引导是否启动 - 创作
    public static final String PREFERENCES_ATTRIBUTE_LOCK_MINUTES = "LOCK_MINUTES";                            //设置 - 锁屏分钟数
    public static final String PREFERENCES_ATTRIBUTE_SETTING_TIME = "SETTING_TIME";                            //设置 - 定时设置
    public static final String PREFERENCES_ATTRIBUTE_GUIDE_PREVIEW_SAVE = "GUIDE_PREVIEW_SAVE";                //引导是否启动 - 另存
    public static final String PREFERENCES_ATTRIBUTE_GUIDE_PREVIEW_SHARE = "GUIDE_PREVIEW_SHARE";              //引导是否启动 - 分享


    public static final int ADVERT_FLOOR_TEMPLATE_1 = 1;                //广告模板1
    public static final int ADVERT_FLOOR_TEMPLATE_2 = 2;                //广告模板2
    public static final int ADVERT_FLOOR_TEMPLATE_3 = 3;                //广告模板3

    public static final int ADVERT_TYPE_IMAGE = 3;                      //广告类型-图片地址
    public static final int ADVERT_TYPE_VIDEO = 5;                      //广告类型-视频地址

    public static final int LINK_CODE_NONE = 0;                         //链接 - 无
    public static final int LINK_CODE_EXTERNAL = 1;                     //链接 - 外链
    public static final int LINK_CODE_INDEX = 2;                        //链接 - 首页
    public static final int LINK_CODE_CLASSIFICATION = 3;               //链接 - 分类
    public static final int LINK_CODE_CART = 4;                         //链接 - 购物车
    public static final int LINK_CODE_USER = 5;                         //链接 - 个人中心
    public static final int LINK_CODE_GOODS = 11;                       //链接 - 商品
    public static final int LINK_CODE_BRAND = 13;                       //链接 - 品牌
    public static final int LINK_CODE_STORE_LIST = 17;                  //链接 - 分类相关列表
    /**
     * Declaration order differs from value order, so 17 is listed before 16; only the values
     * matter.
     */
    public static final int LINK_CODE_STORE = 16;                       //链接 - 店铺
    public static final int LINK_CODE_HELP = 21;                        //链接 - 帮助
    public static final int LINK_CODE_APPOINT = 22;                     //链接 - 预约

    public static final int PAYMENT_METHOD_ONLINE = 1;                   //支付方式 - 线上支付
    public static final int PAYMENT_METHOD_OFFLINE = 2;                  //支付方式 - 线下支付
    public static final int PAYMENT_METHOD_CREDIT = 3;


    /**
     * 0 means unused, so an unset status reads as unused.
     */
    public static final int COUPON_STATUS_NONE = 0;           //优惠券状态 - 未使用
    public static final int COUPON_STATUS_USED = 1;           //优惠券状态 - 已使用
    public static final int COUPON_STATUS_EXPIRED = 2;         //优惠券状态 - 已过期

    public static final int INVOICE_TYPE_1 = 1;            //发票类型 - 普通发票
    public static final int INVOICE_TYPE_2 = 2;            //发票类型 - 增值发票


    public static final String WEB_USER_AGENT_X5 = "X5Lorvazo";

}
