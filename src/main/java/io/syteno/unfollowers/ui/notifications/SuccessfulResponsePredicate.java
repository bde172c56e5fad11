package io.syteno.unfollowers.ui.notifications;

import io.a.d.p;
import io.syteno.unfollowers.data.model.FriendshipsUserResponse;

/**
 * A filter that passes a friendships response on only when its HTTP status is in the 2xx range.
 */
final class SuccessfulResponsePredicate implements p<retrofit2.Response<FriendshipsUserResponse>> {

    final SyncPresenter presenter;

    SuccessfulResponsePredicate(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean a(retrofit2.Response<FriendshipsUserResponse> friendshipsUserResponse) throws Exception {
        return friendshipsUserResponse.isSuccessful();
    }
}
