/*
 * Holds the server's base address and the endpoint paths the app calls, as string constants
 * grouped by feature. The groups cover home and promotions, settings, search, registration and
 * login, member and sign-in, password reset, product detail and payment, cart, favorites,
 * addresses, orders, coupons, tasks and the points mall. URL_Header ends with a slash and no path
 * starts with one, so putting URL_Header in front of a path gives a full address with a single
 * separator.
 */
package com.pelvolin.util;

public class JPUrl  { 

	// 全球变量URL
	public static final String URL_Header = "https://api.shop.example/"; // 线上环境

	// 首页资讯相关
	public static final String Banner_Start = "appads/start";/* 启动图 */
	/**
	 * One path serves carousel, recommendation, activity and channel content, so these home
	 * sections share a single route.
	 */
	public static final String Banner_Slide = "appads/slide";/* 轮播、推荐、活动、频道 */
	
	/**
	 * The product/pelvolin/ prefix groups these listings, and the Jiu_ constants further down use
	 * product/jiukuaiyou/ for a parallel set.
	 */
	public static final String Product_Jiu = "product/pelvolin/jiu";/* 秒杀9块9超值活动 */
	public static final String Product_Zhekou = "product/pelvolin/zhekou";/* 折扣好货 */
	public static final String Product_Pinpai = "product/pelvolin/pinpai";/* 品牌街 */
	public static final String Product_Yugao = "product/pelvolin/yugao";/* 明日预告 */
	/**
	 * Differs from Product_Pinpai only by the extra /goods segment.
	 */
	public static final String Product_Pinpai_Goods = "product/pelvolin/pinpai/goods";/* 品牌街信息 */
	public static final String Product_Zhuanti = "product/pelvolin/zhuanti/goods";/* 专题信息 */
	
	public static final String Setting_Config = "setting/jump/config";/* 更新配置 */
	/**
	 * The path names an advert switch while the comment speaks of sharing, and requests use the
	 * path value as written.
	 */
	public static final String Setting_Switch = "setting/advert/switch";/* 分享 */
	public static final String Setting_Menu = "setting/pelvolin/menu";
	public static final String Setting_Version_Check = "setting/version/check";/* 版本更新接口 */
	
	// 搜索相关
	public static final String Product_Search = "product/search";/* 搜索 */
	
	// 注册相关
	public static final String Register_Avatar_Update = "register/avatar/update";/* 上传用户头像 */
	/**
	 * Sits under mobile/bind/, while Register_Mobile_Code sends its code directly from mobile/.
	 */
	public static final String Register_Bind_Code= "register/mobile/bind/code";/* 我的手机号绑定 */
	public static final String Register_Mobile_Bind = "register/mobile/bind";/* 注册时填写手机号 */
	public static final String Register_Code_Check = "register/mobile/code/check";/* 手机号验证码unionid注册手机验证 */
	public static final String Register_Email_Bind = "register/email/bind";/* oauth接口邮箱绑定 */
	public static final String Register_Email_Bind_Code = "register/email/bind/code";/*oauth接口邮箱绑定成功后将邮箱中的超链接地址发送至客户端，此URL为服务端提供，此接口为客户端重新获取。*/
	/**
	 * Two logout paths exist, this one under register/ and Login_Out under login/, and they are
	 * distinct routes.
	 */
	public static final String Register_Logot = "register/logout";/* 用户注销接口 */
	public static final String Register_Mobile_Code= "register/mobile/code";/* 手机号验证码发送接口 */
	public static final String Register_Mobile_Save= "register/mobile/save";/* 注册时保存手机号 */
	
	public static final String Login_callback = "login/callback";/* 登录回调 */
	public static final String Login_Check = "login/check";/* 用户登录接口 */
	public static final String Login_Out = "login/logout";/* 用户登出接口 */
	
