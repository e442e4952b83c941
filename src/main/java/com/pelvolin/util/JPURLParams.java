/*
 * Splits a query string on "&" and each pair at its first "=", URL-decoding both halves as UTF-8
 * into a new HashMap; URLNotiRequest first cuts a whole URL down to the part after its first "?"
 * and hands that to URLParamRequest. One shared instance, made on first use, serves all callers
 * and holds no state.
 */
package com.pelvolin.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns URL query strings into key/value maps, with keys and values URL-decoded (UTF-8).
 */
public class JPURLParams {

	private static JPURLParams mParams;

	public static JPURLParams getInstance() {
		if (mParams == null) {
			mParams = new JPURLParams();
		}
		return mParams;
	}

	/**
	 * Parses a query string such as "?goods_id=1&x=2" or "goods_id=1&x=2". A pair without "="
	 * maps its key to "".
	 */
	public Map<String, String> URLParamRequest(String params) {
		Map<String, String> map = new HashMap<String, String>();
		if (params == null) {
			return map;
		}
		if (params.startsWith("?")) {
			params = params.substring(1);
		}
		// Empty pieces, as from "a=1&&b=2" or a trailing "&", are skipped, and a repeated key
		// keeps its last value because put overwrites: "x=1&x=2" gives x -> "2".
		for (String pair : params.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			// Only the first "=" splits, so "k=a=b" gives k -> "a=b".
			int index = pair.indexOf('=');
			if (index < 0) {
				map.put(decode(pair), "");
			} else {
				map.put(decode(pair.substring(0, index)), decode(pair.substring(index + 1)));
			}
		}
		return map;
	}

	/**
	 * Parses the query of a whole URL such as "qimi://pelvolin?type=1&content=x": everything after
	 * the first "?". A URL without "?" gives an empty map.
	 */
	public Map<String, String> URLNotiRequest(String url) {
		if (url == null || url.indexOf('?') < 0) {
			return new HashMap<String, String>();
		}
		return URLParamRequest(url.substring(url.indexOf('?') + 1));
	}

	/**
	 * URLDecoder also turns "+" into a space; a malformed escape such as "%zz" makes it throw
	 * IllegalArgumentException.
	 */
	private String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			// A stray "%" is kept as written.
			return s;
		}
	}
}
