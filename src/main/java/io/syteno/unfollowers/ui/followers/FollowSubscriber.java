/*
 * Handles the response stream of a follow request: each successful response refreshes the follow
 * button on the view this subscriber was built with, while stream completion does nothing.
 */
package io.syteno.unfollowers.ui.followers;

import io.syteno.unfollowers.data.model.FriendshipsUserResponse;
import io.syteno.unfollowers.data.remote.ApiSubscriber;
import io.syteno.unfollowers.ui.base.MessageView;

import retrofit2.Response;

final class FollowSubscriber extends ApiSubscriber<Response<FriendshipsUserResponse>> {
    final UnfollowersPresenter presenter;

    FollowSubscriber(UnfollowersPresenter presenter, MessageView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    protected void onSuccess() {
        // The reference held by ApiSubscriber can give null once the screen is gone, and then the
        // update is skipped.
        final HomeView view = (HomeView) viewRef.get();
        if (view == null) {
            return;
        }

        view.updateFollowButton();
    }

    /**
     * Empty and final, so finishing the stream adds no work beyond the per-success button refresh.
     */
    @Override
    public final void onComplete() {

    }
}
