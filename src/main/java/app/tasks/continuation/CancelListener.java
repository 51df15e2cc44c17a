/*
 * Called with no arguments, so a cancel carries no cause or result.
 */
package app.tasks.continuation;

// Told when the task it listens to was canceled.
interface CancelListener {
    void onCanceled();
}
