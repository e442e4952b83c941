/*
 * Turns server JSON response strings into Map<String, Object> results that callers read by key,
 * most often "code", "info" or "msg", and "data". Each parser builds a fresh HashMap, reads
 * "code", and fills the payload only when the code equals CODE_SUCCESS. The payload is either
 * plain maps of strings and numbers or bean objects built from JSON sub-objects. JSONException,
 * and in most methods NullPointerException, are caught and printed, so callers get a partly filled
 * or empty map instead of an exception. parseSiteData also writes values into the app's preference
 * stores and the JPAPP.deltatime static, and every parser shares the two isEmpty helpers.
 */
package com.pelvolin.client;

import android.text.TextUtils;

import com.pelvolin.bean.CommentBean;
import com.pelvolin.bean.ImageBean;
import com.pelvolin.bean.JPBrandGoodsListBean;
import com.pelvolin.bean.JPBrandsListBean;
import com.pelvolin.bean.JPCategoryBean;
import com.pelvolin.bean.JPCategoryFilter;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.bean.JumpRule;
import com.pelvolin.bean.MenuLeftBean;
import com.pelvolin.bean.MenuMainBean;
import com.pelvolin.bean.PicLogo;
import com.pelvolin.bean.QuickEntryBean;
import com.pelvolin.bean.Site;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.sell.bean.JPPersonalCenterBean;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回数据的JSON解析
 */
public class JsonParser {
	public static final String TAG = JsonParser.class.getSimpleName();

	/**
	 * Every parser compares the response "code" to this value before it reads any "data" payload.
	 */
	public static final String CODE_SUCCESS = "1000";
	public static final String CODE_1001 = "1001";
	public static final String CODE_13001 = "13001";

	public static final String CODE_2001 = "2001";
	public static final String CODE_2002 = "2002";
	public static final String CODE_2003 = "2003";
	public static final String CODE_2004 = "2004";
	public static final String CODE_2005 = "2005";

	public static final String CODE_2101 = "2101";
	public static final String CODE_2102 = "2102";
	public static final String CODE_2103 = "2103";
	public static final String CODE_2104 = "2104";
	public static final String CODE_2105 = "2105";
	public static final String CODE_2106 = "2106";
	public static final String CODE_2107 = "2107";
	public static final String CODE_2108 = "2108";

	public static final String CODE_2201 = "2201";
	public static final String CODE_2202 = "2202";
	public static final String CODE_2203 = "2203";
	public static final String CODE_2204 = "2204";
	public static final String CODE_2205 = "2205";
	public static final String CODE_2206 = "2206";
	public static final String CODE_2207 = "2207";

	public static final String CODE_2301 = "2301";

	/**
	 * 去除BOM头
	 */
	private static String removeBOM(String data) {
		// Strips one leading U+FEFF byte-order mark so JSONObject can parse the text. Null or ""
		// is returned as is, because TextUtils.isEmpty short-circuits before startsWith runs.
		return !TextUtils.isEmpty(data) && data.startsWith("\ufeff") ? data.substring(1)
				: data;
	}


	/**
	 * 仅解析code,info
	 */
	public static Map<String, Object> parseCommenCode(String jsonData) {
		// A null input returns null, not an empty map, so callers of this method must null-check
		// the result.
		if (jsonData == null)
			return null;
		// Both getString calls run before either put. If "code" exists but "info" is missing, the
		// JSONException leaves this map empty, with no "code" key.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			JSONObject result = new JSONObject(jsonData);

			// getString throws when the key is absent. The list parsers below use optString, which
			// returns "" instead.
			String code = result.getString("code");
			String msg = result.getString("info");

			responseMap.put("code", code);
			responseMap.put("info", msg);
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}
	
