/*
 * Maps an Action to the repository's user-info request for its user id. The request runs on the io
 * scheduler and its response arrives on the Android main thread, the same way FriendshipsFetcher
 * handles friendships.
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.syteno.unfollowers.data.local.Action;
import io.syteno.unfollowers.data.model.UserInfoResponse;

final class UserInfoFetcher implements Function<Action, Observable<retrofit2.Response<UserInfoResponse>>> {

    final SyncPresenter presenter;

    UserInfoFetcher(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<retrofit2.Response<UserInfoResponse>> apply(Action action) throws Exception {
        return presenter.repository.fetchUserInfo(action.getUserId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }
}
