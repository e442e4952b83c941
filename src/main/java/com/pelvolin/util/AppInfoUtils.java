/*
 * init must run before getImgPath, which reads the configuration and throws while the
 * configuration is still null.
 */
package com.pelvolin.util;

/**
 * Holds the AppInfoConfiguration given at start-up and answers the paths it carries.
 */
public class AppInfoUtils {

	private static AppInfoUtils mUtil;

	private AppInfoConfiguration configuration;

	public static AppInfoUtils getInstance() {
		if (mUtil == null) {
			mUtil = new AppInfoUtils();
		}
		return mUtil;
	}

	public void init(AppInfoConfiguration config) {
		this.configuration = config;
	}

	/**
	 * 图片路径, ending with a separator
	 */
	public String getImgPath() {
		return configuration.imgPath;
	}
}
