// Stand-in for the BribeTra ad SDK's load error (not the real SDK, which no registry serves here).
package com.bribetra.sdk.mediation;

public final class MediationError {

    public enum ErrorType {
        UNKNOWN, NO_MORE_INVENTORY, NETWORK, INTEGRATION
    }

    private final MediationAdapterHost source;
    private final ErrorType type;
    private final String message;

    /** message may be null. */
    public MediationError(MediationAdapterHost source, ErrorType type, String message) {
        this.source = source;
        this.type = type;
        this.message = message;
    }

    public MediationAdapterHost getSource() {
        return source;
    }

    public ErrorType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
