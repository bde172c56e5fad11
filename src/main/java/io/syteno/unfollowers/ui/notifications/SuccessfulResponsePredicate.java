/*
 * Passes a friendships response only when Retrofit reports it successful, meaning an HTTP status
 * from 200 to 299. Error statuses are dropped from the stream rather than raised as errors.
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.functions.Predicate;
import io.syteno.unfollowers.data.model.FriendshipsUserResponse;

final class SuccessfulResponsePredicate implements Predicate<retrofit2.Response<FriendshipsUserResponse>> {

    final SyncPresenter presenter;

    SuccessfulResponsePredicate(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean test(retrofit2.Response<FriendshipsUserResponse> friendshipsUserResponse) throws Exception {
        return friendshipsUserResponse.isSuccessful();
    }
}
