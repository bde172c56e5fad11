package io.syteno.unfollowers.ui.notifications;

import io.a.d.g;
import io.a.l;
import io.syteno.unfollowers.data.local.Action;
import io.syteno.unfollowers.data.model.UserInfoResponse;

final class UserInfoFetcher implements g<Action, l<retrofit2.Response<UserInfoResponse>>> {

    final SyncPresenter presenter;

    UserInfoFetcher(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public l<retrofit2.Response<UserInfoResponse>> a(Action action) throws Exception {
        // The request runs on the subscribeOn scheduler, and results are delivered on the
        // observeOn scheduler.
        return presenter.repository.fetchUserInfo(action.getUserId()).observeOn(io.a.a.b.a_2.a()).subscribeOn(io.a.i.a_2.b());
    }
}
