/*
 * Stand-in for the Simple Facebook library (com.sromku.simple.fb), a sign-in service that can't
 * be had here: the configuration the app gives at start. It is only kept.
 */
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {
    private String appId;
    private String namespace;
    private Permission[] permissions;

    public static class Builder {
        private final SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration();

        public Builder setAppId(String appId) {
            configuration.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            configuration.namespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            configuration.permissions = permissions;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return configuration;
        }
    }
}
