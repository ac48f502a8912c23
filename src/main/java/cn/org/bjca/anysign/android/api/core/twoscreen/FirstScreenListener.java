package cn.org.bjca.anysign.android.api.core.twoscreen;

final class FirstScreenListener implements Callbacks.DoodleScreenListener {
	private TwoScreenEditView localShiftEditorView;
	FirstScreenListener(TwoScreenEditView localShiftEditorView2) {
		this.localShiftEditorView = localShiftEditorView2;
	}
	@Override
	public final void onScreenDone() {
		localShiftEditorView.handleFirstScreen(true);
	}
}
