/*
 * String keys for statistics events, grouped by screen area in the order of their section
 * comments. Keys prefixed page_ mark a screen, click_ a tap, and show_ a display. RESULT_ values
 * mark an outcome. Every member is a public static final String initialised with a literal, so
 * each is a compile-time constant. Java inlines these values into the classes that read them, so a
 * changed value only takes effect where those callers are recompiled.
 */
package com.pelvolin.statist;

/**
 * 统计标识
 */
public class JPStatisticalMark {
    /**
     * 结果
     */
    public static final String RESULT_FAILURE = "0";// 失败
    /**
     * Both result markers are Strings ("0" and "1"), not numbers or booleans, so callers compare
     * them with equals and must not parse them.
     */
    public static final String RESULT_SUCCESS = "1";// 成功

    // 媽媽季
    /**
     * 媽媽季页面
     */
    public static final String PAGE_TAB = "page_tab";// 媽媽季 tab
    /**
     * Unlike PAGE_TAB above, this key and the page keys that follow in this group all start with
     * page_mama_.
     */
    public static final String PAGE_MM_HELP = "page_mama_help";// 帮助中心

    /**
     * Each key in this group sits on its own line and has a distinct suffix after page_mama_, so
     * no two of its screens share a key.
     */
    public static final String PAGE_MM_MATHER = "page_mama_mather";// 媽媽

    public static final String PAGE_MM_CENTER = "page_mama_center";// 媽媽個人中心

    public static final String PAGE_MM_MOTHERHOOD = "page_mama_motherhood";// 媽媽 > 媽媽餓

    public static final String PAGE_MM_BRAND = "page_mama_brand";// 品牌频道

    public static final String PAGE_MM_GARMENTS = "page_mama_garments";// 服装频道

    public static final String PAGE_MM_SHOES = "page_mama_shoes";// 鞋棉配饰

    public static final String PAGE_MM_TOY = "page_mama_toy";// 奶粉/玩具

    public static final String PAGE_MM_TRAILER = "page_mama_trailer";// 孕妈/家纺

    /**
     * PAGE_MM_SET and PAGE_MM_FEEDBACK differ from the general PAGE_FEEDBACK further down.
     * "page_mama_feedback" and "page_feedback" are separate keys.
     */
    public static final String PAGE_MM_SET = "page_mama_set";// 设置

    public static final String PAGE_MM_FEEDBACK = "page_mama_feedback";// 意见反馈

    /**
     * 点击标识
     */
    public static final String CLICK_MM_SLIDENAV = "click_mama_slidenav";// 滑动一级导航

    /**
     * The three bottom-navigation clicks share the click_mama_nav_ prefix. CLICK_MM_NAV below is
     * the bare "click_mama_nav", so a startsWith match on that shorter key would also match these
     * three.
     */
    public static final String CLICK_MM_NAV_HOME = "click_mama_nav_home";// 底部导航首页

    public static final String CLICK_MM_NAV_CENTER = "click_mama_nav_center";// 底部导航个人中心

    public static final String CLICK_MM_NAV_ABOUT = "click_mama_nav_about";// 底部导航关于我们

    public static final String CLICK_MM_NAV = "click_mama_nav";// 分类导航点击

    public static final String CLICK_MM_BANNER = "click_mama_banner";// Banner

    /**
     * The close-navigation and close-sliding-navigation keys differ only by the word slide in the
     * middle. "click_mama_closenav" is not a prefix of "click_mama_closeslidenav".
     */
    public static final String CLICK_MM_CLOSENAV = "click_mama_closenav";// 关闭一级导航

    public static final String CLICK_MM_CLOSESLIDENAV = "click_mama_closeslidenav";// 关闭滚动一级导航

    public static final String CLICK_MM_CART = "click_mama_cart";// 媽媽季购物车

    public static final String CLICK_MM_RETURN = "click_mama_return";// 媽媽季购物车返回首页

    /**
     * This key has no description. Only its name and the value "click_mama_set_out" identify it,
     * so check its callers before reusing or renaming it.
     */
    public static final String CLICK_MM_SET_OUT = "click_mama_set_out";

    /**
     * The three personal-centre clicks share the click_mama_center_ prefix and differ only in the
     * final word.
     */
    public static final String CLICK_MM_CENTER_LOGIN = "click_mama_center_login";// 媽媽季个人中心登录注册

    public static final String CLICK_MM_CENTER_ORDER = "click_mama_center_order";// 媽媽季个人中心全部订单

    public static final String CLICK_MM_CENTER_CART = "click_mama_center_cart";// 媽媽季个人中心我的购物车

