/*
 * Same check for user-info responses: only those with a 2xx HTTP status pass, and the rest are
 * filtered out without an error.
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.functions.Predicate;
import io.syteno.unfollowers.data.model.UserInfoResponse;

final class SuccessfulUserInfoPredicate implements Predicate<retrofit2.Response<UserInfoResponse>> {

    final SyncPresenter presenter;

    SuccessfulUserInfoPredicate(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean test(retrofit2.Response<UserInfoResponse> userInfoResponse) throws Exception {
        return userInfoResponse.isSuccessful();
    }
}
