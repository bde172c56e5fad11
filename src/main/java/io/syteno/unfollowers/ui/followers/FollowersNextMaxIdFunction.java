package io.syteno.unfollowers.ui.followers;

import io.syteno.unfollowers.data.model.FriendshipsResponse;

import retrofit2.Response;

final class FollowersNextMaxIdFunction implements io.reactivex.functions.BiFunction<String, Response<FriendshipsResponse>, String> {
    final UnfollowersPresenter presenter;

    FollowersNextMaxIdFunction(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String apply(String o, Response<FriendshipsResponse> o2) throws Exception {
        Response<FriendshipsResponse> response = (Response<FriendshipsResponse>) o2;
        if (response.body() == null) {
            return "";
        }
        if (!response.isSuccessful() || !response.body().getStatus().equals("ok")) {
            return "";
        } else if (response.body().getNextMaxId() == null || response.body().getNextMaxId().isEmpty()) {
            return "";
        }

        return response.body().getNextMaxId();
    }
}
