/*
 * Moves User objects to and from rows of the USER table for greenDAO's AbstractDao. bindValues
 * fills statement parameters 1 to 10 in column order. It binds the nullable text fields only when
 * present, binds the counts and flags every time, and stores each flag as 1 or 0. The two
 * readEntity methods read the same ten columns from a cursor offset back into a new or given User,
 * and a flag column becomes true whenever it is not 0. updateKeyAfterInsert then copies the
 * insert's row id into the entity.
 */
package io.syteno.unfollowers.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal from 0 to 9 gives the cursor offset in readEntity and, plus one, the
         * parameter number in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        /**
         * The primitive long and boolean types here match the NOT NULL columns in createTable.
         */
        public final static Property FollowerCount = new Property(3, long.class, "followerCount", false, "FOLLOWER_COUNT");
        public final static Property FollowingCount = new Property(4, long.class, "followingCount", false, "FOLLOWING_COUNT");
        public final static Property MediaCount = new Property(5, long.class, "mediaCount", false, "MEDIA_COUNT");
        public final static Property Verified = new Property(6, boolean.class, "verified", false, "VERIFIED");
        public final static Property Userpic = new Property(7, String.class, "userpic", false, "USERPIC");
        public final static Property HasAnonymousProfilePicture = new Property(8, boolean.class, "hasAnonymousProfilePicture", false, "HAS_ANONYMOUS_PROFILE_PICTURE");
        public final static Property Cookie = new Property(9, String.class, "cookie", false, "COOKIE");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Counts and flags are INTEGER NOT NULL, so an insert must always bind them, which
        // bindValues does; the text columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USERNAME\" TEXT," + // 2: username
                "\"FOLLOWER_COUNT\" INTEGER NOT NULL ," + // 3: followerCount
                "\"FOLLOWING_COUNT\" INTEGER NOT NULL ," + // 4: followingCount
                "\"MEDIA_COUNT\" INTEGER NOT NULL ," + // 5: mediaCount
                "\"VERIFIED\" INTEGER NOT NULL ," + // 6: verified
                "\"USERPIC\" TEXT," + // 7: userpic
                "\"HAS_ANONYMOUS_PROFILE_PICTURE\" INTEGER NOT NULL ," + // 8: hasAnonymousProfilePicture
                "\"COOKIE\" TEXT);"); // 9: cookie
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Cleared first because text parameters 2, 3, 8 and 10 are skipped when null and would
        // otherwise keep the previous user's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
        // Bound without null checks because the getters return primitives; for example, a user
        // with 250 followers binds 250 at parameter 4.
        stmt.bindLong(4, entity.getFollowerCount());
        stmt.bindLong(5, entity.getFollowingCount());
        stmt.bindLong(6, entity.getMediaCount());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(7, entity.getVerified() ? 1L: 0L);

        String userpic = entity.getUserpic();
        if (userpic != null) {
            stmt.bindString(8, userpic);
        }
        stmt.bindLong(9, entity.getHasAnonymousProfilePicture() ? 1L: 0L);

        String cookie = entity.getCookie();
        if (cookie != null) {
            stmt.bindString(10, cookie);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // The count and flag columns are read without isNull checks because createTable declares
        // them NOT NULL; a flag of 1 becomes true and 0 becomes false.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.getLong(offset + 3), // followerCount
            cursor.getLong(offset + 4), // followingCount
            cursor.getLong(offset + 5), // mediaCount
            cursor.getShort(offset + 6) != 0, // verified
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userpic
            cursor.getShort(offset + 8) != 0, // hasAnonymousProfilePicture
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // cookie
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites all ten fields of the given entity, using the same column order and
        // conversions as the readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFollowerCount(cursor.getLong(offset + 3));
        entity.setFollowingCount(cursor.getLong(offset + 4));
        entity.setMediaCount(cursor.getLong(offset + 5));
        entity.setVerified(cursor.getShort(offset + 6) != 0);
        entity.setUserpic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHasAnonymousProfilePicture(cursor.getShort(offset + 8) != 0);
        entity.setCookie(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // For example, an insert that returns row id 4 sets getId() to 4, and later updates then
        // find the row by that key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Only id decides this; a User that has a userId but no id still counts as unkeyed.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table by key.
        return true;
    }
}
