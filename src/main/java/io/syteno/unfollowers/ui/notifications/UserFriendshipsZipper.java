/*
 * Stores the friendships body on the user inside the user-info body, then returns that same
 * user-info response. The user-info body and its user must be non-null or the call throws; a
 * missing friendships body is stored as null.
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.functions.BiFunction;
import io.syteno.unfollowers.data.model.FriendshipsUserResponse;
import io.syteno.unfollowers.data.model.UserInfoResponse;

final class UserFriendshipsZipper implements BiFunction<retrofit2.Response<UserInfoResponse>, retrofit2.Response<FriendshipsUserResponse>, retrofit2.Response<UserInfoResponse>> {

    final SyncPresenter presenter;

    UserFriendshipsZipper(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public retrofit2.Response<UserInfoResponse> apply(retrofit2.Response<UserInfoResponse> userInfo, retrofit2.Response<FriendshipsUserResponse> userFriendships) throws Exception {
        userInfo.body().getUser().setFriendships(userFriendships.body());
        return userInfo;
    }
}
