// Stand-in for the Google Mobile Ads SDK (not the real SDK, which no registry serves here).
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private final Builder builder;

    private PublisherAdRequest(Builder builder) {
        this.builder = builder;
    }

    public int getGender() {
        return builder.gender;
    }

    public Date getBirthday() {
        return builder.birthday;
    }

    /** null when no extras were added for that network. */
    public Bundle getNetworkExtrasBundle(Class<?> adapter) {
        return builder.extras.get(adapter);
    }

    public boolean isDesignedForFamilies() {
        return builder.designedForFamilies;
    }

    /** null when the request was not tagged. */
    public Boolean getTagForChildDirectedTreatment() {
        return builder.childDirected;
    }

    public static final class Builder {
        private int gender = GENDER_UNKNOWN;
        private Date birthday;
        private final Map<Class<?>, Bundle> extras = new HashMap<>();
        private boolean designedForFamilies;
        private Boolean childDirected;

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) {
            extras.put(adapter, networkExtras);
            return this;
        }

        public Builder setIsDesignedForFamilies(boolean designedForFamilies) {
            this.designedForFamilies = designedForFamilies;
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
