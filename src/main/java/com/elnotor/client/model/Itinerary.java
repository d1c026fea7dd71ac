/*
 * Trip summary for lists, with name, dates, day count, route text and download size; getSizeOfFile
 * formats down_size for display.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;
import com.galdarel.zkyutils.util.StringUtils;

import java.io.Serializable;

public class Itinerary implements Serializable {

	@Expose
	public String id;

	@Expose
	public String name;

	@Expose
	public String desc;

	@Expose
	public String image_url;

	@Expose
	public String depart_date;

	@Expose
	public int days;

	@Expose
	public String travel_line;

	@Expose
	public long down_size;

	public String getSizeOfFile() {
		return StringUtils.formatFileSize(down_size);
	}

}
