/*
 * Checks that WXEntryActivity, once created, passes its own launch intent to WeChatModule and
 * finishes at once.
 */
package com.talrolia.wxapi;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.theweflex.react.WeChatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

  @Test
  public void handsTheIntentToWeChatModuleAndFinishes() {
    Intent intent = new Intent().putExtra("_wxapi_command_type", 1);
    // Only create runs, so both the hand-off and the finish must happen by the end of onCreate.
    WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    // assertSame requires the very same intent object, not an equal copy.
    assertSame(activity.getIntent(), WeChatModule.getLastIntent());
    assertTrue(activity.isFinishing());
  }
}