    // 专题页
    /**
     * 页面标识
     */
    public static final String PAGE_FIT = "page_fit";// 专题

    /**
     * Grouped with the topic page, but its value starts with page_home_ rather than page_fit. A
     * filter on the page_fit prefix would not pick it up.
     */
    public static final String PAGE_HOME_BRAND_IN = "page_home_brand_in";// 首页点击的品牌专题页

    // 点击标识
    public static final String CLICK_FIT_OUT = "click_fit_out";// 專題頁跳轉

    /**
     * The brand-info pair (infoon/infooff) and the checkbox pair (checkin/checkout) each toggle
     * one panel, with one key for each direction.
     */
    public static final String CLICK_FIT_INFOON = "click_fit_infoon";// 展開品牌信息

    public static final String CLICK_FIT_INFOOFF = "click_fit_infooff";// 收起品牌信息

    public static final String CLICK_FIT_CHECKIN = "click_fit_checkin";// 展開選框

    public static final String CLICK_FIT_CHECKOUT = "click_fit_checkout";// 收起選框

    // 首页
    /**
     * 页面标识
     */
    public static final String PAGE_HOME = "page_home";// 首页

    // 点击标识
    public static final String SHOW_HOME_BANNER = "show_home_banner";// bannner 显示

    /**
     * Shares the home_banner suffix with SHOW_HOME_BANNER and differs only in the show_ or click_
     * prefix, so displays and taps of the banner stay separate.
     */
    public static final String CLICK_HOME_BANNER = "click_home_banner";// Banner point

    public static final String CLICK_HOME_COLLECTION = "click_home_collection";// 收藏

    public static final String CLICK_HOME_SHOPPINGBAG = "click_home_shoppingbag";// 购物袋 point

    public static final String CLICK_HOME_NAVIGATION = "click_home_navigation";// 分类导航 点击

    /**
     * Distinct from CLICK_CHECK_BUTTON ("click_check_button") declared below. The two
     * verify-related taps are recorded under different keys.
     */
    public static final String CLICK_HOME_CHECK = "click_home_check";// 验证 点击

    /**
     * "click_home_navigation" is a prefix of this value, so a startsWith match on
     * CLICK_HOME_NAVIGATION would also catch the sliding variant.
     */
    public static final String CLICK_HOME_NAVIGATION_SLIDING = "click_home_navigation_sliding";// 滑动分类导航点击

    public static final String CLICK_HOME_CENTER = "click_home_center";// 个人中心
    // 点击标识
    public static final String CLICK_CODE_CONFIRM = "click_code_confirm";

    /**
     * 页面标识
     */
    public static final String PAGE_CODE = "page_code";
    /**
     * The page keys from PAGE_CODE through PAGE_SEARCH carry no section segment, just page_ and
     * one word.
     */
    public static final String PAGE_REGISTER = "page_register";
    public static final String PAGE_GOODS = "page_goods";
    public static final String PAGE_ADDRESS = "page_address";
    public static final String PAGE_FORGET = "page_forget";
    public static final String PAGE_CHECK = "page_check";
    public static final String PAGE_CENTER = "page_center";
    public static final String PAGE_ABOUT = "page_about";
    public static final String PAGE_ADDADDRESS = "page_addaddress";
    public static final String PAGE_LOGIN = "page_login";
    public static final String PAGE_ACTIVE = "page_active";
    public static final String PAGE_LEFTMENU = "page_leftmenu";
    public static final String PAGE_INFORMATION = "page_information";
    public static final String PAGE_INVITE = "page_invite";
    public static final String PAGE_COLLECTION = "page_collection";
    /**
     * PAGE_SCORE ("page_score") is a prefix of PAGE_SCOREMALL ("page_scoremall"), so only an exact
     * comparison tells them apart.
     */
    public static final String PAGE_SCORE = "page_score";// 积分
    public static final String PAGE_SCOREMALL = "page_scoremall";// 积分商城
    public static final String PAGE_FEEDBACK = "page_feedback";
    public static final String PAGE_SEARCH = "page_search";
    /**
     * Click keys are mixed into the end of the page block. Only their click_ prefix separates them
     * from the page keys around them.
     */
    public static final String CLICK_SEARCH_BUTTON = "click_search_button";
    public static final String CLICK_CHECK_BUTTON = "click_check_button";
    /**
     * The goods-page clicks use click_goods_ and are distinct from the click_temai_inpage_ keys of
     * the detail page in the special-sale section.
     */
    public static final String CLICK_GOODS_TB = "click_goods_tb";
    public static final String CLICK_GOODS_LEFT = "click_goods_left";
    public static final String CLICK_GOODS_RIGHT = "click_goods_right";

