/*
 * Tracks the "cna" cookie: getCookieCNA reads the WebView's cookie string for a URL and, when it
 * holds a non-empty cna entry, remembers it in the cnaCookie field and in JPApiPrefs; getCnaCookie
 * returns the remembered value, and addCookie writes a cookie back through JPUtils. The field is
 * loaded from JPApiPrefs only inside getCookieCNA, so getCnaCookie gives "" until that has run
 * once.
 */
package com.pelvolin.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * Keeps the site's "cna" cookie: whenever a page's cookies hold one it is remembered (in memory
 * and in JPApiPrefs), so a detail page whose cookies lost it (e.g. after logout cleared them) can
 * be given it back before loading.
 */
public class TaoBaoCookieUtil {

	private static final String CNA = "cna";

	private static TaoBaoCookieUtil mUtil;

	private String cnaCookie = "";

	public static TaoBaoCookieUtil getInstance() {
		if (mUtil == null) {
			mUtil = new TaoBaoCookieUtil();
		}
		return mUtil;
	}

	/**
	 * Returns the "cna=..." cookie that the WebView holds for url, or "" if it has none. A found
	 * cookie replaces the remembered one.
	 */
	public String getCookieCNA(Context context, String url) {
		if (TextUtils.isEmpty(cnaCookie)) {
			String saved = JPApiPrefs.getInstance(context).gettbCookie();
			if (saved != null) {
				cnaCookie = saved;
			}
		}
		String cookies = CookieManager.getInstance().getCookie(url);
		if (!TextUtils.isEmpty(cookies)) {
			for (String item : cookies.split(";")) {
				String cookie = item.trim();
				int index = cookie.indexOf('=');
				// Accepts only an entry whose trimmed name is exactly cna and whose value is
				// non-empty: "cna=abc" matches, but "cna=" and "xcna=1" do not, and the first
				// match wins.
				if (index > 0 && CNA.equals(cookie.substring(0, index).trim()) && index < cookie.length() - 1) {
					cnaCookie = cookie;
					JPApiPrefs.getInstance(context).savetbCookie(cookie);
					return cookie;
				}
			}
		}
		return "";
	}

	/**
	 * The remembered "cna=..." cookie, "" if none was seen yet.
	 */
	public String getCnaCookie() {
		return cnaCookie;
	}

	/**
	 * Sets cookie on url's host in the WebView cookie store.
	 */
	public void addCookie(Context context, String url, String cookie) {
		JPUtils.getInstance().setCookie(CookieManager.getInstance(), url, context, cookie);
	}
}
