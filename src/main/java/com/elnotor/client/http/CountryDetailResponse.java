/*
 * Gson model of a country detail reply: names, cover, overview, plus its topic and city lists.
 */
package com.elnotor.client.http;

import com.google.gson.annotations.Expose;
import com.elnotor.client.model.City;
import com.elnotor.client.model.Country;
import com.elnotor.client.model.Topic;

import java.util.List;

public class CountryDetailResponse {
    @Expose
    public String id;
    /**
     * 中文名
     */
    @Expose
    public String cname;
    /**
     * 英文名
     */
    @Expose
    public String ename;
    /**
     * 封面url
     */
    @Expose
    public String image_url;
    /**
     * 地区简介
     */
    @Expose
    public String overview;

    @Expose
    public List<Topic> topics;

    @Expose
    public List<City> cities;

    /**
     * Builds a Country from the same five descriptive fields. The topics and cities remain only on
     * the response.
     */
    public Country getCountry() {
        Country country = new Country();
        country.id = this.id;
        country.cname = this.cname;
        country.ename = this.ename;
        country.image_url = this.image_url;
        country.overview = this.overview;
        return country;
    }
}
