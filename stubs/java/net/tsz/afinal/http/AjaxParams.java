/*
 * Written replacement for the modified afinal HTTP library (net.tsz.afinal): request parameters,
 * sent as a UTF-8 form-encoded query string or POST body.
 */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	/**
	 * These params keep the order they were put in, while afinal's AjaxParams holds them in a
	 * ConcurrentHashMap with no fixed order.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	/**
	 * A null key or value is left out, as the library did.
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public String getValue(String key) {
		return urlParams.get(key);
	}

	/**
	 * key=value pairs joined by '&amp;', each part URL-encoded with UTF-8.
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
