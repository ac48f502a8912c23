/*
 * Helpers the tests use to act on views and to read generated signing requests. views flattens a
 * hierarchy depth-first, touch and press dispatch synthetic motion events, and formJson undoes the
 * request's encryption with a private key loaded from the test resources.
 */
package com.talrolia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/** What the tests do as a user or as the server would: touch views, read the signing request. */
public final class TestSupport {

  /** root and every view below it, parents first. */
  public static List<View> views(View root) {
    List<View> out = new ArrayList<>();
    out.add(root);
    // The loop guard also checks instanceof, so a leaf view adds only itself.
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      out.addAll(views(((ViewGroup) root).getChildAt(i)));
    }
    return out;
  }

  public static void touch(View v, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // Down time and event time are the same moment; the final 0 is the meta state.
    MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
    // recycle returns the event to the pool once dispatch is done with it.
    v.dispatchTouchEvent(e);
    e.recycle();
  }

  public static void press(View button) {
    touch(button, MotionEvent.ACTION_DOWN, 5, 5);
    touch(button, MotionEvent.ACTION_UP, 5, 5);
    // Running the main looper lets a click that the view posted on ACTION_UP run before press
    // returns.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** EncData of the request, decrypted with the test key as the server would. */
  public static JsonObject formJson(String request) throws Exception {
    JsonObject root = JsonParser.parseString(request).getAsJsonObject();
    byte[] der;
    // The private key is PKCS#8 DER on the test classpath; a missing resource leaves in null and
    // fails here.
    try (InputStream in = TestSupport.class.getResourceAsStream("/anysign_server_key.pk8")) {
      der = in.readAllBytes();
    }
    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
    // The RSA-decrypted EncKey is hashed with SHA-256 and cut to 24 bytes, the DESede key size.
    byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(
        rsa.doFinal(Base64.decode(root.get("EncKey").getAsString(), Base64.DEFAULT))), 24);
    Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
    des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
    // EncData decrypts straight to UTF-8 JSON, with no inflate step.
    return JsonParser.parseString(new String(des.doFinal(
        Base64.decode(root.get("EncData").getAsString(), Base64.DEFAULT)), "UTF-8")).getAsJsonObject();
  }
}
