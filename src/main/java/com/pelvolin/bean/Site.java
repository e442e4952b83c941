/*
 * Public, mutable jump settings for one site: the jump rule, the app schemes it may open, the
 * script to run, and the title, tip and payment switches. The constructor sets all of them
 * together.
 */
package com.pelvolin.bean;

import java.util.List;

/**
 * 淘宝或天猫站点的跳转配置
 */
public class Site {

	public int jumpBlock;
	public JumpRule howToJump;
	public List<String> appSchemes;
	/** 页面加载完成后执行的脚本 */
	public String scripts;
	/** "0" 隐藏标题 */
	public String hideTitle;
	/** 1 显示新用户提示 */
	public int tipshow;
	public String tip;
	/** 2 未安装淘宝时提示下载 */
	public int h5Pay;

	public Site(int jumpBlock, JumpRule howToJump, List<String> appSchemes,
			String scripts, String hideTitle, int tipshow, String tip, int h5Pay) {
		this.jumpBlock = jumpBlock;
		this.howToJump = howToJump;
		this.appSchemes = appSchemes;
		this.scripts = scripts;
		this.hideTitle = hideTitle;
		this.tipshow = tipshow;
		this.tip = tip;
		this.h5Pay = h5Pay;
	}
}
