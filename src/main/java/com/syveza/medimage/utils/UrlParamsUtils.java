/*
 * Builds a signed request URL by appending the application's uuid, the current time in
 * milliseconds and a hex digest signature as query parameters. getParamsHtml assembles the string
 * to sign, which includes the app key, and encode hashes it.
 */
package com.syveza.medimage.utils;

import com.syveza.medimage.application.MedimageApplication;

import java.security.MessageDigest;

/**
 * 拼接URL加密
 */

public class UrlParamsUtils {
    //开放平台唯一id
    private final static String APP_KEY="YOUR_APP_KEY";
    /**
     * Returns null for null input; any failure, such as an unknown algorithm name, is rethrown as
     * RuntimeException.
     */
    private static String encode(String algorithm, String str) {
        //加密的字符串
        if (str == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(str.getBytes());
            StringBuffer result = new StringBuffer();
            //进行加密
            byte bytes[] = messageDigest.digest();
            for (int i = 0; i < bytes.length; i++) {
                // OR with 0xffffff00 forces eight hex digits and substring(6) keeps the last two,
                // zero-padded: byte 0x0a gives ffffff0a, then 0a.
                result.append(Integer.toHexString((0x000000ff & bytes[i]) | 0xffffff00).substring(6));
            }
            return result.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * sign is the MD5 of "uuid=U&timestamp=T&appkey=K". The URL carries only uuid, timestamp and
     * sign, giving url?uuid=U&timestamp=T&sign=<32 hex chars>.
     */
    public static String getParamsHtml(String url){
        // One timestamp is read and used in both the signed string and the URL, so the two always
        // match.
        long timestamp = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        sb.append("uuid=").append(MedimageApplication.getInstance().getUuid()).append("&");
        sb.append("timestamp=").append(timestamp).append("&");
        sb.append("appkey=").append(APP_KEY);
        StringBuffer sb2 = new StringBuffer();
        sb2.append(url).append("?uuid=");
        sb2.append(MedimageApplication.getInstance().getUuid())
                .append("&timestamp=").append(timestamp).
                append("&sign=").append(encode("MD5", sb.toString()));//MD5加密字符串
        return sb2.toString();
    }
}
