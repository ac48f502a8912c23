// Stands in for the Android support library's android.support.v4.app.ActivityCompat (not served by the registries here): hands on to the platform call.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	/**
	 * Always the API 23 call; the support class also serves older releases.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
