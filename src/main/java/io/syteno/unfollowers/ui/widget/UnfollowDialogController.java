/*
 * Pairs one MultiUnfollowDialog, created for the given context, with a list of cached followers
 * and a position within it.
 */
package io.syteno.unfollowers.ui.widget;

import android.content.Context;

import io.syteno.unfollowers.data.local.CacheFollower;

import java.util.List;

public final class UnfollowDialogController {
    
    public List<CacheFollower> followers;
    public MultiUnfollowDialog dialog;
    
    public int index = 0;
    
    public UnfollowDialogController(Context context) {
        this.dialog = new MultiUnfollowDialog(context);
    }
    
    public final void setFollowers(List<CacheFollower> followers) {
        this.followers = followers;
        // A new list restarts the position at the first follower. The list reference is stored as
        // given, not copied.
        index = 0;
    }
}
