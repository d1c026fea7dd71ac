/*
 * Search result that can be turned into a City or a Spot.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

public class SearchItem {

	@Expose
	public String id;
	
	@Expose
	public String cname;
	
	@Expose
	public String ename;
	
	@Expose
	public String image_url;
	
	@Expose
	public float stars;
	
	/**
	 * Copies id, names and image into a new City; the other City fields keep their defaults.
	 */
	public City getCity(){
		City city = new City();
		city.id = id;
		city.cname = cname;
		city.ename = ename;
		city.image_url = image_url;
		return city;
	}
	
	/**
	 * Copies the same fields into a new Spot, plus stars; the download fields keep their defaults.
	 */
	public Spot getSpot(){
		Spot spot = new Spot();
		spot.id = id;
		spot.ename = ename;
		spot.cname = cname;
		spot.image_url = image_url;
		spot.stars = stars;
		return spot;
	}
}
