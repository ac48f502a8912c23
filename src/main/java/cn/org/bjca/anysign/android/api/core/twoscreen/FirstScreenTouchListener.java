/*
 * On each finger-down on the first pad, tells the edit view to make that pad active, flushing the
 * second pad if it was active.
 */
package cn.org.bjca.anysign.android.api.core.twoscreen;

import android.view.MotionEvent;
import android.view.View;

final class FirstScreenTouchListener implements View.OnTouchListener {
	private TwoScreenEditView editView;
	FirstScreenTouchListener(TwoScreenEditView editView) {
		this.editView = editView;
	}
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
			editView.handleFirstScreen(false);
		}
		// Returning false leaves the event unconsumed, so the pad's own touch handling still
		// receives it.
		return false;
	}
}
