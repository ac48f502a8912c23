package cn.org.bjca.anysign.android.api.core.util.security;

import android.content.Context;
import android.util.Base64;

import cn.org.bjca.wsecx.WSecXInterfaceImpl;

import java.security.MessageDigest;
import java.util.zip.CRC32;

/**
 * Base64, digests and CRC32 for the request, and the security interface that encrypts it. Base64 is
 * always one line (NO_WRAP).
 */
public class Base64Helper {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** Base64 of the SHA-1 digest. */
	public static String hash(byte[] data) {
		return digest("SHA-1", data);
	}

	/** CRC32 as 8 lower-case hex digits. */
	public static String crc32(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		// Padded to 8 digits, so 0x1a2b becomes "00001a2b".
		return String.format("%08x", crc.getValue());
	}

	/** The hash that goes with RSA: Base64 of the SHA-1 digest. */
	public static String getRsaHash(byte[] data) {
		return digest("SHA-1", data);
	}

	/** The hash that goes with SM2: Base64 of the SM3 digest; null where no provider has SM3. */
	public static String getSm2Hash(byte[] data) {
		// MessageDigest throws when no provider has SM3, and digest turns that into null.
		return digest("SM3", data);
	}

	public static WSecXInterfaceImpl getSecurityInterface(Context context) {
		return new WSecXInterfaceImpl();
	}

	private static String digest(String alg, byte[] data) {
		try {
			return encode(MessageDigest.getInstance(alg).digest(data));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
