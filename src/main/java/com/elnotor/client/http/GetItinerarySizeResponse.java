/*
 * Holds one id-and-size pair from the itinerary size reply, with size kept as a long.
 */
package com.elnotor.client.http;

import com.google.gson.annotations.Expose;

public class GetItinerarySizeResponse {

	@Expose
	public String id;

	@Expose
	public long size;

}
