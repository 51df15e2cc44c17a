/*
 * Carries one stage's result through the pipe: either a payload together with the config it came
 * from, or only an error.
 */
package app.modules.pipe;

import com.dradario.custompromos.loader.ConfigResponse;

import org.json.JSONObject;

public class ModuleData<PayloadT> {
    private Throwable error;

    public final PayloadT payload;
    public final ConfigResponse config;

    public ModuleData(PayloadT payload, ConfigResponse config) {
        this.payload = payload;
        this.config = config;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * Needs config, so it is only valid on data built with the payload constructor.
     */
    public JSONObject getJson() {
        return config.getJson();
    }

    public ConfigResponse getConfig() {
        return config;
    }

    public boolean hasError() {
        return error != null;
    }

    public ModuleData(Throwable error) {
        this.payload = null;
        this.config = null;
        this.error = error;
    }
}
