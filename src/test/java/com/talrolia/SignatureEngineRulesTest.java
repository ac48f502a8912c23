/*
 * Checks SignatureAPI's return codes and the request it generates, driving a signature through a
 * plug-in pad instead of a drawn one. Each test gets a fresh API on a set-up activity and one
 * identity-card signer, and signature objects use a keyword rule that places the signature to the
 * right of the keyword. A signature is made by showing its dialog and then confirming on the pad.
 * The generated request is read back with TestSupport.formJson, which decrypts it as the server
 * would.
 */
package com.talrolia;

import static com.talrolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.twoscreen.api.CustomSignature;

import com.google.gson.JsonObject;

import java.util.Base64;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SignatureAPI's rules: the channel check, isReadyToGen's order, evidence, attachments, cachets. */
@RunWith(RobolectricTestRunner.class)
public class SignatureEngineRulesTest {
  /**
   * JUnit creates one instance per test, so each test starts with a new API and no state carries
   * over.
   */
  private final SignatureAPI api =
      new SignatureAPI(Robolectric.buildActivity(Activity.class).setup().get());
  private final Signer signer = new Signer("Zhang San", "110101199001011234",
      Signer.SignerCardType.TYPE_IDENTITY_CARD);

  /**
   * A signature object at the given index, placed right of the keyword "签名"; every call shares the
   * one signer.
   */
  private SignatureObj signature(int index) {
    SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
    rule.setKWRule(new SignRule.KWRule("签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 0, 0, 1));
    return new SignatureObj(index, rule, signer);
  }

  /** A plug-in signature window that confirms a plain 60 x 30 image. */
  static class Pad implements CustomSignature {
    /**
     * Set by the API through setOnConfirmListener; calling confirm before that would throw a
     * NullPointerException.
     */
    OnConfirmListener listener;
    public void display() {}
    public void cancel() {}
    public void clearDrawing() {}
    public void confirm() { listener.onConfirm(); }
    public void dismiss() {}
    public View getDoodleView() { return null; }
    public Bitmap getOrignalSignature() { return scaleSignature(1); }
    public boolean isDrawn() { return true; }
    /**
     * Ignores scale and returns a new blank bitmap each time, so the API gets an image without any
     * drawing.
     */
    public Bitmap scaleSignature(float scale) { return Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888); }
    public void setAnimation(int animation) {}
    public void setOnConfirmListener(OnConfirmListener l) { listener = l; }
  }

  /**
   * Adds the object, shows its dialog, then confirms; the dialog must be shown first so that the
   * pad has a listener to call.
   */
  private void signWithPad(int index) {
    SignatureObj sig = signature(index);
    Pad pad = new Pad();
    sig.customSignature = pad;
    assertEquals(0, api.addSignatureObj(sig));
    assertEquals(0, api.showSignatureDialog(index));
    pad.confirm();
  }

  @Test
  public void channelIsUpToTwentyCharactersWithoutLetters() {
    // An empty channel gives 31000202, and 21 characters or any letter gives 31000201; digits with
    // '-' and '.' pass up to exactly 20 characters.
    assertEquals(31000202, api.setChannel(""));
    assertEquals(31000201, api.setChannel("123456789012345678901"));
    assertEquals(31000201, api.setChannel("2018b1015"));
    assertEquals(0, api.setChannel("2018-10.15"));
    assertEquals(0, api.setChannel("12345678901234567890"));
  }

  @Test
  public void isReadyToGenReportsTheFirstMissingStep() {
    // Missing steps are reported in this order: channel 31000202, content 31000301, no signature
    // object 31000602, unsigned object 31000601.
    assertEquals(31000202, api.isReadyToGen());
    api.setChannel("20181015");
    assertEquals(31000301, api.isReadyToGen());
    assertEquals(0, api.setOrigialContent(new OriginalContent(12, new byte[] {1, 2, 3}, "T001")));
    assertEquals(31000602, api.isReadyToGen());
    api.addSignatureObj(signature(1));
    assertEquals(31000601, api.isReadyToGen());
    // While the API is not ready, genSignRequest returns null rather than a request.
    assertNull(api.genSignRequest());
    signWithPad(1);
    assertEquals(0, api.isReadyToGen());
  }

  @Test
  public void evidenceAttachmentsAndCachetsReachTheFormOrGiveTheirCodes() throws Exception {
    // Short byte arrays that begin like a JPEG and a PNG file.
    byte[] photo = {(byte) 0xff, (byte) 0xd8, 7, 7};
    byte[] attach = {(byte) 0x89, 'P', 'N', 'G'};
    api.setChannel("20181015");
    api.setOrigialContent(new OriginalContent(12, new byte[] {1, 2, 3}, "T001"));
    SignatureObj sig = signature(1);
    Pad pad = new Pad();
    sig.customSignature = pad;
    api.addSignatureObj(sig);

    // With only object 1 added, evidence for index 4 gives 31000406, and empty data gives
    // 31000502.
    assertEquals(31000406, api.addEvidence(4, 0, photo, DataType.IMAGE_JPEG));
    assertEquals(31000502, api.addEvidence(1, 0, new byte[0], DataType.IMAGE_JPEG));
    assertEquals(0, api.addEvidence(1, 0, photo, DataType.IMAGE_JPEG));
    // An attachment numbered 100 is refused with 31000801, and one numbered 2 is accepted.
    assertEquals(31000801, api.addPicAttach(100, attach, DataType.IMAGE_PNG));
    assertEquals(0, api.addPicAttach(2, attach, DataType.IMAGE_PNG));
    assertEquals(0, api.addChachetObj(new CachetObj("seal-1", signer)));
    api.showSignatureDialog(1);
    pad.confirm();
    // Once object 1 is signed, adding evidence with second argument 1 gives 31000501.
    assertEquals(31000501, api.addEvidence(1, 1, photo, DataType.IMAGE_JPEG));

    JsonObject form = formJson((String) api.genSignRequest());
    // The attachment is the second DataArray entry, with Cid 502 and its bytes Base64-encoded
    // unchanged.
    JsonObject attached = form.getAsJsonArray("DataArray").get(1).getAsJsonObject();
    assertEquals(502, attached.get("Cid").getAsInt());
    assertEquals("image/png", attached.get("Format").getAsString());
    assertEquals(Base64.getEncoder().encodeToString(attach), attached.get("Data").getAsString());
    // Evidence sits under the first signature's points, and its Hash field holds the photo's own
    // Base64, not a digest.
    JsonObject evidence = form.getAsJsonArray("USignArray").get(0).getAsJsonObject()
        .getAsJsonObject("Points").getAsJsonObject("CertOID").getAsJsonObject("BioFeature")
        .getAsJsonArray("PhotoArray").get(0).getAsJsonObject();
    assertEquals(Base64.getEncoder().encodeToString(photo), evidence.get("Hash").getAsString());
    assertEquals("image/jpeg", evidence.get("Format").getAsString());
    // The one cachet added appears in CachetArray, and the form reports IsUnit true.
    assertEquals(1, form.getAsJsonArray("CachetArray").size());
    assertTrue(form.get("IsUnit").getAsBoolean());
  }
}
