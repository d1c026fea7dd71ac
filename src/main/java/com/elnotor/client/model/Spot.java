/*
 * Spot record from JSON plus two local fields, isDownload and downloadPath, which have no @Expose
 * mark and are set by DownloadTopicModel.getDownloadSpots.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;
import com.galdarel.zkyutils.util.StringUtils;

import java.io.Serializable;

public class Spot implements Serializable {

	@Expose
	public String id;

	@Expose
	public String cname;

	@Expose
	public String ename;

	@Expose
	public float stars;

	@Expose
	public String image_url;

	@Expose
	public long down_size;

	@Expose
	public String down_url;

	public boolean isDownload;

	public String downloadPath;

	/**
	 * Formats down_size through StringUtils.formatFileSize for display.
	 */
	public String getSizeOfFile() {
		return StringUtils.formatFileSize(down_size);
	}
}
