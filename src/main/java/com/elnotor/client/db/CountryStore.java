/*
 * Static access to the TableCountry table through the application's DaoSession: insert a row, or
 * find one by its CountryId column, with both calls synchronized on the class.
 */
package com.elnotor.client.db;

import com.elnotor.client.MyApplication;

import green.dao.elnotor.TableCountry;
import green.dao.elnotor.TableCountryDao;

public class CountryStore {
	
	public static synchronized long insert(TableCountry entity){
		return dao().insert(entity);
	}
	
	public static synchronized TableCountry queryById(String countryId){
		// Null when no row matches; more than one match makes unique() throw.
		return dao().queryBuilder().where(TableCountryDao.Properties.CountryId.eq(countryId)).build().unique();
	}
	
	private static TableCountryDao dao(){
		return MyApplication.instance.getDaoSession().getTableCountryDao();
	}
}
