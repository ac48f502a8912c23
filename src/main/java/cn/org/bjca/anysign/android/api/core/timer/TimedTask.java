package cn.org.bjca.anysign.android.api.core.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer on the main thread: after start(), execute() runs every delay milliseconds until
 * finish() is called; a task that finishes itself in execute() runs once.
 */
public abstract class TimedTask implements Runnable {
	/**
	 * The handler is bound to the main looper, whichever thread creates the task.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long delay;
	private boolean running;

	public TimedTask(float delay) {
		// Fractions of a millisecond are dropped; for example, 1000.7 becomes 1000.
		this.delay = (long) delay;
	}

	public abstract void execute();

	/** Starts the wait again from now. */
	public final void start() {
		// Removing the pending run first keeps at most one run queued.
		handler.removeCallbacks(this);
		running = true;
		handler.postDelayed(this, delay);
	}

	public final void finish() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		if (running) {
			execute();
		}
		// running is checked again after execute, so a finish() inside execute stops the repeat.
		if (running) {
			handler.postDelayed(this, delay);
		}
	}
}
