// Stand-in for the BribeTra ad SDK's missing ad config error (not the real SDK, which no registry
// serves here).
package com.bribetra.sdk.exception.mediation;

public class MissingConfigException extends SettingsParseException {
    public MissingConfigException(String network) {
        super(network, network + ": no ad config", null);
    }
}
