/*
 * Holds site-wide settings for the home screen and the two shopping sites. The fields are public
 * and also exposed through getters and setters, so callers may read or write either way with the
 * same effect. Unlike the other beans here, it does not implement Serializable.
 */
package com.pelvolin.bean;

public class SiteConfig {
	
	public QuickEntryBean quickEntry;
	public PicLogo homePic;
	public PicLogo homeTitle;
	public String taoBaoUrl;
	public String policy_type;
	public long policy_time;
	public String dropdown_pic;
	public Site taobaoSite;
	public Site tmallSite;
	public QuickEntryBean getQuickEntry() {
		return quickEntry;
	}
	public void setQuickEntry(QuickEntryBean quickEntry) {
		this.quickEntry = quickEntry;
	}
	public PicLogo getHomePic() {
		return homePic;
	}
	public void setHomePic(PicLogo homePic) {
		this.homePic = homePic;
	}
	public PicLogo getHomeTitle() {
		return homeTitle;
	}
	public void setHomeTitle(PicLogo homeTitle) {
		this.homeTitle = homeTitle;
	}
	public String getTaoBaoUrl() {
		return taoBaoUrl;
	}
	public void setTaoBaoUrl(String taoBaoUrl) {
		this.taoBaoUrl = taoBaoUrl;
	}
	public String getPolicy_type() {
		return policy_type;
	}
	public void setPolicy_type(String policy_type) {
		this.policy_type = policy_type;
	}
	public long getPolicy_time() {
		return policy_time;
	}
	public void setPolicy_time(long policy_time) {
		this.policy_time = policy_time;
	}
	public String getDropdown_pic() {
		return dropdown_pic;
	}
	public void setDropdown_pic(String dropdown_pic) {
		this.dropdown_pic = dropdown_pic;
	}
	public Site getTaobaoSite() {
		return taobaoSite;
	}
	public void setTaobaoSite(Site taobaoSite) {
		this.taobaoSite = taobaoSite;
	}
	public Site getTmallSite() {
		return tmallSite;
	}
	public void setTmallSite(Site tmallSite) {
		this.tmallSite = tmallSite;
	}
	/**
	 * Sets only the two Site references; every other field stays null, and policy_time stays 0,
	 * until a setter or direct assignment fills it.
	 */
	public SiteConfig(Site taobaoSite, Site tmallSite) {
		super();
		this.taobaoSite = taobaoSite;
		this.tmallSite = tmallSite;
	}
	/**
	 * Leaves every field at its default, null or 0.
	 */
	public SiteConfig() {
		super();
	}
}
