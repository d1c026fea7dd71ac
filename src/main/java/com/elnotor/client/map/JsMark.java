/*
 * One map marker as sent to the page as JSON: a position string, an icon and optional bubble HTML.
 */
package com.elnotor.client.map;

import com.google.gson.annotations.Expose;

class JsMark {

	@Expose
	private String position;
	@Expose
	public MarkIcon icon;
	@Expose
	public String htmlString;

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
