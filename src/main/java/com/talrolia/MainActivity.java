package com.talrolia;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  /**
   * The name of the main component registered from JavaScript.
   */
  @Override
  protected String getMainComponentName() {
    // This has to match the name the JavaScript side registers with AppRegistry.
    return "talrolia";
  }
}
