/*
 * Collects values shared across the app: server endpoint addresses, fragment tag names, key
 * strings, a global network flag and the folder used for saved images. Each endpoint is the base
 * address with a path appended. Because both parts are string literals, each sum is a compile-time
 * constant that Java inlines into every class that reads it. Only SAVE_IMAGES_FOLDER is computed
 * when the class loads, from the external storage directory, and ImageUtils reads it when writing
 * bitmaps to disk.
 */
package com.yh.dzy.trustee.utils;

import android.os.Environment;

/**
 * Constants
 *
 */
public class ConstantsUtils {
	/**
	 * The trailing slash is required, because every path below is appended with no separator of
	 * its own. Since callers inline this value, classes that use any URL constant must be
	 * recompiled after it changes.
	 */
	public static final String SERVER_URL = "https://www.freight-platform.example/";

	/**
	 * Paths fall under the prefixes AppOrder, AppRPublish, AppTotal and rzhtApp_common, so a path
	 * copied under the wrong prefix reaches a different route.
	 */
	public static final String UPDATE_COMPLETE_URL = SERVER_URL
			+ "AppOrder/updateWCTranRecord";
	// 添加车公司
	public static final String ADD_FRIEND_URL = SERVER_URL
			+ "rzhtApp_common/friend/requestAddFriend";

	public static final String ASSIGNMENT_TASK_DETAIL = SERVER_URL + "AppOrder/saveTemp";

	// 注册
	public static final String REGISTERED_URL = SERVER_URL
			+ "rzhtApp_common/register";
	// 登录
	public static final String LOGIN_URL = SERVER_URL
			+ "rzhtApp_common/login";
	// 验证码
	public static final String SMS_URL = SERVER_URL + "rzhtApp_common/send";

	public static final String USER_DETAIL_URL = SERVER_URL
			+ "rzhtApp_common/appUser_info";

	// 车队统计加单车统计
	public static final String TEAM_STATISTICS_URL = SERVER_URL + "AppTotal/totalCd";
	/**
	 * The two AppTotal detail endpoints differ only in their final suffix, _sj here and _cd below,
	 * so a slip in one letter targets the other route.
	 */
	public static final String DRIVER_STATISTICS_DETAIL_URL = SERVER_URL + "AppTotal/totalCd_detail_sj";

	// 车队统计
	public static final String TEAM_STATISTICS_DETAIL_URL = SERVER_URL + "AppTotal/totalCd_detail_cd";

	public static final String UPDATE_PASSWORD_URL = SERVER_URL
			+ "rzhtApp_common/updatePassword";
	public static final String EDIT_USER_LOGO_URL = SERVER_URL
			+ "rzhtApp_common/editUser";
	public static final String CHECK_PHONE_URL = SERVER_URL
			+ "rzhtApp_common/checkPhone";
	public static final String CHECK_SMS_URL = SERVER_URL
			+ "rzhtApp_common/checkCaptcha";

	// 个人认证
	public static final String INDIVIDUAL_URL = SERVER_URL
			+ "rzhtApp_common/sj_perfect_user";
	public static final String PRAISE_NEWS_URL = SERVER_URL
			+ "rzhtApp_common/praiseNewsByUser";
	public static final String HOME_COUNT_URL = SERVER_URL
			+ "rzhtApp_common/findForHomePageByUserId";
	public static final String HOME_AD_URL = SERVER_URL
			+ "rzhtApp_common/ad_list";

	// 认证平台
	public static final String AUTHENTICATION_URL = SERVER_URL
			+ "rzhtApp_common/findUserInfoByAuthId";
	public static final String AUTHENTICATION_LIST_URL = SERVER_URL
			+ "rzhtApp_common/dictionariesForPerfectUser";
	public static final String COMPANY_URL = SERVER_URL
			+ "rzhtApp_common/cz_perfect_user";

	/**
	 * MAP_URL and SEE_LOCATION_URL both sit under AppOrder but use different routes, toViewRoute
	 * and searchArriving. SEARCH_ARRIVING_AMOUNT_URL is a third, distinct route.
	 */
	public static final String MAP_URL = SERVER_URL + "AppOrder/toViewRoute";
	public static final String SEE_LOCATION_URL = SERVER_URL
			+ "AppOrder/searchArriving";
	//查询已到货数量
	public static final String SEARCH_ARRIVING_AMOUNT_URL = SERVER_URL
			+ "AppOrder/searchArrivingAmount";
	// order fragment
	public static final String SEARCH_FRIEND_URL = SERVER_URL
			+ "rzhtApp_common/friend/searchDriver";
	public static final String ORDER_LIST_URL = SERVER_URL
			+ "AppOrder/loadOrders_cd";
	public static final String MESSAGE_LIST_URL = SERVER_URL
			+ "rzhtApp_common/message_list";
	public static final String UPDATA_ARRIVAL_GOODS_URL = SERVER_URL
			+ "AppOrder/updateTranRecord";
	public static final String ROB_TREASURE = SERVER_URL + "AppOrder/RobTreasure";

