/*
 * Integer result codes the SDK reports, zero for success and negative for failures, grouped by
 * ten-thousands per area: -1xxxx login state, -2xxxx general and WeChat, -3xxxx orders, -5xxxx
 * Alipay, -6xxxx behaviour tracking, -7xxxx push tags. Within each group the values run
 * consecutively from the group's base, and no two constants share a value.
 */
package com.lanbero.gamesdk.common;

// 返回码常量
public class Consts {

    /* ========== 自定义返回码 ================ begin */
    // 成功的返回码
    public static final int META_CODE_SUCCEED            =  0;

    // 错误的返回码
    public static final int META_CODE_ERROR                 =  -20001;  //错误的参数
    /**
     * -20001 and -20002 are general errors in the -2xxxx range; the WeChat codes continue the same
     * run from -20003.
     */
    public static final int META_CODE_ACTION_UNDEFINED =  -20002;  //未定义的操作

    // 微信相关
    public static final int META_CODE_WX_ERROR              =  -20003;  //微信相关错误的错误的参数
    public static final int META_CODE_WX_GETCODE_ERROR      =  -20004;  //微信登录操作错误-获取Code失败
    public static final int META_CODE_WX_JUMP_ERROR         =  -20005;  //微信跳转错误
    public static final int META_CODE_WX_USER_CANCEL        =  -20006;  //微信用户未同意信息授权
    public static final int META_CODE_WX_NOT_INITED         =  -20007;  //微信未初始化
    public static final int META_CODE_WX_PAY_CANCEL         =  -20008;  //微信支付取消
    public static final int META_CODE_WX_PAY_FAIL           =  -20009;  //微信支付失败
    public static final int META_CODE_WX_PAY_NEED_CHECK     =  -20010;  //微信支付等待确认

    // 支付宝相关
    public static final int META_CODE_ALI_PAY_FAIL          =  -50002;  //支付宝支付失败
    // 支付宝相关
    public static final int METACODE_ALI_PAY_CANCEL         =  -50001; //支付宝支付取消
    
    // 长链接登录状态返回库
    public static final int META_CODE_LOGIN_ERROR           =  -10001;    //未登录
    /**
     * This name has no underscore after META, like METACODE_ACCOUNT_WAS_TAKEN below and
     * METACODE_ALI_PAY_CANCEL above, so a search for the META_CODE_ prefix misses these three.
     */
    public static final int METACODE_TOKEN_EXPIRED          =  -10002;   // token失效
    public static final int METACODE_ACCOUNT_WAS_TAKEN      =  -10003;     // 账号被占用

    //订单返回库
    public static final int META_CODE_ORDER_GOODSID_NULL    =  -30001;  // 商品id为空
    public static final int META_CODE_ORDER_ORDERID_NULL    =  -30002;  // 订单id为空
    public static final int META_CODE_ORDER_GET_STATUS_FAIL =  -30003;  // 获得订单状态失败
    public static final int META_CODE_ORDER_CREATE_BASE_FAIL =  -30004;  // 创建订单失败-基础
    public static final int META_CODE_ORDER_CREATE_PAY_FAIL =  -30005;  // 创建订单失败-支付宝微信操作

    //个推
    public static final int META_CODE_GT_SET_TAG_FAL1       =  -70001;  // 设置Tag失败1
    /**
     * The nine tag-failure codes differ only in their trailing digit, which matches the last digit
     * of the value: FAL2 is -70002 and FAL9 is -70009.
     */
    public static final int META_CODE_GT_SET_TAG_FAL2       =  -70002;  // 设置Tag失败2
    public static final int META_CODE_GT_SET_TAG_FAL3       =  -70003;  // 设置Tag失败3
    public static final int META_CODE_GT_SET_TAG_FAL4       =  -70004;  // 设置Tag失败4
    public static final int META_CODE_GT_SET_TAG_FAL5       =  -70005;  // 设置Tag失败5
    public static final int META_CODE_GT_SET_TAG_FAL6       =  -70006;  // 设置Tag失败6
    public static final int META_CODE_GT_SET_TAG_FAL7       =  -70007;  // 设置Tag失败7
    public static final int META_CODE_GT_SET_TAG_FAL8       =  -70008;  // 设置Tag失败8
    public static final int META_CODE_GT_SET_TAG_FAL9       =  -70009;  // 设置Tag失败9


    //行为分析
    public static final int TRACK_UNINIT                    =  -60001;  // 行为分析未调用初始化接口
    /* ========== 以上为自定义返回码 ================ end */
}
