/*
 * A mutable pair of a jump status code and a scheme string, both public and both set in the
 * constructor.
 */
package com.pelvolin.bean;

/**
 * 跳转规则: status 0 未定, 1 跳手机淘宝, 2 跳手机天猫; scheme 替换链接中的http
 */
public class JumpRule {

	public int status;
	public String scheme;

	public JumpRule(int status, String scheme) {
		this.status = status;
		this.scheme = scheme;
	}
}
