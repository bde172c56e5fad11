/*
 * Moves FollowerSyncCache objects to and from rows of the FollowerSyncCache table for greenDAO's
 * AbstractDao. It uses the same three columns and the same handling as the follower table, but a
 * separate, mixed-case table name. bindValues fills parameters 1 to 3 for writes, and readEntity
 * reads cursor columns from the given offset for loads. updateKeyAfterInsert records each insert's
 * row id in the entity.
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
 * DAO for table "FollowerSyncCache".
 */
public class FollowerSyncCacheDao extends AbstractDao<FollowerSyncCache, Long> {

    /**
     * Kept identical to the name quoted in createTable and dropTable and to nameInDb on the
     * entity.
     */
    public static final String TABLENAME = "FollowerSyncCache";

    /**
     * Properties of entity FollowerSyncCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal order 0 to 2 is the order bindValues uses (parameter = ordinal + 1) and the
         * order readEntity uses (offset + ordinal).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property OwnerId = new Property(2, String.class, "ownerId", false, "OWNER_ID");
    }

    public FollowerSyncCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table name is quoted so it is created with its mixed case exactly as written.
        db.execSQL("CREATE TABLE " + constraint + "\"FollowerSyncCache\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"OWNER_ID\" TEXT);"); // 2: ownerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this fails when the table is not there; with true it does nothing in
        // that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FollowerSyncCache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FollowerSyncCache entity) {
        // Clearing first matters because nulls are handled by skipping the bind; without it a
        // skipped parameter would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(3, ownerId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FollowerSyncCache entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FollowerSyncCache readEntity(Cursor cursor, int offset) {
        FollowerSyncCache entity = new FollowerSyncCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // ownerId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FollowerSyncCache entity, int offset) {
        // Overwrites every field of the passed entity, nulls included, so nothing from its earlier
        // state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(FollowerSyncCache entity, long rowId) {
        // rowId is the row id SQLite returned; for example, 3 becomes getId() == 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FollowerSyncCache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FollowerSyncCache entity) {
        // A null entity throws here, whereas getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
