/*
 * Maps a model object to the row view that displays it, so an adapter with no fixed view class can
 * build each row from the type of its data.
 */
package com.elnotor.client.adapter.base;

import android.content.Context;

import com.elnotor.client.adapter.CityOfGridViewItemView;
import com.elnotor.client.adapter.CountryItemView;
import com.elnotor.client.adapter.DownloadItineraryItemView;
import com.elnotor.client.adapter.ItineraryDetailItemView;
import com.elnotor.client.adapter.ItineraryItemView;
import com.elnotor.client.adapter.SearchItemView;
import com.elnotor.client.adapter.SpotOfGridViewItemView;
import com.elnotor.client.adapter.TopicOfGridViewItemView;
import com.elnotor.client.model.City;
import com.elnotor.client.model.Country;
import com.elnotor.client.model.Itinerary;
import com.elnotor.client.model.ItineraryItem;
import com.elnotor.client.model.SearchItem;
import com.elnotor.client.model.Spot;
import com.elnotor.client.model.Topic;

import green.dao.elnotor.DownItinerary;

public class ItemViewFactory {

	public static <T> BaseItemView GetCurrentModelItemViewInstance(final Context context, T item) {

		// Types are tested in this order with instanceof, so an object matching two listed types
		// gets the first one; null or any unlisted type falls through to an empty BaseItemView
		// rather than failing.
		return (item instanceof Country) ? (new CountryItemView(context)) :
			(item instanceof City) ? (new CityOfGridViewItemView(context)) :
			(item instanceof Topic) ? (new TopicOfGridViewItemView(context)) :
			(item instanceof Spot) ? (new SpotOfGridViewItemView(context)) :
			(item instanceof Itinerary) ? (new ItineraryItemView(context)) :
			(item instanceof ItineraryItem) ? (new ItineraryDetailItemView(context)):
			(item instanceof DownItinerary) ? (new DownloadItineraryItemView(context))
					: (item instanceof SearchItem) ? (new SearchItemView(context))
			: (new BaseItemView(context));
	}
}
