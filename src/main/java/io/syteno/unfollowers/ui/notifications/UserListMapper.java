/*
 * Turns a user-info response into a one-element list holding its user. The singleton list is
 * copied into an ArrayList because singletonList is immutable, and ListMerger appends to its first
 * list in place.
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.functions.Function;
import io.syteno.unfollowers.data.model.UserInfoResponse;

import java.util.ArrayList;
import java.util.Collections;

final class UserListMapper implements Function<retrofit2.Response<UserInfoResponse>, ArrayList<UserInfoResponse.User>> {

    final SyncPresenter presenter;

    UserListMapper(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ArrayList<UserInfoResponse.User> apply(retrofit2.Response<UserInfoResponse> result) throws Exception {
        return new ArrayList<>(Collections.singletonList(result.body().getUser()));
    }
}
