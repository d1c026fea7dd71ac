/*
 * City as it appears inside itinerary days, spots, hotels and traffic legs; coordinate is the
 * string the map page receives as a position.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CityItem implements Serializable {

	@Expose
	public String id;

	@Expose
	public String cname;

	@Expose
	public String ename;

	@Expose
	public String smname;

	@Expose
	public String coordinate;

	@Expose
	public String picture;

	@Expose
	public Country country;

}