	public static Map<String, Object> parseCommenJson(String jsonData) {
		// Uses the same steps as parseCommenCode, but it also flattens the success payload into a
		// string map stored under "data".
		Map<String, Object> responseMap = new HashMap<String, Object>();
			try {
				JSONObject result = new JSONObject(jsonData);
				String code = result.getString("code");
				String msg = result.getString("info");
				Map<String, Object> dataMap = new HashMap<String, Object>();
				if (CODE_SUCCESS.equals(code)) {
					JSONObject data = result.optJSONObject("data");
					// isEmpty(JSONObject) only tests for null, so a present but empty {} passes
					// and simply adds no entries.
					if (!isEmpty(data)) {
						for (Iterator<String> keyIter = data.keys(); keyIter
								.hasNext();) {
							String key = keyIter.next();
							// getString turns numbers and nested objects into their text form, so
							// every value in dataMap is a String.
							String value = data.getString(key);
							dataMap.put(key, value);
						}
					}
				}
				// These puts run only after parsing finishes, so any exception above returns a map
				// with none of the three keys.
				responseMap.put("code", code);
				responseMap.put("info", msg);
				responseMap.put("data", dataMap);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		
		return responseMap;
	}
	/**
	 * 解析列表基本信息
	 */
	public static Map<String, Object> parseCommonListNew(String jsonData) {
		// Each goods element is wrapped in a JPListResultBean and stored under "data", and
		// data.dataversion is stored beside it. "msg" here holds the server "info" text.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		List<JPListResultBean> lists = new ArrayList<JPListResultBean>();

		try {
			JSONObject result = new JSONObject(jsonData);

			// optString returns "" for a missing code, so the equals call below cannot hit a null
			// and simply fails the success test.
			String code = result.optString("code");
			responseMap.put("code", code);
			responseMap.put("msg", result.optString("info"));

			// Defaults to "" so the "dataversion" key is still present on success when the data
			// object is missing.
			String dataversion = "";

			if (code.equals(CODE_SUCCESS)) {
				JSONObject dataObject = result.optJSONObject("data");
				if (dataObject != null) {
					dataversion = dataObject.optString("dataversion");
					JSONArray goodsArray = dataObject.optJSONArray("goods");
					if (!isEmpty(goodsArray)) {
						for (int i = 0; i < goodsArray.length(); i++) {
							// optJSONObject returns null for elements that are not objects, and
							// the isEmpty check skips those elements.
							JSONObject jsonObject = goodsArray.optJSONObject(i);
							if (!isEmpty(jsonObject)) {
								JPListResultBean bean = new JPListResultBean();
								bean.setGoods(new JPGoodsBean3(jsonObject));
								lists.add(bean);
							}
						}
					}
				}
				// On a success code "data" is always present, possibly as an empty list. On other
				// codes only "code" and "msg" exist.
				responseMap.put("dataversion", dataversion);
				responseMap.put("data", lists);
			}
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
		return responseMap;

	}

	/**
	 * 解析list商品列表中的小列表（仅商品信息）
	 */
	public static Map<String, Object> parseOnlyGoodsListNew(String jsonData) {
		Map<String, Object> responseMap = new HashMap<String, Object>();
		// Same flow as parseCommonListNew, but it stores bare JPGoodsBean3 objects with no
		// JPListResultBean wrapper and reads no dataversion.
		List<JPGoodsBean3> lists = new ArrayList<JPGoodsBean3>();

		try {
			JSONObject result = new JSONObject(jsonData);

			String code = result.optString("code");
			responseMap.put("code", code);
			responseMap.put("msg", result.optString("info"));

			if (code.equals(CODE_SUCCESS)) {
				JSONObject dataObject = result.optJSONObject("data");
				if (dataObject != null) {
					JSONArray goodsArray = dataObject.optJSONArray("goods");
					if (!isEmpty(goodsArray)) {
						for (int i = 0; i < goodsArray.length(); i++) {
							JSONObject jsonObject = goodsArray.optJSONObject(
									i);
							if (!isEmpty(jsonObject)) {
								lists.add(new JPGoodsBean3(jsonObject));
							}
						}
					}
				}
				responseMap.put("data", lists);
			}
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 解析有分类信息的list商品列表
	 */
	public static Map<String, Object> parseSortListNew(String jsonData) {
		// On success it returns three payload keys: "goods" (wrapped beans), "category"
		// (JPCategoryBean list) and "filter". Any of them may be empty.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			JSONObject result = new JSONObject(jsonData);

			String code = result.optString("code");
			responseMap.put("code", code);
			responseMap.put("msg", result.optString("info"));

			if (code.equals(CODE_SUCCESS)) {
				JSONObject dataObject = result.optJSONObject("data");
				List<JPListResultBean> lists = new ArrayList<JPListResultBean>();
				List<JPCategoryBean> listc = new ArrayList<JPCategoryBean>();
				// A default-built filter is kept when data or data.filter is absent, so the
				// "filter" value is never null on success.
				JPCategoryFilter filter = new JPCategoryFilter();

				if (dataObject != null) {
					JSONArray goodsArray = dataObject.optJSONArray("goods");
					if (!isEmpty(goodsArray)) {
						for (int i = 0; i < goodsArray.length(); i++) {
							JSONObject jsonObject = goodsArray.optJSONObject(i);
							if (!isEmpty(jsonObject)) {
								JPListResultBean bean = new JPListResultBean();
								bean.setGoods(new JPGoodsBean3(jsonObject));
								lists.add(bean);
							}
						}
					}

					JSONArray categoryArray = dataObject.optJSONArray("category");
					if (!isEmpty(categoryArray)) {
						for (int i = 0; i < categoryArray.length(); i++) {
							JSONObject jsonObject = categoryArray.optJSONObject(i);
							if (!isEmpty(jsonObject)) {
								listc.add(new JPCategoryBean(jsonObject));
							}
						}
					}

					JSONObject filterObject = dataObject.optJSONObject("filter");
					if (!isEmpty(filterObject)) {
						filter = new JPCategoryFilter(filterObject);
					}

				}
				// These puts sit outside the dataObject check, so a success response without data
				// still yields an empty list, an empty list and the default filter.
				responseMap.put("goods", lists);
				responseMap.put("category", listc);
				responseMap.put("filter", filter);
			}
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 解析前后台接口列表,主页中运营前台对应列表信息
	 */
	public static Map<String, Object> parseListNew(String jsonData) {
		// Collects three menu arrays into one map under "data". The server key "menulist" is
		// stored under "menuleft", and "menu" and "pointsMall" keep their names.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			JSONObject result = new JSONObject(jsonData);
			String code = result.optString("code");
			String info = result.optString("info");
			// Put under "data" even on failure, so callers always get a map there. Its keys exist
			// only when the code is success and data is present.
			Map<String, Object> map = new HashMap<String, Object>();
			if (CODE_SUCCESS.equals(code)) {
				JSONObject data = result.optJSONObject("data");
				if (!isEmpty(data)) {
					JSONArray menuArray = data.optJSONArray("menu");
					ArrayList<MenuMainBean> menuList = new ArrayList<MenuMainBean>();
					// isEmpty(JSONArray) is also true for a zero-length array, so an empty server
					// array still gives an empty list under the key.
					if (!isEmpty(menuArray)) {
						for (int i = 0; i < menuArray.length(); i++) {
							menuList.add(new MenuMainBean(menuArray
									.optJSONObject(i)));
						}
					}
					map.put("menu", menuList);

					JSONArray menuLeftArray = data.optJSONArray("menulist");
					ArrayList<MenuLeftBean> menuLeftList = new ArrayList<MenuLeftBean>();
					if (!isEmpty(menuLeftArray)) {
						for (int i = 0; i < menuLeftArray.length(); i++) {
							menuLeftList.add(new MenuLeftBean(menuLeftArray
									.optJSONObject(i)));
						}
					}
					map.put("menuleft", menuLeftList);
					
					
					//积分商城
					JSONArray pointsMallArray = data.optJSONArray("pointsMall");
					ArrayList<MenuLeftBean> pointsMallList = new ArrayList<MenuLeftBean>();
					if (!isEmpty(pointsMallArray)) {
						for (int i = 0; i < pointsMallArray.length(); i++) {
							pointsMallList.add(new MenuLeftBean(pointsMallArray
									.optJSONObject(i)));
						}
					}
					map.put("pointsMall", pointsMallList);
					
					
				}
			}
			// These puts come after parsing, and this method catches only JSONException, so a JSON
			// error returns an empty map.
			responseMap.put("code", code);
			responseMap.put("info", info);
			responseMap.put("data", map);
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 解析前后台接口列表,个人中心运营前台对应列表信息
	 */
	public static Map<String, Object> parseListPersonalCenter(String jsonData) {
		// data.personalCenter is an array of arrays. Each inner array, fetched with optJSONArray
		// and so null for non-array elements, is handed whole to one JPPersonalCenterBean.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			JSONObject result = new JSONObject(jsonData);

			String code = result.optString("code");
			responseMap.put("code", code);
			responseMap.put("info", result.optString("info"));

			JSONObject dataObject = result.optJSONObject("data");
			// Both conditions must hold. Otherwise the result has only "code" and "info", and no
			// "data" key.
			if (code.equals(CODE_SUCCESS) && !isEmpty(dataObject)) {

				JSONArray array = dataObject.optJSONArray("personalCenter");

				List<JPPersonalCenterBean> personalCenteList = new ArrayList<JPPersonalCenterBean>();
				if (!isEmpty(array)) {
					for (int i = 0; i < array.length(); i++) {
						JSONArray personalCenterarray = array.optJSONArray(i);

						personalCenteList.add(new JPPersonalCenterBean(personalCenterarray));
					}
				}
				responseMap.put("data", personalCenteList);
			}
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( StringIndexOutOfBoundsException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 解析请求品牌商列表接口
	 */
	public static Map<String, Object> parseBrandListNew(String jsonData) {
		// Builds a JPBrandsListBean for each object in data.brand. "data" is set on every success
		// code, even when the array is missing.
		Map<String, Object> responseMap = new HashMap<String, Object>();

		try {
			JSONObject result = new JSONObject(jsonData);

			String code = result.optString("code");
			responseMap.put("code", code);
			responseMap.put("msg", result.optString("info"));

			List<JPBrandsListBean> brandInfoList = new ArrayList<JPBrandsListBean>();
			if (code.equals(CODE_SUCCESS)) {
				JSONObject dataObject = result.optJSONObject("data");
				if (dataObject != null) {
					JSONArray brandsArray = dataObject.optJSONArray("brand");

					if (!isEmpty(brandsArray)) {
						for (int i = 0; i < brandsArray.length(); i++) {
							JSONObject json = brandsArray.optJSONObject(i);
							if (!isEmpty(json)) {
								brandInfoList.add(new JPBrandsListBean(json));
							}
						}
					}
				}
				responseMap.put("data", brandInfoList);
			} else if (code.equals("1004")) {
				JSONObject data = result.optJSONObject("data");
				if (data != null) {
					data.optString("tips");
				}
			}

		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 解析请求品牌商商品列表接口
	 */
	public static Map<String, Object> parseBrandGoodsListNew(String jsonData) {
		// Combines the brand header and its goods into one JPBrandGoodsListBean under "data". That
		// key is set only when the code is success and data exists.
		Map<String, Object> responseMap = new HashMap<String, Object>();

		try {
			JSONObject result = new JSONObject(jsonData);

			String code = result.optString("code");
			responseMap.put("code", code);
			responseMap.put("msg", result.optString("info"));

			if (code.equals(CODE_SUCCESS)) {
				JSONObject dataObject = result.optJSONObject("data");

				if (dataObject != null) {
					// Missing data.brand leaves the header fields at the bean's defaults, but the
					// goods list is still attached.
					JPBrandGoodsListBean brandInfo = new JPBrandGoodsListBean();
					JSONObject brand = dataObject.optJSONObject("brand");
					if (!isEmpty(brand)) {
						brandInfo.setBrand_id(brand.optString("brand_id"));
						brandInfo.setBanner_url(brand.optString("banner_url"));
						brandInfo.setShop_name(brand.optString("shop_name"));
						brandInfo.setLogo_url(brand.optString("logo_url"));
						// Server keys differ from setter names: "discount", "description",
						// "time_left" and "time_left_detail" feed the brand_* setters. shop_name
						// is copied into two setters.
						brandInfo.setBrand_discount(brand.optString("discount"));
						brandInfo.setBrand_des(brand.optString("description"));

						brandInfo.setBrand_shop_name(brand.optString("shop_name"));

						brandInfo.setBrand_left_time(brand.optString("time_left"));

						brandInfo.setBrand_time_detail(brand
								.optString("time_left_detail"));
					}
					JSONArray goodsArray = dataObject.optJSONArray("goods");
					List<JPListResultBean> lists = new ArrayList<JPListResultBean>();
					if (!isEmpty(goodsArray)) {
						for (int i = 0; i < goodsArray.length(); i++) {
							JSONObject jsonObject = goodsArray.optJSONObject(i);
							if (!isEmpty(jsonObject)) {
								JPListResultBean bean = new JPListResultBean();
								bean.setGoods(new JPGoodsBean3(jsonObject));
								lists.add(bean);
							}
						}
					}

					brandInfo.setLists(lists);

					responseMap.put("data", brandInfo);
				}

			} else if (code.equals("1004")) {
				JSONObject data = result.optJSONObject("data");
				if (data != null) {
					data.optString("tips");
				}
			}
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 解析站点配置
	 */
	public static Map<String, Object> parseSiteData(String jsonData) {
		// Builds one SiteConfig from the site settings payload and stores it under "data". It also
		// saves several values to app-wide preferences as it goes, so a success response changes
		// app state as well as returning the config.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			// A byte-order mark is stripped first, since the JSONObject constructor would throw on
			// it and lose the whole config.
			JSONObject result = new JSONObject(removeBOM(jsonData));
			// getString throws when "code" or "info" is missing, which ends parsing before any
			// preference is written.
			String code = result.getString("code");
			String info = result.getString("info");
			SiteConfig config = new SiteConfig();

			JSONObject dataObject = result.optJSONObject("data");
			// The config and every preference write below are reached only for a success code with
			// a non-null data object.
			if (CODE_SUCCESS.equals(code) && !isEmpty(dataObject)) {
				if (!isEmpty(dataObject)) {

					// Each of the two per-site objects, this one and the next, becomes a Site with
					// the same field layout. Only the tip flag and tip text keys differ by their
					// prefix.
					JSONObject taobao = dataObject.optJSONObject("taobao");
					if (!isEmpty(taobao)) {
						// optInt gives 0 when jumpBlock is missing.
						int jumpBlock = taobao.optInt("jumpBlock");

						JSONObject jumpObject = taobao.optJSONObject("howToJump");
						// The rule stays null when howToJump is absent, and that null is passed
						// into the Site.
						JumpRule rule = null;
						if (!isEmpty(jumpObject)) {
							int status = jumpObject.optInt("status");
							String scheme = jumpObject.optString("scheme");
							rule = new JumpRule(status, scheme);
						}
						JSONArray appSchemesArray = taobao.optJSONArray("appSchemes");
						List<String> appSchemes = new ArrayList<String>();
						if (!isEmpty(appSchemesArray)) {
							for (int i = 0; i < appSchemesArray.length(); i++) {
								// getString turns each element to text. A null element throws a
								// JSONException, and that drops the whole response.
								appSchemes.add(appSchemesArray.getString(i));
							}
						}

						String scripts = taobao.optString("scripts");
						JSONObject titleObject = taobao.optJSONObject("webview");
						// optString("title", "1") yields "1" only when the key is missing. A
						// present empty string stays "".
						String titleHide = titleObject.optString("title", "1");
						int h5Pay = taobao.optInt("h5Pay");
						int tipshow = taobao.optInt("taobaotipshow");
						String taobaotip = taobao.optString("taobaotip");

						// The argument order is jumpBlock, rule, schemes, scripts, title flag, tip
						// flag, tip text, then h5Pay last.
						Site taobaoSite = new Site(jumpBlock, rule, appSchemes,
								scripts, titleHide, tipshow, taobaotip, h5Pay);
						config.setTaobaoSite(taobaoSite);

					}
					JSONObject tmall = dataObject.optJSONObject("tmall");
					if (!isEmpty(tmall)) {

						int jumpBlock = tmall.optInt("jumpBlock");
						JSONArray appSchemesArray = tmall
								.optJSONArray("appSchemes");
						List<String> appSchemes = new ArrayList<String>();
						JSONObject jumpObject = tmall.optJSONObject("howToJump");
						JumpRule rule = null;
						if (!isEmpty(jumpObject)) {
							int status = jumpObject.optInt("status");
							String scheme = jumpObject.optString("scheme");
							rule = new JumpRule(status, scheme);
						}
						if (!isEmpty(appSchemesArray)) {
							for (int i = 0; i < appSchemesArray.length(); i++) {
								appSchemes
										.add(appSchemesArray.getString(i));
							}
						}

						String scripts = tmall.optString("scripts");
						JSONObject titleObject = tmall.optJSONObject("webview");
						// Same default of "1" for a missing title key as the first site block.
						String titleHide = titleObject.optString("title", "1");
						int h5Pay = tmall.optInt("h5Pay");
						int tmalltipshow = tmall.optInt("tmalltipshow");
						String tmalltip = tmall.optString("tmalltip");

						Site tmallSite = new Site(jumpBlock, rule, appSchemes,
								scripts, titleHide, tmalltipshow, tmalltip,
								h5Pay);
						config.setTmallSite(tmallSite);

					}


					JSONObject policy = dataObject.optJSONObject("policy");
					if (policy != null) {
						config.setPolicy_type(policy.optString("policy_type"));
						// optLong gives 0 when policy_time is absent.
						config.setPolicy_time(policy.optLong("policy_time"));

					}
					JSONObject dropdown = dataObject.optJSONObject("dropdown");
					if (dropdown != null) {
						String dropdown_pic = dropdown.optString("pic");
						config.setDropdown_pic(dropdown_pic);
					}
					JSONObject download = dataObject.optJSONObject("download");
					if (!isEmpty(download)) {

						JSONObject taobaoObject = download.optJSONObject("taobao");
						if (!isEmpty(taobaoObject)) {
							// Only the "android" URL of the nested download entry is kept.
							String androidUrl = taobaoObject.optString("android");
							config.setTaoBaoUrl(androidUrl);
						}
					}

					JSONObject homeTitle = dataObject.optJSONObject("homeTitle");
					// homeTitle and the homePic block below each map the same five fields, type,
					// title, link, logo and id, into a PicLogo.
					if (!isEmpty(homeTitle)) {
						int type = homeTitle.optInt("type");
						String title = homeTitle.optString("title");
						String link = homeTitle.optString("link");
						String logo = homeTitle.optString("logo");
						int id = homeTitle.optInt("id");
						config.setHomeTitle(new PicLogo(type, title, link, logo, id));
					}

					JSONObject homePic = dataObject.optJSONObject("homePic");
					if (!isEmpty(homePic)) {
						int type = homePic.optInt("type");
						String title = homePic.optString("title");
						String link = homePic.optString("link");
						String logo = homePic.optString("logo");
						int id = homePic.optInt("id");
						config.setHomePic(new PicLogo(type, title, link, logo, id));
					}
				}
				// optLong returns a primitive that is boxed here, so servertime is never null, and
				// a missing key shows up as 0, which skips the update. Example: server 1,000,500
				// ms and local 1,000,000 ms give deltatime 500, which is added to local time to
				// get server time.
				Long servertime = dataObject.optLong("servertime");
				if (servertime != null && servertime != 0) {
					// 本地系统时间 + deltatime = 服务器时间
					JPAPP.deltatime = (servertime - System.currentTimeMillis());
					// The offset is stored in both the JPAPP static and ConfigPrefs, so later
					// reads from either source see the same value.
					ConfigPrefs.getInstance(
							JPAPP.getInstance().getApplicationContext())
							.setDeltatime(JPAPP.deltatime);
				}

				// 保存卸载原因
				String uninstallReason = dataObject.optString("uninstallReason");

				// This is written on every success response, so a missing key stores "" over any
				// earlier value. The dynamic cookie below is written only when it is non-empty.
				JPApiPrefs
						.getInstance(
								JPAPP.getInstance().getApplicationContext())
						.setUninstallReason(uninstallReason);

				// 动态cookie,不为空就替换
				String dynamicCookie = dataObject.optString("dynamicCookie");
				if (!TextUtils.isEmpty(dynamicCookie)) {
					JPApiPrefs
							.getInstance(
									JPAPP.getInstance()
											.getApplicationContext())
							.setDynamicCookie(dynamicCookie);
				}

				// Stays -1 unless an orderExpire object exists. The int is read from a nested key
				// of the same name, and it reaches only QuickEntryBean.
				int expiretime = -1;

				JSONObject orderExpire = dataObject.optJSONObject("orderExpire");
				if (!isEmpty(orderExpire)) {
					expiretime = orderExpire.optInt("orderExpire");
				}

				/*入口开关配置*/
				JSONObject quickEntry = dataObject.optJSONObject("quickEntry");
				if (!isEmpty(quickEntry)) {
					int viewType = quickEntry.optInt("viewType");
					int shopcarNum = quickEntry.optInt("shopcarNum");
					long systemTime = quickEntry.optLong("systemTime");
					long stopTime = quickEntry.optLong("stopTime");
					// Constructor order is viewType, expiretime, shopcarNum, systemTime, stopTime.
					// When quickEntry is absent, the config has no quick entry and the stored
					// viewType is left unchanged.
					config.setQuickEntry(new QuickEntryBean(viewType,expiretime,shopcarNum,systemTime,stopTime));
					//viewType写到ApiPrefs里面
					JPApiPrefs
							.getInstance(
									JPAPP.getInstance()
											.getApplicationContext())
							.setViewType(viewType);
				}

				responseMap.put("data", config);

				// A missing buriedTime is read as 0 and still written to ConfigPrefs.
				int buriedTime = dataObject.optInt("buriedTime");
				ConfigPrefs.getInstance(JPAPP.getInstance().getApplicationContext()).setRunningTimeDiff(buriedTime);

				/*baichuanSwitch为空时默认为"1"*/
				String baichuanSwitch = dataObject.optString("baichuanSwitch");
				JPLog.i("JsonParser","===baichuanSwitch解析数据" + baichuanSwitch);
				// Both a missing key and an explicit "" store "1".
				if (TextUtils.isEmpty(baichuanSwitch)) {
					baichuanSwitch = "1";
				}
				JPApiPrefs.getInstance(JPAPP.getInstance().getApplicationContext()).setBaichuanSwitch(baichuanSwitch);
			}
			// These puts run after the success block, so a JSONException anywhere in it leaves the
			// map without "code" and "info". Any preferences written before the failure remain.
			responseMap.put("code", code);
			responseMap.put("info", info);
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 获取商品基本信息
	 */
	public static Map<String, Object> parseGoodsInfo(String jsonData) {
		// On success "data" holds a map with "goods" built from the data object itself. "comments"
		// and "img_urls" are added only when those arrays are non-empty, so callers must allow
		// them to be missing.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			JSONObject result = new JSONObject(jsonData);

			String code = result.optString("code");
			String msg = result.optString("info");

			Map<String, Object> dataMap = new HashMap<String, Object>();

			if (code.equals(CODE_SUCCESS)) {
				JSONObject dataObject = result.optJSONObject("data");
				if (!isEmpty(dataObject)) {
					dataMap.put("goods", new JPGoodsBean3(dataObject));
					JSONArray comments = dataObject.optJSONArray("comments");
					if (!isEmpty(comments)) {

						List<CommentBean> commentList = new ArrayList<CommentBean>();
						for (int i = 0; i < comments.length(); i++) {
							// getJSONObject throws on any non-object element. The JSONException
							// then drops the whole result, including "code", because those puts
							// come later.
							JSONObject comment = comments.getJSONObject(i);
							if (!isEmpty(comment)) {
								commentList.add(new CommentBean(comment));
							}
						}

						dataMap.put("comments", commentList);
					}
					JSONArray img_urls = dataObject.optJSONArray("img_urls");
					if (!isEmpty(img_urls)) {
						List<ImageBean> imgList = new ArrayList<ImageBean>();
						for (int i = 0; i < img_urls.length(); i++) {
							JSONObject img_url = img_urls.getJSONObject(i);
							if (!isEmpty(img_url)) {
								imgList.add(new ImageBean(img_url));
							}
						}
						dataMap.put("img_urls", imgList);
					}

				}
				responseMap.put("data", dataMap);
			}

			// Here the server "info" text is returned under "msg", unlike parseCommenCode, which
			// uses "info".
			responseMap.put("code", code);
			responseMap.put("msg", msg);

		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 返回一个key=value格式的map
	 */
	public static Map<String, Object> parseNotiJson(String jsonData) {
		// Copies every top-level key into the map as text, with no code check. For example
		// {"a":1,"b":{"c":2}} gives a="1" and b="{"c":2}".
		Map<String, Object> responseMap = new HashMap<String, Object>();

		try {
			JSONObject data = new JSONObject(jsonData);
			if (!isEmpty(data)) {
				for (Iterator<String> keyIter = data.keys(); keyIter.hasNext();) {
					String key = keyIter.next();
					String value = data.getString(key);
					responseMap.put(key, value);
				}
				// Returns the same map as the fall-through return below. It only skips the catch
				// path.
				return responseMap;
			}
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 版本更新信息解析
	 */
	public static Map<String, Object> parseVersionCheck(String jsonData) {

		// "data" always holds a map. It gets "status" on success with data present, and the
		// version fields are added only when status is 1 and data.info is an object.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			JSONObject result = new JSONObject(jsonData);
			String code = result.optString("code");
			String info = result.optString("info");

			Map<String, Object> map = new HashMap<String, Object>();
			if (CODE_SUCCESS.equals(code)) {
				JSONObject data = result.optJSONObject("data");
				if (!isEmpty(data)) {
					int status = data.optInt("status");
					map.put("status", status);
					if (status == 1) {
						JSONObject infoJson = data.optJSONObject("info");
						if (!isEmpty(infoJson)) {
							String version = infoJson.optString("version");
							String log = infoJson.optString("log");
							String link = infoJson.optString("link");
							// update and force are read as ints and default to 0 when missing.
							int update = infoJson.optInt("update");
							int force = infoJson.optInt("force");
							map.put("version", version);
							map.put("log", log);
							map.put("link", link);
							map.put("update", update);
							map.put("force", force);
						}
					}
				}
			}
			responseMap.put("code", code);
			responseMap.put("info", info);
			responseMap.put("data", map);

		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 同步付款接口解析
	 */
	public static Map<String, Object> synchronousPay(String jsonData) {

		// Flattens the success payload to strings, except the "status" entry, which becomes a
		// nested map of msg, detail and code.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			JSONObject result = new JSONObject(jsonData);

			String code = result.getString("code");
			String msg = result.getString("info");

			Map<String, Object> dataMap = new HashMap<String, Object>();

			if (CODE_SUCCESS.equals(code)) {
				JSONObject data = result.optJSONObject("data");
				if (!isEmpty(data)) {
					for (Iterator<String> keyIter = data.keys(); keyIter.hasNext();) {
						String key = keyIter.next();
						// Every value is read as text first, even for the "status" key, whose text
						// is then ignored in favour of the parsed object.
						String value = data.getString(key);
						// 订单状态
						if ("status".equals(key)) {
							Map<String, Object> status = new HashMap<String, Object>();
							JSONObject statusobj = data
									.optJSONObject("status");
							String statusmsg = statusobj.optString("msg");
							String statusdetail = statusobj.optString("detail");
							String statuscode = statusobj.optString("code");
							status.put("msg", statusmsg);
							status.put("detail", statusdetail);
							status.put("code", statuscode);
							dataMap.put(key, status);
						} else {
							dataMap.put(key, value);
						}
					}
				}
			}

			responseMap.put("code", code);
			responseMap.put("info", msg);
			responseMap.put("data", dataMap);

		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 首页弹窗解析
	 */
	public static Map<String, Object> parseAppBanner(String jsonData) {

		// "code" and "info" are stored up front, before any payload work. "data" is a flat map
		// with the popup times and, when present, the config fields.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			JSONObject result = new JSONObject(jsonData);
			String code = result.optString("code");
			String info = result.optString("info");
			responseMap.put("code", code);
			responseMap.put("info", info);

			JSONObject data = result.optJSONObject("data");
			Map<String, Object> map = new HashMap<String, Object>();
			if (CODE_SUCCESS.equals(code)) {

				if (!isEmpty(data)) {
					// optLong gives 0 for a missing start or end time.
					map.put("start_time", data.optLong("start_time"));
					map.put("end_time", data.optLong("end_time"));

					JSONObject config = data.optJSONObject("config");
					if (!isEmpty(config)) {
						map.put("pic", config.optString("pic"));
						// The server key "look" is exposed to callers as "url".
						map.put("url", config.optString("look"));
						map.put("type", config.optString("type"));
						map.put("id", config.optString("id"));


					}
				}
			}
			responseMap.put("data", map);

		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 首页轮播图信息接口解析
	 */
	public static Map<String, Object> parseMainBanner(String jsonData) {
		// "data" is a list of maps, one per element of data.config.slide, each holding id, type,
		// url and pic as strings. It is empty on failure.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			JSONObject result = new JSONObject(jsonData);
			String code = result.optString("code");
			String info = result.optString("info");
			responseMap.put("code", code);
			responseMap.put("info", info);

			JSONObject data = result.optJSONObject("data");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (CODE_SUCCESS.equals(code)) {

				if (!isEmpty(data)) {
					JSONObject config = data.optJSONObject("config");
					if (!isEmpty(config)) {
						JSONArray slideArray = config.optJSONArray("slide");
						if (!isEmpty(slideArray)) {
							for (int i = 0; i < slideArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								// optJSONObject is called again for each field. A non-object
								// element returns null here, and this method does not catch
								// NullPointerException.
								map.put("id", slideArray.optJSONObject(i)
										.optString("id"));
								map.put("type", slideArray.optJSONObject(i)
										.optString("type"));
								map.put("url", slideArray.optJSONObject(i)
										.optString("url"));
								map.put("pic", slideArray.optJSONObject(i)
										.optString("pic"));
								list.add(map);
							}
						}
					}
				}
			}
			responseMap.put("data", list);

		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 提醒信息列表接口解析
	 */
	public static Map<String, Object> parseRemindInfoList(String jsonData) {
		// Unlike the other parsers, "data" here is read as a JSON array directly. Each element
		// becomes a map of time (long, 0 if missing), content and link.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			JSONObject result = new JSONObject(jsonData);
			String code = result.optString("code");
			String info = result.optString("info");
			responseMap.put("code", code);
			responseMap.put("info", info);

			JSONArray data = result.optJSONArray("data");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (CODE_SUCCESS.equals(code)) {

				if (!isEmpty(data)) {
					for (int i = 0; i < data.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("time", data.optJSONObject(i).optLong("time"));
						map.put("content", data.optJSONObject(i).optString(
								"content"));
						map.put("link", data.optJSONObject(i).optString("link"));
						list.add(map);
					}
				}
			}
			responseMap.put("data", list);

		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * 判断<code>JSONObject</code>对象是否为空.
	 */
	public static boolean isEmpty(JSONObject object) {
		// Only null counts as empty. A present {} with no keys returns false.
		return null == object;
	}

	/**
	 * 判断<code>JSONArray</code>对象是否为空.
	 */
	public static boolean isEmpty(JSONArray jsonArray) {
		// A null array and a zero-length array both count as empty, so callers can skip the loop
		// in both cases.
		return null == jsonArray || 0 == jsonArray.length();
	}

}
