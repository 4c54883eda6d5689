/*
 * Stand-in for vivo's push SDK (com.vivo.push), not served from a registry: support follows the phone's brand, the
 * regId is computed from the vendor and the app's package, and a new regId reaches the app's receiver declared
 * under com.vivo.pushclient.action.RECEIVE.
 */
package com.vivo.push;

public class PushConfig {

    final boolean agreed;

    private PushConfig(boolean agreed) {
        this.agreed = agreed;
    }

    public static class Builder {
        private boolean agreed;

        public Builder agreePrivacyStatement(boolean agreed) {
            this.agreed = agreed;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(agreed);
        }
    }
}
