/*
 * Application subclass that opens the greenDAO database "Ji_Bird" through MyOpenHelper and keeps a
 * single DaoSession for it. It also exposes itself, a LayoutInflater and a URL domain from
 * manifest meta-data through static fields. The store classes in the db package go through
 * instance to getDaoSession(), so they need onCreate (which sets instance) and initialize (which
 * creates the session) to have both run.
 */
package com.elnotor.client;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;

import com.galdarel.zkyutils.BaseApplication;

import green.dao.elnotor.DaoMaster;
import green.dao.elnotor.DaoSession;
import green.dao.elnotor.upgrade.MyOpenHelper;

public class MyApplication extends BaseApplication {

	/**
	 * Read in onCreate from the manifest meta-data key URL_DOMAIN; stays null if the package
	 * lookup fails, because that exception is only printed.
	 */
	public static String urlDomain;
	public static MyApplication instance = null;
	public static LayoutInflater layoutInflater;
	
	@Override
	protected void initialize() {
		
		 //初始化greenDAO
	    SQLiteDatabase db = new MyOpenHelper(this, "Ji_Bird", null).getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
	}

	private DaoSession daoSession;
    
	/**
	 * Returns null until initialize has created the session.
	 */
	public DaoSession getDaoSession() {
        return daoSession;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		layoutInflater = LayoutInflater.from(this);
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			
			urlDomain = appInfo.metaData.getString("URL_DOMAIN");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
}
