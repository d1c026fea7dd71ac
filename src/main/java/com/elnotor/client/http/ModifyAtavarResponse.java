/*
 * Holds the headImg value from an avatar change reply, marked @Expose for Gson.
 */
package com.elnotor.client.http;

import com.google.gson.annotations.Expose;

public class ModifyAtavarResponse {

	@Expose
	public String headImg;

}
