/*
 * Holds one row of the USER table: a database key, the account's text id, name, picture and
 * cookie, its three counts and its two flags. UserDao reads and writes all of these through the
 * full constructor and the setters.
 */
package io.syteno.unfollowers.data.local;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A signed-in account with its counts and its session cookie.
 */
@Entity
public class User {

    /**
     * Null until the first insert, when UserDao sets it to the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String username;
    /**
     * The counts and flags are primitives, so they are never null. The no-argument constructor
     * leaves them at 0 and false, and UserDao stores them in NOT NULL columns.
     */
    private long followerCount;
    private long followingCount;
    private long mediaCount;
    private boolean verified;
    private String userpic;
    private boolean hasAnonymousProfilePicture;
    private String cookie;

    /**
     * The parameter order is the column order UserDao reads in readEntity; reordering the fields
     * here means reordering its constructor call too.
     */
    public User(Long id, String userId, String username, long followerCount, long followingCount, long mediaCount,
            boolean verified, String userpic, boolean hasAnonymousProfilePicture, String cookie) {
        this.id = id;
        this.userId = userId;
        this.username = username;
        this.followerCount = followerCount;
        this.followingCount = followingCount;
        this.mediaCount = mediaCount;
        this.verified = verified;
        this.userpic = userpic;
        this.hasAnonymousProfilePicture = hasAnonymousProfilePicture;
        this.cookie = cookie;
    }

    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getFollowerCount() {
        return this.followerCount;
    }

    public void setFollowerCount(long followerCount) {
        this.followerCount = followerCount;
    }

    public long getFollowingCount() {
        return this.followingCount;
    }

    public void setFollowingCount(long followingCount) {
        this.followingCount = followingCount;
    }

    public long getMediaCount() {
        return this.mediaCount;
    }

    public void setMediaCount(long mediaCount) {
        this.mediaCount = mediaCount;
    }

    /**
     * Named getVerified rather than isVerified; UserDao calls it by this name when binding
     * parameter 7.
     */
    public boolean getVerified() {
        return this.verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getUserpic() {
        return this.userpic;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    public boolean getHasAnonymousProfilePicture() {
        return this.hasAnonymousProfilePicture;
    }

    public void setHasAnonymousProfilePicture(boolean hasAnonymousProfilePicture) {
        this.hasAnonymousProfilePicture = hasAnonymousProfilePicture;
    }

    public String getCookie() {
        // May be null, in which case UserDao leaves the COOKIE column NULL.
        return this.cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
