package green.dao.elnotor;

import java.io.Serializable;

/**
 * A city that downloaded spots belong to. Serializable because DownloadSpot keeps the loaded city
 * in its own serialized state.
 */
public class TableCity implements Serializable {

    private Long id;
    /** 城市id */
    private String cityId;
    /** 名称 */
    private String cName;
    /** 英文名称 */
    private String eName;

    public TableCity() {
    }

    public TableCity(Long id, String cityId, String cName, String eName) {
        this.id = id;
        this.cityId = cityId;
        this.cName = cName;
        this.eName = eName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public String getEName() {
        return eName;
    }

    public void setEName(String eName) {
        this.eName = eName;
    }

}
