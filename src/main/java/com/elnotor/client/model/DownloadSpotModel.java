/*
 * Spot detail from JSON with its topics, city and display texts, which can produce a DownloadSpot
 * row.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

import green.dao.elnotor.DownloadSpot;

import java.util.List;

public class DownloadSpotModel {

	@Expose
	public String id;

	@Expose
	public String cname;

	@Expose
	public String ename;

	@Expose
	public String coordinate;

	@Expose
	public long down_size;

	@Expose
	public List<Topic> topics;

	@Expose
	public String share_url;

	@Expose
	public String website_url;

	@Expose
	public String ticket;

	@Expose
	public String opentime;

	@Expose
	public String traffic;

	@Expose
	public String high_lights;

	@Expose
	public String look_lights;

	@Expose
	public float stars;

	@Expose
	public String map_image_url;

	@Expose
	public String content;

	@Expose
	public City city;

	@Expose
	public String image_url_l;

	@Expose
	public String image_url_s;

	/**
	 * Only id, cname and ename go into the DownloadSpot row.
	 */
	public DownloadSpot getDownloadSpot() {
		DownloadSpot downloadSpot = new DownloadSpot();
		downloadSpot.setSpotId(id);
		downloadSpot.setCName(cname);
		downloadSpot.setEName(ename);
		return downloadSpot;
	}

	/**
	 * Marks every topic as downloaded at the given path and returns the same list, changed in
	 * place rather than copied. An empty list comes back unchanged, and a null topics list throws.
	 */
	public List<Topic> getDownloadTopics(String path) {
		if (topics.isEmpty())
			return topics;
		for (Topic topic : topics) {
			topic.isDownload = true;
			topic.downloadPath = path;
		}
		return topics;
	}

}
