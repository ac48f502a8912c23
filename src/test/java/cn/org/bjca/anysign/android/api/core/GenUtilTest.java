/*
 * Builds the upload datagram with GenUtil.getMSPSUploadDataGram for a cache holding a task id and
 * user id, parses it with Gson, and checks three envelope fields against independent computations.
 * Digest must be a CRC32 of the EncData string as eight hex digits. EncKey must RSA-decrypt, with
 * the server's PKCS#8 key from test resources, to a 24-byte session key. EncCertSN must equal the
 * hex serial of the certificate ConfigManager returns.
 */
package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.zip.CRC32;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request envelope: Digest, EncKey and EncCertSN as the server checks them. */
@RunWith(RobolectricTestRunner.class)
public class GenUtilTest {

  @Test
  public void envelopeCarriesCrc32OfEncDataTheSessionKeyAndTheCertSerial() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    ConfigManager config = ConfigManager.getInstance(app);
    AnySignMemcache cache = new AnySignMemcache();
    cache.setTaskId("T001");
    cache.setUserId("20181015");
    JsonObject root = JsonParser.parseString(GenUtil.getMSPSUploadDataGram(app, config, cache)).getAsJsonObject();

    CRC32 crc = new CRC32();
    crc.update(root.get("EncData").getAsString().getBytes());
    assertEquals("CRC32", root.getAsJsonObject("Digest").get("Alg").getAsString());
    // %08x pads with zeros and uses lower case, so a CRC of 0x1A2B must appear as 00001a2b.
    assertEquals(String.format("%08x", crc.getValue()), root.getAsJsonObject("Digest").get("Value").getAsString());

    byte[] der;
    // The private key matching the server certificate is read as DER bytes from the test
    // classpath.
    try (InputStream in = getClass().getResourceAsStream("/anysign_server_key.pk8")) {
      der = in.readAllBytes();
    }
    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
    // doFinal strips the PKCS#1 v1.5 padding, leaving only the wrapped key bytes, whose length is
    // checked.
    assertEquals(24, rsa.doFinal(Base64.getDecoder().decode(root.get("EncKey").getAsString())).length);

    X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
        new ByteArrayInputStream(Base64.getDecoder().decode(config.getServerCert())));
    // toString(16) gives lower-case hex with no leading zeros, which the field must match exactly.
    assertEquals(cert.getSerialNumber().toString(16), root.get("EncCertSN").getAsString());
  }
}
