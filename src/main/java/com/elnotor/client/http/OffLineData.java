/*
 * Holds an id, a download URL and an update_time string, each marked @Expose for Gson.
 */
package com.elnotor.client.http;

import com.google.gson.annotations.Expose;

public class OffLineData {

	@Expose
	public String id;

	@Expose
	public String down_url;

	@Expose
	public String update_time;

}
