/*
 * Declares string constants under readable Java names, nearly all of them key names grouped by
 * subject: launch and guide flags, login and account data, package sizes, weather, update and
 * version details, traffic-violation query slots, newspaper font settings and a CMCC group. Each
 * is a public static final String set from a literal, so the compiler copies the value into every
 * class that uses it, and a changed value takes effect only in classes that are recompiled. Two
 * fields must not share a value, or they become indistinguishable wherever they serve as keys.
 */
package com.cylalix.wireless.yc.utils;

/**
 * Has no instance state or methods; code uses the constants only by name.
 */
public class PreferencesConfig {

	/**
	 * Field names follow no single convention (Is0Liuliang, IS_FIRST, isLogin, USER_username), so
	 * when tracing a key, search by its string value as well as its name.
	 */
	public static final String Is0Liuliang = "Is0Liuliang";

	public static final String IsfirstGuide = "IsfirstGuide";

	public static final String CityCode = "citycode";

	public static final String CityName = "cityname";

	public static final String IsSelectCity = "isselected_city";

	/**
	 * IS_LOADING, IS_LOADING_URL and IS_LOADING_URL_OLD share a prefix but are three separate
	 * keys; LOADING_DATE goes with them.
	 */
	public static final String IS_FIRST = "is_first";
	public static final String IS_LOADING = "is_loading";
	public static final String IS_LOADING_URL = "is_loading_url";
	public static final String IS_LOADING_URL_OLD = "is_loading_url_old";
	public static final String LOADING_DATE = "loading_date";
	public static final String IS_PUSH_MESSAGE = "is_push_message";
	/**
	 * Carries the cpt_ prefix like the CPT group further down, but is declared apart from it.
	 */
	public static final String CPT_isLogin = "cpt_isLogin";

	public static final String ZHIFU_MOBILE = "zhifu_mobile";

	public static final String isFirstLogin = "is_first_login";

	/**
	 * isLogin, isRegister and isFirstLogin are three separate flags with distinct values.
	 */
	public static final String isLogin = "is_login";
	public static final String isRegister = "is_register";
	public static final String isAutoLogin = "is_auto_login";// 自动登录
	public static final String isSavePwd = "is_save_pwd";// 保存密码
	public static final String isProReadData = "is_pro_read_data";
	public static final String userType = "userType";
	public static final String isUpdateUserInfo = "is_update_userinfo";

	/**
	 * USER_username and USER_account are separate keys, "username" and "useraccount".
	 */
	public static final String USER_username = "username";// 保存登录用户名
	public static final String USER_account = "useraccount";// 保存登录用户账号
	public static final String USER_password = "userpassword";// 保存登录密码
	public static final String USER_dynamicCode = "userdynamiccode";
	public static final String USER_userId = "user_userId";// 保存用户ID
	/**
	 * The name says passportid but the value is "user_ticket"; it is a different key from
	 * USER_tgc_ticket, whose value is just "ticket".
	 */
	public static final String USER_passportid = "user_ticket";// 保存登录passportid
	public static final String USER_userLoginlogourl = "userLoginlogourl";// 保存用户logo地址
	/**
	 * Differs from USER_userLoginlogourl only by the "Login" part, so the two are easy to confuse
	 * yet address different entries.
	 */
	public static final String USER_userlogourl = "userlogourl";
	public static final String USER_userstatus = "userstatus";// 用户自定义状态

	public static final String pkg_size = "pkg_size"; // 包大小
	public static final String pkg_maxsize = "pkg_maxsize"; // 包最大值
	public static final String pkg_cursize = "pkg_cursize"; // 当前包大小
	public static final String pkg_pathsize = "pkg_pathsize"; // 包存储路径

	public static final String QQ_openid = "qqopenid"; // 保存QQOPENID
	public static final String QQ_taken = "qqtaken"; // 保存QQ token

	public static final String weather_Data = "weather_Data";// 天气
	public static final String weather_time = "weather_time";// 天气获取时间

	public static final String USER_mobnum = "phone";// 手机号码
	public static final String USER_mail = "mail";// 邮箱

	// CPT
	public static final String CPT_TRADE_ISSUE = "cpt_trade_issue";// 期号
	public static final String CPT_TRADE_OMIT = "cpt_trade_omit";// 遗漏
	/**
	 * The value is "cpt_trade_statics", not a spelling of the field name; referring to the field
	 * avoids retyping it.
	 */
	public static final String CPT_TRADE_STATISTICS = "cpt_trade_statics";// 统计
	public static final String CPT_KTing = "cpt_KTing";// 开停标识
	public static final String CPT_TRADE_isFold = "cpt_trade_isfold";// 折叠标识

	// 支付方式
	public static final String PAY_TYPE_LAST = "pay_type_last";// 最后一次使用的支付方式

	/**
	 * The field name says usessionid while the value is "usertokenId".
	 */
	public static final String USER_usessionid = "usertokenId";// 保存tokenID
	public static final String USER_tgc_ticket = "ticket";// 保存ticket