    public static final String CLICK_GOODS_CANCEL = "click_goods_cancel";
    public static final String CLICK_GOODS_SHARE = "click_goods_share";
    public static final String CLICK_GOODS_COLLECTION = "click_goods_collection";

    // 搜索页面
    public static final String CLICK_NAVIGATION_SEARCH = "click_navigation_search";
    /**
     * CLICK_NAVIGATION_HOME_SLIDING uses the same words as CLICK_HOME_NAVIGATION_SLIDING in a
     * different order. "click_navigation_home_sliding" and "click_home_navigation_sliding" are
     * different keys.
     */
    public static final String CLICK_NAVIGATION = "click_navigation";
    public static final String CLICK_NAVIGATION_HOME_SLIDING = "click_navigation_home_sliding";


    // 广发热抢 -- 首页
    // 点击标识
    public static final String CLICK_AD_LEADIN = "click_ad_leadin";// 主入口
    /**
     * All home-screen ad keys share the click_ad_ prefix. CLICK_AD_LEADOUT is the only one without
     * a description.
     */
    public static final String CLICK_AD_RIGHTCORNER = "click_ad_rightcorner";// 右角
    public static final String CLICK_AD_SLIDINGIN = "click_ad_slidingin";// 滑动入口
    public static final String CLICK_AD_INSCREEN = "click_ad_inscreen";// 首屏广告位
    public static final String CLICK_AD_TOP = "click_ad_top";// 页顶
    public static final String CLICK_AD_LEADOUT = "click_ad_leadout";

    // #特卖#
    /**
     * 购物车
     */
    public static final String PAGE_TEMAI_BAG = "page_temai_bag";// 购物车
    /**
     * Every special-sale page key starts with page_temai_, and the matching click keys further
     * down start with click_temai_.
     */
    public static final String PAGE_TEMAI_GOODS = "page_temai_goods";// 商品详情页
    public static final String PAGE_TEMAI_ORDERCONFIRMATION = "page_temai_orderconfirmation";// 确认下单
    public static final String PAGE_TEMAI_PAYMENTS = "page_temai_payments";// 确认付款
    public static final String PAGE_TEMAI_ORDERFAILED = "page_temai_orderfailed";// 下单失败
    public static final String PAGE_TEMAI_PAYSUCCESS = "page_temai_paysuccess";// 支付成功
    public static final String PAGE_TEMAI_PAYFAILED = "page_temai_payfailed";// 支付失败
    public static final String PAGE_TEMAI_ORDERDETAILS = "page_temai_orderdetails";// 订单详情
    public static final String PAGE_TEMAI_ORDERLIST = "page_temai_orderlist";// 订单列表
    /**
     * The three coupon list keys differ only in their last word (expired, used, available), and
     * the input page adds couponinput.
     */
    public static final String PAGE_TEMAI_COUPONEXPIRED = "page_temai_couponexpired";// 已过期优惠券/兑换券
    public static final String PAGE_TEMAI_COUPONUSED = "page_temai_couponused";// 已使用优惠券/兑换券
    public static final String PAGE_TEMAI_COUPONAVAILABLE = "page_temai_couponavailable";// 可用优惠券/兑换券
    public static final String PAGE_TEMAI_COUPONINPUT = "page_temai_couponinput";// 优惠券/兑换券 输入码
    /**
     * "click_temai_coupon_act" is a prefix of "click_temai_coupon_activation". A startsWith check
     * on the shorter key would count both activation taps.
     */
    public static final String CLICK_TEMAI_COUPON_ACT = "click_temai_coupon_act";// 优惠券/兑换券 激活
    public static final String CLICK_TEMAI_COUPON_ACTIVATION = "click_temai_coupon_activation";// 优惠券/兑换券 输入码激活
    public static final String PAGE_TEMAI_EXPLAIN = "page_temai_explain";// 优惠券/兑换券 使用规则说明
    public static final String PAGE_TEMAI_RULE = "page_temai_rule";// 优惠券规则页
    public static final String PAGE_TEMAI_ADDRESSMG = "page_temai_addressmg";// 地址管理
    public static final String PAGE_TEMAI_LOGISTICS = "page_temai_logistics";// 物流跟踪信息页
    /**
     * The image-text and parameter detail pages have their own keys, separate from
     * PAGE_TEMAI_GOODS.
     */
    public static final String PAGE_TEMAI_IMAGETXTGOODS = "page_temai_imagetxtgoods";// 图文详情页
    public static final String PAGE_TEMAI_PARAMETERGOODS = "page_temai_parametergoods";// 参数详情页

