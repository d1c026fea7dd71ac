/*
 * Price of a traffic leg, with money, exchange rate, text and currency all kept as strings.
 */
package com.elnotor.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Price implements Serializable {

	@Expose
	public String money;
	@Expose
	public String exchange;
	@Expose
	public String text;
	@Expose
	public String currency;
}
