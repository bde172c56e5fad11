// Stand-in for the AerServ SDK (not the real SDK, which no registry serves here).
package com.aerserv.sdk;

public enum AerServEvent {
    AD_LOADED, AD_FAILED, PRELOAD_READY, AD_IMPRESSION, AD_CLICKED, AD_DISMISSED
}
