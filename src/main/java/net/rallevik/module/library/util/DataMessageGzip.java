/*
 * Converts between strings and gzip-compressed bytes in a charset the caller names, returning null
 * for blank input and, when decompressing, for failure.
 */
package net.rallevik.module.library.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 说明：Gzip 压缩/解压字符串
 *
 */
public class DataMessageGzip {

    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 将字符串按指定编码用 gzip 压缩
     *
     * @param str     待压缩字符串
     * @param charSet 字符编码
     * @return 压缩后的字节，字符串为空时返回 null
     */
    public static byte[] compressStringToByte(String str,String charSet) {
        // Blankness is judged by AppUtils.isBlank, so a blank string gives null rather than an
        // empty gzip stream.
        if (AppUtils.isBlank(str)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(charSet));
            // close must come before toByteArray, because it finishes the gzip stream and writes
            // its trailer into out.
            gzip.close();
        } catch (Exception e) {
            // A failure is only printed; the bytes already written to out are still returned, not
            // null.
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * 将 gzip 压缩的字节解压为字符串
     *
     * @param compressed 压缩数据
     * @param charSet 字符编码
     * @return 解压后的字符串，数据为空或解压失败时返回 null
     */
    public static String byteUncompressToString(byte[] compressed,String charSet) {

        if (compressed == null || compressed.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        ByteArrayInputStream in = new ByteArrayInputStream(compressed);


        try {
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // Reads up to 256 bytes at a time until read returns -1 at the end of the stream.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            gunzip.close();
// toString()使用平台默认编码，也可以显式的指定如下
            return out.toString(charSet);
        } catch (IOException e) {
            // A malformed stream (ZipException) and an unknown charset name
            // (UnsupportedEncodingException) both land here and yield null.
            e.printStackTrace();
        }
        return null;
    }

}
