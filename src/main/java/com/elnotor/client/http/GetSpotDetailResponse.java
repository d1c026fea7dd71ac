/*
 * Carries the fields of a spot detail reply, each marked @Expose for Gson, including a download
 * size and URL and the spot's topics. getSpot builds a lighter Spot from a subset of them.
 */
package com.elnotor.client.http;

import com.google.gson.annotations.Expose;
import com.elnotor.client.model.Spot;
import com.elnotor.client.model.Topic;

import java.util.List;

public class GetSpotDetailResponse {

    @Expose
    public String cname;
    @Expose
    public String content;
    @Expose
    public String coordinate;

    @Expose
    public long down_size;

    @Expose
    public String down_url;

    @Expose
    public String ename;

    @Expose
    public String high_lights;

    @Expose
    public String id;

    @Expose
    public String image_url_l;

    @Expose
    public String image_url_s;

    @Expose
    public String look_lights;

    @Expose
    public String map_image_url;

    @Expose
    public String opentime;

    @Expose
    public String share_url;

    @Expose
    public float stars;

    @Expose
    public String ticket;

    @Expose
    public List<Topic> topics;

    @Expose
    public String traffic;

    @Expose
    public String website_url;


    /**
     * Copies only the large image, stars, both names and the id, with image_url_l becoming
     * Spot.image_url. The rest of the reply, topics included, is left out of the new Spot.
     */
    public Spot getSpot(){
        Spot spot = new Spot();
        spot.image_url = image_url_l;
        spot.stars = stars;
        spot.cname = cname;
        spot.ename = ename;
        spot.id = id;

        return spot;
    }
}
