package server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener for the whole run: the app's crash reporter, which a test's start of the app's services sets up,
 * takes over the JVM's handler of uncaught exceptions and ends the JVM at the next one, in whatever later test's
 * thread it comes. Each test starts and ends with the JVM's own handler.
 */
public class UncaughtHandlerReset extends RunListener {
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Override
    public void testFinished(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }
}
