/*
 * Wraps a native library's cipher routines. Each seed-based entry point first turns the caller's
 * seed into a fixed-length key through the native makeKey: 24 bytes for the datagram and DESede
 * paths, 32 for the external ones. It then hands data and key to a native or JCE cipher. A null
 * input or seed gives null instead of an exception, and the DESede helpers also turn any cipher
 * failure into null. The static block loads the library when the class initializes, before any of
 * its native methods can run.
 */
package com.fenvavia.xinshoushu.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class EncryptEngine
{
    static
    {
        try
        {
            System.loadLibrary("AnySign");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Built-in key held by the native library; the default-key helpers pass it as a seed, so it is
     * still run through makeKey.
     */
    public static native byte[] getKey();

    /* 使用内置key加密数据 */
    private static byte[] encryptWithDefaultKey(byte[] in)
    {
        return desEncrypt(in, getKey());
    }

    /* 加密数据报文 */
    public static byte[] encrypt(byte[] in, byte[] seed)
    {
        if (in == null || seed == null) return null;
        // The seed may be any length; the cipher only ever sees the 24-byte key derived from it.
        byte[] key = makeKey(seed, 24);
        return encryptDataGram(in, key);
    }

    /* 解密数据报文 */
    private static byte[] decryptDatagram(byte[] in, byte[] seed)
    {
        if (in == null || seed == null) return null;
        byte[] key = makeKey(seed, 24);
        return decryptDataGram(in, key);
    }

    /* CRM加密 */
    private static byte[] encryptCrm(byte[] input, byte[] key)
    {
        return crmEncrypt(input, key);
    }

    /* 使用内置key解密数据 */
    private static byte[] decryptWithDefaultKey(byte[] in)
    {
        return desDecrypt(in, getKey());
    }

    /* 使用 External Encrypt */
    private static byte[] encryptExternal(byte[] in, byte[] seed)
    {
        if (in == null || seed == null) return null;
        // The external routines take a longer key than the datagram ones, 32 bytes instead of 24.
        byte[] key = makeKey(seed, 32);
        return nEncryptExternal(in, key);
    }

    /* 使用 External Decrypt */
    private static byte[] decryptExternal(byte[] in, byte[] seed)
    {
        if (in == null || seed == null) return null;
        byte[] key = makeKey(seed, 32);
        return nDecryptExternal(in, key);
    }

    /* DESede加密数据 */
    private static byte[] desEncrypt(byte[] input, byte[] seed)
    {
        try
        {
            // DESedeKeySpec needs at least 24 key bytes, hence the stretch. With ECB and PKCS5
            // padding the output grows to the next multiple of 8, e.g. 20 bytes become 24 and 16
            // also become 24.
            byte[] key = makeKey(seed, 24);
            SecretKeyFactory kf = SecretKeyFactory.getInstance("DESede");
            SecretKey sk = kf.generateSecret(new DESedeKeySpec(key));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sk);
            return cipher.doFinal(input);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /* DESede解密数据 */
    private static byte[] desDecrypt(byte[] input, byte[] seed)
    {
        try
        {
            byte[] key = makeKey(seed, 24);
            SecretKeyFactory kf = SecretKeyFactory.getInstance("DESede");
            SecretKey sk = kf.generateSecret(new DESedeKeySpec(key));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sk);
            // A wrong key or damaged data usually fails the padding check here, which the catch
            // turns into null.
            return cipher.doFinal(input);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static native byte[] zipCompress(byte[] input);

    private static native byte[] makeKey(byte[] seed, int length);

    private static native byte[] encryptDataGram(byte[] inBuf, byte[] key);

    private static native byte[] decryptDataGram(byte[] inBuf, byte[] key);

    private static native byte[] crmEncrypt(byte[] inBuf, byte[] key);

    private static native byte[] nEncryptExternal(byte[] inBuf, byte[] key);

    private static native byte[] nDecryptExternal(byte[] inBuf, byte[] key);

    public static native byte[][] genRSAKeyPair(int keylen);
}
