/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using one fixed key and
 * one fixed IV in both directions. encrypt takes UTF-8 bytes through the cipher and then to Base64
 * text, and decrypt runs the chain in reverse. Failures are absorbed at both levels: the byte
 * methods print the stack trace and return null, and the string methods then return null.
 */
package com.bridetra.alone.ssp.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密/解密工具类
 */
public class DesUtil {
    // 密钥长度必须大于等于8字节
    private static final String desKey = "DES_KEY_PLACEHOLDER";
    private static final String charsetName = "UTF-8";  // 编码方式
    // CBC模式的初始向量
    private static byte[] desIv = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90,
        (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };

    /**
     * 加密
     *
     * @param src
     * @return
     */
    public static String encrypt(String src) {
        String enc = null;
        try {
            // If desEncrypt fails it returns null, Base64.encode then throws, and the catch below
            // turns that into a null result.
            byte[] bins = desEncrypt(src.getBytes(charsetName));
            // Base64编码
            byte[] code = Base64.encode(bins, Base64.DEFAULT);
            // Base64.DEFAULT wraps its output with line feeds, including a trailing one, so
            // callers that need a single-line value must strip them.
            enc = new String(code, charsetName);
        } catch (Exception e) {
            // 失败时返回null
        }
        return enc;
    }

    /**
     * 解密
     *
     * @param code
     * @return
     */
    public static String decrypt(String code) {
        String dec = null;
        try {
            // Decoding with DEFAULT accepts the line breaks that encrypt adds. A null or malformed
            // input throws inside the try and yields null.
            byte[] bins = desDecrypt(Base64.decode(code.getBytes(), Base64.DEFAULT));
            dec = new String(bins, charsetName);
        } catch (Exception e) {
            // 失败时返回null
        }
        return dec;
    }

    /**
     * DES加密
     *
     * @param src
     * @return
     */
    private static byte[] desEncrypt(byte[] src) {
        byte[] enc = null;
        try {
            // 加密规范 --> 加密密钥 --> 密钥生成 --> 密钥确定 --> 加密/解密
            DESKeySpec keySpec = new DESKeySpec(desKey.getBytes(charsetName));
            // 密码块链IV参数
            IvParameterSpec iv = new IvParameterSpec(desIv);
            // 密钥生成工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 用密钥规范生成密钥对象
            SecretKey key = keyFactory.generateSecret(keySpec);
            // 使用DES算法的密码
            Cipher codec = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Both directions must use the same key and IV. With PKCS5 padding the output is
            // rounded up to a whole 8-byte block, so 5 input bytes give 8 and 8 give 16.
            codec.init(Cipher.ENCRYPT_MODE, key, iv);
            enc = codec.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enc;
    }

    /**
     * DES解密
     *
     * @param src
     * @return
     */
    private static byte[] desDecrypt(byte[] src) {
        byte[] dec = null;
        try {
            // The key and IV are rebuilt on every call, and nothing is cached between calls.
            DESKeySpec keySpec = new DESKeySpec(desKey.getBytes(charsetName));
            IvParameterSpec iv = new IvParameterSpec(desIv);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);
            Cipher codec = Cipher.getInstance("DES/CBC/PKCS5Padding");
            codec.init(Cipher.DECRYPT_MODE, key, iv);
            // doFinal throws when the input is not a multiple of 8 bytes or the padding fails to
            // check, for example when the key does not match; the catch then leaves dec null.
            dec = codec.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dec;
    }

}
