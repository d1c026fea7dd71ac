/*
 * Current-day view of a trip, holding a single ItineraryItem plus a number.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

public class ItineraryToday {

	@Expose
	public String id;

	@Expose
	public String name;

	@Expose
	public String depart_date;

	@Expose
	public String end_date;

	@Expose
	public int days;

	@Expose
	public String travel_line;

	@Expose
	public String map_image_url;

	@Expose
	public String down_url;

	@Expose
	public int number;

	@Expose
	public ItineraryItem items;

	/**
	 * Same labels as ItineraryDetail.getIndex: D1 up to D plus days, and an empty array for zero
	 * days.
	 */
	public String[] getIndex() {
		String[] index = new String[days];
		for (int i = 0; i < days; i++) {
			index[i] = "D" + (i + 1);
		}
		return index;
	}

}
