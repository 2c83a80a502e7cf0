/*
 * Maps SearchHis objects to the SEARCH_HIS table for greenDAO. createTable and dropTable hold the
 * DDL; bindValues puts an entity's fields into an insert or update statement; readKey and both
 * readEntity methods rebuild a key or an entity from a cursor row. The three columns keep one
 * order everywhere: 0 id, 1 search text, 2 content id, which is parameters 1 to 3 when bound.
 * Changing a column means changing Properties, the DDL, the bindings and both read methods
 * together.
 */
package com.syveza.medimage.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HIS".
 */
public class SearchHisDao extends AbstractDao<SearchHis, Long> {

    public static final String TABLENAME = "SEARCH_HIS";

    /**
     * Properties of entity SearchHis.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's index in a cursor read from offset 0; the statement
         * parameter for the same column is that index plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property ContentId = new Property(2, Long.class, "contentId", false, "CONTENT_ID");
    };


    public SearchHisDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHisDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix is used only when asked for, so a plain create on an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HIS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTENT\" TEXT ," + // 1: content
                "\"CONTENT_ID\" INTEGER);"); // 2: contentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HIS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHis entity) {
        // The statement is reused between entities, so stale bindings are cleared and a null field
        // goes in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters count from 1: id goes to 1, content to 2 and contentId to 3. When id is
            // null, SQLite picks a new row id for _id.
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        Long contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindLong(3, contentId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at the given offset, so with offset 4 it comes from cursor column 4, as
        // in a result that joins other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchHis readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL before it is read, because getLong returns 0 for NULL
        // and a missing contentId would turn into 0.
        SearchHis entity = new SearchHis( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // contentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHis entity, int offset) {
        // Fills an existing object in place, reading the same three columns in the same order as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SearchHis entity, long rowId) {
        // After an insert, SQLite's row id becomes the entity's id, so an entity inserted with a
        // null id now has its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchHis entity) {
        // A null entity yields a null key.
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
