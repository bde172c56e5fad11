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

        boolean b = com.bribetra.sdk.d.a_2.a().b(currentActivity);
        if (b) {
            currentActivity = controller.getActivity();
            com.bribetra.sdk.d.a_2.a().c(currentActivity);
        }
    }
}
