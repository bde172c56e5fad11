/*
 * Pulls the user list out of a followers page: an empty list when the body is null, otherwise the
 * users of the first section only.
 */
package io.syteno.unfollowers.ui.followers;

import io.reactivex.functions.Function;
import io.syteno.unfollowers.data.model.FriendshipsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

final class FollowersSectionMapper implements Function<Response<FriendshipsResponse>, List<FriendshipsResponse.Section.User>> {
    final UnfollowersPresenter presenter;

    FollowersSectionMapper(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<FriendshipsResponse.Section.User> apply(Response<FriendshipsResponse> response) throws Exception {
        FriendshipsResponse item = response.body();
        if (item == null) {
            return new ArrayList<>();
        }

        // Requires at least one section, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        return item.getSections().get(0).getUsers();
    }
}
