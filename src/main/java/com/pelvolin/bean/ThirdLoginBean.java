/*
 * Serializable record of a third-party login result, carrying the client, remote user id, token,
 * nickname, picture URL, expiry and union id as strings.
 */
package com.pelvolin.bean;

import java.io.Serializable;

public class ThirdLoginBean implements Serializable {


	private static final long serialVersionUID = 1L;
	private String client;
	private String thirdUid;
	private String token;
	private String thirdNick;
	private String picurl;
	private String expires_in;
	private String thirdUnionid;
	
	
	
	public String getThirdUnionid() {
		return thirdUnionid;
	}
	public void setThirdUnionid(String thirdUnionid) {
		this.thirdUnionid = thirdUnionid;
	}
	public String getClient() {
		return client;
	}
	/**
	 * This setter and the ones for thirdUid, token, thirdNick and picurl turn null into an empty
	 * string, so once they have run those getters never return null; expires_in and thirdUnionid
	 * are stored unchanged and may still be null.
	 */
	public void setClient(String client) {
		this.client = client == null ? "" : client ;
	}
	public String getThirdUid() {
		return thirdUid;
	}
	public void setThirdUid(String thirdUid) {
		this.thirdUid = thirdUid == null ? "" : thirdUid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token == null ? "" : token ;
	}
	public String getThirdNick() {
		return thirdNick;
	}
	public void setThirdNick(String thirdNick) {
		this.thirdNick = thirdNick == null ? "" : thirdNick ;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl == null ? "" : picurl ;
	}
	public String getExpires_in() {
		return expires_in;
	}
	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
	@Override
	public String toString() {
		// Joins all seven fields as name=value pairs separated by commas; null fields print as the
		// text null.
		return "client="+ client+",thirdUid="+thirdUid +",token=" + token + ",thirdNick=" + thirdNick +",picurl="+picurl+",expires_in="+expires_in+",thirdUnionid="+thirdUnionid;
	}
	
}
