/*
 * Encrypts request parameter text with AES under a key fixed in the class and returns the result
 * as one-line Base64; decode runs the same steps in reverse. Both methods must keep the same
 * algorithm string and key, or text made by one cannot be read by the other.
 */
package com.alrevio.ifzxh.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：JSON 用 AES（固定密钥）加密后转成 Base64 文本，作为 signature 发送；decode 为其逆运算。
 */
public class TestDemo {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final SecretKeySpec KEY = new SecretKeySpec("ifzxh.lease.2018".getBytes(UTF_8), "AES");

    public static String encryption(String content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            // NO_WRAP keeps the Base64 on one line, with no newlines inserted.
            return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 返回 null 表示不是 encryption 生成的文本
     */
    public static String decode(String signature) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            return new String(cipher.doFinal(Base64.decode(signature, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            // Bad Base64, a wrong block length and bad padding all end here as null rather than as
            // an exception.
            return null;
        }
    }
}
