/*
 * Holds one logistics tracking record, its time and its text, read from JSON. Unlike the other
 * JSON beans, it accepts a null object.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 物流跟踪的一条记录
 */
public class JPLogisticsMsgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 时间 */
	private String time;

	/** 内容 */
	private String context;

	/**
	 * A null json leaves both fields null.
	 */
	public JPLogisticsMsgBean(JSONObject json) {
		if (json == null)
			return;
		time = json.optString("time");
		context = json.optString("context");
	}
}
