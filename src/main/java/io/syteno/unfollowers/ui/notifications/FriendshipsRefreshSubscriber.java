/*
 * On a successful friendships response, calls updateItem on the NotificationsView taken from the
 * inherited viewRef, and does nothing once that reference yields null. Completion is ignored;
 * ApiSubscriber decides what counts as success and how errors are reported.
 */
package io.syteno.unfollowers.ui.notifications;

import io.syteno.unfollowers.data.model.FriendshipsUserResponse;
import io.syteno.unfollowers.data.remote.ApiSubscriber;
import io.syteno.unfollowers.ui.base.MessageView;

final class FriendshipsRefreshSubscriber extends ApiSubscriber<retrofit2.Response<FriendshipsUserResponse>> {

    final SyncPresenter presenter;

    FriendshipsRefreshSubscriber(SyncPresenter presenter, MessageView messageView) {
        super(messageView);
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {}

    @Override
    protected void onSuccess() {
        NotificationsView view = (NotificationsView) viewRef.get();
        if (view == null) {
            return;
        }

        view.updateItem();
    }
}
