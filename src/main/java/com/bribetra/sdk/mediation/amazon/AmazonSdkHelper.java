/*
 * An empty class with no members; AmazonMediation keeps one instance.
 */
package com.bribetra.sdk.mediation.amazon;

public final class AmazonSdkHelper {
}
