// Stands in for the Android support library's android.support.v4.content.ContextCompat (not served by the registries here): hands on to the platform call.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	/**
	 * No null check; the support class throws IllegalArgumentException.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
