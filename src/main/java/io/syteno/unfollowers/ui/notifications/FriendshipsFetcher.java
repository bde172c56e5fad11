package io.syteno.unfollowers.ui.notifications;

import io.a.d.g;
import io.a.l;
import io.syteno.unfollowers.data.local.Action;
import io.syteno.unfollowers.data.model.FriendshipsUserResponse;

final class FriendshipsFetcher implements g<Action, l<retrofit2.Response<FriendshipsUserResponse>>> {

    final SyncPresenter presenter;

    FriendshipsFetcher(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public l<retrofit2.Response<FriendshipsUserResponse>> a(Action action) throws Exception {
        // Goes to the service directly. It uses the same subscribeOn and observeOn pair as
        // UserInfoFetcher.
        return presenter.repository.service.getFriendshipsUser(action.getUserId()).observeOn(io.a.a.b.a_2.a()).subscribeOn(io.a.i.a_2.b());
    }
}