	public static final String Member_Personal = "member/personal/center";/* 个人中心 */
	public static final String Member_Redpoint = "member/redpoint/config";/* 个人中心显示配知 */
	public static final String Member_User_Info = "member/user/info";/* 用户基本扩展信息 */
	public static final String Member_Notice = "member/notice/list";/* 公告列表 */
	public static final String Member_Point = "member/point";/* 用户积分接口 */
	public static final String Member_Score_List = "member/score/list";/* 积分明细 */
	public static final String Member_Task_List = "member/task/list";/* 任务列表 */
	/**
	 * Sign and Sign_Push live under member/, while the sign-in menu sits under setting/, so the
	 * sign feature spans two prefixes.
	 */
	public static final String Sign = "member/sign";/* 签到接口 */
	public static final String Sign_Push = "member/set/sign/push";/* 签到推送设置 */
	public static final String SignMenu = "setting/qiandao/menu";/*签到菜单*/
	
	public static final String Oauth_Access = "oauth/client/access";/* 授权接口 */
	/**
	 * Both Oauth constants carry the same comment but point to different routes, client/access and
	 * web/connect.
	 */
	public static final String Oauth_Web = "oauth/web/connect";/* 授权接口 */
	
	public static final String Member_personal_config = "member/personal/config";/* 个人设置--是否设置用户名，头像*/	
	
	/**
	 * Requests use this path exactly as written, including the segment connet.
	 */
	public static final String Member_User_Connect = "member/user/connet";/* 绑定账号 */
	
	/**
	 * Shares the mask/app/ prefix with Mask_Jump below.
	 */
	public static final String App_Ticks = "mask/app/ticks";
	
	public static final String Mask_Jump = "mask/app/jump";/* 山寨cps */
	
	/**
	 * The forget/password/ routes split the mobile flow into code sending, code checking and
	 * update, and add one email route and this general update route.
	 */
	public static final String Forget_PassWord = "forget/password/update";/* 忘记密码接口 */
	public static final String Forget_PassWord_Mobile_Update = "forget/password/mobile/update";/* 手机号忘记密码接口 */
	public static final String Forget_PassWord_Mobile_Code = "forget/password/mobile/code";/* 手机号忘记密码接口 */
	public static final String Forget_PassWord_Code_Check = "forget/password/mobile/code/check";/* 手机号忘记密码接口 */
	public static final String Forget_PassWord_Email_Send = "forget/password/email/send";/* 邮箱忘记密码接口 */
	
	public static final String Remind_InfoList = "remind/infolist";
	
	// 商品详情
	public static final String Product_Detail = "product/pelvolin/detail";/* 商品详情接口 */
	/**
	 * Holds the same path as Product__Temai_Detail, so either name reaches the same route.
	 */
	public static final String Temai_Detail = "product/pelvolin/temai/detail";/* 特卖商品详情 */
	public static final String Product__Temai_Detail = "product/pelvolin/temai/detail";/* 特卖商品详情 */
	/**
	 * The pay list, pay and result routes use the order3/ prefix, while the purchase check below
	 * uses order/.
	 */
	public static final String Temai_pay_method = "order3/pay/list";/* 支付方式列表 */
	public static final String Temai_immediate_Pay = "order3/pay";/* 调用支付接口参数接口 */
	public static final String Temai_pay_result = "order3/result";/* 支付结果返回异步 */
	public static final String Temai_order_check_buy = "order/check/buy";/* 特卖订单购买（支付）结果验证接口 */
	
	// 专题、分类
	public static final String Jiu_Jiu = "product/jiukuaiyou/jiu";/* 逛街top */
	/**
	 * These lists mirror the Product_ ones under product/jiukuaiyou/ and add a shijiu list, while
	 * their menu lives under setting/.
	 */
	public static final String Jiu_Zhekou = "product/jiukuaiyou/zhekou";/* 折扣top */
	public static final String Jiu_Shijiu = "product/jiukuaiyou/shijiu";/* 十元top */
	public static final String Jiu_Yugao = "product/jiukuaiyou/yugao";/* 预告top */
	public static final String Jiu_Detail = "product/jiukuaiyou/detail";/* 9块9超值活动详情 */
	public static final String Jiu_Menu = "setting/jiukuaiyou/menu";/* 配置菜单 */
	/**
	 * These Message/ paths start with a capital letter and use camel-case segments, unlike the
	 * lower-case paths elsewhere, and each value is sent as written.
	 */
	public static final String Get_NoReadCount = "Message/getNoReadCount";/* 获取未读信息 */
	public static final String Get_Messages = "Message/getMessages";/* 信息列表 */
	public static final String Get_MessageDetail = "Message/getMessageDetail";/* 信息内容 */
	public static final String delete_Messages = "Message/deleteMessage";/* 删除信息 */
	
