package io.syteno.unfollowers.ui.notifications;

import io.syteno.unfollowers.data.model.UserInfoResponse;

import java.util.ArrayList;

final class ListMerger implements io.a.d.c_2<ArrayList<UserInfoResponse.User>, ArrayList<UserInfoResponse.User>, ArrayList<UserInfoResponse.User>> {

  final SyncPresenter presenter;

  ListMerger(SyncPresenter presenter) {
      this.presenter = presenter;
  }

    @Override
    public ArrayList<UserInfoResponse.User> a(ArrayList<UserInfoResponse.User> lostUsers, ArrayList<UserInfoResponse.User> followUsers) throws Exception {
        // Appends into the first list and returns it, so the first argument is changed. Lost users
        // come before followed users.
        lostUsers.addAll(followUsers);
        return lostUsers;
    }
}
