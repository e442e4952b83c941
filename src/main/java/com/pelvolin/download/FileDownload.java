/*
 * Downloads a file over HTTP into the APK folder as name.apk and reports progress to a Handler the
 * caller supplies. down checks the address, storage and network on the caller's thread, showing a
 * short message if a check fails, then runs doDownload on a new thread. doDownload posts Message
 * objects whose what is one of the DOWNLOAD_ constants and whose arg1 holds a percentage for
 * DOWNLOAD_PROGRESS, or 0 otherwise. Every failure path ends in DOWNLOAD_FAILED.
 */
package com.pelvolin.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.JPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDownload {

	private Activity mActivity;

	/**
	 * Values placed in Message.what, which the receiving Handler switches on.
	 */
	public final static int DOWNLOAD_BEGIN = 0;
	public final static int DOWNLOAD_PROGRESS = 1;
	public final static int DOWNLOAD_SUCCESS = 2;
	public final static int DOWNLOAD_FAILED = 3;

	public FileDownload(Activity activity){
		mActivity=activity;
	}

	private void doDownload(String uri, String name,Handler mHandler){

		// 请求超时
		HttpParams params = new BasicHttpParams();
		HttpClient client = new DefaultHttpClient(params);

		HttpGet request = null;
		try{
			if(uri != null && !uri.equals("")){
				request = new HttpGet(uri);
			}
		}catch (NullPointerException ex){
			sendProgressMessage(mHandler, DOWNLOAD_FAILED, 0);
			return;
		}

		HttpParams httpParameters = client.getParams();
		// Allows 60 s to connect and 90 s of read inactivity; a timeout surfaces as an
		// IOException, which is reported as DOWNLOAD_FAILED.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);  
		HttpConnectionParams.setSoTimeout(httpParameters, 90000);  
		HttpResponse response;
		FileOutputStream fops = null;
		try {
			response = client.execute(request);
			HttpEntity entity = response.getEntity(); 
			// 总共的字节数
			long file_size = entity.getContentLength();
			InputStream is = entity.getContent();  

			// A missing stream or a non-200 status is reported as a failure without writing
			// anything.
			if (is == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) { 
				sendProgressMessage(mHandler, DOWNLOAD_FAILED, 0);
			} else {
				// Storage is checked again here because this runs later, on the download thread,
				// after the check in down.
				if (JPUtils.getInstance().hasSDCard()) {// 检测是否有SDCard，然后生成文件路径
				} else {
					sendProgressMessage(mHandler, DOWNLOAD_FAILED, 0);
					return;
				}
				File apkDir = new File(JPAPP.loadApkPath);  
				if(!apkDir.exists()){
					apkDir.mkdirs();
				}	
				File apkFile=new File(JPAPP.loadApkPath, name+".apk");
				// The name comes from the caller, so the canonical path is checked to keep the
				// file under loadApkPath; a name whose segments resolve elsewhere is treated as a
				// failure.
				if(!isInsideFolder(apkDir, apkFile)){
					is.close();
					sendProgressMessage(mHandler, DOWNLOAD_FAILED, 0);
					return;
				}
				// Any earlier file with the same name is replaced.
				if(apkFile.exists()){
					apkFile.delete();
				}				
				fops= new FileOutputStream(apkFile);  
				// 写文件  
				byte[] buf = new byte[1024];  
				int length = -1;  
				int downloaded = 0;  
				while ((length = is.read(buf)) != -1) {  
					downloaded += length;  
					// Percent of bytes read against the Content-Length, e.g. 512 of 2048 bytes
					// gives 25. One message is posted for each chunk read, so the handler can
					// receive the same value several times.
					int percent = (int) (((float) downloaded / file_size) * 100);  
					sendProgressMessage(mHandler, DOWNLOAD_PROGRESS, percent);// 更新进度条
					fops.write(buf, 0, length); 
				} 
				// 写完，将缓存里面的byte全部写出去  
				if (fops != null) {  
					fops.flush(); 
					fops.close();
				}  
				sendProgressMessage(mHandler, DOWNLOAD_SUCCESS, 0);
			}
		} catch (ClientProtocolException e) {    
			e.printStackTrace();    
			sendProgressMessage(mHandler, DOWNLOAD_FAILED, 0);
		} catch (IOException e) {    
			e.printStackTrace();                      
			sendProgressMessage(mHandler, DOWNLOAD_FAILED, 0);
		} finally {
			// Handles the exception paths, where the stream was not closed above.
			if (fops != null) {
				try {
					fops.close();
				} catch (IOException e) {
				}
			}
			// 关闭连接，响应的输入流随之关闭
			client.getConnectionManager().shutdown();
		}

	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		// The trailing separator stops a sibling such as apk2 from matching a base of apk by
		// prefix.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Does nothing without a handler, so passing a null Handler downloads without reporting.
	 */
	private void sendProgressMessage(Handler mHandler, int message, int progress){
		if(mHandler != null) {
			Message msg = new Message();
			msg.what = message;
			msg.arg1 = progress;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * title becomes the file name, saved as title.apk.
	 */
	public void down(final String uri,final String title, final Handler mHandler) {
		if(TextUtils.isEmpty(uri)){
			JPUtils.getInstance().showShort("下载地址为空，请刷新后再试",mActivity);
			return;
		}
		if (!JPUtils.getInstance().hasSDCard()) {
			JPUtils.getInstance().showShort("未检测到SD卡，无法下载安装！",mActivity);
		} else if (JPUtils.getInstance().isNetWorkAvailable(mActivity)) {
			new Thread(new Runnable() {
				public void run() {
					doDownload(uri,title, mHandler);
				}
			}).start();
		} else {
			JPUtils.getInstance().showShort("网络不可用，无法下载安装！",mActivity);
		}
	}
}
