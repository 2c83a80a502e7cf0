/*
 * Maps User objects to the USER SQLite table for greenDAO's AbstractDao. bindValues writes an
 * entity's fourteen fields into a statement, and readKey and readEntity turn a cursor row back
 * into a User. Every part relies on one column order, from uuid at 0 to sortLetters at 13. The
 * Properties ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one) and the cursor
 * offsets all follow it. Unlike UsedTagDao, the key is the uuid string that the caller sets, not a
 * row id that SQLite assigns.
 */
package com.syveza.medimage.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syveza.medimage.bean.dao.entity.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The uuid is the primary key. Its ordinal 0 is both the key's cursor offset in readKey
         * and, plus one, its bind index.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * The Byte properties (role, anthenticate, gender) are stored as SQLite INTEGER and
         * narrowed back to byte on reading.
         */
        public final static Property Role = new Property(3, Byte.class, "role", false, "ROLE");
        public final static Property Anthenticate = new Property(4, Byte.class, "anthenticate", false, "ANTHENTICATE");
        public final static Property Gender = new Property(5, Byte.class, "gender", false, "GENDER");
        public final static Property Realname = new Property(6, String.class, "realname", false, "REALNAME");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property InviteCode = new Property(8, String.class, "inviteCode", false, "INVITE_CODE");
        public final static Property JobTitle = new Property(9, String.class, "jobTitle", false, "JOB_TITLE");
        public final static Property Category = new Property(10, Integer.class, "category", false, "CATEGORY");
        public final static Property HospitalId = new Property(11, Integer.class, "hospitalId", false, "HOSPITAL_ID");
        public final static Property Push = new Property(12, Integer.class, "push", false, "PUSH");
        public final static Property SortLetters = new Property(13, String.class, "sortLetters", false, "SORT_LETTERS");
    };


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UUID is TEXT PRIMARY KEY NOT NULL, so a User must have its uuid set before it is
        // inserted. bindValues leaves a null uuid unbound, which makes the insert fail the NOT
        // NULL rule.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"NICKNAME\" TEXT ," + // 1: nickname
                "\"IMAGE_URL\" TEXT ," + // 2: imageUrl
                "\"ROLE\" INTEGER ," + // 3: role
                "\"ANTHENTICATE\" INTEGER ," + // 4: anthenticate
                "\"GENDER\" INTEGER ," + // 5: gender
                "\"REALNAME\" TEXT ," + // 6: realname
                "\"PHONE\" TEXT ," + // 7: phone
                "\"INVITE_CODE\" TEXT ," + // 8: inviteCode
                "\"JOB_TITLE\" TEXT ," + // 9: jobTitle
                "\"CATEGORY\" INTEGER ," + // 10: category
                "\"HOSPITAL_ID\" INTEGER ," + // 11: hospitalId
                "\"PUSH\" INTEGER ," + // 12: push
                "\"SORT_LETTERS\" TEXT);"); // 13: sortLetters
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Earlier bindings are cleared so that each null field skipped below is stored as NULL,
        // not as a value left over from another entity.
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
 
        // A Byte is widened to long for bindLong, so a role of -1 is stored as the integer -1.
        Byte role = entity.getRole();
        if (role != null) {
            stmt.bindLong(4, role);
        }
 
        Byte anthenticate = entity.getAnthenticate();
        if (anthenticate != null) {
            stmt.bindLong(5, anthenticate);
        }
 
        Byte gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(6, gender);
        }
 
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(7, realname);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(8, phone);
        }
 
        String inviteCode = entity.getInviteCode();
        if (inviteCode != null) {
            stmt.bindString(9, inviteCode);
        }
 
        String jobTitle = entity.getJobTitle();
        if (jobTitle != null) {
            stmt.bindString(10, jobTitle);
        }
 
        Integer category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(11, category);
        }
 
        Integer hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindLong(12, hospitalId);
        }
 
        Integer push = entity.getPush();
        if (push != null) {
            stmt.bindLong(13, push);
        }
 
        String sortLetters = entity.getSortLetters();
        if (sortLetters != null) {
            stmt.bindString(14, sortLetters);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the uuid text at offset+0. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // The new User is filled by the three-argument readEntity, so the column-to-field mapping
        // lives in one place only.
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The value is read as a short and cast to byte, so only values from -128 to 127 come back
        // unchanged. For example, 200 would be read as -56. The next two lines work the same way.
        entity.setRole(cursor.isNull(offset + 3) ? null : (byte) cursor.getShort(offset + 3));
        entity.setAnthenticate(cursor.isNull(offset + 4) ? null : (byte) cursor.getShort(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : (byte) cursor.getShort(offset + 5));
        entity.setRealname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInviteCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setJobTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Integer columns use getInt. A NULL column becomes a null Integer, not 0.
        entity.setCategory(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setHospitalId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setPush(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSortLetters(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        // SQLite's rowId is ignored because the key is the uuid the entity already carries, so
        // nothing in the entity changes after an insert.
        return entity.getUuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getUuid();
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
