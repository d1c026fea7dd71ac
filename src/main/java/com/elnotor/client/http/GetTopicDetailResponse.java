/*
 * Holds a topic detail reply for Gson: text and image fields, a download URL with a long size, and
 * the topic's spots.
 */
package com.elnotor.client.http;

import com.google.gson.annotations.Expose;
import com.elnotor.client.model.Spot;

import java.util.List;

public class GetTopicDetailResponse {

	@Expose
	public String html;

	@Expose
	public String id;

	@Expose
	public String share_url;

	@Expose
	public String overview;

	@Expose
	public String title;

	@Expose
	public String image_url;

	@Expose
	public long down_size;

	@Expose
	public String down_url;

	@Expose
	public List<Spot> spots;

}
