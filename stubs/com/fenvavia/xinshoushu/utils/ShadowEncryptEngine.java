// Stands in for the natives of the native library loaded as "AnySign" behind EncryptEngine (not available): a Robolectric shadow, on the JDK.
// Scheme: zipCompress = zlib deflate (java.util.zip.Deflater, default level; Inflater undoes it).
// makeKey(seed, n) = the first n bytes of SHA-256(seed) (n <= 32).
// encryptDataGram(in, key) = DESede/ECB/PKCS5Padding with the 24-byte key.
// So EncData = Base64(DESede/ECB/PKCS5(formJson UTF-8, key = SHA-256(sessionKey)[0..24))).
package com.fenvavia.xinshoushu.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

@Implements(EncryptEngine.class)
public class ShadowEncryptEngine {

	@Implementation
	protected static byte[] zipCompress(byte[] input) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream zip = new DeflaterOutputStream(out);
		zip.write(input);
		zip.close();
		return out.toByteArray();
	}

	@Implementation
	protected static byte[] makeKey(byte[] seed, int length) throws Exception {
		return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), length);
	}

	@Implementation
	protected static byte[] encryptDataGram(byte[] inBuf, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
		return cipher.doFinal(inBuf);
	}
}
