/*
 * Maps PublishCache rows, an id plus a single text column holding the draft post as JSON, to the
 * PUBLISH_CACHE table for greenDAO. createTable and dropTable hold the DDL, bindValues writes an
 * entity into a statement, and readKey and readEntity read a cursor row back. The column order is
 * 0 id, 1 JSON text in Properties, the DDL and the cursor reads, and parameters 1 and 2 in
 * bindValues; these must stay in step.
 */
package com.syveza.medimage.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PUBLISH_CACHE".
 */
public class PublishCacheDao extends AbstractDao<PublishCache, Long> {

    public static final String TABLENAME = "PUBLISH_CACHE";

    /**
     * Properties of entity PublishCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the cursor, counted from the read offset;
         * the bound parameter index is one more.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CacheJsonString = new Property(1, String.class, "cacheJsonString", false, "CACHE_JSON_STRING");
    };


    public PublishCacheDao(DaoConfig config) {
        super(config);
    }
    
    public PublishCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists turns a second create into a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLISH_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CACHE_JSON_STRING\" TEXT);"); // 1: cacheJsonString
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBLISH_CACHE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PublishCache entity) {
        // Clearing first keeps a null JSON string from reusing the text bound for an earlier
        // entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id binds nothing, so _id is NULL and SQLite assigns the next row id for the
            // INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String cacheJsonString = entity.getCacheJsonString();
        if (cacheJsonString != null) {
            stmt.bindString(2, cacheJsonString);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 2, for example, the key is read from cursor column 2, which lets this row
        // sit inside a wider query result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PublishCache readEntity(Cursor cursor, int offset) {
        // NULL columns become null fields; getLong on a NULL column would return 0 and look like a
        // real id.
        PublishCache entity = new PublishCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // cacheJsonString
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PublishCache entity, int offset) {
        // Same column order as the constructor above, but fills an object that already exists.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCacheJsonString(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PublishCache entity, long rowId) {
        // The row id from the insert is copied into the entity, so a draft saved with a null id
        // can later be updated or deleted by that key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PublishCache entity) {
        // A null entity has no key, and null is returned for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
