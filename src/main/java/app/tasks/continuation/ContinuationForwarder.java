/*
 * Links a finished task to a continuation. onComplete hands the task to a ContinuationRunnable on
 * the stored executor, which runs the continuation and then registers this same object on the task
 * it returns. The success, failure and cancel callbacks then settle completionSource with that
 * second task's outcome. The runnable also calls onFailure or onCanceled directly when the
 * continuation throws.
 */
package app.tasks.continuation;

import java.util.concurrent.Executor;

final class ContinuationForwarder<TResult, TContinuationResult> implements CancelListener, FailureListener, SuccessListener<TContinuationResult>, CompletionHandler<TResult> {
    private final Executor executor;
    /**
     * Package-private, unlike the other fields, because ContinuationRunnable reads it to call
     * then.
     */
    final ResultContinuation<TResult, TContinuationResult> continuation;
    private final CompletionSource<TContinuationResult> completionSource;

    public ContinuationForwarder(Executor executor, ResultContinuation<TResult, TContinuationResult> continuation, CompletionSource<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    @Override
    public final void onComplete(ResultTask<TResult> task) {
        this.executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onCanceled() {
        this.completionSource.cancel();
    }

    @Override
    public final void onFailure(Exception exception) {
        this.completionSource.setException(exception);
    }

    @Override
    public final void onSuccess(TContinuationResult tContinuationResult) {
        this.completionSource.setResult(tContinuationResult);
    }
}
