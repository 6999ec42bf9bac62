/*
 * Encrypts bytes with DES in ECB mode with PKCS5 padding, using a key built from the UTF-8 bytes
 * of a constant string. A new Cipher is created on each call.
 */
package com.garvinex.aclient.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 密码加密：DES/ECB/PKCS5Padding，固定密钥
 */
public class DesUtil {
    private static final String KEY = "aclient8";

    /**
     * With PKCS5 padding the output is the input length rounded up to the next multiple of 8, for
     * example 5 bytes become 8 and 8 become 16. Any exception is passed to the caller.
     */
    public static byte[] encrypt(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
        return cipher.doFinal(plain);
    }
}
