/*
 * Download entry with id, size and URL, listed in an itinerary's spot_urls.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DownloadItem implements Serializable {
	
	@Expose
	public String id;

	@Expose
	public long down_size;

	@Expose
	public String down_url;
}
