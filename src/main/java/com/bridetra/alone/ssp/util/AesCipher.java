package com.bridetra.alone.ssp.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描    述：AES加解密算法
 */
public class AesCipher {

    public static final String CHARSET = "utf-8";

    /**
     * AES 加密
     *
     * @param iv   String 偏向掩码
     * @param key  String 密钥
     * @param data byte[] 待加密的数据
     * @return byte[] 返回加密后的数据
     */
    public static byte[] encryptAes(String iv, String key, byte[] data)
            throws IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchPaddingException {

        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));

        return cipher.doFinal(data);
    }

    /**
     * AES 加密
     *
     * @param key  byte[] 密钥
     * @param data byte[] 待加密的数据
     * @return byte[] 返回加密后的数据
     */
    public static byte[] encryptAesWithKey(byte[] key, byte[] data)
            throws IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchPaddingException {

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] iv = new byte[16];
        System.arraycopy(key, 0, iv, 0, 16);

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));

        return cipher.doFinal(data);
    }

    /**
     * AES 加密
     *
     * @param key  String 密钥
     * @param data byte[] 待加密的数据
     * @return byte[] 返回加密后的数据
     */
    public static byte[] encryptAesUtf8(String key, byte[] data)
            throws IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            UnsupportedEncodingException {
        return encryptAesWithKey(key.getBytes(CHARSET), data);
    }

    /**
     * AES 解密
     *
     * @param iv   解密构建码
     * @param key  解密密钥
     * @param data 待解密数据
     * @return 解密后的数据
     */
    public static byte[] decryptAes(String iv, String key, byte[] data)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));

        return cipher.doFinal(data);
    }

    /**
     * AES 解密
     *
     * @param key  byte[] 解密密钥
     * @param data byte[] 待解密数据
     * @return 解密后的数据
     */
    public static byte[] decryptAesWithKey(byte[] key, byte[] data)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] iv = new byte[16];
        System.arraycopy(key, 0, iv, 0, 16);

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));

        return cipher.doFinal(data);
    }

    /**
     * AES 解密
     *
     * @param key  String 解密密钥
     * @param data byte[] 待解密数据
     * @return 解密后的数据
     */
    public static byte[] decryptAesUtf8(String key, byte[] data)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        return decryptAesWithKey(key.getBytes(CHARSET), data);
    }

    public static byte[] generateAesKey() {
        final int AESKeySize = 128;// 设置AES密钥长度
        byte[] aesKey = null;
        try {
            // 生成128位的AES密钥
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(AESKeySize);
            SecretKey secretKey = keyGenerator.generateKey();
            aesKey = secretKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return aesKey;
    }

}
