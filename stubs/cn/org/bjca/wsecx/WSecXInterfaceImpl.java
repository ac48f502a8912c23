// Stands in for cn.org.bjca.wsecx.WSecXInterfaceImpl, the signing library's security library (not available): the calls GenUtil makes, on the JDK's crypto. A cert is the Base64 of the X.509 DER.
package cn.org.bjca.wsecx;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

public class WSecXInterfaceImpl {

	/** len random bytes, Base64. */
	public String genRandom(int len) {
		byte[] b = new byte[len];
		new SecureRandom().nextBytes(b);
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	public byte[] Base64Decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	/** data encrypted with the cert's RSA public key (RSA/ECB/PKCS1Padding), Base64. */
	public String RSAPubKeyEncrypt(byte[] data, String cert) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, toCert(cert).getPublicKey());
		return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
	}

	/** type 2: the serial number in lower-case hex; other types are not served (null). */
	public String getCertInfo(String cert, byte type) throws Exception {
		return type == 2 ? toCert(cert).getSerialNumber().toString(16) : null;
	}

	private X509Certificate toCert(String cert) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64Decode(cert)));
	}
}
