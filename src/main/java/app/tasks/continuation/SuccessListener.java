/*
 * ResultTask takes it as ? super TResult, so a listener for a supertype fits.
 */
package app.tasks.continuation;

// Told the result of the task it listens to.
interface SuccessListener<TResult> {
    void onSuccess(TResult result);
}
