/*
 * Update record for a trip, with its id, update time text and size.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OffItineraryUpdateItem implements Serializable {

	@Expose
	public String id;

	@Expose
	public String update_time;

	@Expose
	public long size;
}
