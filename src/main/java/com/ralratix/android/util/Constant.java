/*
 * Holds the server endpoint URLs, share texts and app-wide mutable settings, and picks local
 * directories for the app's files. Every endpoint is HOST plus a path, joined when the class
 * loads. initPath must run with a Context before any code reads apkPath, picPath or jsonPath,
 * which stay null until then; it fills cachePath, filePath and the three app directories and
 * creates those directories. The other public static fields are not final, so any code can change
 * them at runtime and every reader sees the change.
 */
package com.ralratix.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** 
 *
 * Description: 接口地址和基本目录配置
 *
 */
public class Constant {
	/**
	 * Base for every endpoint below; because the endpoint constants are joined at class load,
	 * changing this string changes them all.
	 */
	public static final String HOST = "https://wap.shop.example";// 主机
	public static final String WEB_SITE = "https://www.shop.example";// 网站
	/** ******************* 用户信息接口地址 ************************* */
	public static final String USER_LOGIN = HOST + "/user/login";// 用户登录
	public static final String USER_REG = HOST + "/user/register";// 用户注册
	public static final String SMS_CODE = HOST + "/sms/code";// 短信验证码
	public static final String USER_GET_INFO = HOST + "/user/getinfo";// 用户详细信息
	public static final String USER_EDIT = HOST + "/user/editinfo";// 用户修改
	public static final String USER_COLLECT = HOST + "/userfavorite/lists";// 我的收藏
	public static final String USER_COUPON = HOST + "/usercoupon/lists";// 我的优惠券
	public static final String CITY_LIST = HOST + "/city/lists";// 城市列表
	public static final String USER_QZZJ = HOST + "/userfoot/lists";// 亲子足迹列表
	
	/** ******************* 订单接口地址 ************************* */
	public static final String ORDER_LIST = HOST + "/userorder/lists";// 订单列表
	public static final String ORDER_DEL = HOST + "/order/delete";// 删除订单
	public static final String ORDER_RECEIVER = HOST + "/order/received";// 是否收货
	public static final String ORDER_PAY = HOST + "/order/pay";// 提交支付信息
	public static final String PRODUCT_ORDER_LIST = HOST + "/order/lists";// 产品订单列表
	
	/** ******************* 活动搜索分类接口地址 ************************* */
	public static final String HOME_INDEX = HOST + "/home/index";// 首页
	public static final String HOME_ACT = HOST + "/activity/index";// 热门活动列表
	/**
	 * Resolves to the same URL as SPECIAL_INDEX.
	 */
	public static final String HOME_FIND = HOST + "/special/index";// 小鹿发现
	public static final String SEARCH_HOT = HOST + "/search/hot";// 热门搜索

	/** ******************* 热门活动接口地址 ************************* */
	public static final String ACTIVITY = HOST + "/activity/detail";// 活动列表
	public static final String ACTIVITY_FILTER = HOST + "/activity/filter";// 更多活动分类查找
	public static final String SEARCH = HOST + "/activity/search";// 搜索
	public static final String ACT_GETDATE = HOST + "/activity/date";// 活动预约时的时间段
	public static final String ACT_PERIOD = HOST + "/activity/period";// 活动预约时的时间段
	public static final String ACT_RECORD = HOST + "/foot/record";// 亲子足迹
	public static final String USER_BOOK_COMMIT = HOST + "/activitybook/add";// 活动预约提交
	public static final String COMMENT_LIST = HOST + "/comment/lists";// 活动评论列表
	public static final String COMMENT_ADD = HOST + "/comment/add";// 活动评论发表
	public static final String USER_ADVISOR_COMMIT = HOST + "/consult/add";// 机构顾问
	public static final String CONSULT_LIST = HOST + "/consult/lists";// 机构顾问显示
	public static final String COMMENT_ZAN = HOST + "/foot/zan";// 评论点赞
	public static final String FOOT_ACT = HOST + "/foot/activity";// 足迹活动

	/** ******************* 小鹿发现接口地址 ************************* */
	public static final String SPECIAL_INDEX = HOST + "/special/index";// 专栏列表
	public static final String SPECIAL_DETAIL = HOST + "/special/detail";// 专栏详情
	public static final String RECORD_FOOT = HOST + "/foot/add";// 添加足迹
	public static final String RECORD_UPLOAD = HOST + "/image/upload";// 图片上传
	public static final String SPECIAL_CONTENT = HOST + "/activity/content";// 专栏详细内容

	/** ******************* 个人中心接口 ************************* */
	public static final String COLLECT_ADD = HOST + "/collect/add";// 添加收藏
	public static final String COLLECT_CANCEL = HOST + "/favorite/add";// 取消收藏

	/** ******************* 服务地址 ************************* */
	public static final String ADDR_LIST = HOST + "/useraddress/lists";// 服务地址列表
	public static final String ADDR_ADD = HOST + "/useraddress/add";// 服务地址添加
	public static final String ADDR_EDIT = HOST + "/useraddress/edit";// 服务地址修改
	public static final String ADDR_DEL = HOST + "/useraddress/delete";// 服务地址删除

	/** ******************* 订单接口 ************************* */
	public static final String ORDER_GOODS = HOST + "/order/goods";// 订单商品接口

	/** ******************* 分享内容 ************************* */
	public static final String SHARE_TITLE = "我在KC童趣发现了一个好活动:";// 分享标题
	public static final String SHARE_END = "~KC童趣-\"带孩子去哪儿\"的策划师!";// 分享结尾

