/*
 * Checked exception whose message names the ModuleStage class that could not be found.
 */
package app.errors;

import app.modules.pipe.ModuleStage;

public class ModuleNotFoundException extends Exception {
    public ModuleNotFoundException(Class<? extends ModuleStage> moduleClass) {
        super("Can't find module with class " + moduleClass);
    }
}