	/**
	 * The save routes here (saveTranRecord, saveCompleteTranRecord) are separate from the update
	 * routes updateTranRecord and updateWCTranRecord used by UPDATA_ARRIVAL_GOODS_URL and
	 * UPDATE_COMPLETE_URL.
	 */
	public static final String SAVE_TRAN_RECORD = SERVER_URL + "AppOrder/saveTranRecord";
	public static final String COMPLETE_ORDER = SERVER_URL + "AppOrder/saveCompleteTranRecord";

	// message fragment
	public static final String NEW_FRIEND_URL = SERVER_URL
			+ "rzhtApp_common/friend/searchNewFriend";
	public static final String FRIEND_LIST_URL = SERVER_URL
			+ "rzhtApp_common/friend/friend_list";
	public static final String MESSAGE_DETAIL_URL = SERVER_URL
			+ "rzhtApp_common/messageInfo";
	public static final String MESSAGE_DELETE_URL = SERVER_URL
			+ "rzhtApp_common/deleteAll";
	public static final String DELETE_FRIEND_URL = SERVER_URL
			+ "rzhtApp_common/friend/deleteFriend";
	public static final String MESSAGE_READ_URL = SERVER_URL
			+ "rzhtApp_common/setReadFlags";

	/**
	 * This constant and DELETE_AGREE_URL share a DELETE_ prefix, but their paths are
	 * refuseAddFriend and agreeAddFriend, so choose by the path.
	 */
	public static final String DELETE_IGNORE_URL = SERVER_URL
			+ "rzhtApp_common/friend/refuseAddFriend";

	public static final String DELETE_AGREE_URL = SERVER_URL
			+ "rzhtApp_common/friend/agreeAddFriend";

	/**
	 * This constant and SEARCH2_FRIEND_URL are two separate search routes, searchCZ and
	 * searchInformation.
	 */
	public static final String SEARCH2_FRIEND_URL2 = SERVER_URL
			+ "rzhtApp_common/friend/searchCZ";
	public static final String SEARCH2_FRIEND_URL = SERVER_URL
			+ "rzhtApp_common/friend/searchInformation";
	// 转派任务列表
	public static final String TURN_TO_SEND_URL = SERVER_URL
			+ "AppOrder/templistPage_cd";

	// 司机运单列表
	public static final String WAYBILL_ORDER_LIST_URL = SERVER_URL
			+ "AppOrder/templistPage_sj";

	// 转派任务详情
	public static final String TURN_TO_SEND_DETAIL_URL = SERVER_URL
			+ "AppOrder/assignInfo";

	// 接单大厅详情
	public static final String GRAB_ORDER_DETAIL_URL = SERVER_URL
			+ "AppRPublish/findResPublish_real";
	/**
	 * This is the only grab-order detail address under AppOrder. Its siblings use AppRPublish with
	 * the _real, _arc and _arc2 suffixes.
	 */
	public static final String GRAB_ORDER_DETAIL_URL3 = SERVER_URL
			+ "AppOrder/grabOrderInfo";

	// 抢单详情
	public static final String GRAB_ORDER_DETAIL_URL2 = SERVER_URL
			+ "AppRPublish/findResPublish_arc";

	public static final String GRAB_WAYBILL_DETAIL_URL = SERVER_URL
			+ "AppRPublish/findResPublish_arc2";

	public static final String INFORMATION_LIST_URL = SERVER_URL
			+ "rzhtApp_common/industryInformation_list";
	public static final String INFORMATION_DETAIL_URL = SERVER_URL
			+ "rzhtApp_common/information_info";
	public static final String IS_MESSAGE_URL = SERVER_URL
			+ "rzhtApp_common/findForUnReadMessage";
	public static final String ORDER_TRANSPORT_DETAIL = SERVER_URL
			+ "AppOrder/tranlist";
	
	/**
	 * This is a separate route, detail_tranlist, not an alias of tranlist above.
	 */
	public static final String ORDER_TRANSPORT_DETAIL2 = SERVER_URL
			+ "AppOrder/detail_tranlist";
	
	
	// 添加运单
	public static final String GRAB_ORDER_URL = SERVER_URL
			+ "AppRPublish/addResPublishGrap";

	// 积分明细
	public static final String CH_DETAIL_URL = SERVER_URL
			+ "rzhtApp_common/pointDetailList";
	// 统计 ; 图表
	public static final String STATISTICS_TOP_URL = SERVER_URL
			+ "AppTotal/totalCd_title";
	/**
	 * Pairs with totalCd_title above, following the same _Cd/_Sj split as the detail endpoints.
	 */
	public static final String STATISTICS_SJ_TOP_URL = SERVER_URL
			+ "AppTotal/totalSj_title";

