/*
 * Holds one AntiAddictionDao per session, built from a private copy of the master's config with
 * the chosen identity scope.
 */
package com.sp.sdk.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final AntiAddictionDao antiAddictionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so this session's identity cache does not mix with other sessions' caches.
        DaoConfig antiAddictionDaoConfig = daoConfigMap.get(AntiAddictionDao.class).clone();
        antiAddictionDaoConfig.initIdentityScope(type);
        antiAddictionDao = new AntiAddictionDao(antiAddictionDaoConfig, this);
        // Registration lets generic session calls on AntiAddiction objects route to this DAO.
        registerDao(AntiAddiction.class, antiAddictionDao);
    }

    public AntiAddictionDao getAntiAddictionDao() {
        return antiAddictionDao;
    }
}
