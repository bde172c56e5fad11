/*
 * Gson maps the user-info JSON into this object, with one nested User whose annotated fields take
 * the snake_case keys. Gson fills those fields when it parses the body. The friendship record is
 * never read from the JSON: callers attach it through setFriendships once a separate request has
 * finished, and until then getFriendships returns null.
 */
package io.syteno.unfollowers.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * user is null when the body has no user key.
 */
public class UserInfoResponse extends BaseResponse {

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }

    public static class User {

        @SerializedName("username")
        private String username;
        @SerializedName("pk")
        private String pk;
        @SerializedName("follower_count")
        private int followerCount;
        @SerializedName("following_count")
        private int followingCount;
        @SerializedName("media_count")
        private int mediaCount;
        @SerializedName("is_verified")
        private boolean isVerified;
        @SerializedName("profile_pic_url")
        private String profilePicUrl;
        /**
         * Primitive, so a missing key reads as false and callers can use it in a ternary.
         */
        @SerializedName("has_anonymous_profile_picture")
        private boolean hasAnonymousProfilePicture;
        /**
         * Not part of the JSON: set after a separate friendship request.
         */
        private transient FriendshipsUserResponse friendships;

        public String getUsername() {
            return username;
        }

        public String getPk() {
            return pk;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        public int getFollowingCount() {
            return followingCount;
        }

        public int getMediaCount() {
            return mediaCount;
        }

        public boolean isVerified() {
            return isVerified;
        }

        public String getProfilePicUrl() {
            return profilePicUrl;
        }

        public boolean getHasAnonymousProfilePicture() {
            return hasAnonymousProfilePicture;
        }

        public FriendshipsUserResponse getFriendships() {
            return friendships;
        }

        /**
         * This replaces any earlier value. Because the field is transient, serialising the User
         * again with Gson drops the friendship record.
         */
        public void setFriendships(FriendshipsUserResponse friendships) {
            this.friendships = friendships;
        }
    }
}
