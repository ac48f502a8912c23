package cn.org.bjca.anysign.android.api.core.twoscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * One handwritten character shown as an image in the text; index is its place among the faces.
 */
public class FaceSpan extends ImageSpan {
	/**
	 * Stays 0 until the owner sets it.
	 */
	public int index;

	public FaceSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}
}
