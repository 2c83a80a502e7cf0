/*
 * Maps LocalEmotion objects to the LOCAL_EMOTION table for greenDAO. createTable and dropTable
 * hold the DDL; bindValues copies an entity into an insert or update statement; readKey and both
 * readEntity methods turn a cursor row back into a key or an entity. The three columns keep one
 * order everywhere: 0 id, 1 emotion list, 2 version. That order must agree across Properties, the
 * DDL, the bound parameters and the cursor reads.
 */
package com.syveza.medimage.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_EMOTION".
 */
public class LocalEmotionDao extends AbstractDao<LocalEmotion, Long> {

    public static final String TABLENAME = "LOCAL_EMOTION";

    /**
     * Properties of entity LocalEmotion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's place in the cursor, counted from the read
         * offset; the bound parameter index is one more.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmotionList = new Property(1, String.class, "emotionList", false, "EMOTION_LIST");
        public final static Property Version = new Property(2, Integer.class, "version", false, "VERSION");
    };


    public LocalEmotionDao(DaoConfig config) {
        super(config);
    }
    
    public LocalEmotionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creating over an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_EMOTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EMOTION_LIST\" TEXT ," + // 1: emotionList
                "\"VERSION\" INTEGER);"); // 2: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_EMOTION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalEmotion entity) {
        // The statement is reused, so clearing first makes a null field go in as NULL instead of
        // keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQL parameters count from 1: id goes to 1, emotionList to 2 and version to 3. If id
            // is null, _id gets NULL, and SQLite gives an INTEGER PRIMARY KEY column a new row id.
            stmt.bindLong(1, id);
        }
 
        String emotionList = entity.getEmotionList();
        if (emotionList != null) {
            stmt.bindString(2, emotionList);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // The Integer is stored through bindLong and read back with getInt, so values outside
            // int range are not expected.
            stmt.bindLong(3, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this table's columns begin later in a wider cursor: with offset 3, the
        // id is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalEmotion readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, since getLong or getInt on NULL would give 0, and
        // null would no longer be told apart from 0.
        LocalEmotion entity = new LocalEmotion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // emotionList
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalEmotion entity, int offset) {
        // Refills an existing object in place, reading the same columns in the same order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmotionList(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalEmotion entity, long rowId) {
        // After an insert, the row id chosen by SQLite becomes the entity's id, so an object
        // inserted with a null id now carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalEmotion entity) {
        // A null entity gives a null key rather than an exception.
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
