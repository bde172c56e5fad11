// Stand-in for the Amazon Mobile Ads SDK (not the real SDK, which no registry serves here).
package com.amazon.device.ads;

public final class AdProperties {
}
