// Stand-in for the Avocarrot SDK (not the real SDK, which no registry serves here).
package com.avocarrot.sdk.mediation;

public enum Gender {
    MALE, FEMALE
}
