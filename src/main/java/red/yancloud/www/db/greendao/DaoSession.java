/*
 * Gives one session its access to the two DAOs. Each DAO gets its own copy of the config DaoMaster
 * built, with an identity scope of the requested type. Each DAO is also registered under its
 * entity class for AbstractDaoSession's generic methods.
 */
package red.yancloud.www.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import red.yancloud.www.internet.bean.BookEntity;
import red.yancloud.www.internet.bean.BookMarkEntity;

/**
 * Holds one DAO per entity and their identity scopes (greenDAO 3 generated-code shape).
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookEntityDaoConfig;
    private final DaoConfig bookMarkEntityDaoConfig;

    private final BookEntityDao bookEntityDao;
    private final BookMarkEntityDao bookMarkEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so each session has its own identity scope; sharing the map's
        // instance would share cached entities between sessions. A class missing from the map
        // fails here with a NullPointerException.
        bookEntityDaoConfig = daoConfigMap.get(BookEntityDao.class).clone();
        bookEntityDaoConfig.initIdentityScope(type);

        bookMarkEntityDaoConfig = daoConfigMap.get(BookMarkEntityDao.class).clone();
        bookMarkEntityDaoConfig.initIdentityScope(type);

        bookEntityDao = new BookEntityDao(bookEntityDaoConfig, this);
        bookMarkEntityDao = new BookMarkEntityDao(bookMarkEntityDaoConfig, this);

        registerDao(BookEntity.class, bookEntityDao);
        registerDao(BookMarkEntity.class, bookMarkEntityDao);
    }

    public void clear() {
        // Empties both caches, so later loads build new objects from the database instead of
        // returning earlier instances.
        bookEntityDaoConfig.clearIdentityScope();
        bookMarkEntityDaoConfig.clearIdentityScope();
    }

    public BookEntityDao getBookEntityDao() {
        return bookEntityDao;
    }

    public BookMarkEntityDao getBookMarkEntityDao() {
        return bookMarkEntityDao;
    }

}
