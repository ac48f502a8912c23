package cn.org.bjca.anysign.android.api.core.task;

import android.view.View;

/**
 * A job that runs once on a view's thread after a delay in milliseconds; scheduling it again
 * restarts the wait.
 */
public abstract class DelayedTask implements Runnable {
	private final int delay;

	public DelayedTask(int delay) {
		this.delay = delay;
	}

	public abstract void onDelayElapsed();

	@Override
	public final void run() {
		onDelayElapsed();
	}

	public final void schedule(View view) {
		// Removing the pending run first makes a reschedule restart the wait instead of queuing a
		// second run.
		view.removeCallbacks(this);
		view.postDelayed(this, delay);
	}
}
