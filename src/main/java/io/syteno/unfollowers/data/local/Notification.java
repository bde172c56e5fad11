/*
 * Holds one row of the NOTIFICATION table: a key set on insert, a Date, an Integer count and an
 * ownerId text value. NotificationDao stores the date as its millisecond time and converts both
 * the date and the count back on load.
 */
package io.syteno.unfollowers.data.local;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/**
 * The number of unfollowers found by one sync of an owner account.
 */
@Entity
public class Notification {

    @Id(autoincrement = true)
    private Long id;
    private Date date;
    /**
     * A boxed Integer, so it can be null; NotificationDao then leaves the COUNT column NULL.
     */
    private Integer count;
    private String ownerId;

    public Notification(Long id, Date date, Integer count, String ownerId) {
        this.id = id;
        this.date = date;
        this.count = count;
        this.ownerId = ownerId;
    }

    public Notification() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getCount() {
        return this.count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
