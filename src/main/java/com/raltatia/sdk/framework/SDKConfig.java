/*
 * Immutable options object: the Builder collects values, and build() copies them into a new
 * SDKConfig, so later Builder calls do not change a config already built.
 */
package com.raltatia.sdk.framework;

/** Options the app may pass to the SDK before it starts; built with SDKConfig.builder(). */
public class SDKConfig {
    private final String referrer;

    private SDKConfig(Builder builder) {
        this.referrer = builder.referrer;
    }

    public static Builder builder() { return new Builder(); }

    /** Who started the SDK (passed on at registration); null when not given. */
    public String getReferrer() { return referrer; }

    public static class Builder {
        /**
         * Stays null until referrer() is called.
         */
        private String referrer;

        public Builder referrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public SDKConfig build() { return new SDKConfig(this); }
    }
}
