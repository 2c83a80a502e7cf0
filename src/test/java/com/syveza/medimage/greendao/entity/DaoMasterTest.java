/*
 * Checks the greenDAO database layer under Robolectric; before each test, medimage_db1 is opened
 * through DevOpenHelper and wrapped in a DaoMaster. One test reads sqlite_master to confirm the
 * five DAO tables exist. One stores a search through the application's DaoSession and reloads it
 * after clearing the session cache. One shows that inserting the same user a second time throws a
 * constraint exception and leaves a single row.
 */
package com.syveza.medimage.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {
    private DaoMaster daoMaster;

    @Before
    public void open() {
        // getWritableDatabase creates the tables on the first open of the file, which every later
        // query in these tests relies on.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "medimage_db1", null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
    }

    @Test
    public void theOpenHelperCreatesATableForEachDao() {
        // The table type is passed as a bound argument instead of being written into the SQL text.
        Cursor cursor = daoMaster.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        Set<String> tables = new HashSet<String>();
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        // containsAll rather than equality, because sqlite_master can also list Android's own
        // tables such as android_metadata. The set itself is the failure message, so a missing
        // table shows what was there.
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList(
                UserDao.TABLENAME, LocalEmotionDao.TABLENAME, SearchHisDao.TABLENAME, UsedTagDao.TABLENAME, PublishCacheDao.TABLENAME)));
    }

    @Test
    public void aSearchIsStoredAndLoadedBackThroughTheAppsSession() {
        DaoSession session = MedimageApplication.getDaoSession(RuntimeEnvironment.getApplication());
        SearchHisDao dao = session.getSearchHisDao();
        // Emptying the table first makes count() 0, so contentId 0 and id 1 follow below whatever
        // earlier tests left behind.
        dao.deleteAll();
        SearchHis his = new SearchHis();
        his.setContent("肺结节");
        his.setContentId(dao.count());
        // count() is still 0 here, so this sets id 0 + 1 = 1, the value asserted after reloading.
        his.setId(dao.count() + 1);
        dao.insert(his);

        // clear() empties the session's identity scope, so loadAll builds new entities from the
        // rows instead of handing back the cached his object.
        session.clear();
        List<SearchHis> loaded = dao.loadAll();
        assertEquals(1, loaded.size());
        assertEquals("肺结节", loaded.get(0).getContent());
        assertEquals(Long.valueOf(1), loaded.get(0).getId());
        assertEquals(Long.valueOf(0), loaded.get(0).getContentId());
    }

    @Test
    public void usersAreKeyedByUuidSoTheSameMemberIsNotStoredTwice() {
        UserDao dao = daoMaster.newSession().getUserDao();
        User user = new User();
        user.setUuid("u1");
        user.setNickname("Ann");
        user.setRole((byte) 6);
        dao.insertInTx(user);
        try {
            // The same entity is inserted again; fail runs only if that second row was stored.
            dao.insertInTx(user);
            fail("a second row for u1 was stored");
        } catch (SQLiteConstraintException expected) {
        }

        // A new session has no cached users, so this list comes from the database rows.
        List<User> loaded = daoMaster.newSession().getUserDao().loadAll();
        assertEquals(1, loaded.size());
        assertEquals("Ann", loaded.get(0).getNickname());
        assertEquals(Byte.valueOf((byte) 6), loaded.get(0).getRole());
    }
}
