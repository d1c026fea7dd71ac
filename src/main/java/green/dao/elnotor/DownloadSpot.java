/*
 * Holds one downloaded spot row, tied to a city through the not-null cityId and carrying an
 * itineraryId value. Once a session attaches it through __setDaoSession, delete, refresh and
 * update act on its row via the spot DAO, and getCity loads the city by cityId. The loaded city is
 * cached together with the key it was loaded for, and getCity reloads whenever cityId no longer
 * matches that key, so setCityId and setCity both steer what getCity returns. Every DAO-backed
 * call throws DaoException while the entity is detached.
 */
package green.dao.elnotor;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class DownloadSpot implements Serializable {

    /** 行程路线id */
    private Long itineraryId;
    /** 名称 */
    private String cName;
    /** 英文名称 */
    private String eName;
    /** 资源文件夹路径 */
    private String picturePath;
    /** 下载到的路径*/
    private String downFileDirPath;
    /** 下载地址*/
    private String downUrl;
    /** 存储json数据 */
    private String jsonPath;
    /** 是否需要更新 */
    private Boolean needUpdate;
    /**
     * String id, separate from the numeric row key id.
     */
    private String spotId;
    private Long id;
    /** Not-null value. */
    private long cityId;
    private String updateUrl;
    /** 需要更新的内容大小 */
    private Long updateSize;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DownloadSpotDao myDao;

    private TableCity city;
    /**
     * Key the cached city was loaded for; null until the first getCity or setCity.
     */
    private Long city__resolvedKey;
    /**
     * Public flag with no accessor and no constructor parameter; it starts false.
     */
    public boolean isSelect;

    public DownloadSpot() {
    }

    public DownloadSpot(Long id) {
        this.id = id;
    }

    /**
     * Parameter order differs from the field order: id, spotId and cityId come before itineraryId.
     */
    public DownloadSpot(Long id, String spotId, long cityId, Long itineraryId, String cName, String eName, String picturePath, String downFileDirPath, String downUrl, String jsonPath, Boolean needUpdate, String updateUrl, Long updateSize) {
        this.id = id;
        this.spotId = spotId;
        this.cityId = cityId;
        this.itineraryId = itineraryId;
        this.cName = cName;
        this.eName = eName;
        this.picturePath = picturePath;
        this.downFileDirPath = downFileDirPath;
        this.downUrl = downUrl;
        this.jsonPath = jsonPath;
        this.needUpdate = needUpdate;
        this.updateUrl = updateUrl;
        this.updateSize = updateSize;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, so later DAO-backed calls throw.
        myDao = daoSession != null ? daoSession.getDownloadSpotDao() : null;
    }

    /** Convenient call for {@code myDao.delete(this)}. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public String getCName() {
        return cName;
    }

    /** To-one relationship, resolved on first access. */
    public TableCity getCity() {
        long __key = cityId;
        // Compares the boxed cityId with the last resolved key: after a load for 5, setCityId(7)
        // makes this true and 7 is loaded next.
        if (city__resolvedKey == null || !city__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TableCityDao targetDao = daoSession.getTableCityDao();
            // If no city row has this key, load returns null and that null is cached under the
            // key, so it is not loaded again until cityId changes.
            TableCity cityNew = targetDao.load(__key);
            // City and key are stored together under the lock so this store and setCity never
            // interleave.
            synchronized (this) {
                city = cityNew;
                city__resolvedKey = __key;
            }
        }
        return city;
    }

    public long getCityId() {
        return cityId;
    }

    public String getDownFileDirPath() {
        return downFileDirPath;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getEName() {
        return eName;
    }

    public Long getId() {
        return id;
    }

    public Long getItineraryId() {
        return itineraryId;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public Boolean getNeedUpdate() {
        return needUpdate;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public String getSpotId() {
        return spotId;
    }

    public Long getUpdateSize() {
        return updateSize;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public boolean needUpdate(){
        // Null reads as false, the same rule as DownItinerary.needUpdate.
        return getNeedUpdate() != null && getNeedUpdate();
    }

    /** Convenient call for {@code myDao.refresh(this)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    /** Sets the to-one relationship and its foreign key. */
    public void setCity(TableCity city) {
        // cityId is a primitive long backing a not-null column, so there is no value to store for
        // a missing city.
        if (city == null) {
            throw new DaoException("To-one property 'cityId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.city = city;
            // Setting the resolved key to the new id makes the next getCity return this object
            // without a query.
            cityId = city.getId();
            city__resolvedKey = cityId;
        }
    }

    /**
     * Leaves city and its resolved key as they are; getCity sees the mismatch and reloads.
     */
    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setDownFileDirPath(String downFileDirPath) {
        this.downFileDirPath = downFileDirPath;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setEName(String eName) {
        this.eName = eName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setItineraryId(Long itineraryId) {
        this.itineraryId = itineraryId;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public void setNeedUpdate(Boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public void setUpdateSize(Long updateSize) {
        this.updateSize = updateSize;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    /** Convenient call for {@code myDao.update(this)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
