/*
 * Builds the ACTION_VIEW intent for an Instagram profile, asking the PackageManager whether the
 * app package is installed.
 */
package io.syteno.unfollowers.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class ProfileIntents {

    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    private ProfileIntents() {
    }

    /**
     * Opens the profile in the Instagram app when it is installed, else in the browser. Never
     * returns null.
     */
    public static Intent getProfileIntent(PackageManager pm, String username) {
        try {
            // The returned PackageInfo is discarded. The call only serves as an installed check,
            // because NameNotFoundException sends control to the browser branch.
            pm.getPackageInfo(INSTAGRAM_PACKAGE, 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/" + username));
            intent.setPackage(INSTAGRAM_PACKAGE);
            return intent;
        } catch (PackageManager.NameNotFoundException e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/" + username));
        }
    }
}
