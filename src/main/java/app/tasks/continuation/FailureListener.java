/*
 * Called only for failures; cancels go to CancelListener instead.
 */
package app.tasks.continuation;

// Told the exception the task it listens to failed with.
interface FailureListener {
    void onFailure(Exception exception);
}
