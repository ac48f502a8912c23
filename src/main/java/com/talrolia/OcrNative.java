/*
 * Starts a camera scanner for an ID card or a bank card and returns the result to JavaScript as a
 * JSON string. scan saves the promise in mPickerPromise and checks the camera permission. When the
 * permission is granted it starts CameraActivity or BankCardActivity with a request code. The
 * listener registered in the constructor receives the activity result, matches the request code,
 * builds the JSON on result code 200 or rejects, and then clears the saved promise. Only one scan
 * can be pending at a time.
 */
package com.talrolia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fenvatia.cc.bank.card.vo.BankCardInfo;
import com.fenvatia.cc.idcard.activity.BankCardActivity;
import com.fenvatia.cc.idcard.activity.CameraActivity;
import com.fenvatia.cc.idcard.vo.IdCardInfo;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class OcrNative extends ReactContextBaseJavaModule {
  private final static int REQUEST_CODE_IMAGE_OPERATION = 110;
  private final static int REQUEST_CODE_CARD_OPERATION = 111;
  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";
  /**
   * Holds the single pending scan promise; a second scan before the first result arrives replaces
   * it, so the first promise never settles.
   */
  private Promise mPickerPromise;

  private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
    @Override
    public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent intent) {
      // 200 is the only result code handled as success. Any other code rejects with that code.
      if (requestCode == REQUEST_CODE_IMAGE_OPERATION && mPickerPromise != null) {
        if (resultCode == 200) {
          // The scanner returns its data as a serializable extra named "idcardinfo".
          IdCardInfo inf = (IdCardInfo) intent.getSerializableExtra("idcardinfo");
          if (inf != null) {
            try {
              // The card bytes are decoded as GBK, trimmed and stripped of CRLF pairs, then
              // inserted without quotes as the idCard value, so they must already form JSON text;
              // if they decode to {"a":1}, the result is {"idCard": {"a":1}, "path": "..."}.
              String s = "{\"idCard\": " + new String(inf.getCharInfo(), "gbk").trim().replaceAll("(\r\n)", "") + ", \"path\": \""+inf.getImgPath()+"\"}";
              mPickerPromise.resolve(s);
            } catch (Exception e) {
              mPickerPromise.reject(e.getMessage());
            }
          } else {
            mPickerPromise.reject("no data");
          }
        } else {
          mPickerPromise.reject(String.valueOf(resultCode));
        }
        // Clearing the promise here means a repeated or late result for the same request is
        // ignored by the null check.
        mPickerPromise = null;
      }
      if (requestCode == REQUEST_CODE_CARD_OPERATION && mPickerPromise != null) {
        if (resultCode == 200) {
          BankCardInfo inf = (BankCardInfo) intent.getSerializableExtra("bankcardinfo");

          if (inf != null) {
            try {
              // Each bank card field is inserted between quotes exactly as its getter returns it,
              // so a null value becomes the text null inside the quotes.
              String s = "{\"num\": \""+inf.getNum()+"\", \"cardType\": \""+inf.getCardType()+"\", \"cardName\": \""+inf.getCardName()+"\", \"bankName\": \""+inf.getBankName()+"\", \"nameCode\": \""+inf.getNameCode()+"\", \"path\": \""+inf.getImgPath()+"\"}";
              mPickerPromise.resolve(s);
            } catch (Exception e) {
              mPickerPromise.reject(e.getMessage());
            }
          } else {
            mPickerPromise.reject("no data");
          }
        } else {
          mPickerPromise.reject(String.valueOf(resultCode));
        }
        mPickerPromise = null;
      }
    }
  };

  public OcrNative(ReactApplicationContext reactContext) {
    super(reactContext);
    // The listener is registered once for each module instance and serves every scan call.
    reactContext.addActivityEventListener(mActivityEventListener);
  }

  @Nullable @Override public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
    constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
    return constants;
  }

  /**
   * scanType "1" scans an ID card and "2" a bank card; path is passed to the scanner as the "path"
   * extra.
   */
  @ReactMethod
  public void scan(final String scanType, final String path, final Promise promise) {
    try {
      final Activity activity = getCurrentActivity();
      // The promise is saved before the permission check, so on the no-permission path the field
      // keeps the already rejected promise until the next scan replaces it.
      mPickerPromise = promise;
      // Without camera permission it only requests it and rejects; no scan starts.
      if (ContextCompat.checkSelfPermission(this.getReactApplicationContext().getApplicationContext(), Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {

        // 进入到这里代表没有权限.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
        promise.reject("no permission");
      } else {
        // A scanType other than "1" or "2" starts no activity and leaves the promise pending.
        if ("1".equals(scanType)) {
          Intent intent = new Intent(activity, CameraActivity.class);
          intent.putExtra("path", path);
          activity.startActivityForResult(intent,REQUEST_CODE_IMAGE_OPERATION);
        }

        if ("2".equals(scanType)) {
          Intent intent = new Intent(activity, BankCardActivity.class);
          intent.putExtra("path", path);
          activity.startActivityForResult(intent, REQUEST_CODE_CARD_OPERATION);
        }
      }
    }catch (Exception e){
      promise.reject(e.getMessage());
    }
  }

  /**
   * JavaScript reaches this module through NativeModules under this name.
   */
  @Override public String getName() {
    return "OcrNative";
  }
}
