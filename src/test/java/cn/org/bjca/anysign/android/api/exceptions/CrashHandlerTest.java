/*
 * Runs a thread that throws, with CrashHandler as its uncaught-exception handler. The test checks
 * what CrashHandler writes to LAST_CRASH_FILE and that the same throwable still reaches the
 * default handler that was in place. LOG_FILE is seeded with text first, so the test can show that
 * the crash is not appended there.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

  @Test
  public void uncaughtExceptionWritesMessageAndTraceToTheCrashLog() throws Exception {
    Path log = Paths.get(CrashHandler.LOG_FILE);
    Files.createDirectories(log.getParent());
    // Seeding the running log lets the final assertion prove that the crash went to a different
    // file.
    Files.write(log, "earlier log\n".getBytes());
    RuntimeException crash = new RuntimeException("disk full", new IllegalStateException("no card"));
    Thread thread = new Thread(() -> { throw crash; });
    // The handler that was the default before it gets the crash too.
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    Throwable[] passedOn = new Throwable[1];
    // The stub is installed before the CrashHandler is created and before the thread starts; it
    // records whatever is passed on to it.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
    try {
      thread.setUncaughtExceptionHandler(new CrashHandler());
      thread.start();
      // join waits until the handler has run, so the file reads below see its output.
      thread.join();
    } finally {
      // Restores the real default so other tests are unaffected, even if the thread part fails.
      Thread.setDefaultUncaughtExceptionHandler(before);
    }
    assertSame(crash, passedOn[0]);

    String written = new String(Files.readAllBytes(Paths.get(CrashHandler.LAST_CRASH_FILE)));
    assertTrue(written, written.startsWith("disk full"));
    // The trace is the one captured where crash was constructed, inside this test method, so this
    // method's frame must appear after the "at:" prefix.
    assertTrue(written, written.contains("at:" + getClass().getName() + ".uncaughtExceptionWritesMessageAndTraceToTheCrashLog(CrashHandlerTest.java:"));
    // The cause is written on its own line as "Caused by:" followed by the cause's message.
    assertTrue(written, written.contains("Caused by:no card\n"));
    // The running log that AnySignLogger.saveLog appends to is left as it was.
    assertEquals("earlier log\n", new String(Files.readAllBytes(log)));
  }
}
