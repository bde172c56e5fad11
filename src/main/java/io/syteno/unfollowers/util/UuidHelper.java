/*
 * Returns a random version-4 UUID as text, either with its dashes or without them.
 */
package io.syteno.unfollowers.util;

import java.util.UUID;

public final class UuidHelper {

    private UuidHelper() {
    }

    /**
     * A random UUID: 36 characters with dashes, 32 hex characters without.
     */
    public static String generateUuid(boolean dashes) {
        String uuid = UUID.randomUUID().toString();
        // Removing the four dashes joins the 8-4-4-4-12 groups into one 32-character run.
        return dashes ? uuid : uuid.replace("-", "");
    }
}