	/**
	 * The value keeps the spelling "bulid_url", so a lookup must use exactly that string.
	 */
	public static final String client_bulid_Url = "bulid_url";// 保存最新BUILD包地址

	/**
	 * Pairs with newClientMd5 below; the two values differ, so current and newest are kept apart.
	 */
	public static final String curClientMd5 = "cur_client_md5";// 保存当前md5值

	public static final String newClientMd5 = "new_client_md5";// 保存最新md5值

	public static final String userLoginSign = "userLoginSign";// 保存用户个性化签名

	/**
	 * Unlike its neighbours this holds a city code value, not a key name.
	 */
	public static final String DEFAULT_Nationwide_CityCode = "500000";// 保存全国站默认城市CODE

	/**
	 * Distinct from CityCode and CityName at the top, whose values are "citycode" and "cityname".
	 */
	public static final String CurrCityCode = "curr_citycode";

	public static final String CurrCityName = "curr_cityname";

	public static final String userLoginLike = "userLoginLike";// 保存用户爱好

	public static final String userLoginProfession = "userLoginProfession";// 保存用户职业

	public static final String userLoginBirthday = "userLoginBirthday";// 保存用户生日

	public static final String userLoginCity = "userLoginCity";// 保存用户所在城市

	public static final String userLoginBlood = "userLoginBlood";// 保存用户血型

	public static final String userLoginMaritalstatus = "userLoginMaritalstatus";// 保存用户婚姻状态

	public static final String userSex = "userSex";// 保存用户性别
	public static final String userExitLogin = "userExitLogin";// 保存用户退出或登录状态
	public static final String CHANNEL_ID = "channel_id";// 保存渠道id

	public static final String isForceUpdate = "is_force_update";// 强制更新标识
	public static final String isForceDownload = "is_force_download";
	/**
	 * The field is spelled isFisrtLauncher while its value is "is_first_launcher"; it,
	 * IsfirstGuide and IS_FIRST are three different keys.
	 */
	public static final String isFisrtLauncher = "is_first_launcher";// 是否第一次启动
	/**
	 * oldVersion, newVersion and APP_VERSION_CODE are three separate keys.
	 */
	public static final String oldVersion = "old_version";// 老版本号
	public static final String newVersion = "new_version";// 最新版本号
	public static final String clientUrl = "client_url";// 客户端url
	public static final String clientPatchUrl = "client_patch_url";// 补丁url

	public static final String APP_VERSION_CODE = "app_version_code";// app versionCode

	public static final String FAST_DATETIME = "fast_datetime";// 快速扫码时间设置

	public static final String clientUpdateContent = "clientUpdateContent";// 最新版本更新内容

	public static final String realNameAuthStatus = "realNameAuthStatus";
	public static final String CACHE_SIZE = "cache_size";
	public static final String isFirstSSQ = "is_first_ssq";

//	违章预览，第一次查询查询条件添加常用车辆
	public static final String isFirstVio = "is_first_vio";
	/**
	 * The trailing 1 and 2 give two parallel slots: CPHM, SBDM, CURNUM and TYPE each have one key
	 * per slot, while JSZH and DABH have a single key.
	 */
	public static final String VIOLATE_CPHM1 = "violate_cphm1";
	public static final String VIOLATE_CPHM2 = "violate_cphm2";
	public static final String VIOLATE_SBDM1 = "violate_sbdm1";
	public static final String VIOLATE_SBDM2 = "violate_sbdm2";
	public static final String VIOLATE_JSZH = "violate_jszh";
	public static final String VIOLATE_DABH = "violate_dabh";
	public static final String VIOLATE_CURNUM1 = "violate_curNum1";
	public static final String VIOLATE_CURNUM2 = "violate_curNum2";
	public static final String VIOLATE_TYPE1 = "violate_type1";
	public static final String VIOLATE_TYPE2 = "violate_type2";

	public static final String FPP_CITY_CODE = "fpp_city_code";

	public static final String firstHomeIn = "first_home_in";

	public static final String loginTimes = "loginTimes";
	
	/**
	 * Font size and font position are kept under two separate keys.
	 */
	public static final String NEWSPAPERS_FONTSIZE_SIZE = "newspapers_fontsize_size";
	
	public static final String NEWSPAPERS_FONTSIZE_POSITION = "newspapers_fontsize_position";
	
	//CMCC
	public static final String CMCC_IsFirstBind = "cmcc_isfirstbind";
	/**
	 * The cmcc_ prefix keeps these apart from the general isAutoLogin ("is_auto_login") and
	 * USER_password ("userpassword") keys.
	 */
	public static final String CMCC_IsAutoLogin = "cmcc_isautologin";
	public static final String CMCC_IsBind = "cmcc_isbind";
	public static final String CMCC_Account = "cmcc_account";
	public static final String CMCC_Password = "cmcc_password";
	
}
