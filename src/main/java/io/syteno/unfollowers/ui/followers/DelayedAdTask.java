/*
 * Runnable that the home screen's click handlers post with a 400 ms delay. When it runs, it checks
 * whether an interstitial is ready for the controller's current activity and, if so, shows it
 * there.
 */
package io.syteno.unfollowers.ui.followers;

import android.app.Activity;

final class DelayedAdTask implements Runnable {

    final HomeController controller;

    DelayedAdTask(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        Activity currentActivity = controller.getActivity();

        if (com.bribetra.sdk.InterstitialManager.getInstance().isReady(currentActivity)) {
            currentActivity = controller.getActivity();
            com.bribetra.sdk.InterstitialManager.getInstance().show(currentActivity);
        }
    }
}
