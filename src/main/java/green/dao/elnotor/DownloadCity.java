package green.dao.elnotor;

/**
 * Marks a city whose content has been downloaded in full.
 */
public class DownloadCity {

    private Long id;
    /** 城市id */
    private String cityId;

    public DownloadCity() {
    }

    public DownloadCity(Long id, String cityId) {
        this.id = id;
        this.cityId = cityId;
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

}
