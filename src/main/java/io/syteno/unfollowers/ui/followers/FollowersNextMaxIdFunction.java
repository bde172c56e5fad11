/*
 * Computes, as a reducer step for the followers pagination, the cursor for the next request from
 * each page response. A failed page raises an IOException and a missing cursor gives an empty
 * string; the previous cursor is not read.
 */
package io.syteno.unfollowers.ui.followers;

import io.syteno.unfollowers.data.model.FriendshipsResponse;

import java.io.IOException;

import retrofit2.Response;

final class FollowersNextMaxIdFunction implements io.reactivex.functions.BiFunction<String, Response<FriendshipsResponse>, String> {
    final UnfollowersPresenter presenter;

    FollowersNextMaxIdFunction(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String apply(String previousCursor, Response<FriendshipsResponse> response) throws Exception {
        // A failed page fails the load, so that a partial list is not shown as the whole.
        if (response.body() == null) {
            throw new IOException("Followers page failed: " + response.code());
        }
        // Both a non-success HTTP code and a status other than "ok" fail the page, so a 200 whose
        // status is "fail" still throws.
        if (!response.isSuccessful() || !response.body().getStatus().equals("ok")) {
            throw new IOException("Followers page failed: " + response.body().getStatus());
        } else if (response.body().getNextMaxId() == null || response.body().getNextMaxId().isEmpty()) {
            return "";
        }

        return response.body().getNextMaxId();
    }
}
