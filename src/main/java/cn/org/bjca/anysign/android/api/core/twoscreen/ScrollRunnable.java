/*
 * Scrolls the Callbacks bitmap left in fifteen frames about 10 ms apart, then clears running.
 */
package cn.org.bjca.anysign.android.api.core.twoscreen;

import android.graphics.Matrix;

final class ScrollRunnable implements Runnable {

	private final Matrix matrix;
	private Callbacks		view;

	ScrollRunnable(Callbacks view, Matrix matrix) {
		this.view = view;
		this.matrix = matrix;
	}

	@Override
	public final void run() {
		for (int i = 0; i < 15; i++) {
			view.bitmap.eraseColor(0);
			// postTranslate accumulates on the shared matrix, so the total shift is 15 ×
			// scrollStep.
			matrix.postTranslate(-view.scrollStep, 0);
			view.canvas.drawBitmap(view.scrollBitmap, matrix, null);
			view.postInvalidate();

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		view.running = false;
	}
}
