/*
 * City record read from JSON, with readable download-size text and a conversion to a TableCity
 * row.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;
import com.galdarel.zkyutils.util.StringUtils;

import green.dao.elnotor.TableCity;

import java.io.Serializable;

public class City implements Serializable {

	@Expose
	public String id;

	@Expose
	public String cname;

	@Expose
	public String ename;

	@Expose
	public String overview;

	@Expose
	public String image_url;

	@Expose
	public String down_url;

	@Expose
	public long down_size;

	public String getSizeOfFile() {
		return StringUtils.formatFileSize(down_size);
	}

	/**
	 * Copies only id, cname and ename into a new TableCity; the overview, image and download
	 * fields are not carried over.
	 */
	public TableCity getTableCity() {
		TableCity tableCity = new TableCity();
		tableCity.setCityId(id);
		tableCity.setCName(cname);
		tableCity.setEName(ename);
		return tableCity;
	}
}
