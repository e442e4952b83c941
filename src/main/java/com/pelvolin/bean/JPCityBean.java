package com.pelvolin.bean;

/**
 * 地址库中的一个地区(省、市、区)
 */
public class JPCityBean {

	/** addr_id */
	public int id;

	/** addr_info */
	public String name;

	/** addr_pid, 省份为1 */
	public int fa_id;
}
