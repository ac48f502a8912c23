/*
 * Sends messages to android.util.Log under one tag, with a pair of methods for each level. The
 * variants that take an exception ignore it, except e, which prefixes the exception's top frame.
 * LOG_ENABLED is a constant true, so the guarded calls always run. saveLog appends a timestamped
 * entry tagged with the caller to CrashHandler.LOG_FILE through FileManager. saveExceptionInfo
 * logs a text trace and writes it to CrashHandler.LAST_CRASH_FILE.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.os.Debug;
import android.util.Log;

import cn.org.bjca.anysign.android.api.util.MemoryStats;

import java.util.Date;

public class AnySignLogger {
	private static final boolean LOG_ENABLED = true;
	public  static final String  TAG         = "AnySignLogger";

	/**
	 * Builds the message plus one "at:" line for every frame of the current thread, and these
	 * frames include the stack-reading calls themselves.
	 */
	private static final String formatStackTrace(final String message) {
		String info = message + "\n";
		StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
		for (StackTraceElement stackElement : stackElements) {
			if (stackElement != null) {
				info += "at:" + stackElement.getClassName() + "."
						+ stackElement.getMethodName() + "("
						+ stackElement.getFileName() + ":"
						+ stackElement.getLineNumber() + ")\n";
			}
		}

		return info;
	}

	/**
	 * The exception argument is ignored; only msg is logged.
	 */
	public static final void d(Exception e, String msg) {
		if (LOG_ENABLED) {
			Log.d(TAG, msg);
		}
	}

	public static final void d(String msg) {
		if (LOG_ENABLED) {
			Log.d(TAG, msg);
		}
	}

	public static final void e(Exception e, String msg) {
		if (LOG_ENABLED) {
			StackTraceElement ste = e.getStackTrace()[0];
			Log.e(TAG, ste.getClassName() + "." + ste.getMethodName() + "():"
					+ ste.getLineNumber() + " :" + msg);
		}
	}

	public static final void e(String msg) {
		if (LOG_ENABLED) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * Returns "class:line" of the caller outside this logger, or null if the stack is too short.
	 */
	public static final String getClsAndLineStr() {
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		String clsNameString = null;
		// Index 0 is getStackTrace and index 1 is this method; from index 2 on, the logger's own
		// frames (saveLog, saveLogIfDebug) are skipped.
		int caller = 2;
		// The bound length - 1 keeps caller inside the array. Because every AnySignLogger frame
		// from index 2 is skipped, a chain such as saveLogIfDebug, then saveLog, then this method
		// resolves to the first frame of another class.
		while (stes != null && caller < stes.length - 1 && stes[caller].getClassName().equals(AnySignLogger.class.getName())) {
			caller++;
		}
		if (stes != null && stes.length >= 3) {
			clsNameString = String.format("%s:%d", stes[caller].getClassName(),
					stes[caller].getLineNumber());
		}

		return clsNameString;
	}
	
	/**
	 * Returns the line number of frame 2 of the current stack, or 0 when that frame is null.
	 */
	public static final int getLineNumber() {
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		int line = 0;
		if (stes.length >= 2 && stes[2] != null) {
			line = stes[2].getLineNumber();
		}
		return line;
	}

	public static final void i(Exception e, String msg) {
		if (LOG_ENABLED) {
			Log.i(TAG, msg);
		}
	}

	public static final void i(String msg) {
		if (LOG_ENABLED) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * print java heap and native heap usage
	 */
	public static final void printMemoryUsage() {

		// Shifting right by 10 turns bytes into KB, so 5,242,880 bytes prints as 5120 KB. These
		// lines are not gated by LOG_ENABLED.
		Log.i(TAG, String.format(
				"Memory usage java : vm heap size: %d KB, allocated: %d KB, "
						+ "limit: %d KB", MemoryStats.getVmHeapSize() >> 10,
				MemoryStats.getAllocatedSize() >> 10, MemoryStats.getHeapLimit() >> 10));

		Log.i(TAG, String.format(
				"Memory usage native : native heap allocated: %d KB, free: "
						+ "%d KB", Debug.getNativeHeapAllocatedSize() >> 10,
				Debug.getNativeHeapFreeSize() >> 10));
	}

	/**
	 * Builds the message, the exception's frames, then "Caused by:" followed by one level of
	 * cause. It logs the text at error level and then writes it to LAST_CRASH_FILE. override is
	 * passed on as the append flag, so true adds to the file.
	 */
	public static final void saveExceptionInfo(Throwable ex, boolean override) {
		String logtxt = "";
		logtxt += ex.getMessage();
		StackTraceElement[] stackarray = ex.getStackTrace();
		Throwable cause = ex.getCause();
		for (StackTraceElement element : stackarray) {
			logtxt += "at:" + element.getClassName() + "."
					+ element.getMethodName() + "(" + element.getFileName()
					+ ":" + element.getLineNumber() + ")\n";
		}
		logtxt += "Caused by:";
		if (cause != null) {
			logtxt += ex.getCause().getMessage() + "\n";
			StackTraceElement[] stackarray_ = cause.getStackTrace();
			for (StackTraceElement element : stackarray_) {
				logtxt += "at:" + element.getClassName() + "."
						+ element.getMethodName() + "(" + element.getFileName()
						+ ":" + element.getLineNumber() + ")\n";
			}
		} else {
			logtxt += "null pointer exception";
		}
		AnySignLogger.e(logtxt);
		FileManager.saveStringToDefaultSdPath(logtxt,
				CrashHandler.LAST_CRASH_FILE, override);
	}

	/**
	 * Builds an entry from the GMT time, then ":" with the caller right-aligned, then a tab, a
	 * colon and a tab, then msg. The caller part is omitted when getClsAndLineStr returns null.
	 */
	public static final void saveLog(String msg, boolean override) {
		Date date = new Date();
		String logPoint = getClsAndLineStr();
		if (logPoint != null) {
			// %30s left-pads the caller to 30 characters, and longer strings are kept whole.
			logPoint = String.format(":%30s", logPoint);
		}
		String logMsg = date.toGMTString() + (logPoint == null ? "" : logPoint)
				+ "\t:\t" + msg;
		FileManager.saveStringToDefaultSdPath(logMsg, CrashHandler.LOG_FILE,
				override);
	}

	/**
	 * Delegates directly to saveLog, with no extra check.
	 */
	public static final void saveLogIfDebug(String msg, boolean override) {
		saveLog(msg, override);
	}

	public static final void v(Exception e, String msg) {
		if (LOG_ENABLED) {
			Log.v(TAG, msg);
		}
	}

	public static final void v(String msg) {
		if (LOG_ENABLED) {
			Log.v(TAG, msg);
		}
	}

	public static final void w(Exception e, String msg) {
		if (LOG_ENABLED) {
			Log.w(TAG, msg);
		}
	}

	public static final void w(String msg) {
		if (LOG_ENABLED) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * Logs msg with the full current-thread stack at warn level, without checking LOG_ENABLED.
	 */
	public static final void w_full(String msg) {
		String info = msg + "\n";
		StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
		for (StackTraceElement stackElement : stackElements) {
			if (stackElement != null) {
				info += "at:" + stackElement.getClassName() + "."
						+ stackElement.getMethodName() + "("
						+ stackElement.getFileName() + ":"
						+ stackElement.getLineNumber() + ")\n";
			}
		}

		Log.w(TAG, info);
	}
}
