package cn.org.bjca.anysign.android.api.core.twoscreen.base;

import android.graphics.Bitmap;

/**
 * A view that yields the handwritten input as one merged bitmap.
 */
public interface SignatureSource {
	/**
	 * Layout of the merged bitmap: images per row and the height each image is scaled to.
	 */
	class PageConfig {
		public int columns;
		public int imageHeight;
	}

	/**
	 * ScrollSignView returns null here when nothing is drawn.
	 */
	Bitmap getMergedBitmap();

	boolean isReady();

	void onPause();

	void onResume();

	void onStop();
}
