/*
 * Reports the runtime's Java heap in bytes: the heap currently reserved, the part of it in use
 * (reserved minus free), and the most it may grow to.
 */
package cn.org.bjca.anysign.android.api.util;

/**
 * Java heap figures in bytes.
 */
public class MemoryStats {
	public static long getVmHeapSize() {
		return Runtime.getRuntime().totalMemory();
	}

	public static long getAllocatedSize() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	public static long getHeapLimit() {
		return Runtime.getRuntime().maxMemory();
	}
}
