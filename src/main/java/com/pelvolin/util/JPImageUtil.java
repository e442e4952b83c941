/*
 * Loads, caches, samples and compresses bitmaps. Network images are fetched over HTTP and decoded
 * in memory; cached copies live in the directory from AppInfoUtils under names from
 * convertUrlToFileName, which getBitmapFromLocal, isExist, deleteImg and saveBitToSd all share, so
 * a URL maps to the same file in each. decodeSampledBitmapFromFile, getFitSizeBaos and
 * bitmapToString chain together to shrink a local photo into a Base64 JPEG string.
 */
package com.pelvolin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JPImageUtil {

    private static final String TAG = "JPImageUtil";
   
    
    /**
     * 获取网络图片
     * */
    public static Bitmap getBitmapFromUrl(String url) {
        // A fresh client per call, shut down in the finally block, so no connection outlives the
        // method.
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);
        Bitmap bitmap = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            HttpResponse response = client.execute(request);
            final int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 yields null without reading the body.
            if (statusCode != HttpStatus.SC_OK) {
                Log.e(TAG, "Error " + statusCode + " while retrieving bitmap from " + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {
                    inputStream = entity.getContent();
                    if (inputStream != null) {
                        // The whole body is buffered before decoding; an out-of-memory error while
                        // decoding is only logged and leaves the result null.
                        byte[] imgByte = getBytes(inputStream, 4096);
                        try {
                            bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                        } catch (OutOfMemoryError err) {
                            err.printStackTrace();
                        }
                    }
                }catch (OutOfMemoryError err) {
                	return null;
                }   finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    entity.consumeContent();
                }
            }
            
        } catch (IOException e) {
            // Each caught failure aborts the request and returns null.
            request.abort();
            Log.e(TAG, "I/O error while retrieving bitmap from " + url, e);
            return null;
        } catch (IllegalStateException e) {
            request.abort();
            Log.e(TAG, "Incorrect URL: " + url);
            return null;
        }catch (Exception e) {
            request.abort();
            Log.e(TAG, "Error while retrieving bitmap from " + url, e);
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
        return bitmap;
    }
    
    
    /**
     * Reads the stream to its end in 1024-byte chunks; ioBufferSize only sets the initial capacity
     * of the output buffer.
     */
    private static byte[] getBytes(InputStream is, int ioBufferSize)
            throws IOException, NullPointerException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(
                ioBufferSize);
        byte[] b = new byte[1024];
        while (true) {
            int len = is.read(b, 0, 1024);
            if (len == -1) {
                break;
            }
            baos.write(b, 0, len);
        }
        baos.flush();
        return baos.toByteArray();
    }

    /**
     * 获取本地图片
     * @param url
     * @return
     */
    public static Bitmap getBitmapFromLocal(String url){
    	Bitmap bm = null;
    	// Null or empty URLs give null, as does a missing or undecodable cache file.
    	if(null != url && !"".equals(url)){
	    	String imgName = convertUrlToFileName(url);
	    	String imgPath = AppInfoUtils.getInstance().getImgPath()+imgName;
			try{
				bm = BitmapFactory.decodeFile(imgPath);
			}catch (OutOfMemoryError err) {
				err.printStackTrace();
			}
    	}
    	return bm;
    }
    
    
    /**
     * @param 地址
     * @return  判断文件是否存在
     * */
    public static boolean isExist(String url){
    	boolean flag = false;
    	if(null != url && !"".equals(url)){
	    	String imgName = convertUrlToFileName(url);
	    	File saveFile = new File(AppInfoUtils.getInstance().getImgPath()+imgName);
	    	if(saveFile.exists()){
	    		flag = true;
	    	}
    	}
    	return flag;
    	
    }
    
    /**
     * 
     * @param url
     * 删除失效的的图片
     */
    public static void deleteImg(String url){
    	String imgName = convertUrlToFileName(url);
    	File saveFile = new File(AppInfoUtils.getInstance().getImgPath()+imgName);
    	if(saveFile.exists()){
    		saveFile.delete();
    	}
    }
    
    /**
	 * 根据URL创建存储的图片的名称
	 * @param url
	 * @return
	 */
	public static String convertUrlToFileName(String url) {
		// Takes the text after the last slash and drops a four-character extension when the last
		// four characters contain a dot, e.g. ".../pic.jpg" gives "pic" while ".../pic.jpeg" keeps
		// "pic.jpeg". URLs shorter than four characters, or whose last slash falls inside those
		// four, fall back to the thread's CPU time in milliseconds.
		if(url== null||url.length()==0){
			return null;
		}
		String filePath = null;
		try{
			 if(url.substring(url.length() - 4).contains(".")){
				 filePath = url.substring(url.lastIndexOf("/") + 1,url.length()-4).trim();	
			 }else{
				 filePath = url.substring(url.lastIndexOf("/") + 1).trim();
			 }
		}
		/**
		 * 增加StringIndexOutOfBoundsException异常处理,
		 * 直接拿当前系统的毫秒数作为filePath
		 */
		catch(StringIndexOutOfBoundsException e){
			filePath = Long.toString(SystemClock.currentThreadTimeMillis());
		}
		return filePath;
	}
	
	
    /**
     * 计算合适的采样大小
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    public static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        // Rounds the raw size up to a power of two when it is at most 8, and up to a multiple of 8
        // above that, e.g. 3 becomes 4, 5 becomes 8, 13 becomes 16.
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }
	
    
    /**
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor keeping the decoded pixel count within maxNumOfPixels;
        // upperBound is the largest keeping the shorter side at least minSideLength; -1 disables
        // either limit. Example: 4000x3000 with a 1,000,000-pixel limit and no side limit gives
        // ceil(sqrt(12)) = 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 120 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both limits are active and compatible, the side limit wins.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
    /**
     * 存Bitmap图片到sd卡
     * @param bm 要保存的图片
     * @param url 图片的url
     * @return ture存储成功
     */
    public static boolean saveBitToSd(Bitmap bm, String url){
    	// A null bitmap is refused. The cache directory is created only when an SD card is
    	// present; any existing file of the same name is deleted first, then the image is written
    	// as PNG.
    	if(bm == null){
    		Log.w(TAG, " trying to savenull bitmap");
    		return false;
    	}
    	String filename = convertUrlToFileName(url);
    	if (Utils.getInstance().hasSDCard()) {
			File file = new File(AppInfoUtils.getInstance().getImgPath());
			if (!file.exists()) {
				file.mkdirs();
			}
		}
    	File file = new File(AppInfoUtils.getInstance().getImgPath() + filename);
    	if(file.exists()){
    		file.delete();
    	}
    	try{
    		file.createNewFile();
    		try (OutputStream outStream = new FileOutputStream(file)) {
    			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
    			outStream.flush();
    		}
    		Log.i(TAG, "Image saved tosd");
    		return true;
    	}catch(FileNotFoundException e){
    		Log.w(TAG, "FileNotFoundException");
    	}catch(IOException e){
    		Log.w(TAG, "IOException");
    	}
    	return false;
    	
    }
    
    
  //从文件中读出bitmap并且压缩
  	public static String bitmapToString(String filePath) {

  		// Decodes to roughly 300x300, compresses to JPEG of at most about 200 KB, then
  		// Base64-encodes with line breaks. An unreadable file gives null.
  		Bitmap bm = decodeSampledBitmapFromFile(filePath, 300, 300);
  		if (bm == null) {
  			return null;
  		}
  		ByteArrayOutputStream baos = getFitSizeBaos(bm, 200);
  		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
  	}
  	
  //从文件中读出bitmap并且压缩
  	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth,
  			int reqHeight) {

  		// First decode with inJustDecodeBounds=true to check dimensions
  		final BitmapFactory.Options options = new BitmapFactory.Options();
  		// This first pass fills only outWidth and outHeight without allocating pixels, giving
  		// calculateInSampleSize the source size.
  		options.inJustDecodeBounds = true;
  		BitmapFactory.decodeFile(path, options);
    
  		// Calculate inSampleSize
  		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    
  		// Decode bitmap with inSampleSize set
  		options.inJustDecodeBounds = false;
  		Bitmap bm = BitmapFactory.decodeFile(path, options);
  		// After the second decode the options hold the sampled dimensions, so this logs the final
  		// size.
  		JPLog.i("bitmap", "最终压缩:"+options.outHeight+" x "+options.outWidth);
  		return bm;
  	}
  	public static int calculateInSampleSize(BitmapFactory.Options options,
  			int reqWidth, int reqHeight) {
  		// Raw height and width of image
  		final int height = options.outHeight;
  		final int width = options.outWidth;
  		// Stays 1 when the image already fits; otherwise the larger rounded ratio is used.
  		// Example: 1200x900 against 300x300 gives ratios 3 and 4, so 4, decoding to about 300x225.
  		int inSampleSize = 1;

  		// 在保证解析出的bitmap宽高分别大于目标尺寸宽高的前提下，取可能的最大的inSampleSize的值
  		if (height > reqHeight || width > reqWidth) {
  			// 求出缩放值
  			final int heightRatio = Math.round((float) height / (float) reqHeight);
  			final int widthRatio = Math.round((float) width / (float) reqWidth);

  			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
  		}

  		return inSampleSize;
  	}
  	
    //bitmap缩放
  	public static ByteArrayOutputStream getFitSizeBaos(Bitmap bm, int maxSize){
  		 // Starts at JPEG quality 100 and retries 2 points lower until the size in whole kilobytes
  		 // is at most maxSize; integer division lets maxSize 200 accept up to 205,823 bytes.
  		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
  		    int options = 100;
  		    bm.compress(Bitmap.CompressFormat.JPEG, options, baos);		
  		    while ( baos.toByteArray().length/1024>maxSize) { //循环判断压缩后图片是否大于maxSize kb,大于继续压缩		
  		      // Reset is needed so each attempt replaces the previous bytes instead of appending
  		      // to them.
  		      baos.reset();//重置baos即清空baos		
  		      options -= 2;//每次都减少2		
  		      bm.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中		
  		    }
  		    return baos;
  	}
  	
  	/**
  	 * 获取本地小图片
  	 * @param url
  	 * @return
  	 */
  	public static Bitmap getSmallBitmap( String url) {
  		// Decodes the file at this path at full size with no sampling; null, empty or undecodable
  		// input gives null.
  		Bitmap bm = null;
  		if(null != url && !"".equals(url)){
			try{
				bm = BitmapFactory.decodeFile(url);
			}catch (OutOfMemoryError err) {
				err.printStackTrace();
			}
  		}
		return bm;
		
  		
  	}
    	
	
    
}
