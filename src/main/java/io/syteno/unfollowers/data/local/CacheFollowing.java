/*
 * An entity for the CacheFollowing table, with one cached followed account per row and the same
 * five fields as CacheFollower. It has no cursor reader of its own. Raw reads of this table go
 * through CacheFollower.fromCursor, which yields CacheFollower objects. CacheFollowingDao maps it
 * for greenDAO and stores the boolean flag as text.
 */
package io.syteno.unfollowers.data.local;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A user the signed-in account follows, cached for the home list.
 */
@Entity(nameInDb = "CacheFollowing")
public class CacheFollowing {

    /**
     * Null before insert; CacheFollowingDao fills it with the generated row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String username;
    /**
     * Kept as text, so it holds any value, including null when unset.
     */
    private String pk;
    // Stored as the text "true"/"false", as the raw INSERT binds it
    private boolean hasAnonymousProfilePicture;
    private String profilePicUrl;

    public CacheFollowing(Long id, String username, String pk, boolean hasAnonymousProfilePicture,
            String profilePicUrl) {
        this.id = id;
        this.username = username;
        this.pk = pk;
        this.hasAnonymousProfilePicture = hasAnonymousProfilePicture;
        this.profilePicUrl = profilePicUrl;
    }

    public CacheFollowing() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPk() {
        return this.pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public boolean getHasAnonymousProfilePicture() {
        return this.hasAnonymousProfilePicture;
    }

    public void setHasAnonymousProfilePicture(boolean hasAnonymousProfilePicture) {
        this.hasAnonymousProfilePicture = hasAnonymousProfilePicture;
    }

    public String getProfilePicUrl() {
        return this.profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }
}