	/** ******************* 微信公众号 ************************* */
	public static final String CYPB_URL = "http://mp.weixin.qq.com/mp/homepage?__biz=MjM5MjAwMDk1Mw==&hid=3&sn=091f98686234ea6b3ef9d049efdae9b1";
	public static final String TQDT_URL = "http://mp.weixin.qq.com/mp/homepage?__biz=MjM5MjAwMDk1Mw==&hid=4&sn=4e45dba393837f9291040d8d4cc3071c";
	public static final String YEGH_URL = "http://mp.weixin.qq.com/mp/homepage?__biz=MjM5MjAwMDk1Mw==&hid=5&sn=d629eedce39c25a27fbf0232bea020de";
	public static final String TQCF_URL = "http://mp.weixin.qq.com/mp/homepage?__biz=MjM5MjAwMDk1Mw==&hid=6&sn=8dc859278b92e36100f2eaa5183d583e";

	/** ******************* 购物车相关接口 ************************* */
	public static final String SHOPPING_ADD = HOST + "/cart/add";// 商品添加到购物车
	public static final String SHOPPING_CAR = HOST + "/user/cart";// 购物车列表
	public static final String SHOPPING_MODIFY = HOST + "/cart/modify";// 修改数量
	public static final String SHOPPING_REMOVE = HOST + "/cart/delete";// 移除购物车
	public static final String SHOPPING_CONFIRM = HOST + "/order/preload";// 购买确认页面
	/**
	 * YhmActivity posts to this with a single promoCode parameter and expects a reply whose
	 * errorCode is "0" on success.
	 */
	public static final String SHOPPING_PCODE = HOST + "/pcode/info";// 优惠码兑换
	public static final String SHOPPING_COMMIT = HOST + "/order/commit";// 提交购买订单

	public static final String VERSION = HOST + "/version/androidver";// 版本

	/**
	 * Empty until assigned; shared mutable state read and written through the class.
	 */
	public static String zYear = "";
	public static String zMonth = "";
	public static String zDay = "";

	public static float scale = 0.2f;

	/**
	 * Default city id and name; code that switches city should set both so the id and name stay
	 * matched.
	 */
	public static String cityID = "1";// 默认武汉
	public static String cityName = "武汉";

	public static String OS = "android";// 操作系统类型 android

	/** ******************* 文件全局变量 ************************* */
	public static String apkPathName = "kcAndroid";
	public static String apkPath = null;// 应用文件根目录
	public static String picPathName = "kc_pics";
	public static String picPath = null;
	public static String jsonPathName = "jsons";
	public static String jsonPath = null;

	/**
	 * These start as empty strings, not null, so joining to them before initPath yields relative
	 * paths.
	 */
	public static String cachePath = "";// 存放应用的cache数据
	public static String filePath = "";// 存放一个文件

	/**
	 * 
	 * 初始化应用程序目录
	 * 
	 * @param context
	 */
	public static void initPath(Context context) {
		// 没有SD卡时，使用内存目录来保存文件
		if (DeviceUtils.readSDCard(0) == -1) {
			// readSDCard(0) returning -1 is taken to mean no external storage, so the app's
			// private cache and files directories are used instead.
			File file = context.getCacheDir();// 获取缓存目录
			Constant.cachePath = file.getAbsolutePath() + "/";// 获取 cache 目录名称
			file = context.getFilesDir();// 获取文件目录
			Constant.filePath = file.getAbsolutePath() + "/";// 获取文件目录名称
			// For a files directory F, apkPath becomes "F/kcAndroid/", picPath
			// "F/kcAndroid/kc_pics/" and jsonPath "F/kcAndroid/jsons/", each ending in a slash so
			// names can be appended directly.
			Constant.apkPath = Constant.filePath + Constant.apkPathName + "/";
			Constant.picPath = Constant.apkPath + Constant.picPathName + "/";
			Constant.jsonPath = Constant.apkPath + Constant.jsonPathName + "/";

			File appDir = new File(Constant.apkPath);
			// mkdirs also creates missing parents and leaves an existing directory as it is, so
			// calling initPath again is harmless.
			appDir.mkdirs();
			File picDir = new File(Constant.picPath);
			picDir.mkdirs();
			File jsonDir = new File(Constant.jsonPath);
			jsonDir.mkdirs();
		} else {
			File file = context.getExternalCacheDir();// 获取扩展存储缓存目录
			// If external cache is unavailable, nothing is assigned: cachePath and filePath keep
			// their earlier values and the app paths stay null.
			if (file != null) {
				Constant.cachePath = file.getAbsolutePath() + "/";// 获取 cache 目录名称
				// filePath is the public directory named kcAndroid, and apkPath appends kcAndroid
				// again, so a public root R gives "R/kcAndroid/kcAndroid/".
				file = Environment.getExternalStoragePublicDirectory(Constant.apkPathName);
				Constant.filePath = file.getAbsolutePath() + "/";// 获取扩展存储文件目录名称
				Constant.apkPath = Constant.filePath + Constant.apkPathName + "/";
				Constant.picPath = Constant.apkPath + Constant.picPathName + "/";
				// Same joins as the internal branch, now under the public directory.
				Constant.jsonPath = Constant.apkPath + Constant.jsonPathName + "/";
				// 在SD卡上创建文件夹
				File appDir = new File(Constant.apkPath);
				appDir.mkdirs();
				File picDir = new File(Constant.picPath);
				picDir.mkdirs();
				File jsonDir = new File(Constant.jsonPath);
				jsonDir.mkdirs();
			}
		}

	}
}
