// Stand-in for the BribeTra ad SDK's ad config parse error (not the real SDK, which no registry
// serves here).
package com.bribetra.sdk.exception.mediation;

public class SettingsParseException extends Exception {
    private final String network;

    public SettingsParseException(String network, Throwable cause) {
        this(network, network + ": the ad config cannot be read", cause);
    }

    protected SettingsParseException(String network, String message, Throwable cause) {
        super(message, cause);
        this.network = network;
    }

    public String getNetwork() {
        return network;
    }
}
