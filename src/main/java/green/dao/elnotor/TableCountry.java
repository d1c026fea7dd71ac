package green.dao.elnotor;

import java.io.Serializable;

/**
 * A country that downloaded topics belong to. Serializable because DownloadTopic keeps the loaded
 * country in its own serialized state.
 */
public class TableCountry implements Serializable {

    private Long id;
    /** 国家id */
    private String countryId;
    /** 中文名称 */
    private String cname;
    /** 英文名称 */
    private String ename;

    public TableCountry() {
    }

    public TableCountry(Long id, String countryId, String cname, String ename) {
        this.id = id;
        this.countryId = countryId;
        this.cname = cname;
        this.ename = ename;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

}
