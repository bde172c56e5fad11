// Stand-in for the Google Mobile Ads SDK (not the real SDK, which no registry serves here). Its class
// names the AdMob network in a request's extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
