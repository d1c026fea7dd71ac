/*
 * Static access to the DownloadSpot table through the application's DaoSession.
 * CityOfListViewItemView queries it by SpotId to skip spots that are already stored when it queues
 * a city download.
 */
package com.elnotor.client.db;

import com.elnotor.client.MyApplication;

import green.dao.elnotor.DownloadSpot;
import green.dao.elnotor.DownloadSpotDao;

import java.util.List;

public class DownloadSpotStore {
    
	public static synchronized long insert(DownloadSpot entity){
		return dao().insert(entity);
	}
	
	public static synchronized DownloadSpot queryById(String spotId){
		return dao().queryBuilder().where(DownloadSpotDao.Properties.SpotId.eq(spotId)).build().unique();
	}
	
	public static synchronized void deleteAll(){
		dao().deleteAll();
	}
	
	/**
	 * Takes no city id: it returns every stored spot sorted ascending by CityId, so the spots of
	 * one city come out next to each other.
	 */
	public static synchronized List<DownloadSpot> queryAllByCityId(){
		return dao().queryBuilder().orderAsc(DownloadSpotDao.Properties.CityId).list();
	}
	
	private static DownloadSpotDao dao(){
		return MyApplication.instance.getDaoSession().getDownloadSpotDao();
	}

	public static void update(DownloadSpot entity) {
		dao().update(entity);
	}

	public static synchronized void deleteById(String spotId) {
		// Deletes in SQL by SpotId without detaching entities the session has already cached.
		dao().queryBuilder().where(DownloadSpotDao.Properties.SpotId.eq(spotId)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
	}

}
