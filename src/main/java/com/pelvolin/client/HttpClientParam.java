/*
 * Builds the request object for each server call the app makes. Every public method except
 * statisticalData starts from a fresh shared parameter set made by getCommonParams, adds its own
 * fields, wraps the set in an HttpClientRequest and sets the method to POST. The shared set is
 * read when each request is built: device model and OS version, app version, screen size, the
 * channel meta value, the device id and the login state in JPAPP's static fields. A request built
 * before login therefore carries uid "0" even if it is sent later. The paging builders that take
 * isGetPost also fill a second parameter set and pass it, with the flag, to the four-argument
 * HttpClientRequest constructor.
 */
package com.pelvolin.client;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 拼接http请求参数
 *
 */
public class HttpClientParam {
	/**
	 * Created on the first getInstance call and then shared by every caller; nothing in this class
	 * replaces or clears it.
	 */
	private static HttpClientParam instance;
	/**
	 * The Context used for app version, screen size, meta values and the device id in every
	 * request, and handed to each HttpClientRequest.
	 */
	private Context mContext;

	private HttpClientParam(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Only the Context from the very first call is stored; later calls return the same object and
	 * ignore their argument, so whatever Context arrives first serves every request built
	 * afterward.
	 */
	public static HttpClientParam getInstance(Context mContext) {
		if (instance == null) {
			instance = new HttpClientParam(mContext);
		}
		return instance;
	}

	/**
	 * 拼接请求的公共参数
	 */
	private AjaxParams getCommonParams() {
		// A new AjaxParams is made on every call rather than cached, so datetime and the JPAPP
		// login fields reflect the moment each request is built, and one builder's extra keys
		// never leak into another request.
		AjaxParams params = new AjaxParams();
		params.put("system", "Android");// 系统标识
		params.put("system_version", Build.VERSION.RELEASE);// 系统版本号
		params.put("api_version", "2.1");// api版本号
		params.put("app_name", "mm");// 应用标识
		params.put("app_version", JPUtils.getInstance().getVerName(mContext));// 应用版本号
		params.put("platform", "Android");
		// Milliseconds since the epoch as a decimal string, taken fresh for each request.
		params.put("datetime", String.valueOf(System.currentTimeMillis()));// 精确到毫秒
		params.put("device_name", Build.MODEL);// 手机型号
		// Width, then "x", then height; for example a width of 1080 and a height of 1920 give
		// "1080x1920".
		params.put("size", JPUtils.getInstance().getWidth(mContext) + "x" + JPUtils.getInstance().getHeight(mContext));
		// Falls back to "0" when appticks is null or empty, so the key is present in every
		// request.
		if (!TextUtils.isEmpty(JPAPP.appticks)) {
			params.put("ticks", JPAPP.appticks);
		} else {
			params.put("ticks", "0");
		}
		// uid and sign are sent only as a pair: if either is null or empty, uid becomes "0" and
		// sign is empty. For example, uid "123" with an empty sign still sends uid=0, as if logged
		// out.
		if (!TextUtils.isEmpty(JPAPP.uid) && !TextUtils.isEmpty(JPAPP.sign)) {
			params.put("uid", JPAPP.uid);
			params.put("sign", JPAPP.sign);
		} else {
			params.put("uid", "0");
			params.put("sign", "");
		}
		// The device id is read through DeviceInfoUtil on every build and put as returned.
		String did = DeviceInfoUtil.getInstance().getIMEI(mContext);
		params.put("did", did);
		// Channel value read from the app's meta data under the key UMENG_CHANNELID and sent as
		// utm.
		String utm = JPUtils.getInstance().getMetaValue(mContext, "UMENG_CHANNELID");
		params.put("utm", utm);
		return params;
	}

	/**
	 * A request with nothing beyond the shared fields, for calls that need no extra parameters.
	 */
	public HttpClientRequest getCommonRequest() {
		AjaxParams params = getCommonParams();
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	
	/**
	 * Page numbers are sent as decimal strings; for example page 2 and pagenum 20 become "2" and
	 * "20".
	 */
	public HttpClientRequest goodsExchange(int page, int pagenum) {
		AjaxParams params = getCommonParams();
		params.put("page", String.valueOf(page));
		params.put("pagenum", String.valueOf(pagenum));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest goodsExchangeDetial(String goods_id) {
		AjaxParams params = getCommonParams();
		params.put("goods_id", goods_id);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Adds uid again straight from JPAPP.uid after getCommonParams, without the pair check against
	 * sign that the shared block applies.
	 */
	public HttpClientRequest getDefaultAddress() {
		AjaxParams params = getCommonParams();
		params.put("uid", JPAPP.uid);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest immediatelyPay(String order_no, String pay_type) {
		AjaxParams params = getCommonParams();
		params.put("order_no", order_no);
		params.put("pay_type", pay_type);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * The select flag is sent under the key "default" as a decimal string, so 1 becomes "1". The
	 * name and phone go under the keys username and mobile.
	 */
	public HttpClientRequest createAddress(String name, String tel, String cdcode, String province, String city, String town, String addr, String postcode, int select) {
		AjaxParams params = getCommonParams();
		// Puts uid from JPAPP.uid again, as in getDefaultAddress, skipping the uid/sign pair
		// check.
		params.put("uid", JPAPP.uid);
		params.put("username", name);
		params.put("mobile", tel);
		params.put("cdcode", cdcode);
		params.put("province", province);
		params.put("city", city);
		params.put("town", town);
		params.put("addr", addr);
		params.put("postcode", postcode);
		params.put("default", String.valueOf(select));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Same keys as createAddress plus id, which identifies the address being changed.
	 */
	public HttpClientRequest updateAddress(String id, String name, String tel, String cdcode, String province, String city, String town, String addr, String postcode, int select) {
		AjaxParams params = getCommonParams();
		params.put("uid", JPAPP.uid);
		params.put("username", name);
		params.put("id", id);
		params.put("mobile", tel);
		params.put("cdcode", cdcode);
		params.put("province", province);
		params.put("city", city);
		params.put("town", town);
		params.put("addr", addr);
		params.put("postcode", postcode);
		params.put("default", String.valueOf(select));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Unlike the address builders above, uid comes from the caller, not from JPAPP.
	 */
	public HttpClientRequest getAddressList(String uid) {
		AjaxParams params = getCommonParams();
		params.put("uid", uid);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest download(String appid) {
		AjaxParams params = getCommonParams();
		params.put("appid", appid);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Carries only the shared fields.
	 */
	public HttpClientRequest getCommentInfo() {
		AjaxParams params = getCommonParams();
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest modiPhoto(String pic) {
		AjaxParams params = getCommonParams();
		params.put("pic", pic);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * goods_type is remapped before sending: "4" becomes "3", and any other value becomes "1",
	 * including null, since "4".equals(null) is false.
	 */
	public HttpClientRequest addFav(String goods_id, String goods_type) {
		AjaxParams params = getCommonParams();
		params.put("goods_id", goods_id);
		if ("4".equals(goods_type)) {
			params.put("goods_type", "3");
		} else {
			params.put("goods_type", "1");
		}
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Sends the JPAPP uid together with the address id to remove.
	 */
	public HttpClientRequest delAddress(String id) {
		AjaxParams params = getCommonParams();
		params.put("uid", JPAPP.uid);
		params.put("id", id);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * uid and all delivery fields come from the caller; none are read from JPAPP here.
	 */
	public HttpClientRequest doexchange(String uid, String goods_id, String address, String mobile, String username, String postcode) {
		AjaxParams params = getCommonParams();
		params.put("uid", uid);
		params.put("goods_id", goods_id);
		params.put("address", address);
		params.put("mobile", mobile);
		params.put("username", username);
		params.put("postcode", postcode);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * uid and username come from the arguments, alongside the goods id.
	 */
	public HttpClientRequest dolottery(String uid, String goods_id, String username) {
		AjaxParams params = getCommonParams();
		params.put("uid", uid);
		params.put("goods_id", goods_id);
		params.put("username", username);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest getFollowCode(String uid) {
		AjaxParams params = getCommonParams();
		params.put("uid", uid);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Same paging keys as goodsExchange.
	 */
	public HttpClientRequest getJiuList(int page, int pageNum) {
		AjaxParams params = getCommonParams();
		params.put("page", String.valueOf(page));
		params.put("pagenum", String.valueOf(pageNum));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Username and password are put as given, next to the shared fields.
	 */
	public HttpClientRequest commonLogin(String username, String password) {
		AjaxParams params = getCommonParams();
		params.put("username", username);
		params.put("password", password);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * isGetPost decides where the list filters go. When true, they go only into the second set,
	 * with dataversion and app_name. When false, they go into the main set and the second set
	 * stays empty.
	 */
	public HttpClientRequest getZheKouList(String dataversion, int newuser, String catname, int page, int pageNum, boolean isGetPost) {
		AjaxParams params = getCommonParams();
		AjaxParams mGetParams = new AjaxParams();
		if (isGetPost) {
			mGetParams.put("dataversion", dataversion);
			mGetParams.put("page", String.valueOf(page));
			mGetParams.put("pagenum", String.valueOf(pageNum));
			mGetParams.put("newuser", String.valueOf(newuser));
			// String.valueOf on a String turns null into the text "null", so a missing category is
			// sent as "null" rather than being left out.
			mGetParams.put("catname", String.valueOf(catname));
			// The shared fields go only into params, so app_name is repeated here for the second
			// set.
			mGetParams.put("app_name", "mm");
		} else {
			// In this branch dataversion is not sent at all.
			params.put("page", String.valueOf(page));
			params.put("pagenum", String.valueOf(pageNum));
			params.put("newuser", String.valueOf(newuser));
			params.put("catname", String.valueOf(catname));
		}
		HttpClientRequest request = new HttpClientRequest(mContext, params, mGetParams, isGetPost);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Unlike the other overload, both sets are filled whatever isGetPost is. newuser and fitperson
	 * go only into the main set, and the flag is just passed on.
	 */
	public HttpClientRequest getZheKouList(int newuser, String catname, int page, int pageNum, int fitperson, boolean isGetPost) {
		AjaxParams params = getCommonParams();
		AjaxParams mGetParams = new AjaxParams();
		mGetParams.put("page", String.valueOf(page));
		mGetParams.put("pagenum", String.valueOf(pageNum));
		mGetParams.put("catname", String.valueOf(catname));
		mGetParams.put("app_name", "mm");

		params.put("page", String.valueOf(page));
		params.put("pagenum", String.valueOf(pageNum));
		params.put("newuser", String.valueOf(newuser));
		params.put("catname", String.valueOf(catname));
		params.put("fitperson", String.valueOf(fitperson));
		HttpClientRequest request = new HttpClientRequest(mContext, params, mGetParams, isGetPost);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Sends only the goods id on top of the shared fields.
	 */
	public HttpClientRequest getGoodsInfoById(String goods_id) {
		AjaxParams params = getCommonParams();
		params.put("goods_id", goods_id);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * The keyword is put as given next to the paging keys.
	 */
	public HttpClientRequest getSearchList(String keyword, int page, int pageNum) {
		AjaxParams params = getCommonParams();
		params.put("page", String.valueOf(page));
		params.put("pagenum", String.valueOf(pageNum));
		params.put("keyword", keyword);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Page values go into both sets. In the second set catname is always empty and app_name is
	 * "mm".
	 */
	public HttpClientRequest getCommentPageList(int page, int pageNum, boolean isGetPost) {
		AjaxParams params = getCommonParams();
		AjaxParams mGetParams = new AjaxParams();
		mGetParams.put("page", String.valueOf(page));
		mGetParams.put("pagenum", String.valueOf(pageNum));
		mGetParams.put("catname", "");
		mGetParams.put("app_name", "mm");
		params.put("page", String.valueOf(page));
		params.put("pagenum", String.valueOf(pageNum));

		HttpClientRequest request = new HttpClientRequest(mContext, params, mGetParams, isGetPost);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * uid is added only when the caller passes a non-empty value. Otherwise only the shared
	 * block's uid, the JPAPP value or "0", is sent.
	 */
	public HttpClientRequest thirdLogin(String type, String openid, String access_token, String expires_in, String nick, String avatar, String uid) {
		AjaxParams params = getCommonParams();
		params.put("type", type);
		params.put("openid", openid);
		params.put("access_token", access_token);
		params.put("expires_in", expires_in);
		params.put("nick", nick);
		params.put("avatar", avatar);
		if (!TextUtils.isEmpty(uid)) {
			params.put("uid", uid);
		}
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Sends the phone number under the key mobile.
	 */
	public HttpClientRequest registerCode(String mobile) {
		AjaxParams params = getCommonParams();
		params.put("mobile", mobile);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Same layout as getCommentPageList: page values in both sets, and an empty catname in the
	 * second one.
	 */
	public HttpClientRequest getBrandList(int page, int pageNum, boolean isGetPost) {
		AjaxParams params = getCommonParams();
		AjaxParams mGetParams = new AjaxParams();
		mGetParams.put("page", String.valueOf(page));
		mGetParams.put("pagenum", String.valueOf(pageNum));
		mGetParams.put("catname", "");
		mGetParams.put("app_name", "mm");
		params.put("page", String.valueOf(page));
		params.put("pagenum", String.valueOf(pageNum));
		HttpClientRequest request = new HttpClientRequest(mContext, params, mGetParams, isGetPost);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * The second set gets empty page, pagenum and catname. brand_id goes only into the main set.
	 */
	public HttpClientRequest getBrandGoodsList(String brand_id, boolean isGetPost) {
		AjaxParams params = getCommonParams();
		AjaxParams mGetParams = new AjaxParams();
		mGetParams.put("page", "");
		mGetParams.put("pagenum", "");
		mGetParams.put("catname", "");
		mGetParams.put("app_name", "mm");
		params.put("brand_id", brand_id);
		HttpClientRequest request = new HttpClientRequest(mContext, params, mGetParams, isGetPost);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Sends only subject_id beyond the shared fields.
	 */
	public HttpClientRequest getSpecialTopicList(String subject_id) {
		AjaxParams params = getCommonParams();
		params.put("subject_id", subject_id);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * The mobile/code pair here and the email/code pair in checkEmailCode differ only in the first
	 * key.
	 */
	public HttpClientRequest checkRegisterCode(String mobile, String code) {
		AjaxParams params = getCommonParams();
		params.put("mobile", mobile);
		params.put("code", code);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest checkEmailCode(String email, String code) {
		AjaxParams params = getCommonParams();
		params.put("email", email);
		params.put("code", code);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * The phone, code, username and password all go in one request.
	 */
	public HttpClientRequest register(String mobile, String code, String username, String password) {
		AjaxParams params = getCommonParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("username", username);
		params.put("password", password);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Both password and repwd are sent as given.
	 */
	public HttpClientRequest updatePassword(String mobile, String code, String password, String repwd) {
		AjaxParams params = getCommonParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("password", password);
		params.put("repwd", repwd);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest forgotEmail(String email) {
		AjaxParams params = getCommonParams();
		params.put("email", email);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * 开启/关闭 推送通知
	 * 
	 * @param signpush
	 *            推送状态
	 */
	public HttpClientRequest signPush(int signpush) {
		// The int state is sent as a decimal string, so 1 becomes "1" and 0 becomes "0".
		AjaxParams params = getCommonParams();
		params.put("signpush", String.valueOf(signpush));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * 查询appticks
	 * 
	 * @param apps
	 *            需要检测的应用
	 */
	public HttpClientRequest getAppTicks(String apps) {
		AjaxParams params = getCommonParams();
		// droot is always sent, and always as an empty string. apps is put as the caller gives it.
		params.put("droot", "");
		params.put("apps", apps);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * app跳转信息接口
	 */
	public HttpClientRequest appJump(String goods_id) {
		// Sends goods_id with the shared fields.
		AjaxParams params = getCommonParams();
		params.put("goods_id", goods_id);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest startBanner(boolean addParams) {
		AjaxParams params = getCommonParams();
		// client is always "zhe". The newuser flag is added only when addParams is true; otherwise
		// the key is absent.
		params.put("client", "zhe");
		if(addParams){
			// isOldUser false gives newuser "1", and true gives "0".
			if (!JPUtils.getInstance().isOldUser(mContext)) {// 非老用户传入newuser=1
				params.put("newuser", "1");
			}else{
				params.put("newuser", "0");
			}
		}
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest initSetting() {
		// Carries only the shared fields.
		AjaxParams params = getCommonParams();
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	public HttpClientRequest sendInviteCode(String inviteCode) {
		AjaxParams params = getCommonParams();
		// The argument is sent under the all-lowercase key invitecode.
		params.put("invitecode", inviteCode);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	public HttpClientRequest callback(String client_id) {
		AjaxParams params = getCommonParams();
		// Sends client_id with the shared fields.
		params.put("client_id", client_id);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	
	public HttpClientRequest remindInfoList(int newuser) {
		AjaxParams params = getCommonParams();
		// Here newuser comes from the caller, unlike startBanner, which works it out from
		// isOldUser.
		params.put("newuser", String.valueOf(newuser));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Same paging keys as the other list builders.
	 */
	public HttpClientRequest getOrderList(int page, int pageNum) {
		AjaxParams params = getCommonParams();
		params.put("page", String.valueOf(page));
		params.put("pagenum", String.valueOf(pageNum));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest getOrderConfirm(String orderNo) {
		AjaxParams params = getCommonParams();
		// Sends the order number under order_no.
		params.put("order_no", orderNo);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest getOrderDetail(String order_no) {
		AjaxParams params = getCommonParams();
		params.put("order_no", order_no);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Sends the same keys as cancelOrder: order_no and reason.
	 */
	public HttpClientRequest getCancelOrder(String order_no, String reason) {
		AjaxParams params = getCommonParams();
		params.put("order_no", order_no);
		params.put("reason", reason);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * The three arguments map to order_no, deliverycode and logistics.
	 */
	public HttpClientRequest getDeliveryDetail(String orderNum, String deliveryCode, String logistics) {
		AjaxParams params = getCommonParams();
		params.put("order_no", orderNum);
		params.put("deliverycode", deliveryCode);
		params.put("logistics", logistics);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest createOrder(String addr, String pay_type, String shop_data, String coupon_code) {
		AjaxParams params = getCommonParams();
		// username is read from JPAPP.username, not from an argument. The cart contents go as the
		// single string shop_data.
		params.put("username", JPAPP.username);
		params.put("addr", addr);
		params.put("pay_type", pay_type);
		params.put("shop_data", shop_data);
		params.put("coupon_code", coupon_code);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	
	public HttpClientRequest synchronousPay(String pay_no) {
		AjaxParams params = getCommonParams();
		// Sends pay_no with the shared fields.
		params.put("pay_no", pay_no);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	
	/**
	 * Builds a request with the same keys as getCancelOrder.
	 */
	public HttpClientRequest cancelOrder(String orderNum, String reason) {
		AjaxParams params = getCommonParams();
		params.put("order_no", orderNum);
		params.put("reason", reason);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	public HttpClientRequest getTemaiDetail(String goods_id) {
		AjaxParams params = getCommonParams();
		// Sends goods_id with the shared fields.
		params.put("goods_id", goods_id);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	/**
	 * The quantity is taken as a String and put unchanged, unlike addCart, which converts an int.
	 */
	public HttpClientRequest checkBuy(String goods_id, String username, String av_zid, String av_fid, String num) {
		AjaxParams params = getCommonParams();
		params.put("goods_id", goods_id);
		params.put("username", username);
		params.put("av_zid", av_zid);
		params.put("av_fid", av_fid);
		params.put("num", num);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	
	public HttpClientRequest getPayMethodCoupon(float order_price) {
		AjaxParams params = getCommonParams();
		// String.valueOf on a float always keeps a decimal part, so 10f is sent as "10.0" and
		// 12.5f as "12.5".
		params.put("order_price", String.valueOf(order_price));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	
	/**
	 * The paging values and status are all sent as decimal strings.
	 */
	public HttpClientRequest getCouponList(int page, int pagenum, int status) {
		AjaxParams params = getCommonParams();
		params.put("page", String.valueOf(page));
		params.put("pagenum", String.valueOf(pagenum));
		params.put("status", String.valueOf(status));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	public HttpClientRequest getDefaultCoupon(int status) {
		AjaxParams params = getCommonParams();
		// Sends only the int status as a decimal string.
		params.put("status", String.valueOf(status));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	public HttpClientRequest getDeleteOrder(String order_no) {
		AjaxParams params = getCommonParams();
		// Sends order_no with the shared fields.
		params.put("order_no", order_no);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	public HttpClientRequest editOrder(String uid, String username, String goods_id, String av_zid, String av_fid, String num, String addr, 
			String pay_type, String order_no, String pay_no, String user_note) {
		// addr is added only when non-empty. Every other field is put as passed, including
		// user_note.
		AjaxParams params = getCommonParams();
		params.put("username", username);
		params.put("goods_id", goods_id);
		params.put("av_zid", av_zid);
		params.put("av_fid", av_fid);
		if (!TextUtils.isEmpty(addr)) {
			params.put("addr", addr);
		}
		params.put("num", num);
		params.put("pay_type", pay_type);
		params.put("order_no", order_no);
		params.put("pay_no", pay_no);
		params.put("user_note", user_note);// 用户留言 
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	public HttpClientRequest couponCode(String actNum) {
		AjaxParams params = getCommonParams();
		// The activation code is sent under the key coupon_code.
		params.put("coupon_code", actNum);// 激活码
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	/**
	 * 统计数据上送
	 */
	public HttpClientRequest statisticalData(String sign,String api,String data) {
		// Starts from an empty AjaxParams rather than getCommonParams, so this request carries
		// only sign, api and data: no uid, datetime or device fields.
		AjaxParams params = new AjaxParams();
		params.put("sign", sign);
		params.put("api", api);
		params.put("data", data);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	public HttpClientRequest getCartLists(boolean is_reset) {
		AjaxParams params = getCommonParams();
		// Without is_reset only the shared fields go out. With it, three extra keys are added.
		if (is_reset) {
			params.put("is_reset", "1");
			// A fresh random value is made on every reset request, using getRandomDigit with the
			// argument 5.
			String rand_str = JPUtils.getInstance().getRandomDigit(5);
			params.put("rand_str", rand_str);
			// reset_str is the MD5 of rand_str followed by JPAPP.sign, read at build time. If sign
			// is null, string concatenation joins the text "null" instead.
			String reset_str = JPUtils.getInstance().toMd5(rand_str + JPAPP.sign);
			params.put("reset_str", reset_str);
			// Only rand_str is logged, not the hash.
			JPLog.i("", "rand_str=" + rand_str);
		}
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * from_type is sent as a decimal string next to the goods_info text.
	 */
	public HttpClientRequest deleteGoods(String goods_info, int from_type) {
		AjaxParams params = getCommonParams();
		params.put("goods_info", goods_info);
		params.put("from_type", String.valueOf(from_type));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * Uses the same keys as addCart: goods_id, sku_id and num.
	 */
	public HttpClientRequest addSkuCount(String goods_id, String sku_id, int num) {
		AjaxParams params = getCommonParams();
		params.put("goods_id", goods_id);
		params.put("sku_id", sku_id);
		params.put("num", String.valueOf(num));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

	/**
	 * num is converted from int, so 3 becomes "3".
	 */
	public HttpClientRequest addCart(String goods_id, String sku_id, int num) {
		AjaxParams params = getCommonParams();
		params.put("goods_id", goods_id);
		params.put("sku_id", sku_id);
		params.put("num", String.valueOf(num));
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
	
	/**
	 * 购物车订单预览
	 * @param addr 收货地址
	 * @param pay_type 支付方式
	 * @param coupon_code 优惠券号码
	 */
	public HttpClientRequest cartOrderPreview(String addr, String pay_type, String coupon_code) {
		// Sends the address, pay type and coupon code as given, with the shared fields.
		AjaxParams params = getCommonParams();
		params.put("addr", addr);
		params.put("pay_type", pay_type);
		params.put("coupon_code", coupon_code);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}

}
