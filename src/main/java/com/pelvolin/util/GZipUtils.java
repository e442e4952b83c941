/*
 * Converts strings to and from gzip data, and wraps a stream so it is decompressed only when its
 * first two bytes match the gzip header. In compress and unCompress, the compressed bytes travel
 * as an ISO-8859-1 string, which maps each byte to one char and back, so the text round-trips as
 * UTF-8.
 */
package com.pelvolin.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {


    /**
     * 压缩
     *
     * @throws IOException
     */
    public static String compress(String str) throws IOException {
        // Null and empty strings are returned as given.
        if (str == null || str.length() <= 0) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        // Closing the gzip stream writes its trailer, so the buffer is complete only after this
        // call.
        gzip.close();
        out.close();

        return out.toString("ISO-8859-1");
    }

    /**
     * 解压缩
     *
     * @throws IOException
     */
    public static String unCompress(String str) throws IOException {
        if (str == null || str.length() <= 0) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n = 0;
        try {
            while ((n = gzip.read(buffer)) >= 0) {// 将未压缩数据读入字节数组
                // 将未压缩数据读取到out字节数组
                out.write(buffer, 0, n);
            }
        } finally {
            gzip.close();
        }

        in.close();
        out.close();

        return out.toString("UTF-8");
    }


    public static InputStream getInputStream(InputStream is) throws IOException {
        // 支持GZIP解压缩
        BufferedInputStream bis = new BufferedInputStream(is);
        InputStream inputStream = bis;
        // The mark lets reset rewind the two peeked bytes, so the returned stream still starts at
        // byte 0.
        bis.mark(2);
        // 取头两个字节
        byte[] header = new byte[2];
        int result = bis.read(header);

        bis.reset();
        // 判定是否是GZIP格式
        int headerData = getShort(header);
        // 8075 is 0x1F8B: 0x1F shifted left by 8 gives 7936, and adding 0x8B (139) gives 8075.
        if (result != -1 && headerData == 8075) {
            JPLog.d("", "use GZIPInputStream");
            inputStream = new GZIPInputStream(inputStream);
        } else {
            JPLog.d("", "not use GZIPInputStream");
        }
        return inputStream;
    }

    private static int getShort(byte[] data) {
        // The second byte is masked so its sign does not spread into the high bits.
        return (data[0] << 8) | (data[1] & 0xff);//获得两个字节并作为一个整型返回
    }

}
