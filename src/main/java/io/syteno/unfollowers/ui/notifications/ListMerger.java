/*
 * Joins two user lists by appending the second onto the first and returning that same first list,
 * which is changed in place. For example, [a, b] and [c] give the first list as [a, b, c].
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.functions.BiFunction;
import io.syteno.unfollowers.data.model.UserInfoResponse;

import java.util.ArrayList;

final class ListMerger implements BiFunction<ArrayList<UserInfoResponse.User>, ArrayList<UserInfoResponse.User>, ArrayList<UserInfoResponse.User>> {

  final SyncPresenter presenter;

  ListMerger(SyncPresenter presenter) {
      this.presenter = presenter;
  }

    @Override
    public ArrayList<UserInfoResponse.User> apply(ArrayList<UserInfoResponse.User> lostUsers, ArrayList<UserInfoResponse.User> followUsers) throws Exception {
        lostUsers.addAll(followUsers);
        return lostUsers;
    }
}
