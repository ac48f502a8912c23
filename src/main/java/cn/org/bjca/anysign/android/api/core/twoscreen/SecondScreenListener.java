package cn.org.bjca.anysign.android.api.core.twoscreen;

final class SecondScreenListener implements Callbacks.DoodleScreenListener {
	private TwoScreenEditView localShiftEditorView;
	SecondScreenListener(TwoScreenEditView localShiftEditorView2) {
		this.localShiftEditorView = localShiftEditorView2;
	}
	@Override
	public final void onScreenDone() {
		localShiftEditorView.handleSecondScreen(true);
	}
}
