// Stands in for GraphicUtil's native code in the native library loaded as "AnySign" (nSmoothBmp, gBlur): a Robolectric shadow blurring in Java.
package com.fenvavia.xinshoushu.utils;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Both calls are a box blur on premultiplied colours, first along rows then along columns, so
 * transparent pixels do not darken coloured ink: nSmoothBmp with radius 1, gBlur with the given
 * horizontal and vertical radii.
 */
@Implements(value = GraphicUtil.class, isInAndroidSdk = false)
public class ShadowGraphicUtil {

	@Implementation
	protected static void nSmoothBmp(Bitmap bmp) {
		blur(bmp, 1, 1);
	}

	@Implementation
	protected static void gBlur(Bitmap bitmap, int x, int y) {
		blur(bitmap, x, y);
	}

	private static void blur(Bitmap bitmap, int rx, int ry) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		float[][] c = new float[4][w * h];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			float a = (p >>> 24) / 255f;
			c[0][i] = a;
			c[1][i] = ((p >> 16) & 0xff) * a;
			c[2][i] = ((p >> 8) & 0xff) * a;
			c[3][i] = (p & 0xff) * a;
		}
		for (float[] plane : c) {
			pass(plane, w, h, 1, w, rx);
			pass(plane, h, w, w, 1, ry);
		}
		for (int i = 0; i < pixels.length; i++) {
			float a = c[0][i];
			pixels[i] = a <= 0 ? 0 : clamp(a * 255) << 24 | clamp(c[1][i] / a) << 16
					| clamp(c[2][i] / a) << 8 | clamp(c[3][i] / a);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	private static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}

	/**
	 * Averages each of `lines` lines of `len` values (step apart; lines lineStep apart) over the
	 * window of radius r, clipped at the ends.
	 */
	private static void pass(float[] v, int len, int lines, int step, int lineStep, int r) {
		if (r <= 0) {
			return;
		}
		float[] line = new float[len];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				line[i] = v[base + i * step];
			}
			float sum = 0;
			int from = 0, to = -1;
			for (int i = 0; i < len; i++) {
				while (to < Math.min(len - 1, i + r)) {
					sum += line[++to];
				}
				while (from < i - r) {
					sum -= line[from++];
				}
				v[base + i * step] = sum / (to - from + 1);
			}
		}
	}
}
