/*
 * One transport leg from startCity to endCity, with notes, price and transportation.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Traffic implements Serializable {

	@Expose
	public String id;

	@Expose
	public String notes;

	@Expose
	public Price price;

	@Expose
	public CityItem startCity;

	@Expose
	public CityItem endCity;

	@Expose
	public Transportation transportation;
}
