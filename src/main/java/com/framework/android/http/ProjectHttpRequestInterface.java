/*
 * Declares the client's HTTP contract: a table of endpoint URL constants and the asynchronous
 * request methods that go with them. Most constants are built by appending a path to APP_URL, and
 * those ending in "/id/" expect an identifier appended after them. A few constants point at an
 * outside map geocoding and geosearch service and a weather feed on other hosts. Every method
 * returns void, takes its input as a Map, an id string or the library's RequestParams, and hands
 * its outcome to the supplied AsyncHttpResponseHandler. The interface holds no mutable state and
 * imposes no call order itself.
 */
package com.framework.android.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public interface ProjectHttpRequestInterface {
	/**
	 * Interface fields are implicitly public static final, so the modifiers here are redundant.
	 * This base ends in a slash, so a caller appends query parameters or a path instead of a
	 * separator.
	 */
	static final String Baidu_getcoder = "http://api.map.baidu.com/geocoder/v2/";
	/**
	 * Both weather bases end in a slash, so a caller appends a path such as a city code and file
	 * name. Nothing else in this interface uses them.
	 */
	static final String WEATHER_SIMPLE_URL = "http://www.weather.com.cn/data/sk/";
	static final String WEATHER_BASE_URL = "http://m.weather.com.cn/data/";
	static final String map_lbs_bound = "http://api.map.baidu.com/geosearch/v2/bound";
	static final String map_lbs_local = "http://api.map.baidu.com/geosearch/v2/local";
	/**
	 * The "{uid}" segment is literal text that nothing here substitutes; a caller must replace it
	 * with a real uid before the string is usable as a request URL.
	 */
	static final String map_lbs_detail = "http://api.map.baidu.com/geosearch/v2/detail/{uid}";
	static final String map_lbs_nerby = "http://api.map.baidu.com/geosearch/v2/nearby";
	/**
	 * Bare host root of the map service, unlike the four geosearch constants above, which already
	 * include their full paths.
	 */
	static final String MAP_APP_URL = "http://api.map.baidu.com/";

	/**
	 * Every rentcarapp constant below is formed as APP_URL plus a path and nothing more, so
	 * changing this value moves all of them together. Because they are compile-time constant
	 * expressions, classes that read them inline the strings, so those classes must be recompiled
	 * for a change here to reach them.
	 */
	static final String APP_URL = "https://v1.rentcar.example/";
	/**
	 * Fixed client-type string with no use inside this interface; whatever sends it lives in
	 * implementing code.
	 */
	static final String APP_CLIENT_DEVICE = "android";
	// 客户端程序版本ID
	static final String APP_VERSION_ID = "1.0";

	// 发送验证码
	static final String SEND_VERIFY_CODE = APP_URL + "rentcarapp/User/verifycode";
	// 注册-验证验证码
	static final String CHECK_VERIFY_CODE = APP_URL
			+ "rentcarapp/User/checkverifycode";
	/**
	 * Another user-module endpoint under the same rentcarapp/User path as its neighbours, with no
	 * query string baked in.
	 */
	static final String USER_DECODE_CYPHER = APP_URL
			+ "rentcarapp/User/decode_cypher";
	// 注册-验证手机号有效性
	static final String CHECK_TEL = APP_URL + "rentcarapp/User/checkphone";
	// 验证用户名
	static final String CHECK_NAME = APP_URL + "rentcarapp/User/checkname";
	// 登录-获取TOKEN
	static final String AUTH_TOKEN = APP_URL + "rentcarapp/Auth/token";
	// 用户登录
	static final String USER_LOGIN = APP_URL + "rentcarapp/Auth/login";
	// 密码修改
	static final String RESET_PASS = APP_URL + "rentcarapp/User/resetpass";
	// 检查身份证号真实性
	static final String USER_CHECK_IDENTITY_CARD = APP_URL
			+ "rentcarapp/User/check_identity_card";
	// 缺省页面的数据请求
	static final String HOME_SUMMARY = APP_URL + "rentcarapp/Home/summary";
	// 绑定手机请求
	static final String BIND_PHONE_URL = APP_URL + "rentcarapp/User/bindphone";
	// 获取用户个人信息
	static final String GET_USER_INFO = APP_URL + "rentcarapp/User/info";
	// 获取分享过车的个人信息
	static final String USER_DETAIL = APP_URL + "rentcarapp/User/detail/id/";
	// 更新用户头像
	static final String UPDATE_IMAGE = APP_URL
			+ "rentcarapp/User/update_image";
	// 获取用户头像地址链接
	static final String GET_IMAGE = APP_URL + "rentcarapp/User/image";
	// 更新用户资料
	static final String UPDATE_INFO = APP_URL + "rentcarapp/User/update_info";
	// 修改支付密码
	static final String USER_UPDATE_PASSWORD_PAY = APP_URL
			+ "rentcarapp/User/update_password_pay";
	// 找回支付密码
	static final String USER_RESETPASS_PAY = APP_URL
			+ "rentcarapp/User/resetpass_pay";
	// 用户反馈
	static final String USER_FEEDBACK = APP_URL + "rentcarapp/User/feedback";
	// 获取首页轮播条目
	static final String BANNER_QUERY = APP_URL + "rentcarapp/Banner/query";
	// 车辆相关的操作
	// 新车列表
	static final String CAR_SELECT_LIST = APP_URL + "rentcarapp/Car/select";
	// 车辆操作
	// 新增车辆信息
	static final String CAR_INSERT = APP_URL + "rentcarapp/Car/insert";
	// 更新车辆信息
	static final String CAR_UPDATE = APP_URL + "rentcarapp/Car/update";
	// 车辆操作/删除车辆
	// 删除车辆信息
	static final String CAR_DELETE = APP_URL + "rentcarapp/Car/delete";
	// 车辆操作/取消分享车辆
	static final String CAR_UN_SHARE = APP_URL + "rentcarapp/Car/unshare";
	// 车辆操作/车辆数量
	static final String CAR_COUNT = APP_URL + "rentcarapp/Car/count";
	// 获取单品分享详情
	static final String CAR_SELECT_BYID = APP_URL
			+ "rentcarapp/Carshare/detail/id/";
	/**
	 * Differs from CAR_SELECT_BYID only in the plural "details" segment; both end in "/id/", so
	 * the share id goes after the final slash, for example ".../Carshare/details/id/42".
	 */
	static final String CAR_SELECT_LIST_BYID = APP_URL
			+ "rentcarapp/Carshare/details/id/";
	// 车辆操作/车辆详细
	static final String CAR_INFO_FOR_ID = APP_URL
			+ "rentcarapp/Car/detail/id/";

	// 获取消息(通知)
	static final String MSG_SELECT = APP_URL + "rentcarapp/Msg/select";
	/**
	 * The path segment is unread_summary, not a count, and it is distinct from MSG_COUNT further
	 * down, so the two must not be swapped.
	 */
	static final String MSG_UNREAD_COUNT = APP_URL
			+ "rentcarapp/Msg/unread_summary";

	/**
	 * The private-message and conversation constants share the rentcarapp/Msg module with
	 * MSG_SELECT. The next two are prefixed MES_ rather than MSG_, so a search on one prefix
	 * misses them.
	 */
	static final String MSG_SEND_PRIVATE_MSG = APP_URL
			+ "rentcarapp/Msg/send_private_msg";
	static final String MES_CONVERSATION_MSG = APP_URL
			+ "rentcarapp/Msg/conversation_msg";
	static final String MES_CONVERSATION = APP_URL
			+ "rentcarapp/Msg/conversation";
	/**
	 * Ends in "/id/", so a message id is appended. requestMsgMarkProcessed and requestMsgMarkRead
	 * take that id as a bare string rather than inside a params map.
	 */
	static final String MSG_MARK_AS_PROCESSED = APP_URL
			+ "rentcarapp/Msg/mark_as_processed/id/";
	/**
	 * Same shape as MSG_MARK_AS_PROCESSED: only the action segment differs, and the message id
	 * follows the trailing slash.
	 */
	static final String MSG_MARK_AS_READ = APP_URL
			+ "rentcarapp/Msg/mark_as_read/id/";

	// 车辆分享/
	// 车辆分享操作/获取分享列表/
	// 获取车辆最新分享列表/
	static final String QUERY_NEWEST = APP_URL
			+ "rentcarapp/Carshare/query_newest2";
	// 车辆分享操作/查询低价格的车辆列表
	static final String QUERY_BY_PRICES = APP_URL
			+ "rentcarapp/Carshare/query_by_price";
	/**
	 * Listing variant ordered by reputation, sitting beside the newest and by-price queries in the
	 * Carshare module.
	 */
	static final String QUERY_BY_REPUTATION = APP_URL
			+ "rentcarapp/Carshare/query_by_reputation";
	// 车辆分享操作/新增分享
	static final String CAR_SHARE_INSERT = APP_URL
			+ "rentcarapp/Carshare/insert";
	// 车辆分享操作/分享车辆星级审核结果
	static final String CAR_SHARE_RENTER = APP_URL
			+ "rentcarapp/Carshare/renter_res";
	// 车辆分享操作/更新分享
	static final String CAR_SHARE_UPDATE = APP_URL
			+ "rentcarapp/Carshare/update";
	// 车辆分享操作/获取车辆分享数量/
	static final String CARS_SHARE_COUNT = APP_URL
			+ "rentcarapp/Carshare/count";
	// 车辆分享操作/最近一次分享的地址/
	static final String CARSHARE_SH_ADDR = APP_URL
			+ "rentcarapp/Carshare/sh_addr";
	// 车辆分享操作/获取车所有人的车辆列表/
	static final String CARSHARE_OWNER = APP_URL
			+ "rentcarapp/Carshare/owner";
	// 车辆分享操作/获取车承租人的车辆列表/
	static final String CARSHARE_RENTER = APP_URL
			+ "rentcarapp/Carshare/renter";

	/**
	 * Distinct from MSG_UNREAD_COUNT: this one hits Msg/count, while the unread figure comes from
	 * Msg/unread_summary.
	 */
	static final String MSG_COUNT = APP_URL + "rentcarapp/Msg/count";
	static final String REPUTATION_LIST = APP_URL
			+ "rentcarapp/User/reputation_list";
	static final String COMMENT_LIST = APP_URL
			+ "rentcarapp/User/comment_list";

	// 订单操作相关
	static final String ORDER_QUERY = APP_URL + "rentcarapp/Order/query";
	/**
	 * Order detail and contract both take the order id after "/id/", for example
	 * ".../Order/detail/id/1001".
	 */
	static final String ORDER_DETAIL = APP_URL
			+ "rentcarapp/Order/detail/id/";
	static final String CONTRACT_DETAIL = APP_URL
			+ "rentcarapp/Order/contract/id/";
	static final String ORDER_CHECK_CAR_BY_RENTER = APP_URL
			+ "rentcarapp/Order/check_car_by_renter";
	static final String ORDER_CHECK_CAR_BY_OWNER = APP_URL
			+ "rentcarapp/Order/check_car_by_owner";
	static final String ORDER_BILL_FOR_RENTER = APP_URL
			+ "rentcarapp/Order/bill_for_renter";

	/**
	 * Creates an order by posting to Order/insert; requestInsetOrderWithDoneHandler carries the
	 * same spelling in its name.
	 */
	static final String INSET_ORDER = APP_URL + "rentcarapp/Order/insert";

	static final String ORDER_UPDATE_BY_OWNER = APP_URL
			+ "rentcarapp/Order/update_by_owner";
	static final String ORDER_REFUSE_BILL = APP_URL
			+ "rentcarapp/Order/refuse_bill/id/";
	static final String ORDER_PAY_BILL = APP_URL
			+ "rentcarapp/Order/pay_bill";
	static final String ORDER_CONFIRM_BILL = APP_URL
			+ "rentcarapp/Order/confirm_bill";
	static final String ORDER_CONFIRM_BY_OWNER = APP_URL
			+ "rentcarapp/Order/confirm_by_owner";
	static final String ORDER_CONFIRM_BY_RENTER = APP_URL
			+ "rentcarapp/Order/confirm_by_renter";
	static final String ORDER_RESUSE_BY_OWNER = APP_URL
			+ "rentcarapp/Order/refuse_by_owner";
	static final String ORDER_FEEDBACK_BY_OWNER = APP_URL
			+ "rentcarapp/Order/feedback_by_owner";
	static final String ORDER_FEEDBACK_BY_RENTER = APP_URL
			+ "rentcarapp/Order/feedback_by_renter/id/";
	static final String ORDER_FEEDBACK_DONE = APP_URL
			+ "rentcarapp/Order/feedback_done/id/";
	/**
	 * One of several order actions that need the order id in the path (refuse_bill,
	 * feedback_by_renter, feedback_done, close). Their matching methods take an id argument next
	 * to the params map.
	 */
	static final String ORDER_CLOSE = APP_URL + "rentcarapp/Order/close/id/";
	static final String ORDER_SIGN_BY_OWNER = APP_URL
			+ "rentcarapp/Order/sign_by_owner";
	static final String ORDER_SIGN_BY_RENTER = APP_URL
			+ "rentcarapp/Order/sign_by_renter";
	static final String ORDER_CONFIRM_PAY = APP_URL
			+ "rentcarapp/Order/confirm_pay";
	static final String ORDER_CONFIRM_FREEZE = APP_URL
			+ "rentcarapp/Order/confirm_freeze";

	/**
	 * Four comment endpoints are split by role (owner or renter) and by first or second round.
	 * None of them has its own dedicated method; requestEvaluation takes a URL argument instead.
	 */
	static final String COMMENT_BY_OWNER_1ST = APP_URL
			+ "rentcarapp/Order/comment_by_owner_1st";
	static final String COMMENT_BY_OWNER_2ND = APP_URL
			+ "rentcarapp/Order/comment_by_owner_2nd";
	static final String COMMENT_BY_RENTER_1ST = APP_URL
			+ "rentcarapp/Order/comment_by_renter_1st";
	static final String COMMENT_BY_RENTER_2ND = APP_URL
			+ "rentcarapp/Order/comment_by_renter_2nd";
	// 文件上传下载
	static final String FILE_UPLOAD = APP_URL + "rentcarapp/File/upload";
	/**
	 * Unlike the "/id/" constants, this path ends in the segment file_id without a trailing slash.
	 */
	static final String FILE_DOWNLOAD = APP_URL
			+ "rentcarapp/File/download/file_id";

	// 数额提现
	static final String ACCOUNT_LOG_SELECT = APP_URL
			+ "rentcarapp/Account/log_select";
	static final String ACCOUNT_LOG_COUNT = APP_URL
			+ "rentcarapp/Account/log_count";
	static final String ACCOUNT_SUMMARY = APP_URL
			+ "rentcarapp/Account/summary";
	static final String ACCOUNT_CASH = APP_URL
			+ "rentcarapp/Account/cash";
	static final String ACCOUNT_REFUND = APP_URL
			+ "rentcarapp/Account/refund";
	/**
	 * Holds exactly the same string as ACCOUNT_LOG_SELECT, so both names address one endpoint.
	 */
	static final String LOG_SELECT = APP_URL
			+ "rentcarapp/Account/log_select";

	/**
	 * Account and mail-contract endpoints without an id segment; any identifying data travels in
	 * the request parameters.
	 */
	static final String ACCOUNT_GENERATEORDER = APP_URL
			+ "rentcarapp/Account/generateOrder";
	static final String MAIL_CONTRACT = APP_URL
			+ "rentcarapp/Order/mail_contract";

	/**
	 * Nothing comes back from this or any other method here. The caller learns the result only
	 * through callbacks on the AsyncHttpResponseHandler, which the library invokes after the
	 * request finishes or fails.
	 */
	void requestMsgSendPrivateMsg(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestMesConvertListRenter(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestMesListRenter(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestGetUnReadCountByRenter(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * The message id is passed on its own rather than inside a params map, matching the "/id/"
	 * shape of the mark-as constants.
	 */
	void requestMsgMarkProcessed(String id,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestMsgMarkRead(String id,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * No parameter map is accepted, so this request carries no caller-supplied fields beyond what
	 * the implementation adds.
	 */
	void requestAccountSummaryWithDoneHandler(
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestAccountLogCountWithDoneHandler(
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestAccountLogSelectWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * The target URL is supplied by the caller rather than fixed by the method, so the same
	 * signature can drive more than one account endpoint.
	 */
	void requestAccountCash(String url, Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestAccountGenerateorder(
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestShareCarInsertWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestShareCarReputationWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * Takes both an id and a params map. The id is separate from the other fields, as with the
	 * order constants whose paths end in "/id/".
	 */
	void reqFeedBackByRenter(String id, Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void reqFeedBackDone(String id, Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * Like requestAccountCash and requestHttp, the endpoint comes from the caller rather than
	 * being fixed by the method name.
	 */
	void requestEvaluation(String url, Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestRefuseBill(String id, Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * Owner-side refusal; the params map is the only input, since ORDER_RESUSE_BY_OWNER has no id
	 * segment in its path.
	 */
	void requestRefuseByOwnerWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestOrderConfirmByRenter(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestOrderConfirmFreeze(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestOrderConfirmPayWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestOrderConfirmBillWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestCloseOrder(String id, Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestOrderUpdateByOwnerWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 发起账单
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestOrderPayBillWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 验收车辆
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestOrderCheckCarByRenterWithDoneHandler(
			Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 分账单
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestOrderBillForRenterWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * Owner feedback is sent with a params map only, while the renter feedback and feedback-done
	 * calls take an id argument as well.
	 */
	void requestOrderFeedBackByOwnerWithDoneHandler(
			Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestOrderCheckCarByOwnerWithDoneHandler(
			Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 验证车主签合同
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestOrderSignByOwnerWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestOrderConfirmByOwnerWithDoneHandler(
			Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 验证租客是否可签合同
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestOrderSignByRenterWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestInSelectByRenter(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestOrderQueryWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 
	 * @param id
	 * @param asyncHttpResponseHandler
	 */
	void requestOrderDetailByIdWithDoneHandler(String id,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestInsetOrderWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 获取单品分享详情
	 * 
	 * @param uri
	 * @param asyncHttpResponseHandler
	 */
	void requestSelectByIdWithDoneHandler(String uri,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * （通过id查询用户图片 即头像）
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestGetUserImageWithDoneHandler(Map<String, String> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 分享车辆
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestShareCarListWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 分享车辆
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestShareCarPriceWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * @param urlStr
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestCheckNameWithDoneHandler(String urlStr,
			Map<String, String> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 验证验证码是否正确
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestCheckVerifyCodeWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * Accepts only a handler, so any credentials this token request needs must come from the
	 * implementation rather than the caller.
	 */
	void requestGetTokenWithDoneHandler(
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * The car id is a plain string argument instead of a map entry, unlike the insert and update
	 * calls that pass a params map.
	 */
	void requestDeleteCarWithDoneHandler(String car_id,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestCarUpdateWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 查询车辆详情
	 * 
	 * @param params
	 * @param id
	 * @param asyncHttpResponseHandler
	 */
	void requestShareCarByIDWithDoneHandler(RequestParams params, String id,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 基于lbs云 获取地址附近周围的data
	 * 
	 * @param params
	 * @param ids
	 * @param asyncHttpResponseHandler
	 */
	void requestShareIDListNearWithDoneHandler(RequestParams params,
			String ids, AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 基于lbs云 获取地址附近的data
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestLbsShareIDListWithDoneHandler(RequestParams params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * Binds a phone using a params map of arbitrary object values, unlike the login and user-info
	 * calls that require string-only maps.
	 */
	void requestBindPhoneWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * Generic entry point: the caller supplies the full URL, and iscache is handed to the
	 * response handler.
	 */
	void requestHttp(String url, Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler, boolean iscache);

	/**
	 * The map is typed Map<String, String>, so non-string values such as numbers must be converted
	 * by the caller before the call compiles.
	 */
	void requestUserLoginWithDoneHandler(Map<String, String> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestgetCarCountWithDoneHandler(Map<String, String> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestGetBannerListWithDoneHandler(Map<String, String> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * Receives a uri string rather than a map, so the caller builds the address part itself.
	 */
	void requestUserInfoByIdWithDoneHandler(String uri,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestUpdateInfoWithDoneHandler(Map<String, String> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestUpdateImageWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestGetUserInfoWithDoneHandler(Map<String, String> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestgetCarListWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * Has the same parameter list as requestCarUpdateWithDoneHandler; both are declared, so every
	 * implementation must supply both.
	 */
	void requestCarUpdate(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	void requestInsertCarWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/**
	 * Takes the library's RequestParams rather than a Map; that type can also carry file parts,
	 * which an upload request needs.
	 */
	void requestUpLoadWithDoneHandler(RequestParams params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 重置密码
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestResetPassWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 发送验证码
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestSendVerifyCodeWithDoneHandler(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);

	/***
	 * 取消分享车辆
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	void requestUnShare(Map<String, Object> params,
			AsyncHttpResponseHandler asyncHttpResponseHandler);
}
