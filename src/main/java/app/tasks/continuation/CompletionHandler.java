/*
 * Receives the task itself; getResult then throws for failed or canceled tasks.
 */
package app.tasks.continuation;

// Told when the task it listens to is complete, whatever the outcome.
interface CompletionHandler<TResult> {
    void onComplete(ResultTask<TResult> task);
}
