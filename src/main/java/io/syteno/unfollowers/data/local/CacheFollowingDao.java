/*
 * Maps CacheFollowing objects to the CacheFollowing table for greenDAO, following the same layout
 * as the follower cache DAO. Writing goes through bindValues, which fills parameters 1 to 5.
 * Reading goes through the readEntity overloads, which take columns from offset onward in
 * Properties order. After an insert the new row id is copied into the entity, so later updates and
 * deletes address that row. The boolean picture flag is always stored as the text "true" or
 * "false".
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
 * DAO for table "CacheFollowing".
 */
public class CacheFollowingDao extends AbstractDao<CacheFollowing, Long> {

    public static final String TABLENAME = "CacheFollowing";

    /**
     * Properties of entity CacheFollowing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; the ordinals fix both bind positions (ordinal plus one) and cursor
         * positions (offset plus ordinal).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Pk = new Property(2, String.class, "pk", false, "PK");
        /**
         * Declared as String because the column holds text, so QueryBuilder conditions on this
         * property must use "true" or "false", not a boolean.
         */
        public final static Property HasAnonymousProfilePicture = new Property(3, String.class, "hasAnonymousProfilePicture", false, "HAS_ANONYMOUS_PROFILE_PICTURE");
        public final static Property ProfilePicUrl = new Property(4, String.class, "profilePicUrl", false, "PROFILE_PIC_URL");
    }

    public CacheFollowingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the flag column is NOT NULL; every other column accepts NULL from an unbound
        // parameter.
        db.execSQL("CREATE TABLE " + constraint + "\"CacheFollowing\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"PK\" TEXT," + // 2: pk
                "\"HAS_ANONYMOUS_PROFILE_PICTURE\" TEXT NOT NULL ," + // 3: hasAnonymousProfilePicture
                "\"PROFILE_PIC_URL\" TEXT);"); // 4: profilePicUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CacheFollowing\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheFollowing entity) {
        // A reused statement still carries the previous row's values until cleared; afterwards,
        // skipped parameters are NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A missing id leaves the key unbound, so SQLite picks the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String pk = entity.getPk();
        if (pk != null) {
            stmt.bindString(3, pk);
        }
        // Always written. Example: false is stored as the five-letter text "false".
        stmt.bindString(4, String.valueOf(entity.getHasAnonymousProfilePicture()));

        String profilePicUrl = entity.getProfilePicUrl();
        if (profilePicUrl != null) {
            stmt.bindString(5, profilePicUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheFollowing entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns only the key from the row at offset, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CacheFollowing readEntity(Cursor cursor, int offset) {
        CacheFollowing entity = new CacheFollowing( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pk
            Boolean.parseBoolean(cursor.getString(offset + 3)), // hasAnonymousProfilePicture
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // profilePicUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CacheFollowing entity, int offset) {
        // Refills a reused object with the same conversions as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPk(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHasAnonymousProfilePicture(Boolean.parseBoolean(cursor.getString(offset + 3)));
        entity.setProfilePicUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(CacheFollowing entity, long rowId) {
        // Copies the generated key into the entity and returns it, so the base class can cache the
        // object under that key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CacheFollowing entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CacheFollowing entity) {
        // Calls getId on entity directly, so a null argument throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update() rewrite stored rows by key.
        return true;
    }
}
