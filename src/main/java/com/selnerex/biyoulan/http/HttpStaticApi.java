/*
 * Holds shared integer constants for the HTTP layer. SUCCESS_HTTP and FAILURE_HTTP are the result
 * codes AnsynHttpRequest passes as the callback's code, and AnsynHttpRequest also uses
 * SUCCESS_HTTP as its timeout. The HTTP_* values are the request codes callers give to
 * requestGetOrPost, which hands them back unchanged so one ObserverCallBack can tell replies
 * apart. The request codes fall in the 2001–2073 and 10001–10028 ranges, plus 3018, and none
 * repeats or equals either result code.
 */
package com.selnerex.biyoulan.http;

public class HttpStaticApi {

	/**
	 * Also read by AnsynHttpRequest as the request timeout in milliseconds, so changing it changes
	 * how long requests wait.
	 */
	public static final int SUCCESS_HTTP = 10000; // success

	/**
	 * Reported both for a server status other than "0" (with the body) and for transport errors
	 * (with a null result).
	 */
	public static final int FAILURE_HTTP = 40001; // failure

	public static final String IP = "192.168.0.0.1";

	/**
	 * Kept as a string like IP, so both can be joined straight into URL text.
	 */
	public static final String PORT = "8008";

	/**
	 * The request codes below are grouped by screen, not by value. A new code must not reuse any
	 * value here, since the callback separates replies only by this number.
	 */
	public static final int HTTP_LOGIN = 10007; // 登录

	public static final int HTTP_TONEXT = 10009; // 带有判断的下一步

	public static final int HTTP_BASEDATA = 10006; // 基础数据

	public static final int HTTP_HOME_SHOPLIST = 10001; // 首页获取商家列表



	public static final int HTTP_INFO_ADDSHOPNUM = 10002; // 增加购物车数量

	public static final int HTTP_INFO_BUYCARLIST = 10003; // 购物车界面获取数据

	public static final int HTTP_MP_MYSELFORDERUNPAY = 10004; // 我的-》我的小店-》获取订单

	public static final int HTTP_MP_DELETEORDER = 10005; // 我的-》我的小店-》订单删除

	/**
	 * Lies outside both main ranges, so it cannot clash with the 2000s or 10000s sequences.
	 */
	public static final int HTTP_MP_SHOPNAME = 3018; // 获取小店的名称

	public static final int HTTP_UPTOGETTYPE = 10010; // 跳转判断用的接口

	public static final int HTTP_VERSIONS = 10011; // 版本升级接口

	public static final int HTTP_MAIN_COMPLETE = 10018; // 完善信息接口

	public static final int HTTP_MAIN_KAOLAURL = 10019; // 考啦网址

	public static final int HTTP_GETCODE = 10008; // 获取验证码

	public static final int HTTP_MAIN_MESSAGEGETLIST = 10020; // 主页推送信息的接口



	public static final int HTTP_PUBLICCLASS_GETTOKEN = 10021; // 获取token的接口

	public static final int HTTP_PUBLICCLASS_FINISHRECORDING = 10022; // 获取外链的接口

	public static final int HTTP_PUBLICCLASS_PUBLISH = 10023; // 课程发布

	/**
	 * Shares the 10021–10026 block with the other HTTP_PUBLICCLASS_* codes.
	 */
	public static final int HTTP_PUBLICCLASS_INTEGRAL = 10024;

	public static final int HTTP_PUBLICCLASS_FOCUS = 10025; // 关注

	public static final int HTTP_PUBLICCLASS_CANCLEFOCUS = 10026; // 取消关注

	public static final int HTTP_HOME_GETDATA = 10028; // 主页数据
	/**
	 * Declared after 10028 but numbered 10027, so the declaration order does not follow the
	 * values.
	 */
	public static final int HTTP_CHAT_SHOP_INFO =10027;

	public static final int HTTP_TOORDER_GETCOUPONS = 10012;

