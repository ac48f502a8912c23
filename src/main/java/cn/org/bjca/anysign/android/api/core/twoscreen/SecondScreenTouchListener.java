package cn.org.bjca.anysign.android.api.core.twoscreen;

import android.view.MotionEvent;
import android.view.View;

final class SecondScreenTouchListener implements View.OnTouchListener {
	private TwoScreenEditView localShiftEditorView;
	SecondScreenTouchListener(TwoScreenEditView localShiftEditorView2) {
		this.localShiftEditorView = localShiftEditorView2;
	}
	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		if (paramMotionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
			localShiftEditorView.handleSecondScreen(false);
		}
		return false;
	}
}
