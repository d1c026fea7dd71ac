/*
 * Static access to the DownItinerary table through the application's DaoSession. It inserts, looks
 * up and deletes rows by the ItineraryId column, and can also load, update or clear the whole
 * table.
 */
package com.elnotor.client.db;

import com.elnotor.client.MyApplication;

import green.dao.elnotor.DownItinerary;
import green.dao.elnotor.DownItineraryDao;

import java.util.List;

public class DownItineraryStore {
    
	public static synchronized long insert(DownItinerary entity){
		return dao().insert(entity);
	}
	
	public static synchronized DownItinerary queryById(String itineraryId){
		// Matches on the ItineraryId column rather than the primary key; returns null when no row
		// matches.
		return dao().queryBuilder().where(DownItineraryDao.Properties.ItineraryId.eq(itineraryId)).build().unique();
	}
	
	public static synchronized List<DownItinerary> loadAll(){
		return dao().loadAll();
	}

	public static synchronized void deleteAll(){
		dao().deleteAll();
	}
	
	public static void update(DownItinerary entity){
		dao().update(entity);
	}
	
	public static synchronized void deleteById(String itineraryId) {
		// Deletes the matching rows in SQL without detaching cached entities from the session, so
		// objects loaded earlier may still be returned by the session's cache.
		dao().queryBuilder().where(DownItineraryDao.Properties.ItineraryId.eq(itineraryId)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
	}
	
	private static DownItineraryDao dao(){
		return MyApplication.instance.getDaoSession().getDownItineraryDao();
	}

}
