/*
 * Pairs an English name and a Chinese name with an int image value. The two-argument constructor
 * leaves img at 0, so it reads 0 until setImg is called.
 */
package com.pelvolin.bean;

import java.io.Serializable;

/**
 * 
 * 窗口通用方法使用的参数内容bean
 * 
 */
public class JPClassesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String enName;

	private String zhName;

	private int img;

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getZhName() {
		return zhName;
	}

	public void setZhName(String zhName) {
		this.zhName = zhName;
	}

	public JPClassesBean(String enName, String zhName, int img) {
		this.enName = enName;
		this.zhName = zhName;
		this.img = img;
	}

	public JPClassesBean(String enName, String zhName) {
		this.enName = enName;
		this.zhName = zhName;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

}
