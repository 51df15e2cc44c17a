/*
 * Each method maps to one ResultTask outcome: success, failure or cancel.
 */
package app.tasks.continuation;

// The writing side of a task: exactly one of these completes it.
interface CompletionSource<TResult> {
    void setResult(TResult result);

    void setException(Exception exception);

    void cancel();
}
