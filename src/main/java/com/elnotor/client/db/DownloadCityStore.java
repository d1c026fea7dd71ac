/*
 * Static access to the DownloadCity table through the application's DaoSession; the city list row
 * checks it to decide whether a city shows as downloaded. Every method takes the class lock.
 */
package com.elnotor.client.db;

import com.elnotor.client.MyApplication;

import green.dao.elnotor.DownloadCity;
import green.dao.elnotor.DownloadCityDao;

public class DownloadCityStore {
    
	public static synchronized long insert(DownloadCity entity){
		return dao().insert(entity);
	}
	
	public static synchronized DownloadCity queryById(String cityId){
		// A non-null result is what makes CityOfListViewItemView show Success when the city is not
		// currently downloading.
		return dao().queryBuilder().where(DownloadCityDao.Properties.CityId.eq(cityId)).build().unique();
	}
	
	public static synchronized void deleteAll(){
		dao().deleteAll();
	}
	
	private static DownloadCityDao dao(){
		return MyApplication.instance.getDaoSession().getDownloadCityDao();
	}

	public static synchronized void deleteById(String cityId) {
		// Removes the rows in SQL without detaching cached entities from the session.
		dao().queryBuilder().where(DownloadCityDao.Properties.CityId.eq(cityId)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
	}

}
