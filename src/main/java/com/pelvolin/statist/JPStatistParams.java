/*
 * One process-wide instance holds two sets of page name, extra params and web URL for statistics:
 * the current page and the previous page. setPageInfo writes one set at a time, and the getters
 * read the sets back.
 */
package com.pelvolin.statist;

/**
 * Page names for the statistics records. A page calls setPageInfo(true, ...) while it is shown,
 * which makes it the current page, and setPageInfo(false, ...) once its page record is sent,
 * which makes it the previous page of the next one.
 */
public class JPStatistParams {

	private static JPStatistParams instance;

	/**
	 * The fields start as empty strings, so the getters return "" before any setPageInfo call; if
	 * null is passed later, null is stored.
	 */
	private String page_name = "";
	private String page_extend_params = "";
	private String wap_url = "";

	private String pre_page = "";
	private String pre_extend_params = "";
	private String wap_pre_url = "";

	public static JPStatistParams getInstance() {
		if (instance == null) {
			instance = new JPStatistParams();
		}
		return instance;
	}

	/**
	 * @param isCurrent true sets the current page, false the previous page
	 */
	public void setPageInfo(boolean isCurrent, String pageName, String extendParams, String wapUrl) {
		// The false branch copies nothing from the current set. The caller passes the values
		// again, for example setPageInfo(false, name, params, url) after sending that page's
		// record.
		if (isCurrent) {
			page_name = pageName;
			page_extend_params = extendParams;
			wap_url = wapUrl;
		} else {
			pre_page = pageName;
			pre_extend_params = extendParams;
			wap_pre_url = wapUrl;
		}
	}

	public String getPage_name() {
		return page_name;
	}

	public String getPage_extend_params() {
		return page_extend_params;
	}

	public String getWap_url() {
		return wap_url;
	}

	public String getPre_page() {
		return pre_page;
	}

	public String getPre_extend_params() {
		return pre_extend_params;
	}

	public String getWap_pre_url() {
		return wap_pre_url;
	}
}
