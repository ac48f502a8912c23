/*
 * React Native module, registered as PdfNative, that turns a PDF bundled in the app's assets into
 * a file path. On the first call, pdf copies the asset into the app's internal files directory and
 * then resolves the promise with that path. Later calls find the file and resolve at once.
 * getConstants exports the short and long Toast durations to JavaScript under SHORT and LONG.
 */
package com.talrolia;

import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class PdfNative extends ReactContextBaseJavaModule {

  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";

  public PdfNative(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
    constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
    return constants;
  }

  @ReactMethod
  public void pdf(String msg, Promise promise) {
    //获取PDF文件路径
    File file = new File(getReactApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/");
    if (!file.exists()) {
      file.mkdir();
    }

    InputStream in = null;
    FileOutputStream out = null;

    try {
      // The copy happens only when the target file is missing; a copy that fails halfway deletes
      // the partial file and rejects.
      file = new File(getReactApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/20181015.pdf");
      if (!file.exists()) {
        in = getReactApplicationContext().getApplicationContext().getAssets().open("pdf/20181015.pdf");
        out = new FileOutputStream(file);
        // Copies in 1 KB chunks until read returns -1, writing only the count read each time, so a
        // short last chunk of, say, 300 bytes is not padded.
        byte[] buffer = new byte[1024];
        int leng = 0;
        while ((leng = in.read(buffer)) != -1) {
          out.write(buffer, 0, leng);
        }
        out.flush();
      }
    } catch (Exception e) {
      e.printStackTrace();
      file.delete();
      promise.reject(e);
      return;
    } finally {
      //关闭流
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    try {
        // Resolves with the same absolute path the asset was copied to, not a URI.
        promise.resolve(getReactApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/20181015.pdf");
    } catch(Exception e) {
        promise.reject(e);
    }
  }

  @Override
  public String getName() {
    // JavaScript finds this module under this name.
    return "PdfNative";
  }
}
