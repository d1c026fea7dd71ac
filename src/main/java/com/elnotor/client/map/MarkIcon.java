/*
 * Holds a marker image path such as images/map_sport.png for JSON output.
 */
package com.elnotor.client.map;

import com.google.gson.annotations.Expose;

class MarkIcon {
	
	@Expose
	public String url;

	public MarkIcon(String name) {
		url = name;
	}
}
