/*
 * Serializable travel-mode record whose five public fields are marked @Expose for Gson, with start
 * and end times kept as string lists.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 出行方式
 */
public class Transportation implements Serializable {
	@Expose
	public String travelMode; //出行方式
	@Expose
	public String sailing; //航班
	@Expose
	public List<String> startTime;
	@Expose
	public List<String> endTime;
	@Expose
	public int endDate;

}
