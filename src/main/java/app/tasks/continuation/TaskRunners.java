/*
 * Holds executors shared by task listeners; the private constructor prevents instances.
 */
package app.tasks.continuation;

import java.util.concurrent.Executor;

final class TaskRunners {
    // Runs listener callbacks at once on the thread that completes the task.
    static final Executor callbackExecutor = Runnable::run;

    private TaskRunners() {
    }
}
