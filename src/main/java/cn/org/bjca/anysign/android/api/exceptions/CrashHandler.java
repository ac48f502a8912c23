/*
 * Handles uncaught exceptions. It builds a text trace of the exception and one level of cause,
 * logs it at error level and replaces LAST_CRASH_FILE with it. It then passes the crash to the
 * handler that was the default when this object was built. Installing it with
 * Thread.setDefaultUncaughtExceptionHandler after construction keeps that earlier handler in the
 * chain.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.os.Environment;

import cn.org.bjca.anysign.android.api.core.twoscreen.Callbacks;

public final class CrashHandler  implements Thread.UncaughtExceptionHandler {
	/**
	 * Both paths are resolved once, at class load, under the external storage root.
	 * AnySignLogger.saveLog writes LOG_FILE, and this class and saveExceptionInfo both write
	 * LAST_CRASH_FILE.
	 */
	public final static String LAST_CRASH_FILE     = Environment.getExternalStorageDirectory() + "/AnySign/lastCrash.txt";
	public final static String LOG_FILE            = Environment.getExternalStorageDirectory() + "/AnySign/log.txt";
	
	private Callbacks.Listener listener;
	/** The default handler when this one is made; it gets every crash after it is logged. */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	
	private Callbacks.Listener getListener() {
		return listener;
	}
	
	private void setListener(Callbacks.Listener aListener) {
		this.listener = aListener;
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		String logtxt = "";
		logtxt += ex.getMessage();
		StackTraceElement[] stackarray = ex.getStackTrace();
		for (StackTraceElement element : stackarray) {
			logtxt += "at:" + element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")\n";
		}
		logtxt += "Caused by:";
		if (ex.getCause() != null) {
			logtxt += ex.getCause().getMessage() + "\n";
			StackTraceElement[] stackarray_ = ex.getCause().getStackTrace();
			for (StackTraceElement element : stackarray_) {
				logtxt += "at:" + element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")\n";
			}
		} else {
			logtxt+="null pointer exception";
		}
		AnySignLogger.e(logtxt);
		
		// saveStringToPath deletes any existing file first, so only the latest crash is kept.
		FileManager.saveStringToPath(logtxt, LAST_CRASH_FILE);
		// The listener is read but never called.
		if (getListener() != null) {
			Callbacks.Listener currentListener = this.listener;
		}
		// Forwarding comes last, so the crash file is written before the earlier handler runs.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
