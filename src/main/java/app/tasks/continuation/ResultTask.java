/*
 * Each add method returns a ResultTask of the same result type, so registrations can be chained.
 * TaskRunners.callbackExecutor can be passed to run a listener directly on the thread that
 * completes the task.
 */
package app.tasks.continuation;

import java.util.concurrent.Executor;

// An operation that ends with a result, an exception or a cancel; listeners run on the given executor.
interface ResultTask<TResult> {
    // Throws ExecutionFailureException when the task failed and CancellationException when it was canceled.
    TResult getResult();

    ResultTask<TResult> addSuccessListener(Executor executor, SuccessListener<? super TResult> listener);

    ResultTask<TResult> addFailureListener(Executor executor, FailureListener listener);

    ResultTask<TResult> addCancelListener(Executor executor, CancelListener listener);
}
