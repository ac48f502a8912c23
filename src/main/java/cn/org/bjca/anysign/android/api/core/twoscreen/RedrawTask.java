/*
 * When its DelayedTask delay elapses, it optionally smooths the Callbacks bitmap, repaints the
 * region around the last bounds, moves left and top to the target point, resets the overlay and
 * calls the callback if one is set.
 */
package cn.org.bjca.anysign.android.api.core.twoscreen;

import cn.org.bjca.anysign.android.api.core.task.DelayedTask;
import com.fenvavia.xinshoushu.utils.GraphicUtil;

final class RedrawTask extends DelayedTask {

	private Callbacks view;
	
	RedrawTask(Callbacks view,int strokeWidth) {
		super(1500);
		this.view = view;
	}
	
	@Override
	public final void onDelayElapsed() {
		if (view.smoothEnabled) {
			GraphicUtil.SmoothBitmap(view.bitmap);
		}
		// Pads the rounded bounds by 16 on every side before invalidating only that region.
		view.dirtyRect.set(Math.round(view.left) - 16, Math.round(view.top) - 16, Math.round(view.right) + 16, Math.round(view.bottom) + 16);
		view.previousX = 0.0F;
		view.left = view.targetX;
		view.previousY = 0.0F;
		view.top = view.targetY;
		view.postInvalidate(view.dirtyRect.left, view.dirtyRect.top, view.dirtyRect.right, view.dirtyRect.bottom);
		view.overlay.reset();
		if (view.callback != null) {
			view.callback.onComplete();
		}
	}
}
