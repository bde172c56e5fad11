/*
 * Holds one instance of each of the eight DAOs for a single database session. The constructor
 * clones every DaoConfig from the master's map and gives each clone an identity scope of the
 * requested type. It then builds the DAO over that clone and registers it under its entity class,
 * so the base session's generic insert, load and query methods can find it. Because the configs
 * are cloned, each session keeps its own cache of loaded entities, and separate sessions never
 * hand out the same object. The getters return the DAOs built here.
 */
package io.syteno.unfollowers.data.local;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs, each carrying this session's identity scope.
     */
    private final DaoConfig actionDaoConfig;
    private final DaoConfig favoriteDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig followerDaoConfig;
    private final DaoConfig followerSyncCacheDaoConfig;
    private final DaoConfig cacheFollowerDaoConfig;
    private final DaoConfig cacheFollowingDaoConfig;
    private final DaoConfig userDaoConfig;

    private final ActionDao actionDao;
    private final FavoriteDao favoriteDao;
    private final NotificationDao notificationDao;
    private final FollowerDao followerDao;
    private final FollowerSyncCacheDao followerSyncCacheDao;
    private final CacheFollowerDao cacheFollowerDao;
    private final CacheFollowingDao cacheFollowingDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session needs the database before any DAO is registered with it.
        super(db);

        // Cloning leaves the master's config untouched. get returns null for a DAO class the
        // master never registered, and the clone call would then throw.
        actionDaoConfig = daoConfigMap.get(ActionDao.class).clone();
        // Example: IdentityScopeType.Session gives the DAO an identity map, so two loads of row 5
        // return one object; type None gives each load a fresh object.
        actionDaoConfig.initIdentityScope(type);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        followerDaoConfig = daoConfigMap.get(FollowerDao.class).clone();
        followerDaoConfig.initIdentityScope(type);

        followerSyncCacheDaoConfig = daoConfigMap.get(FollowerSyncCacheDao.class).clone();
        followerSyncCacheDaoConfig.initIdentityScope(type);

        cacheFollowerDaoConfig = daoConfigMap.get(CacheFollowerDao.class).clone();
        cacheFollowerDaoConfig.initIdentityScope(type);

        cacheFollowingDaoConfig = daoConfigMap.get(CacheFollowingDao.class).clone();
        cacheFollowingDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // Each DAO is built on its own cloned config, so its identity scope belongs to this
        // session alone.
        actionDao = new ActionDao(actionDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        followerDao = new FollowerDao(followerDaoConfig, this);
        followerSyncCacheDao = new FollowerSyncCacheDao(followerSyncCacheDaoConfig, this);
        cacheFollowerDao = new CacheFollowerDao(cacheFollowerDaoConfig, this);
        cacheFollowingDao = new CacheFollowingDao(cacheFollowingDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Maps each entity class to its DAO; session methods that take an entity, such as
        // insert(Object), find the DAO here by the object's class.
        registerDao(Action.class, actionDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(Notification.class, notificationDao);
        registerDao(Follower.class, followerDao);
        registerDao(FollowerSyncCache.class, followerSyncCacheDao);
        registerDao(CacheFollower.class, cacheFollowerDao);
        registerDao(CacheFollowing.class, cacheFollowingDao);
        registerDao(User.class, userDao);
    }

    /**
     * Returns the same DAO for the life of the session; nothing here closes or rebuilds it.
     */
    public ActionDao getActionDao() {
        return actionDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public FollowerDao getFollowerDao() {
        return followerDao;
    }

    public FollowerSyncCacheDao getFollowerSyncCacheDao() {
        return followerSyncCacheDao;
    }

    public CacheFollowerDao getCacheFollowerDao() {
        return cacheFollowerDao;
    }

    public CacheFollowingDao getCacheFollowingDao() {
        return cacheFollowingDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }
}
