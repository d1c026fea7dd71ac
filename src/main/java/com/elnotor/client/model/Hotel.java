/*
 * Hotel entry within an itinerary day, with its city, its coordinate and a traffic guide.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;
import com.galdarel.zkyutils.util.StringUtils;

import java.io.Serializable;

public class Hotel implements Serializable {

	@Expose
	public String id;

	@Expose
	public String cname;

	@Expose
	public String ename;

	@Expose
	public String coordinate;

	@Expose
	public String picture;

	@Expose
	public TrafficGuide traffic;

	@Expose
	public String duratioin;

	@Expose
	public String description;

	@Expose
	public CityItem cityItem;

	public String getTrafficInfo() {
		// Falls back to a fixed Chinese notice when traffic is null or its description is empty;
		// getDes is empty unless both duration and routeLine are set.
		return (traffic == null || StringUtils.isEmpty(traffic.getDes())) ? "暂无交通解决方案" : traffic.getDes();
	}
}
