/*
 * Callbacks the presenter uses to show users, show the empty state and flip the last confirmed
 * row's follow button.
 */
package io.syteno.unfollowers.ui.notifications;

import io.syteno.unfollowers.data.model.UserInfoResponse;
import io.syteno.unfollowers.ui.base.MessageView;

import java.util.List;

/**
 * {@link MessageView} for {@link NotificationsController}
 */
public interface NotificationsView extends MessageView {
    void showUsers(List<UserInfoResponse.User> users);

    void showEmpty();

    void updateItem();
}
