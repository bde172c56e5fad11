// Stand-in for the BribeTra ad SDK's per-request parameters (not the real SDK, which no registry
// serves here); the adapters take it and use nothing of it.
package com.bribetra.sdk.mediation;

public class AdRequestParams {
}
