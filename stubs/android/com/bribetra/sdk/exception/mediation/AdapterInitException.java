// Stand-in for the BribeTra ad SDK's integration error (not the real SDK, which no registry serves
// here): the app's manifest lacks what a network's SDK needs.
package com.bribetra.sdk.exception.mediation;

public class AdapterInitException extends Exception {
    public AdapterInitException(String message) {
        super(message);
    }
}
