package io.syteno.unfollowers.ui.followers;

import io.a.d.g;
import io.syteno.unfollowers.data.model.FriendshipsResponse;

import java.util.ArrayList;

import retrofit2.Response;

final class FollowersSectionMapper implements g {
    final UnfollowersPresenter presenter;

    FollowersSectionMapper(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object a(Object o) throws Exception {
        Response<FriendshipsResponse> response = (Response<FriendshipsResponse>) o;
        FriendshipsResponse item = response.body();
        if (item == null) {
            return new ArrayList<>();
        }

        return item.getSections().get(0).getUsers();
    }
}
