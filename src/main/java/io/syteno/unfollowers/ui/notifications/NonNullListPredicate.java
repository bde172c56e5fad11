package io.syteno.unfollowers.ui.notifications;

import io.a.d.p;
import io.syteno.unfollowers.data.model.UserInfoResponse;

import java.util.ArrayList;

/**
 * Drops null user lists so later steps never receive null. Empty lists still pass.
 */
final class NonNullListPredicate implements p<ArrayList<UserInfoResponse.User>> {

    final SyncPresenter presenter;

    NonNullListPredicate(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean a(ArrayList<UserInfoResponse.User> users) throws Exception {
        return users != null;
    }
}
