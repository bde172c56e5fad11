/*
 * Acts like FriendshipsRefreshSubscriber: when ApiSubscriber reports success it calls updateItem
 * on the NotificationsView from viewRef, skips the call if the view is gone, and ignores
 * completion.
 */
package io.syteno.unfollowers.ui.notifications;

import io.syteno.unfollowers.data.model.FriendshipsUserResponse;
import io.syteno.unfollowers.data.remote.ApiSubscriber;
import io.syteno.unfollowers.ui.base.MessageView;

final class FriendshipsUpdateSubscriber extends ApiSubscriber<retrofit2.Response<FriendshipsUserResponse>> {

    final SyncPresenter presenter;

    FriendshipsUpdateSubscriber(SyncPresenter presenter, MessageView messageView) {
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
