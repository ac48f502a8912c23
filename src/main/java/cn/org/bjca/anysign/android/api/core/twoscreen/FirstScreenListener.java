/*
 * Relays the first pad's done callback to the edit view as handleFirstScreen(true), which captures
 * and inserts that pad's writing.
 */
package cn.org.bjca.anysign.android.api.core.twoscreen;

final class FirstScreenListener implements Callbacks.DoodleScreenListener {
	private TwoScreenEditView editView;
	FirstScreenListener(TwoScreenEditView editView) {
		this.editView = editView;
	}
	@Override
	public final void onScreenDone() {
		editView.handleFirstScreen(true);
	}
}
