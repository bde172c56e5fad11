/*
 * Filter that lets a user list through when it is not null. An empty list still passes, so the
 * empty case must be handled downstream.
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.functions.Predicate;
import io.syteno.unfollowers.data.model.UserInfoResponse;

import java.util.ArrayList;

final class NonNullListPredicate implements Predicate<ArrayList<UserInfoResponse.User>> {

    final SyncPresenter presenter;

    NonNullListPredicate(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean test(ArrayList<UserInfoResponse.User> users) throws Exception {
        return users != null;
    }
}
