/*
 * Callbacks the presenter uses to drive the home screen: list cursor and favorites, notification
 * badge, bulk unfollow progress, single follow button, empty state, promote banner, update dialog
 * and APK install, plus the MessageView messages.
 */
package io.syteno.unfollowers.ui.followers;

import android.database.Cursor;

import io.syteno.unfollowers.data.local.Favorite;
import io.syteno.unfollowers.ui.base.MessageView;

import java.util.List;

public interface HomeView extends MessageView {

    void showUnfollowers(Cursor cursor);
    void showFavorites(List<Favorite> favorites);

    void setNotificationCount(int count);

    void updateUnfollowProgress(boolean advance);
    void updateFollowButton();

    void showEmpty();

    void showPromoteBanner();

    void showUpdateDialog(String version, String store, String changelog, String url);

    void installApk(String url);

}
