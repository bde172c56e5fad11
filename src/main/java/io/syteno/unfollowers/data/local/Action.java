/*
 * A plain greenDAO entity that ActionDao maps to the ACTION table. Each row records one change for
 * an owner account, with the id of the affected user and the date of the change. The setters let
 * the DAO refill a reused object, and the full constructor is what ActionDao.readEntity calls.
 */
package io.syteno.unfollowers.data.local;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/**
 * One follower change for an owner account: action 0 is a new follower, 1 an unfollow.
 */
@Entity
public class Action {

    /**
     * Null until the row is inserted; ActionDao then writes the generated row id back here.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Primitive, so it is never null; the no-arg constructor leaves it 0, which is the
     * new-follower code.
     */
    private int action;
    private String userId;
    private String ownerId;
    /**
     * Persisted as epoch milliseconds; a null date leaves the column NULL.
     */
    private Date date;

    public Action(Long id, int action, String userId, String ownerId, Date date) {
        this.id = id;
        this.action = action;
        this.userId = userId;
        this.ownerId = ownerId;
        this.date = date;
    }

    public Action() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAction() {
        return this.action;
    }

    public void setAction(int action) {
        this.action = action;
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

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
