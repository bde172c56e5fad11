/*
 * Maps an Action to the friendships request for its user id, made through the presenter's
 * repository service. subscribeOn runs the request on the io scheduler, and observeOn hands the
 * response back on the Android main thread.
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.syteno.unfollowers.data.local.Action;
import io.syteno.unfollowers.data.model.FriendshipsUserResponse;

final class FriendshipsFetcher implements Function<Action, Observable<retrofit2.Response<FriendshipsUserResponse>>> {

    final SyncPresenter presenter;

    FriendshipsFetcher(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<retrofit2.Response<FriendshipsUserResponse>> apply(Action action) throws Exception {
        return presenter.repository.service.getFriendshipsUser(action.getUserId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }
}
