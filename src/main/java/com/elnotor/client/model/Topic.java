/*
 * Topic record from JSON. downloadPath and isDownload are local state set by
 * DownloadSpotModel.getDownloadTopics, and getSizeOfFile formats down_size for display.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;
import com.galdarel.zkyutils.util.StringUtils;

import java.io.Serializable;

public class Topic implements Serializable {

	@Expose
	public String id;

	@Expose
	public String title;

	@Expose
	public String overview;

	@Expose
	public long down_size;

	@Expose
	public String image_url;

	@Expose
	public String down_url;

	public String downloadPath;

	public boolean isDownload;

	public String getSizeOfFile() {
		return StringUtils.formatFileSize(down_size);
	}

}
