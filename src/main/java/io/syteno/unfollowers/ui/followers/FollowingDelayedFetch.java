package io.syteno.unfollowers.ui.followers;

import io.a.d.g;
import io.a.d.p;
import io.a.l;
import io.syteno.unfollowers.data.model.FriendshipsResponse;
import io.syteno.unfollowers.data.remote.ErrorLogger;

import java.util.concurrent.TimeUnit;

import retrofit2.Response;

final class FollowingDelayedFetch implements g {
    final UnfollowersPresenter presenter;
    final String userId;
    final String rankToken;

    FollowingDelayedFetch(UnfollowersPresenter presenter, String userId, String rankToken) {
        this.presenter = presenter;
        this.userId = userId;
        this.rankToken = rankToken;
    }

    @Override
    public Object a(Object o) throws Exception {
        final String nextMaxId = (String)o;

        return l.just(1)
                .delay(presenter.random.nextInt(900) + 100, TimeUnit.MILLISECONDS)
                .concatMap(new g() {
                    @Override
                    public Object a(Object o) throws Exception {
                        return presenter.dataManager.service.getFollowing(userId, nextMaxId, "overview", true, rankToken);
                    }
                })
                .filter(new p() {
                    @Override
                    public boolean a(Object o) throws Exception {
                        Response<FriendshipsResponse> r = (Response<FriendshipsResponse>) o;
                        return r != null;
                    }
                })
                .doOnError(new ErrorLogger());
    }
}
