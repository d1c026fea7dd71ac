package green.dao.elnotor;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Like DownloadSpot, a deserialized instance has no session until __setDaoSession runs again, so
 * a country not loaded before cannot be resolved.
 */
public class DownloadTopic implements Serializable {

    private Long id;
    /** 专题id */
    private String topicId;
    /** 标题 */
    private String title;
    /** 下载地址*/
    private String downUrl;
    /** 封面图片路径 */
    private String picturePath;
    /** 下载到的路径*/
    private String downFileDirPath;
    /** Not-null value. */
    private long countryId;
    /** 存储json数据 */
    private String jsonPath;
    /** 是否需要更新 */
    private Boolean needUpdate;
    private String updateUrl;
    /** 需要更新的内容大小 */
    private Long updateSize;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * country caches the loaded object, and country__resolvedKey holds the countryId it was loaded
     * for. A null key means nothing is loaded.
     */
    private TableCountry country;
    private Long country__resolvedKey;
    /** Not persisted; every new instance starts unselected. */
    public boolean isSelect;

    public DownloadTopic() {
    }

    public DownloadTopic(Long id, String topicId, String title, String downUrl, String picturePath, String downFileDirPath, long countryId, String jsonPath, Boolean needUpdate, String updateUrl, Long updateSize) {
        this.id = id;
        this.topicId = topicId;
        this.title = title;
        this.downUrl = downUrl;
        this.picturePath = picturePath;
        this.downFileDirPath = downFileDirPath;
        this.countryId = countryId;
        this.jsonPath = jsonPath;
        this.needUpdate = needUpdate;
        this.updateUrl = updateUrl;
        this.updateSize = updateSize;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** To-one relationship, resolved on first access. */
    public TableCountry getCountry() {
        long __key = countryId;
        // Reloaded whenever countryId differs from the key the cached country was loaded for.
        if (country__resolvedKey == null || !country__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TableCountryDao targetDao = daoSession.getTableCountryDao();
            TableCountry countryNew = targetDao.load(__key);
            synchronized (this) {
                country = countryNew;
                country__resolvedKey = __key;
            }
        }
        return country;
    }

    public long getCountryId() {
        return countryId;
    }

    public String getDownFileDirPath() {
        return downFileDirPath;
    }

    public String getDownUrl() {
        return downUrl;
    }

    /** The article page of the package: {@code <topicId>.html} beside the JSON. */
    public String getHtmlPath() {
        return downFileDirPath + "/" + topicId + ".html";
    }

    public Long getId() {
        return id;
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

    public String getTitle() {
        return title;
    }

    public String getTopicId() {
        return topicId;
    }

    public Long getUpdateSize() {
        return updateSize;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public boolean needUpdate(){
        // A null needUpdate counts as false, which also avoids unboxing a null Boolean.
        return getNeedUpdate() != null && getNeedUpdate();
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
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

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public void setNeedUpdate(Boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setUpdateSize(Long updateSize) {
        this.updateSize = updateSize;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

}