	// 查询货源
	public static final String SEARCH_GOODS_URL = SERVER_URL
			+ "AppRPublish/loadResPublish_cd";

	// 接单大厅列表
	public static final String GRAB_ORDER_LIST_URL = SERVER_URL
			+ "AppRPublish/loadResPublishByParams_cd";
	// 撤销抢单
	public static final String GRAB_ORDER_REVOKE_URL = SERVER_URL
			+ "AppRPublish/updateGrabStatus_cd";

	// 发表物流圈
	public static final String LOGINSTICS_SEND_URL = SERVER_URL
			+ "rzhtApp_common/release_logisticsCircle";

	// 物流圈
	public static final String LOGINSTICS_LIST_URL = SERVER_URL
			+ "rzhtApp_common/logisticsCircle_list";
	// 我发布的圈子
	public static final String LOGINSTICS_MY_LIST_URL = SERVER_URL
			+ "rzhtApp_common/my_logisticsCircle";
	// 修改物流圈
	public static final String LOGINSTICS_UPDATE_URL = SERVER_URL
			+ "rzhtApp_common/edit_logisticsCircle";
	// 删除物流圈
	public static final String LOGINSTICS_DELETE_URL = SERVER_URL
			+ "rzhtApp_common/delete_logisticsCircle";
	// 物流圈详情
	public static final String LOGINSTICS_DETAIL_URL = SERVER_URL
			+ "rzhtApp_common/logisticsCircleInfo";

	// 上传图片
	public static final String UPLOAD_IMG_URL2 = SERVER_URL
			+ "AppRPublish/rzhtApp_common/uploadImg";
	// 上传图片
	public static final String UPLOAD_IMG_URL = SERVER_URL
			+ "rzhtApp_common/uploadoneImg";

	// 上传GPS位置
	public static final String UPLOAD_GPS_URL = SERVER_URL
			+ "rzhtApp_common/saveGPRS";

	// 获取时间
	public static final String GET_ORDER_TIME_URL = SERVER_URL
			+ "AppOrder/loglist";

	// 申请 关单
	public static final String APPLY_CLOSE_ORDER = SERVER_URL
			+ "AppOrder/closeOrder";

	// 更改关单
	public static final String UPDATE_CLOSE_ORDER = SERVER_URL
			+ "AppOrder/updateCloseStatus";
	// 更改任务状体
	public static final String UPDATA_TEMP_STATUS = SERVER_URL
			+ "AppOrder/updateTempStatus";
	// 评价
	public static final String MY_SEND_EVALUATE_LIST_URL = SERVER_URL
			+ "AppOrder/myEvaluateOrderlist_fc";
	public static final String MY_RECEIVED_EVALUATE_LIST_URL = SERVER_URL
			+ "AppOrder/myEvaluateOrderlist_sd";
	public static final String EVALUATE_LIST_URL = SERVER_URL
			+ "AppOrder/evaluateOrderlistByOrderId";
	public static final String SEND_EVALUATE_URL = SERVER_URL
			+ "AppOrder/saveEvaluateOrder";
	// 兑换商品
	public static final String GOODS_EXCHANGE_LIST = SERVER_URL
			+ "rzhtApp_common/saveGift";
	// 商品
	public static final String GOODS_DETAIL_LIST = SERVER_URL
			+ "rzhtApp_common/findGiftById";
	// 商品列表
	public static final String GOODS_LIST = SERVER_URL
			+ "rzhtApp_common/gList";

	/**
	 * Mutable and shared by the whole process. It starts false and nothing here updates it, so
	 * readers see whatever other code last assigned, with no volatile guarantee across threads.
	 */
	public static boolean isNetWork = false;

	// 常量
	public final static String HOME_FRAGMENT_TAG = "HomeFragment";
	/**
	 * Tag values are plain literals, and a lookup by tag matches only the exact same string, so
	 * reuse these constants instead of retyping the names.
	 */
	public final static String MESSAGE_FRAGMENT_TAG = "MessageFragment";
	public final static String ORDER_FRAGMENT_TAG = "OrderFragment";
	public final static String ME_FRAGMENT_TAG = "MeFragment";
	/**
	 * USER_INFO's literal is lowercase and USER_ID's is uppercase. The literal, not the constant
	 * name, is what gets matched as a key.
	 */
	public final static String USER_INFO = "user_info";
	// 常量
	public final static String USER_ID = "USER_ID";

	// 网络图片默认存放在SD卡位置
	public final static String SAVE_IMAGES_FOLDER = Environment
			.getExternalStorageDirectory() + "/cswl_cd/";
}