	public static final int HTTP_MYMESSGE_GETLIST = 10013; // 消息界面

	public static final int HTTP_MYMESSGE_DELETEONE = 10014; // 消息界面

	public static final int HTTP_MYMESSGE_DELETEALL = 10015; // 消息界面

	public static final int HTTP_TOORDER_FROMACTIVITY = 10016; // 活动跳转

	public static final int HTTP_MYMAIN_SEARCH = 10017; // 搜索按钮接口


	/**
	 * Begins the 2011–2073 sequence. No constant uses 2014, so that value is still free.
	 */
	public static final int HTTP_NEWADDRESS = 2011; // 添加收货地址

	public static final int HTTP_CHANGEPWD = 2012; // 忘记密码中的更改密码

	public static final int HTTP_GETFOCUSGOODS = 2013; // 获取分类商品（左边的商品信息）

	public static final int HTTP_GETADDRESSLIST = 2015; // 获取收货地址列表

	public static final int HTTP_DELADDRESS = 2016; // 删除收货地址

	public static final int HTTP_EDITADDRESS = 2017; // 编辑收货地址

	public static final int HTTP_EDITNICKRNAME = 2018; // 编辑用户昵称

	public static final int HTTP_EDITWEIXIN = 2019; // 添加微信

	public static final int HTTP_UNBINDUPSELLER = 2020; // 解除绑定


	public static final int HTTP_PERGOODDETAILWEB = 2021; // 获取商品详情web

	public static final int HTTP_GOODSUNIT = 2022; // 获取所有单位

	public static final int HTTP_GETUPSELLERSTATUS = 2023; // 获取上家状态


	public static final int HTTP_HOMEUNREADNUM = 2024; //获取首页未读消息数量


	public static final int HTTP_CONFRIMGETGOOD = 2025; // 获取货物


	public static final int HTTP_REFUSEDGETINFO = 2026; // 拒绝回复信息


	public static final int HTTP_CHANGEINTERESTSELLER = 2027; // 切换兴趣上家


	public static final int HTTP_CANCLEINTERESTSELLER = 2028; // 取消兴趣上家


	public static final int HTTP_GETINTERESTSELLERLIST = 2029; // 获取收藏的卖家信息


	public static final int HTTP_CANCLECOLLECTION = 2030; // 取消收藏


	public static final int HTTP_GETSELIDINFO = 2031; // 根据sid获取卖家的跳转地址


	public static final int HTTP_GETTOKENSTATUS = 2032; // 获取token的状态


	public static final int HTTP_ADVICEFEEDBACK = 2033; // 意见反馈


	public static final int HTTP_CHECKORDER = 2034; // 点击按钮时定单的状态


	public static final int HTTP_UPTOSELLERNEXT = 2035; // 控制跳转地址


	public static final int HTTP_GETSMSCODE = 2036; // 获取短信验证码


	public static final int HTTP_TONEXTCHECKPHONECODE = 2037; // 短信验证码的下一步验证


	public static final int HTTP_PWDGETSMSCODE = 2038; // 找回密码验证手机号码 的下一步验证


	public static final int HTTP_PWDTONEXTCHECKPHONECODE = 2039; // 找回密码的手机验证


	public static final int HTTP_SENDLOCATION = 2040; // 发送定位信息


	public static final int HTTP_GETADIMAGE = 2041; // 获取广告图片


	public static final int HTTP_RESETSHOPPOSITION = 2042; // 切换店面后重绘地图



	public static final int HTTP_ADDORDERRIGHT = 2043; // 添加订单下一步



	/**
	 * 2050 and 2051 appear before 2044–2049, so check the whole list, not just the neighbors,
	 * before picking a new number.
	 */
	public static final int HTTP_SETDEFAULTADDRESS = 2050; // 设置默认地址


	public static final int HTTP_CONFIRMGETGOOD = 2051; // 确认收货


	public static final int HTTP_GEEKCOLLECTION = 2044; // 商品收藏


