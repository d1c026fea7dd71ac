/*
 * Holds one downloaded itinerary row and, once attached to a session, acts on its own row and
 * loads its spots. A session calls __setDaoSession to attach it, which also picks the itinerary
 * DAO that delete, refresh and update use; each of these throws DaoException while the entity is
 * detached. getSpots queries the spot DAO by this row's id on first use and caches the list until
 * resetSpots clears it. The session and DAO fields are transient, so a deserialized copy comes
 * back detached.
 */
package green.dao.elnotor;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

public class DownItinerary implements Serializable{

    /**
     * Row key used by update, refresh, delete and the spot query; it is separate from the string
     * itineraryId.
     */
    private Long id;
    /** 行程id */
    private String itineraryId;
    /** 名称 */
    private String name;
    /** 显示天数 */
    private String days;
    /** 出发地 */
    private String departTime;
    /** 途径 */
    private String line;
    /** 下载到的路径*/
    private String downFileDirPath;
    /** 下载地址*/
    private String downUrl;
    /** 存储json数据 */
    private String jsonPath;
    /** 更新时间 */
    private String updateTime;
    /** 是否需要更新 */
    private Boolean needUpdate;
    private String updateUrl;
    /** 需要更新的内容大小 */
    private Long updateSize;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DownItineraryDao myDao;

    /**
     * Cached to-many result; null means it was never loaded or has been reset.
     */
    private List<DownloadSpot> spots;

    public DownItinerary() {
    }

    public DownItinerary(Long id) {
        this.id = id;
    }

    /**
     * Takes every persisted column in parameter order; daoSession, myDao and spots stay null until
     * the entity is attached and used.
     */
    public DownItinerary(Long id, String itineraryId, String name, String days, String departTime, String line, String downFileDirPath, String downUrl, String jsonPath, String updateTime, Boolean needUpdate, String updateUrl, Long updateSize) {
        this.id = id;
        this.itineraryId = itineraryId;
        this.name = name;
        this.days = days;
        this.departTime = departTime;
        this.line = line;
        this.downFileDirPath = downFileDirPath;
        this.downUrl = downUrl;
        this.jsonPath = jsonPath;
        this.updateTime = updateTime;
        this.needUpdate = needUpdate;
        this.updateUrl = updateUrl;
        this.updateSize = updateSize;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getDownItineraryDao() : null;
    }

    /** Convenient call for {@code myDao.delete(this)}. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public String getDays() {
        return days;
    }

    public String getDepartTime() {
        return departTime;
    }

    public String getDownFileDirPath() {
        return downFileDirPath;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public Long getId() {
        return id;
    }

    public String getItineraryId() {
        return itineraryId;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public String getLine() {
        return line;
    }

    public String getName() {
        return name;
    }

    public Boolean getNeedUpdate() {
        return needUpdate;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<DownloadSpot> getSpots() {
        if (spots == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query; the inner check
            // keeps the first stored list and drops the other.
            List<DownloadSpot> spotsNew = daoSession.getDownloadSpotDao()._queryDownItinerary_Spots(id);
            synchronized (this) {
                if(spots == null) {
                    spots = spotsNew;
                }
            }
        }
        // Later calls return the cached list even after spots change in the database, until
        // resetSpots is called.
        return spots;
    }

    public Long getUpdateSize() {
        return updateSize;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public boolean needUpdate(){
        // Null counts as false: null gives false, Boolean.TRUE gives true, Boolean.FALSE gives
        // false.
        return getNeedUpdate() != null && getNeedUpdate();
    }

    /** Convenient call for {@code myDao.refresh(this)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSpots() {
        // Shares the lock that getSpots holds when it stores the list; the next getSpots call
        // queries again.
        spots = null;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public void setDownFileDirPath(String downFileDirPath) {
        this.downFileDirPath = downFileDirPath;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setItineraryId(String itineraryId) {
        this.itineraryId = itineraryId;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null is allowed here; needUpdate() reads it as false.
     */
    public void setNeedUpdate(Boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setUpdateSize(Long updateSize) {
        this.updateSize = updateSize;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    /** Convenient call for {@code myDao.update(this)}. */
    public void update() {
        // Writes every field back to the row found by id.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
