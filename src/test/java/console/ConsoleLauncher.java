/*
 * main runs this class through JUnit, so the nested Runner builds a Robolectric sandbox before the
 * single test method hands the application and standard input to Console, which holds the session
 * until its run returns. The Runner differs from the stock Robolectric runner only in its global
 * config, which globalConfig builds from system properties. Once the run ends, every failure is
 * printed to standard output with its message and stack trace.
 */
package console;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * The start: runs the app under Robolectric (the application from the manifest, then MainActivity) with the
 * Console as its Dart side, reading commands from standard input. Not a test (surefire runs only *Test).
 * -Dconsole.qualifiers sets Robolectric's device qualifiers (e.g. de-rDE for a German locale).
 */
@RunWith(ConsoleLauncher.Runner.class)
public class ConsoleLauncher {
    public static void main(String[] args) {
        // Going through JUnitCore rather than calling run directly is what makes @RunWith take
        // effect, so RuntimeEnvironment has an application by the time the test starts.
        org.junit.runner.Result result = new JUnitCore().run(ConsoleLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        // Exit status is 1 on any failure and 0 otherwise, so a calling script can tell whether
        // the session threw.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        new Console(RuntimeEnvironment.getApplication()).run(
                "brain.games.tricky.brain.teasers.MainActivity",
                new BufferedReader(new InputStreamReader(System.in)));
    }

    /** The runner, with -Dconsole.qualifiers (when given) as the device's qualifiers. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            // Only GlobalConfigProvider is rebound in the default injector, so every other
            // Robolectric component is built as the stock runner builds it.
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, Runner::globalConfig).build());
        }

        private static Config globalConfig() {
            Config.Builder config = Config.Builder.defaults();
            // -Dconsole.qualifiers=de-rDE runs with that locale (the consent country table reads it)
            if (System.getProperty("console.qualifiers") != null) config.setQualifiers(System.getProperty("console.qualifiers"));
            return config.build();
        }
    }
}
