/*
 * One day of a trip, with its cities, spots, traffic legs, hotels and notes.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ItineraryItem implements Serializable {

	@Expose
	public String travelId;

	@Expose
	public String travelName;

	@Expose
	public String dateTime;

	@Expose
	public String travelSummary;

	@Expose
	public int cityLength;

	@Expose
	public List<CityItem> citys;

	@Expose
	public List<SpotItemOfItinerary> spots;

	@Expose
	public List<Traffic> traffic;

	@Expose
	public List<Hotel> hotels;

	@Expose
	public String notes;

	/**
	 * Joins the cities' cname values with "-" between them and none after the last, so A, B, C
	 * give "A-B-C". A null or empty list gives an empty string, and a null cname appears as
	 * "null".
	 */
	public String getRouteLine() {
		String routeline = "";
		if (citys == null || citys.isEmpty())
			return routeline;
		for (int i = 0; i < citys.size(); i++) {
			routeline += citys.get(i).cname;
			if(i<citys.size()-1) routeline += "-";
		}
		return routeline;
	}
}
