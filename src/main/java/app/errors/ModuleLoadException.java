package app.errors;

import app.modules.pipe.RetryStatus;

/**
 * Extends Throwable directly, so catch (Exception) handlers do not catch it.
 */
public class ModuleLoadException extends Throwable {
    private RetryStatus module;

    public RetryStatus getModule() {
        return module;
    }
}
