/*
 * Wraps a signing SDK as a React Native module that keeps one shared SignatureAPI in the api
 * field. caInit must run first: it builds the API on the current activity, sets the channel, and
 * loads the whole file at path as the original content. caSign and caMassSign then add a signature
 * or comment field keyed by signObjID and open its dialog, and a result listener settles the
 * promise. caGen checks that all fields are ready, builds the sign request string and can write it
 * to a file. caReset resets the same instance, and every method except caInit rejects while api is
 * null.
 */
package com.talrolia;

import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class CaNative extends ReactContextBaseJavaModule {
  /**
   * Null until caInit runs and replaced by a new instance on each caInit call, which drops every
   * field added to the previous instance; every other method tests it for null first.
   */
  SignatureAPI api;
  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";

  public CaNative(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Exposes the two Toast durations to JavaScript as the constants LONG and SHORT.
   */
  @Nullable @Override public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
    constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
    return constants;
  }

  @ReactMethod
  public void caInit(String channel, String path, String name, Promise promise) {
    try {
      // Assigned through the class rather than the instance, so it holds for the whole process,
      // and it is set before the SignatureAPI below is constructed.
      AnySignBuild.Default_Cert_EncAlg = "SM2";
      // The API is tied to whatever activity is current at call time, so caInit has to be called
      // while the app has a foreground activity.
      api = new SignatureAPI(this.getCurrentActivity());
      int apiResult = 0;
      apiResult = api.setChannel(channel);
      // For each SDK status checked in this class, zero is success and any other code is appended
      // to the rejection text.
      if (apiResult != 0) {
        promise.reject("apiResult -- setChannel：失败" + String.valueOf(apiResult));
        return;
      }
      File file = new File(path);
      // A missing file rejects before any bytes are read, but api has already been replaced by
      // then.
      if(!file.exists()){
        promise.reject("apiResult -- file：失败");
        return;
      }
      FileInputStream fis = new FileInputStream(file);
      byte[] buffer = new byte[1024];
      int len = -1;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Reads the whole file into memory in 1024-byte chunks; a 2500-byte file takes reads of
      // 1024, 1024 and 452 bytes, then -1 ends the loop.
      while((len = fis.read(buffer)) != -1){
        baos.write(buffer, 0, len);
      }
      fis.close();
      byte[] byTwo = baos.toByteArray();
      OriginalContent originalContent = new OriginalContent(12, byTwo, name);
      apiResult = api.setOrigialContent(originalContent);
      if (apiResult != 0) {
        promise.reject("apiResult -- setOrigialContent：失败" + String.valueOf(apiResult));
        return;
      }
      promise.resolve("apiResult -- init：成功");
    }catch (Exception e){
      promise.reject("apiResult -- init：" + e.getMessage());
    }
  }

  @ReactMethod
  public void caReset(String singer, Promise promise) {
    try {
      if (api != null){
        // The field is kept after the reset, so later calls still pass the null check and do not
        // reject as uninitialized.
        api.resetAPI();
        promise.resolve("apiResult -- reset：已重置");
      } else {
        promise.reject("apiResult -- reset：未初始化");
      }
    }catch (Exception e) {
      promise.reject("apiResult -- reset：" + e.getMessage());
    }
  }

  @ReactMethod
  public void caSign(String keyword, int offset_x, int offset_y, int keyword_space, String name, String cert, int signObjID, int width, int height, Promise promise) {
    try {
      if (api != null){
        // The signature is placed to the right of the first match of keyword, moved by offset_x
        // and offset_y, with keyword_space passed to the SDK unchanged.
        final SignRule rule = SignRule
          .getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
        SignRule.KWRule kwrule = new SignRule.KWRule(keyword,
          SignRule.KWRule.SigAlignMethod.to_right_of_keyword, offset_x,
          offset_y, keyword_space);
        rule.setKWRule(kwrule);

        // The signer is built from name and cert and is always typed as an identity card.
        Signer signer = new Signer(name, cert,
          Signer.SignerCardType.TYPE_IDENTITY_CARD);
        //signObjID自定义签名域的编号，由使用者指定，但应当保证不同签名域使用不同的signObjID
        SignatureObj signatureObj = new SignatureObj(signObjID, rule, signer);
        signatureObj.Signer = signer;
        signatureObj.SignRule = rule;
        // The signature image size is fixed at 100 by 100, while the dialog size comes from the
        // width and height arguments.
        signatureObj.single_width = 100;
        signatureObj.single_height = 100;
        signatureObj.single_dialog_height = height;
        signatureObj.single_dialog_width = width;
        // Adding the field must succeed before the dialog can be shown for signObjID; a non-zero
        // code rejects and no dialog opens.
        int apiResult = api.addSignatureObj(signatureObj);
        if (apiResult != 0) {
          promise.reject("apiResult -- addSignatureObj：失败" + String.valueOf(apiResult));
          return;
        }
        //弹出签名对话框
        apiResult = api.showSignatureDialog(signObjID);
        // The listener is set only after the dialog call returns without error, so failing this
        // check leaves the previous listener in place.
        if (apiResult != 0) {
          promise.reject("apiResult -- sign：失败" + String.valueOf(apiResult));
          return;
        }
        // onSignResult resolves; every close of the dialog ends in onDismiss, which rejects, so a
        // cancelled dialog rejects and the promise keeps whichever settles first. The listener
        // lives on the shared api, so a later caSign or caMassSign replaces it.
        api.setOnSignatureResultListener(new OnSignatureResultListener() {
          @Override
          public void onSignResult(SignResult signResult) {
            // 签名完成
            promise.resolve("apiResult：成功");
          }

          @Override
          public void onDismiss(int signObjID, SignatureType signatureType) {
            promise.reject("apiResult：已取消");
          }

          // Does nothing and leaves the promise to onDismiss.
          @Override
          public void onCancel(int signObjID, SignatureType signatureType) {

          }

        });
      } else {
        promise.reject("apiResult -- addSignatureObj：未初始化");
      }
    }catch (Exception e) {
      // Every exception in this method, whichever step throws it, is reported with the
      // addSignatureObj prefix.
      promise.reject("apiResult -- addSignatureObj：" + e.getMessage());
    }
  }

  @ReactMethod
  public void caMassSign(String keyword, int offset_x, int offset_y, int keyword_space, String name, String cert, int signObjID, String message, Promise promise) {
    try {
      // Same flow as caSign, but it adds a comment field whose dialog asks the signer to handwrite
      // the text in message.
      if (api != null){
        final SignRule rule = SignRule
          .getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
        SignRule.KWRule kwrule = new SignRule.KWRule(keyword,
          SignRule.KWRule.SigAlignMethod.to_right_of_keyword, offset_x,
          offset_y, keyword_space);
        rule.setKWRule(kwrule);

        Signer signer = new Signer(name, cert,
          Signer.SignerCardType.TYPE_IDENTITY_CARD);
        //signObjID自定义签名域的编号，由使用者指定，但应当保证不同签名域使用不同的signObjID
        CommentObj commentObj = new CommentObj(signObjID, rule, signer);
        commentObj.Signer = signer;
        commentObj.SignRule = rule;
        commentObj.commitment = message;
        // The handwritten text is laid out four characters per line, each 30 wide and 50 high, and
        // nessesary set to false marks the field as not required.
        commentObj.mass_words_in_single_line = 4;
        commentObj.mass_word_width = 30;
        commentObj.mass_word_height = 50;
        commentObj.nessesary = false;

        int apiResult = api.addCommentObj(commentObj);
        if (apiResult != 0) {
          promise.reject("apiResult -- addCommentObj：失败" + String.valueOf(apiResult));
          return;
        }
        //弹出签名对话框
        apiResult = api.showCommentDialog(signObjID);
        if (apiResult != 0) {
          promise.reject("apiResult -- massSign：失败" + String.valueOf(apiResult));
          return;
        }
        // The promise settles the same way as in caSign, and this listener replaces any listener a
        // previous caSign or caMassSign set on the shared api.
        api.setOnSignatureResultListener(new OnSignatureResultListener() {
          @Override
          public void onSignResult(SignResult signResult) {
            // 签名完成
            promise.resolve("apiResult：成功");
          }

          @Override
          public void onDismiss(int signObjID, SignatureType signatureType) {
            promise.reject("apiResult：已取消");
          }

          @Override
          public void onCancel(int signObjID, SignatureType signatureType) {

          }

        });
      } else {
        promise.reject("apiResult -- addSignatureObj：未初始化");
      }
    }catch (Exception e) {
      promise.reject("apiResult -- addSignatureObj：" + e.getMessage());
    }
  }

  @ReactMethod
  public void caGen(String filePath, Promise promise) {
    try {
      if (api != null) {
        // Checked before genSignRequest, so a non-zero status rejects and no file is written.
        int apiResult = api.isReadyToGen();
        if (apiResult != 0) {
          //判断是否可以生成签名原文（是否所有签名域都已经签名）
          promise.reject("apiResult -- isReadyToGen：失败" + String.valueOf(apiResult));
          return;
        }

        //获得签名原文
        String sign_str = (String) api.genSignRequest();

        //导出签名原文和提交用户签名时参考使用
        byte[] byTwo = null;
        // getBytes uses the platform default charset, so the file holds the request string in that
        // encoding.
        byTwo = sign_str.getBytes();
        // A null filePath skips the export, and an existing file at that path is deleted and
        // recreated, so its old content is always replaced.
        if (filePath != null) {
          try {
            File ss = new File(filePath);
            if (ss.exists()) {
              ss.delete();
            }
            ss.createNewFile();
            FileOutputStream fos = new FileOutputStream(ss);
            if (byTwo != null) {
              fos.write(byTwo);
            }
            fos.flush();
            fos.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        // Only a status text is resolved; the request string itself reaches JavaScript solely
        // through the file written above.
        if (sign_str != null && !"".equals(sign_str)) {
          promise.resolve("apiResult -- gen：成功");
        } else {
          promise.reject("apiResult -- gen：失败");
        }
      } else {
        promise.reject("apiResult -- gen：未初始化");
      }
    }catch (Exception e) {
      promise.reject("apiResult -- gen：" + e.getMessage());
    }
  }

  /**
   * JavaScript reaches this module through NativeModules under this name.
   */
  @Override public String getName() {
    return "CaNative";
  }
}
