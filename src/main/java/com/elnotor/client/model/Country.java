/*
 * Country record read from JSON that can produce a TableCountry row.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

import green.dao.elnotor.TableCountry;

import java.io.Serializable;

public class Country implements Serializable {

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

	/**
	 * Only id, cname and ename go into the row; overview and image_url are left out.
	 */
	public TableCountry getTableCountry() {
		TableCountry tableCountry = new TableCountry();
		tableCountry.setCountryId(id);
		tableCountry.setCname(cname);
		tableCountry.setEname(ename);
		return tableCountry;
	}
}
