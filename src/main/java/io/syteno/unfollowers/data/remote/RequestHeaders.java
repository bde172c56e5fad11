/*
 * Builds OkHttp Headers from alternating name and value strings. Both classes have private
 * constructors, so create is only reached statically.
 */
package io.syteno.unfollowers.data.remote;

import okhttp3.Headers;

/**
 * Request headers that InstagramRepository adds to every call.
 */
public final class RequestHeaders {

    private RequestHeaders() {
    }

    public static final class CookieHeaders {

        private CookieHeaders() {
        }

        /**
         * Alternating names and values, as in Headers.of. No arguments gives empty headers.
         */
        public static Headers create(String... namesAndValues) {
            // Headers.of rejects an odd number of arguments and null entries with
            // IllegalArgumentException.
            return Headers.of(namesAndValues);
        }
    }
}
