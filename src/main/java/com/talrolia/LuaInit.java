/*
 * Prepares the Lua runtime directory under the app's files directory from bundled assets, and does
 * so only when called with "1". It first removes the regular files in files/lua (or creates the
 * directory), then writes the asset lib/lsqlite3-armeabi.so there as lsqlite3.so, then copies each
 * entry of the assets lua folder that is not yet on disk. Every error is swallowed and nothing is
 * returned to JavaScript. LuaNative later loads engine.lua from this directory and sets
 * package.cpath to it.
 */
package com.talrolia;

import android.os.Build;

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

public class LuaInit extends ReactContextBaseJavaModule {

  public LuaInit(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nullable @Override public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    return constants;
  }

  @ReactMethod
  public void luaScriptSync(String singer) {
    // Any value other than "1", including null, does nothing.
    if ("1".equals(singer)) {
      File luaDir = new File(this.getReactApplicationContext().getFilesDir().getAbsolutePath() + "/lua/");
      if (luaDir.exists()) {
        // Only direct children that are regular files are deleted; subdirectories and their
        // contents are kept.
        String[] tempList = luaDir.list();
        for (int i = 0; i < tempList.length; i++) {
          File tempFile = new File(this.getReactApplicationContext().getFilesDir().getAbsolutePath() + "/lua/" + tempList[i]);
          if (tempFile.isFile()) {
            tempFile.delete();
          }
        }
      } else {
        // mkdir creates only the last level, which works because the app files directory already
        // exists.
        luaDir.mkdir();
      }
      String cpuAbi = Build.CPU_ABI;
      String path = this.getReactApplicationContext().getFilesDir().getAbsolutePath()+"/lua/lsqlite3.so";
      File file = new File(path);
      // Because the old library is deleted first, the check below normally passes and the library
      // is rewritten from assets on every sync.
      if (file.exists()) {
        file.delete();
      }
      if (!file.exists()) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
          is = this.getReactApplicationContext().getAssets().open("lib/lsqlite3-armeabi.so");
          fos = new FileOutputStream(file);
          /**
           * 这里无法判断inputstream的长度，inputstream无法使用.length()方法
           * 只能通过循环读取inputstream的长度，并且在每次读操作时会移动inputstream内部的读取位置
           */
          byte[] buffer = new byte[1024];
          int length = -1;
          while ((length = is.read(buffer)) != -1) {
            fos.write(buffer,0,length); //将读取的输入流写入到输出流
          }
          fos.flush();
        } catch (Exception e) {
          // Copy errors are discarded; a partial lsqlite3.so may remain and the Lua asset copy
          // still runs.
          e.getMessage();
        } finally {
          if(is!=null){
            try {
              is.close();
            } catch (IOException e) {
              e.getMessage();
            }
          }
          if(fos!=null){
            try {
              fos.close();
            } catch (IOException e) {
              e.getMessage();
            }
          }
        }
      }

      InputStream is = null;
      FileOutputStream fos = null;
      try {
        // list returns only the direct entries of the lua asset folder, so nested asset folders
        // are neither traversed nor expanded.
        String[] assetNames =  this.getReactApplicationContext().getApplicationContext().getResources().getAssets().list("lua");
        if (assetNames.length > 0) {
          for (String name: assetNames) {
            String nPath = this.getReactApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/lua/" + name;
            File f = new File(nPath);
            // Files already on disk are skipped; after the clearing above this mainly protects
            // lsqlite3.so if an asset with that name exists.
            if (!f.exists()) {
              is =  this.getReactApplicationContext().getApplicationContext().getAssets().open("lua/" + name);
              fos = new FileOutputStream(f);
              /**
               * 这里无法判断inputstream的长度，inputstream无法使用.length()方法
               * 只能通过循环读取inputstream的长度，并且在每次读操作时会移动inputstream内部的读取位置
               */
              byte[] buffer = new byte[1024];
              int length = -1;
              while ((length = is.read(buffer)) != -1) {
                fos.write(buffer,0,length); //将读取的输入流写入到输出流
              }
              fos.flush();
              // The streams are closed within the loop because is and fos are reused for each
              // asset; the finally block closes only the last pair again.
              is.close();
              fos.close();
            }
          }
        }
      } catch (Exception e) {
        // One failing asset stops the loop, so assets after it are not copied in this run.
        e.getMessage();
      } finally {
        if(is!=null){
          try {
            is.close();
          } catch (IOException e) {
            e.getMessage();
          }
        }
        if(fos!=null){
          try {
            fos.close();
          } catch (IOException e) {
            e.getMessage();
          }
        }
      }
    }
  }

  @Override public String getName() {
    return "LuaInit";
  }
}
