/*
 * Turns the one-shot result of loading the notifications user list into view state. A list becomes
 * showUsers or showEmpty, and an error becomes showEmpty or a message. Each callback first gets
 * the view from the presenter and stops if it is gone; otherwise it ends by clearing the loading
 * flag.
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.observers.DisposableMaybeObserver;
import io.syteno.unfollowers.data.model.UserInfoResponse;

import java.util.ArrayList;
import java.util.NoSuchElementException;

final class NotificationsObserver extends DisposableMaybeObserver<ArrayList<UserInfoResponse.User>> {

    final SyncPresenter presenter;

    NotificationsObserver(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ArrayList<UserInfoResponse.User> users) {
        NotificationsView view = presenter.getView();
        if (view == null) {
            return;
        }

        // A null list shows nothing new, but loading is still cleared below.
        if (users != null) {
            if (users.isEmpty()) {
                view.showEmpty();

            } else {
                view.showUsers(users);
            }
        }

        view.setLoading(false);
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        NotificationsView view = presenter.getView();
        if (view == null) {
            return;
        }

        // A missing element counts as an empty result rather than a failure, so the user sees the
        // empty state instead of an error message.
        if (throwable instanceof NoSuchElementException) {
            view.showEmpty();

        } else {
            view.showMessage(true, "");
        }

        view.setLoading(false);
    }

    @Override
    public void onComplete() {
        NotificationsView view = presenter.getView();
        if (view == null) {
            return;
        }

        view.setLoading(false);
    }
}
