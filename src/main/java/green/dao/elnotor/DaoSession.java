/*
 * Builds one database session that owns six DAOs, each bound to its own copy of a shared config so
 * that the identity scope chosen for this session stays apart from other sessions. The constructor
 * first clones and scopes every config, then creates each DAO with that config and this session,
 * then registers each DAO under its entity class so the base session can route calls by entity
 * type. Entities attached to the session reach back through the getters here to resolve relations,
 * and clear() empties all six scopes at once.
 */
package green.dao.elnotor;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones that hold the identity scopes, so clear() has to reach all six of them.
     */
    private final DaoConfig tableCountryDaoConfig;
    private final DaoConfig tableCityDaoConfig;
    private final DaoConfig downItineraryDaoConfig;
    private final DaoConfig downloadTopicDaoConfig;
    private final DaoConfig downloadSpotDaoConfig;
    private final DaoConfig downloadCityDaoConfig;

    private final TableCountryDao tableCountryDao;
    private final TableCityDao tableCityDao;
    private final DownItineraryDao downItineraryDao;
    private final DownloadTopicDao downloadTopicDao;
    private final DownloadSpotDao downloadSpotDao;
    private final DownloadCityDao downloadCityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Each of the six DAO classes must be a key in the map, or get returns null and clone
        // fails with a NullPointerException; cloning keeps initIdentityScope from changing the
        // shared map entry.
        tableCountryDaoConfig = daoConfigMap.get(TableCountryDao.class).clone();
        tableCountryDaoConfig.initIdentityScope(type);

        tableCityDaoConfig = daoConfigMap.get(TableCityDao.class).clone();
        tableCityDaoConfig.initIdentityScope(type);

        downItineraryDaoConfig = daoConfigMap.get(DownItineraryDao.class).clone();
        downItineraryDaoConfig.initIdentityScope(type);

        downloadTopicDaoConfig = daoConfigMap.get(DownloadTopicDao.class).clone();
        downloadTopicDaoConfig.initIdentityScope(type);

        downloadSpotDaoConfig = daoConfigMap.get(DownloadSpotDao.class).clone();
        downloadSpotDaoConfig.initIdentityScope(type);

        downloadCityDaoConfig = daoConfigMap.get(DownloadCityDao.class).clone();
        downloadCityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, since each DAO takes its
        // identity scope from the config it is given.
        tableCountryDao = new TableCountryDao(tableCountryDaoConfig, this);
        tableCityDao = new TableCityDao(tableCityDaoConfig, this);
        downItineraryDao = new DownItineraryDao(downItineraryDaoConfig, this);
        downloadTopicDao = new DownloadTopicDao(downloadTopicDaoConfig, this);
        downloadSpotDao = new DownloadSpotDao(downloadSpotDaoConfig, this);
        downloadCityDao = new DownloadCityDao(downloadCityDaoConfig, this);

        // Registration maps the entity class to its DAO; an entity left out here cannot be handled
        // by the session's generic entity methods.
        registerDao(TableCountry.class, tableCountryDao);
        registerDao(TableCity.class, tableCityDao);
        registerDao(DownItinerary.class, downItineraryDao);
        registerDao(DownloadTopic.class, downloadTopicDao);
        registerDao(DownloadSpot.class, downloadSpotDao);
        registerDao(DownloadCity.class, downloadCityDao);
    }

    /**
     * Clears the identity scope of every config held here. A DAO added to this session also has
     * to be added to this method, or its config is left untouched.
     */
    public void clear() {
        tableCountryDaoConfig.getIdentityScope().clear();
        tableCityDaoConfig.getIdentityScope().clear();
        downItineraryDaoConfig.getIdentityScope().clear();
        downloadTopicDaoConfig.getIdentityScope().clear();
        downloadSpotDaoConfig.getIdentityScope().clear();
        downloadCityDaoConfig.getIdentityScope().clear();
    }

    public DownItineraryDao getDownItineraryDao() {
        return downItineraryDao;
    }

    public DownloadCityDao getDownloadCityDao() {
        return downloadCityDao;
    }

    public DownloadSpotDao getDownloadSpotDao() {
        return downloadSpotDao;
    }

    public DownloadTopicDao getDownloadTopicDao() {
        return downloadTopicDao;
    }

    public TableCityDao getTableCityDao() {
        return tableCityDao;
    }

    public TableCountryDao getTableCountryDao() {
        return tableCountryDao;
    }
}
