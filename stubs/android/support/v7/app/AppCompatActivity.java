// Stand-in for the Android support library's AppCompatActivity (not served by the registries
// here): React Native's ReactActivity extends it, so it only has to be an Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * No AppCompat delegate or theme check, unlike the support class.
 */
public class AppCompatActivity extends Activity {
}
