/*
 * Spot within one itinerary day, with a traffic guide, duration texts, city and coordinate.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;
import com.galdarel.zkyutils.util.StringUtils;

import java.io.Serializable;

public class SpotItemOfItinerary implements Serializable {

	@Expose
	public String id;

	@Expose
	public String cname;

	@Expose
	public String ename;

	@Expose
	public TrafficGuide traffic;

	@Expose
	public String picture;

	@Expose
	public CityItem cityItem;

	@Expose
	public String duratioin;

	@Expose
	public String description;

	@Expose
	public String coordinate;

	@Expose
	public String durationText;

	/**
	 * Builds a Spot from id, names and picture, which becomes image_url; stars and the download
	 * fields keep their defaults.
	 */
	public Spot getSpot() {
		Spot spot = new Spot();
		spot.id = id;
		spot.cname = cname;
		spot.ename = ename;
		spot.image_url = picture;
		return spot;
	}

	public String getTrafficInfo() {
		// Same fallback as Hotel.getTrafficInfo, but with its own fixed Chinese notice.
		return (traffic == null || StringUtils.isEmpty(traffic.getDes())) ? "暂无交通方案" : traffic.getDes();
	}

}
