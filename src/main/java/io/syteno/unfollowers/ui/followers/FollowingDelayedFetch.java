/*
 * Turns a page cursor into a delayed request for one page of the accounts a user follows. Each
 * call waits a random pause, calls the service's getFollowing for the page at nextMaxId with the
 * stored user id and rank token, drops null responses and logs errors before passing them on. The
 * pause uses the presenter's shared Random and randomDelayMax.
 */
package io.syteno.unfollowers.ui.followers;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.syteno.unfollowers.data.model.FriendshipsResponse;
import io.syteno.unfollowers.data.remote.ErrorLogger;

import java.util.concurrent.TimeUnit;

import retrofit2.Response;

final class FollowingDelayedFetch implements Function<String, Observable<Response<FriendshipsResponse>>> {
    final UnfollowersPresenter presenter;
    final String userId;
    final String rankToken;

    FollowingDelayedFetch(UnfollowersPresenter presenter, String userId, String rankToken) {
        this.presenter = presenter;
        this.userId = userId;
        this.rankToken = rankToken;
    }

    @Override
    public Observable<Response<FriendshipsResponse>> apply(final String nextMaxId) throws Exception {
        // The pause is nextInt(randomDelayMax) + 100 ms, 100 to 999 ms at the bound of 900; a draw
        // of 600 waits 700 ms.
        return Observable.just(1)
                .delay(presenter.random.nextInt(presenter.randomDelayMax) + 100, TimeUnit.MILLISECONDS)
                .concatMap(new Function<Integer, Observable<Response<FriendshipsResponse>>>() {
                    @Override
                    public Observable<Response<FriendshipsResponse>> apply(Integer ignored) throws Exception {
                        // Runs only once the timer fires, so the call waits out the pause;
                        // "overview" and true are passed to the service as given.
                        return presenter.dataManager.service.getFollowing(userId, nextMaxId, "overview", true, rankToken);
                    }
                })
                .filter(new Predicate<Response<FriendshipsResponse>>() {
                    @Override
                    public boolean test(Response<FriendshipsResponse> response) throws Exception {
                        // A null response is dropped, so that page emits nothing instead of a
                        // null.
                        return response != null;
                    }
                })
                .doOnError(new ErrorLogger());
    }
}
