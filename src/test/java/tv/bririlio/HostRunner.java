package tv.bririlio;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Host part: Android's runtime always sets a default uncaught-exception handler before the app
 * starts, which crash reporting chains to; a plain JVM has none.
 */
public class HostRunner extends RobolectricTestRunner {
    static {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
