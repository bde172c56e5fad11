// Stand-in for the BribeTra ad SDK's user data for ad targeting (not the real SDK, which no
// registry serves here). Both fields may be null (unknown).
package com.bribetra.sdk.model;

import java.util.Date;

public class PrivacyConsent {

    public enum Gender {
        MALE, FEMALE, OTHER
    }

    public Date birthday;
    public Gender gender;

    public Date getBirthdayDate() {
        return birthday;
    }
}
