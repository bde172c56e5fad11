package io.syteno.unfollowers.ui.notifications;

import io.a.d.p;
import io.syteno.unfollowers.data.model.UserInfoResponse;

/**
 * Passes a user-info response on only when its HTTP status is in the 2xx range.
 */
final class SuccessfulUserInfoPredicate implements p<retrofit2.Response<UserInfoResponse>> {

    final SyncPresenter presenter;

    SuccessfulUserInfoPredicate(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean a(retrofit2.Response<UserInfoResponse> userInfoResponse) throws Exception {
        return userInfoResponse.isSuccessful();
    }
}
