/*
 * Builds one greenDAO session over a database: for each of five entity DAOs it clones the shared
 * config from the map, gives the clone an identity scope of the requested type, constructs the DAO
 * around it and registers it under its entity class. clear() empties those identity scopes,
 * dropping cached entity instances without touching stored rows, and the getters hand out the same
 * DAO objects for the session's lifetime.
 */
package com.syveza.medimage.greendao.entity;

import android.database.sqlite.SQLiteDatabase;

import com.syveza.medimage.bean.dao.entity.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig localEmotionDaoConfig;
    private final DaoConfig searchHisDaoConfig;
    private final DaoConfig usedTagDaoConfig;
    private final DaoConfig publishCacheDaoConfig;

    private final UserDao userDao;
    private final LocalEmotionDao localEmotionDao;
    private final SearchHisDao searchHisDao;
    private final UsedTagDao usedTagDao;
    private final PublishCacheDao publishCacheDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map; each DAO class must be in the map, or get returns null and the clone call
        // fails.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        localEmotionDaoConfig = daoConfigMap.get(LocalEmotionDao.class).clone();
        localEmotionDaoConfig.initIdentityScope(type);

        searchHisDaoConfig = daoConfigMap.get(SearchHisDao.class).clone();
        searchHisDaoConfig.initIdentityScope(type);

        usedTagDaoConfig = daoConfigMap.get(UsedTagDao.class).clone();
        usedTagDaoConfig.initIdentityScope(type);

        publishCacheDaoConfig = daoConfigMap.get(PublishCacheDao.class).clone();
        publishCacheDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        localEmotionDao = new LocalEmotionDao(localEmotionDaoConfig, this);
        searchHisDao = new SearchHisDao(searchHisDaoConfig, this);
        usedTagDao = new UsedTagDao(usedTagDaoConfig, this);
        publishCacheDao = new PublishCacheDao(publishCacheDaoConfig, this);

        // Registration maps each entity class to its DAO so the session's generic insert, update
        // and load calls on an entity object find the right DAO.
        registerDao(User.class, userDao);
        registerDao(LocalEmotion.class, localEmotionDao);
        registerDao(SearchHis.class, searchHisDao);
        registerDao(UsedTag.class, usedTagDao);
        registerDao(PublishCache.class, publishCacheDao);
    }
    
    /**
     * Only the in-memory identity caches are emptied; later loads build fresh objects from the
     * database.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        localEmotionDaoConfig.getIdentityScope().clear();
        searchHisDaoConfig.getIdentityScope().clear();
        usedTagDaoConfig.getIdentityScope().clear();
        publishCacheDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public LocalEmotionDao getLocalEmotionDao() {
        return localEmotionDao;
    }

    public SearchHisDao getSearchHisDao() {
        return searchHisDao;
    }

    public UsedTagDao getUsedTagDao() {
        return usedTagDao;
    }

    public PublishCacheDao getPublishCacheDao() {
        return publishCacheDao;
    }

}
