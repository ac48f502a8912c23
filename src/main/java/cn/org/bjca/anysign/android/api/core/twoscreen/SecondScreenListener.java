/*
 * Relays the second pad's done callback to the edit view as handleSecondScreen(true), which
 * captures and inserts that pad's writing.
 */
package cn.org.bjca.anysign.android.api.core.twoscreen;

final class SecondScreenListener implements Callbacks.DoodleScreenListener {
	private TwoScreenEditView editView;
	SecondScreenListener(TwoScreenEditView editView) {
		this.editView = editView;
	}
	@Override
	public final void onScreenDone() {
		editView.handleSecondScreen(true);
	}
}
