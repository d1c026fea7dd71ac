/*
 * Static access to the TableCity table through the application's DaoSession: insert a row, or look
 * one up by its CityId column, with both calls synchronized on the class.
 */
package com.elnotor.client.db;

import com.elnotor.client.MyApplication;

import green.dao.elnotor.TableCity;
import green.dao.elnotor.TableCityDao;

public class CityStore {
    
	public static synchronized long insert(TableCity entity){
		return dao().insert(entity);
	}
	
	public static synchronized TableCity queryById(String cityId){
		// Returns null when no row matches; greenDAO's unique() throws if more than one row
		// matches.
		return dao().queryBuilder().where(TableCityDao.Properties.CityId.eq(cityId)).build().unique();
	}
	
	private static TableCityDao dao(){
		return MyApplication.instance.getDaoSession().getTableCityDao();
	}
}
