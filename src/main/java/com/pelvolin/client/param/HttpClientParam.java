package com.pelvolin.client.param;

import android.content.Context;

import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.HttpMethod;

import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * @Description: 请求相关请求方式和参数封装类在此处
 */
public class HttpClientParam {

	private static HttpClientParam instance;

	private Context mContext;

	/**
	 * Instantiates a new http client param.
	 * 
	 * @param context
	 *            the context
	 */
	private HttpClientParam(Context context) {
		mContext = context;
	}

	/**
	 * Gets the single instance of HttpClientParam.
	 * 
	 * @param context
	 *            the context
	 * @return single instance of HttpClientParam
	 */
	public static HttpClientParam getInstance(Context context) {
		// Only the first caller's context is kept; later calls get the same object and their
		// context argument is ignored.
		if (instance == null) {
			instance = new HttpClientParam(context);
		}
		return instance;
	}

	/**
	 * Statistical data.
	 * 
	 * @param md5Sign
	 *            the sign
	 * @param api
	 *            the api
	 * @param postData
	 *            the data
	 * @return the http client request
	 */
	public HttpClientRequest statisticalData(String md5Sign,String api,String postData) {

		AjaxParams params = new AjaxParams();
		params.put("sign", md5Sign);
		params.put("api", api);
		params.put("data", postData);


		// The request uses the stored context and is always sent as POST with exactly three
		// fields: sign, api and data.
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
}
