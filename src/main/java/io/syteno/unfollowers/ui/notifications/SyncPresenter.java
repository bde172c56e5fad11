/*
 * Holds the state the notification helpers in this package reach through their presenter field:
 * the repository singleton, a weak NotificationsView reference and three disposables. getView
 * returns null when no view was set or the view has been collected, so callers must check for
 * null.
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.disposables.Disposable;
import io.syteno.unfollowers.data.InstagramRepository;

import java.lang.ref.WeakReference;

public final class SyncPresenter {

    final InstagramRepository repository = InstagramRepository.getInstance();

    WeakReference<NotificationsView> view;

    Disposable loadDisposable;
    Disposable followDisposable;
    Disposable unfollowDisposable;

    public void setView(NotificationsView view) {
        if (this.view != null) {
            this.view.clear();
        }

        this.view = new WeakReference<>(view);
    }

    NotificationsView getView() {
        return view != null && view.get() != null ? view.get() : null;
    }
}
