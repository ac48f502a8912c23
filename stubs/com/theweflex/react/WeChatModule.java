// Stand-in for react-native-wechat's com.theweflex.react.WeChatModule: WeChat sign-in and pay is a sign-in service that is not rebuilt here; this only takes the callback intent and keeps the last one handed in, so the flow is observable.
package com.theweflex.react;

import android.content.Intent;

public class WeChatModule {
  private static Intent lastIntent;

  /**
   * Only records it; the library hands it to its WeChat API.
   */
  public static void handleIntent(Intent intent) {
    lastIntent = intent;
  }

  public static Intent getLastIntent() {
    return lastIntent;
  }
}
