/*
 * Copies a bundled raw resource into the app's database folder byte for byte, replacing any file
 * already there, and can delete that database again. Calling delete and then copy refreshes it.
 */
package com.pelvolin.db;

import android.content.Context;

import com.pelvolin.mama.R;
import com.pelvolin.util.JPLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the address database shipped as res/raw/address in the app's databases folder as
 * address.db, where JPAddDBManager opens it.
 */
public class CopyDatabase {

	private static final String TAG = "CopyDatabase";
	private static final String DBNAME = "address.db";

	private Context mContext;

	public CopyDatabase(Context context) {
		mContext = context;
	}

	/**
	 * Deletes address.db and its journal files.
	 */
	public boolean deleteDatabase() {
		return mContext.deleteDatabase(DBNAME);
	}

	/**
	 * Copies res/raw/address over address.db. A failed copy is only logged.
	 */
	public void copyDatabase() {
		File dbFile = mContext.getDatabasePath(DBNAME);
		// Creates the databases folder first, because FileOutputStream fails when the parent
		// folder doesn't exist yet, as on a fresh install.
		dbFile.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = mContext.getResources().openRawResource(R.raw.address);
			// FileOutputStream truncates an existing address.db, so the copy replaces the old
			// content rather than appending to it.
			out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} catch (IOException e) {
			JPLog.e(TAG, "copyDatabase failed: " + e);
		} finally {
			// Output is closed before input, and any failure while closing is ignored.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
