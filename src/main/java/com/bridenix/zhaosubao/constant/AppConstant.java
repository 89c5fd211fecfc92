/*
 * Holds the app-wide string constants: the server base addresses, and keys whose names suggest
 * stored preferences, pushed message types and login state. All members are public static final,
 * so every value is fixed when the class loads.
 */
package com.bridenix.zhaosubao.constant;

/**
 * 这里存放常量
 */
public class AppConstant {
    /**
     * Holds the same value as BASE_URL_ONLINE, and it is the prefix GoodsCashRecordFragment puts
     * in front of its request path.
     */
    public static final String BASE_URL = "https://www.shop.example/";//上线环境
    public static final String BASE_URL_OFFLINE = "http://test.shop.example:7788";//测试环境
    public static final String BASE_URL_ONLINE = "https://www.shop.example/";

    /**
     * These four keys are plain underscore strings, while the message-type values below use
     * colon-separated segments.
     */
    public static final String ANOTHER_LOGINED = "another_logined";//被挤下线
    public static final String MESSAGE_ESTMESSAGE = "message_estmessage";
    public static final String MESSAGE_TOTALE = "message_totale";//消息个数总数
    public static final String CHECK_TOTALE = "check_totale";

    /**
     * Every value in this group starts with "app:news:" and ends in a distinct segment, so two
     * types never share a string.
     */
    public static final String MESSAGE_MEMBERASSIGN = "app:news:member_assign";
    public static final String MESSAGE_PROOFNOPASS = "app:news:proof_nopass";
    public static final String MESSAGE_QUOTESELECT = "app:news:quote_select";
    public static final String MESSAGE_WAITCHECK = "app:news:wait_check";
    public static final String MESSAGE_CHECKRESULT = "app:news:check_result";
    public static final String MESSAGE_NEWPURCHASE = "app:news:new_purchase";

    /**
     * Uses the "app:check:" prefix rather than "app:news:", which keeps it apart from the message
     * group above.
     */
    public static final String PROCESS_REMIND = "app:check:wait";

    public static final String START_TIMEOUT = "start_timeout";
    public static final String REGION_TIMEOUT = "region_timeout";

    public static final String USER_ROLE = "user_role";//用户角色
    public static final String USER_ROLE_DOT = "user_role_dot";
    public static final String USER_DUTY = "user_duty";//用户职能
    public static final String USER_NOT_FIRST_USE = "user_not_first_use";//用户是否首次使用,true不是，false是
    public static final String HAD_INIT_REGION = "had_init_region";//已经初始化区域列表；true已经，false未初始化
    public static final String USER_NAME = "user_name";//用户名称
    public static final String USERNAME_IMAGE = "username_image";//头像

    public static final String REGISTRATION_ID = "registration_id";//设备注册号

    public static final String IS_COME_BACK = "is_come_back";//是否回头客
    public static final String USER_TOKEN = "user_token";//用户登录之后返回的凭证
    public static final String LOGIN_USERNAMES = "login_usernames";//登录曾用名
    //用户登录数据
    public static final String LOGINER_INFO = "loginer_info";

}