	public static final int HTTP_GETGEEKLIST = 2045; // 获取客家店收藏列表


	public static final int HTTP_GEEKTOCOLLECTION = 2046; // 加入图文收藏


	public static final int HTTP_GEEKCOLLECTIONDETAIL = 2047; // 进入图文收藏


	public static final int HTTP_SHARECOUNT = 2048; // 记录分享次数（图文收藏的分享）


	public static final int HTTP_CANCLEGEEKCOLLECTION = 2049; // 删除图文收藏的信息


	public static final int HTTP_GEEKUPLOADIMAGETEXT = 2052; // 上传信息内容


	public static final int HTTP_GEEKUPLOADIMAGETEXTUP = 2053; // 上传信息最终


	public static final int HTTP_CANCELGEEKTHUMB = 2054; // 取消图文点赞


	public static final int HTTP_DELETEMYPUBLISHGEEK = 2055; // 删除我的客家店发布的信息


	public static final int HTTP_MYTHUMBLIST = 2056; // 获取我的点赞列表信息


	public static final int HTTP_CLEARMYTHUMBLIST = 2057; // 清空我的点赞列表信息


	public static final int HTTP_DELETEONETHUMB = 2058; // 删除一个点赞信息


	public static final int HTTP_ISOKTOPUBLISH = 2059; // 是否发布信息


	public static final int HTTP_MYGEEKBG_TOQINIU = 2060; // 上传客家的背景图片


	public static final int HTTP_MYGEEKBG_TOSERVER = 2061; // 上传信息同步到服务器


	public static final int HTTP_CLASSUP_SEARCH = 2062; // 课程主页搜索


	public static final int HTTP_LESSON_NOTIFY = 2063; // 课程主页我的课程状态


	public static final int HTTP_GOOD_DETAIL_ADD = 2064; // 商品详情添加数据


	public static final int HTTP_MAIN_BUY = 2065; // 主页上方的购物按钮，没有登陆


	public static final int HTTP_MAIN_BILL = 2066; // 主页账单按钮


	public static final int HTTP_MAIN_BILL_ADDACCOUNT = 2067; // 主页账单界面添加流水


	public static final int HTTP_BILL_ADD_IN_OUT_CATEGORY = 2068; // 主页账单添加货币种类


	public static final int HTTP_BILL_ADD_IN_OUT_ADD = 2069; // 主页账单添加货币


	public static final int HTTP_BILL_WITH_CERTAIN_ONE = 2070; // 主页账单某个具体的一条


	public static final int HTTP_BILL_CALENDAR_LIST = 2071; // 主页账单日历界面数据


	public static final int HTTP_BILL_DELETE_ONE = 2072; // 主页账单删除流水


	public static final int HTTP_BILL_ADD_IN_OUT_EDIT = 2073; // 主页账单编辑流水


	/**
	 * Starts the 2001–2010 block, placed after the higher 2000s codes.
	 */
	public static final int HTTP_ADDORDER_PAY = 2001;

	public static final int HTTP_DELSHOPCAT = 2002; // 删除购物车中的商品

	public static final int HTTP_UPPWD = 2003; // 修改支付密码

	public static final int HTTP_LOGINSETPWD = 2004; // 登录设置登录

	public static final int HTTP_ORDER_GETORDERINFO = 2005; // 结算界面加载数据的接口

	public static final int HTTP_GETSELLERDETAIL = 2006; // 商家的详细信息

	public static final int HTTP_PERGOODDETAIL = 2007; // 商品详细信息数据的接口

	public static final int HTTP_ADDTOFOCUS = 2008; // 加入关注

	public static final int HTTP_ADDORDER = 2009; // 提交订单

	public static final int HTTP_GETLBSSELLERS = 2010; // 根据坐标位置获取商家

	/**
	 * 104 and 105 lie below every request and result code above, so they cannot be mistaken for
	 * one.
	 */
	public static final int GALLERY_DEFAULT = 104;

	public static final int GALLERYCODE = 105;


}
