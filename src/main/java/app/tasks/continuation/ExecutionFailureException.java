/*
 * Extends RuntimeException, so getResult declares no checked exception for its callers.
 */
package app.tasks.continuation;

// Thrown by getResult of a failed task; the cause is the failure.
final class ExecutionFailureException extends RuntimeException {
    ExecutionFailureException(Throwable cause) {
        super(cause);
    }
}
