/*
 * Writes one key/value into config.properties in the app's files folder by loading the whole file,
 * setting the key and storing everything back. It reads JPAPP.context, which must be set before
 * any call, and one shared instance is made on first use.
 */
package com.pelvolin.util;

import com.pelvolin.ui.JPAPP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Key/value settings kept in a properties file in the app's files folder.
 */
public class PropertiesUtil {

	private static final String TAG = "PropertiesUtil";
	private static final String FILE_NAME = "config.properties";

	private static PropertiesUtil mUtil;

	public static PropertiesUtil getInstance() {
		if (mUtil == null) {
			mUtil = new PropertiesUtil();
		}
		return mUtil;
	}

	/**
	 * Stores value under key, keeping the other keys already in the file. A failed write is only
	 * logged.
	 */
	public void setProperties(String key, String value) {
		File file = new File(JPAPP.context.getFilesDir(), FILE_NAME);
		Properties properties = new Properties();
		try {
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			}
			// The file is rewritten in full, so the earlier load is what keeps the other keys;
			// without it the store would drop every key but this one.
			properties.setProperty(key, value);
			OutputStream out = new FileOutputStream(file);
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			JPLog.e(TAG, "setProperties failed: " + e);
		}
	}
}
