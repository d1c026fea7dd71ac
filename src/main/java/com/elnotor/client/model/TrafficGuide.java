/*
 * Travel time and route text for reaching a spot or hotel.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;
import com.galdarel.zkyutils.util.StringUtils;

import java.io.Serializable;

public class TrafficGuide implements Serializable {
	
	@Expose
	public String duration;
	
	@Expose
	public String routeLine;

	public String getDes() {
		// Joins duration and routeLine with no separator, so "2h" and "bus" give "2hbus"; if
		// either is empty the result is an empty string.
		return (StringUtils.isEmpty(routeLine) || StringUtils.isEmpty(duration)) ? "" : duration + routeLine;
	}
}