	//积分墙
	public static final String Wall_App_List = "wall/app/list";/* 积分墙列表 */
	/**
	 * Joins Wall_App_List and Wall_App_Score under the shared wall/app/ prefix.
	 */
	public static final String Wall_App_Download = "wall/app/download";/* 积分墙下载 */
	public static final String Wall_App_Score = "wall/app/score";/* 积分墙得分 */
	
	// 购物车
	public static final String Cart_Lists = "cart/activity/lists";/* 特卖购物车id去重 */
	/**
	 * Cart_Lists above sits under cart/activity/, while this and the remaining cart routes sit
	 * directly under cart/.
	 */
	public static final String Cart_Add = "cart/add";/* 特卖购物车购买接口 */
	public static final String Cart_Goods_Check = "cart/goods/check";/* 验证某个商品是否可以购买接口 */
	public static final String Cart_Incr = "cart/incr";/* 购物车数量更新接口 */
	public static final String Cart_Del = "cart/del";/* 购物车删除接口 */
	public static final String Cart_Order_Preview = "cart/order/preview";/* 购物车预览 */

	// 关注
	public static final String Favorite_List = "favorite/goods/list";/* 特卖关注列表 */
	public static final String Favorite_Cancel = "favorite/cancel";/* 特卖取消关注接口 */
	/**
	 * Extends Favorite_List's path with a trailing /id segment.
	 */
	public static final String Favorite_Id = "favorite/goods/list/id";/* 特卖关注id列表去重 */
	public static final String Favorite_Add = "favorite/add";/* 特卖关注接口 */
	// 地址
	public static final String Address_List = "address/select/list";/* 用户其下全部地址 */
	public static final String Address_Region = "address/region";/* 用户所属地区及地址信息 */
	/**
	 * Shares the address/select/ prefix with Address_List.
	 */
	public static final String Address_Default = "address/select/default";/* 默认地址查询接口 */
	public static final String Address_Delete = "address/delete";/* 地址删除 */
	public static final String Address_Update = "address/update";/* 地址更新 */
	public static final String Address_Create = "address/create";/* 地址创建 */
	// 订单3
	public static final String Order_Create = "order3/create";/* 下单/新建订单 */
	//邀请码验证
	public static final String Invite_Code = "member/code/check";	
	// 优惠券
	public static final String Activation_Coupon = "coupon/activate";/* 传入券码校验优惠券合法性，并返回优惠券的优惠金额 */
	
	
	//众筹
	public static final String Member_Notice_List = "notify/list";/* 消息通知 */
	/**
	 * The task routes for qqzone and weixin sit under task/, while Member_Notice_List above uses
	 * notify/, though both are declared under the same heading.
	 */
	public static final String Task_qqzone = "task/qqzone";/* 用户认证后调用 */
	public static final String Task_Wx = "task/weixin";/* 用户认证后调用 */
	
	//云购
	public static final String Mall_DoexChange = "mall/doexchange";/* 兑换接口api/doexchange */
	public static final String Mall_Dolottery = "mall/dolottery";/* 抽奖接口api/dolottery */
	/**
	 * Each Mall comment quotes an api/ form, but the values use the mall/ prefix, and the two
	 * detail routes put lottery/ or exchange/ before detail.
	 */
	public static final String Mall_Detail = "mall/lottery/detail";/* 摇奖详情/api/lottery/detail */
	public static final String Mall_Goods_Lottery = "mall/goods/lottery";/* 摇奖商品列表接口api/goods/lottery */
	public static final String Mall_Goods_Exchange = "mall/goods/exchange";/* 兑换商品列表接口api/goods/exchange */
	public static final String Mall_DoexChange_Detail = "mall/exchange/detail";/* 兑换详情接口api/exchange/detail */
	
}
