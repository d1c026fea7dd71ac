/*
 * Topic from JSON with its spots, country and city; it makes a DownloadTopic row and marks its
 * spots as downloaded.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

import green.dao.elnotor.DownloadTopic;

import java.util.List;

public class DownloadTopicModel {
	@Expose
	public String id;

	@Expose
	public String title;

	@Expose
	public String overview;

	@Expose
	public String image_url;

	@Expose
	public String down_url;

	@Expose
	public long down_size;

	@Expose
	public String share_url;

	@Expose
	public List<Spot> spots;

	@Expose
	public Country country;

	@Expose
	public City city;

	/**
	 * Only id and title go into the row.
	 */
	public DownloadTopic getDownloadTopic() {
		DownloadTopic downloadTopic = new DownloadTopic();
		downloadTopic.setTopicId(id);
		downloadTopic.setTitle(title);
		return downloadTopic;
	}

	/**
	 * Sets isDownload and downloadPath on each spot in place and returns the same list; an empty
	 * list comes back unchanged, and a null spots list throws.
	 */
	public List<Spot> getDownloadSpots(String path) {
		if (spots.isEmpty())
			return spots;
		for (Spot spot : spots) {
			spot.isDownload = true;
			spot.downloadPath = path;
		}
		return spots;
	}

}
