/*
 * An immutable path configuration: the Builder collects the context and the two paths, and build
 * copies them into final fields that AppInfoUtils reads directly.
 */
package com.pelvolin.util;

import android.content.Context;

/**
 * The app's local paths, built once in JPAPP and handed to AppInfoUtils.init.
 */
public class AppInfoConfiguration {

	final Context context;
	final String imgPath; // 图片缓存路径
	final String apkPath; // apk下载路径

	private AppInfoConfiguration(Builder builder) {
		context = builder.context;
		imgPath = builder.imgPath;
		apkPath = builder.apkPath;
	}

	public static class Builder {

		private Context context;
		private String imgPath;
		private String apkPath;

		public Builder(Context context) {
			// The application context is kept instead of the one passed in, so holding this object
			// doesn't keep an Activity alive.
			this.context = context.getApplicationContext();
		}

		/**
		 * @param imgPath 图片路径
		 * @param apkPath apk路径
		 */
		public Builder diskCachePath(String imgPath, String apkPath) {
			this.imgPath = imgPath;
			this.apkPath = apkPath;
			return this;
		}

		public AppInfoConfiguration build() {
			return new AppInfoConfiguration(this);
		}
	}
}
