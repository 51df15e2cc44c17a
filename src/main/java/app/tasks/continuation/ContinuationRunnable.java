/*
 * Runs on the forwarder's executor. Each path through run either settles the forwarder's
 * completion source at once or registers the forwarder on the returned task, which settles it
 * later.
 */
package app.tasks.continuation;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

// Feeds the finished task's result to the continuation and forwards the outcome of the returned task.
final class ContinuationRunnable implements Runnable {
    private final ContinuationForwarder forwarder;
    private final ResultTask task;

    ContinuationRunnable(ContinuationForwarder forwarder, ResultTask task) {
        this.forwarder = forwarder;
        this.task = task;
    }

    @Override
    public final void run() {
        ResultTask then;
        try {
            // Both getResult and then run inside this try, so an exception from either is routed
            // by the catches below.
            then = this.forwarder.continuation.then(this.task.getResult());
        } catch (ExecutionFailureException re) {
            // The wrapped cause is reported when it is an Exception. Otherwise, as with an Error
            // cause or a null cause, the wrapper itself is reported.
            if (re.getCause() instanceof Exception) {
                this.forwarder.onFailure((Exception) re.getCause());
            } else {
                this.forwarder.onFailure(re);
            }
            return;
        } catch (CancellationException e) {
            this.forwarder.onCanceled();
            return;
        } catch (Exception e) {
            this.forwarder.onFailure(e);
            return;
        }
        if (then == null) {
            this.forwarder.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // Listeners on the returned task fire on the shared callback executor, not on the executor
        // passed to the forwarder.
        Executor executor = TaskRunners.callbackExecutor;
        then.addSuccessListener(executor, this.forwarder);
        then.addFailureListener(executor, this.forwarder);
        then.addCancelListener(executor, this.forwarder);
    }
}
