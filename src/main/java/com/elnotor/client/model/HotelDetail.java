/*
 * Hotel with stars, lowest price, address and booking URL added to the base fields.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

public class HotelDetail extends Hotel {

	@Expose
	public float stars;

	@Expose
	public float min_price;

	@Expose
	public String address;

	@Expose
	public String book_url;
}
