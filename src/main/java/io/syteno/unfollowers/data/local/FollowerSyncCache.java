/*
 * Holds one row of the FollowerSyncCache table, stored under that exact name through nameInDb: a
 * key set on insert plus the userId and ownerId text values, moved to and from the database by
 * FollowerSyncCacheDao.
 */
package io.syteno.unfollowers.data.local;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Followers fetched by the running sync, diffed against Follower.
 */
@Entity(nameInDb = "FollowerSyncCache")
public class FollowerSyncCache {

    /**
     * Null until inserted; FollowerSyncCacheDao then fills it with the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String ownerId;

    public FollowerSyncCache(Long id, String userId, String ownerId) {
        this.id = id;
        this.userId = userId;
        this.ownerId = ownerId;
    }

    public FollowerSyncCache() {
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

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
