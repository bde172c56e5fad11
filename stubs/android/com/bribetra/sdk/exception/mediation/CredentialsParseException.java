// Stand-in for the BribeTra ad SDK's credentials parse error (not the real SDK, which no registry
// serves here).
package com.bribetra.sdk.exception.mediation;

public class CredentialsParseException extends Exception {
    private final String network;

    public CredentialsParseException(String network, Throwable cause) {
        super(network + ": the network credentials cannot be read", cause);
        this.network = network;
    }

    public String getNetwork() {
        return network;
    }
}
