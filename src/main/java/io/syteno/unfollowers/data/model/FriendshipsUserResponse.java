/*
 * Maps the relationship reply that the follow, unfollow and friendship-show calls return, as the
 * following and followed_by flags. The setters let callers change the flags locally after parsing.
 */
package io.syteno.unfollowers.data.model;

import com.google.gson.annotations.SerializedName;

public class FriendshipsUserResponse extends BaseResponse {

    @SerializedName("following")
    private boolean following;

    @SerializedName("followed_by")
    private boolean followedBy;

    public boolean isFollowedBy() {
        return followedBy;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowedBy(boolean followedBy) {
        this.followedBy = followedBy;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
