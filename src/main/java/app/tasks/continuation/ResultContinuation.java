/*
 * then may throw any Exception and returns a task, so asynchronous steps can be chained.
 */
package app.tasks.continuation;

// Turns a finished task's result into the next task.
interface ResultContinuation<TResult, TContinuationResult> {
    ResultTask<TContinuationResult> then(TResult result) throws Exception;
}
