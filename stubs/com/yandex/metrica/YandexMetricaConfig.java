// Stand-in for Yandex AppMetrica's YandexMetricaConfig (com.yandex.android:mobmetricalib).
package com.yandex.metrica;

public class YandexMetricaConfig {
    final boolean logs;

    private YandexMetricaConfig(boolean logs) {
        this.logs = logs;
    }

    public static Builder newConfigBuilder(String apiKey) {
        // Ignores apiKey; the library's config keeps it.
        return new Builder();
    }

    public static class Builder {
        private boolean logs;

        public Builder withLogs() {
            logs = true;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(logs);
        }
    }
}
