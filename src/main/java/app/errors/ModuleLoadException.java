/*
 * Checked throwable that exposes a RetryStatus field through a getter.
 */
package app.errors;

import app.modules.pipe.RetryStatus;

public class ModuleLoadException extends Throwable {
    private RetryStatus retryStatus;

    public RetryStatus getRetryStatus() {
        return retryStatus;
    }
}