    // 商品详情页
    public static final String CLICK_TEMAI_INPAGE_SHARE = "click_temai_inpage_share";// 页内分享
    public static final String CLICK_TEMAI_INPAGE_COLLECT = "click_temai_inpage_collect";// 页内收藏
    public static final String CLICK_TEMAI_INPAGE_CANCELCOLLECT = "click_temai_inpage_cancelcollect";// 页内取消收藏
    /**
     * Each detail-page click shares the click_temai_inpage_ prefix. Collect and cancel-collect are
     * separate keys, not one key with a state.
     */
    public static final String CLICK_TEMAI_INPAGE_JOINBAG = "click_temai_inpage_joinbag";// 加入购物袋
    public static final String CLICK_TEMAI_INPAGE_SKUCLOSE = "click_temai_inpage_skuclose";// 关闭屏幕选项卡
    public static final String CLICK_TEMAI_INPAGE_SKUCONFIRM = "click_temai_inpage_skuconfirm";// 确认屏幕上的字

    // 购物袋
    public static final String CLICK_TEMAI_SHOPPINGBAGEMPTY_REJOIN = "click_temai_shoppingbagempty_rejoin";// 购物袋_空_重新加入购物袋
    /**
     * "click_temai_shoppingbag_" is not a prefix of the shoppingbagempty_ keys, because the next
     * character differs. The rejoin and del keys of the two bag states stay separate even under
     * prefix matching.
     */
    public static final String CLICK_TEMAI_SHOPPINGBAGEMPTY_DEL = "click_temai_shoppingbagempty_del";// 购物袋_空_删除会员
    public static final String CLICK_TEMAI_SHOPPINGBAGEMPTY_BUY = "click_temai_shoppingbagempty_buy";// 购物袋_空_前去购买
    public static final String CLICK_TEMAI_SHOPPINGBAG_REJOIN = "click_temai_shoppingbag_rejoin";// 购物袋_重新加入购物袋
    public static final String CLICK_TEMAI_SHOPPINGBAG_DEL = "click_temai_shoppingbag_del";// 购物袋_删除会员
    /**
     * Only the non-empty bag has a settle key, while only the empty bag has a buy key.
     */
    public static final String CLICK_TEMAI_SHOPPINGBAG_SETTLE = "click_temai_shoppingbag_settle";// 购物袋_结算

    // 订单确认页
    public static final String CLICK_TEMAI_CONPAGE_GOTOPAY = "click_temai_conpage_gotopay";// 确认元素下单

    // 支付成功页
    public static final String CLICK_TEMAI_SUCPAY_STROLL = "click_temai_sucpay_stroll";// 随手走走

    // 支付失败页
    public static final String CLICK_TEMAI_FAILPAY_REPAY = "click_temai_failpay_repay";// 重新付款

    // 订单列表
    public static final String CLICK_TEMAI_ORDERLIST_PAY = "click_temai_orderlist_pay";// 付款
    /**
     * The order list and order details keys for receipt and pay differ only in the page segment
     * (orderlist or orderdetails), so the same action on the two screens is counted apart.
     */
    public static final String CLICK_TEMAI_ORDERLIST_RECEIPT = "click_temai_orderlist_receipt";// 确认收货
    public static final String CLICK_TEMAI_ORDERLIST_BLANKBUYING = "click_temai_orderlist_blankbuying";// 空白订单_去购物

    // 订单详情页
    public static final String CLICK_TEMAI_ORDERDETAILS_PAY = "click_temai_orderdetails_pay";// 付款
    public static final String CLICK_TEMAI_ORDERDETAILS_RECEIPT = "click_temai_orderdetails_receipt";// 确认收货
    /**
     * Two cancel-order keys exist in this group. CLICK_TEMAI_ORDERDETAILS_CANORDER below is a
     * separate value from this one.
     */
    public static final String CLICK_TEMAI_ORDERDETAILS_CANCEL = "click_temai_orderdetails_cancel";// 取消订单
    public static final String CLICK_TEMAI_ORDERDETAILS_DELORDER = "click_temai_orderdetails_delorder";// 删除订单
    public static final String CLICK_TEMAI_ORDERDETAILS_COMPLEX = "click_temai_orderdetails_complex";// 查看物流信息
    /**
     * Last key of the detail-page group. It does not share the "click_temai_orderdetails_cancel"
     * string with the cancel key above, since "canorder" and "cancel" differ after "can".
     */
    public static final String CLICK_TEMAI_ORDERDETAILS_CANORDER = "click_temai_orderdetails_canorder";// 确认付款页_取消订单
}
