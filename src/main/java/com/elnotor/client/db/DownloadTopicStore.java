/*
 * Static access to the DownloadTopic table through the application's DaoSession.
 * CityOfListViewItemView queries it by TopicId, next to DownloadSpotStore, to skip topics that are
 * already stored when it queues a city download. Every method is synchronized on the class.
 */
package com.elnotor.client.db;

import com.elnotor.client.MyApplication;

import green.dao.elnotor.DownloadTopic;
import green.dao.elnotor.DownloadTopicDao;

import java.util.List;

public class DownloadTopicStore {
	public static synchronized long insert(DownloadTopic entity) {
		return dao().insert(entity);
	}
	
	public static synchronized DownloadTopic queryById(String topicId){
		// Null when no row has this TopicId, which is the case in which beginDown queues the
		// topic.
		return dao().queryBuilder().where(DownloadTopicDao.Properties.TopicId.eq(topicId)).build().unique();
	}
	
	public static synchronized void deleteAll(){
		dao().deleteAll();
	}
	
	public static synchronized List<DownloadTopic> queryAllByCountryId(){
		// Takes no country id: it returns all stored topics, sorted ascending by CountryId.
		return dao().queryBuilder().orderAsc(DownloadTopicDao.Properties.CountryId).list();
	}

	public static synchronized void update(DownloadTopic entity) {
		dao().update(entity);
	}
	
	public static synchronized void deleteById(String topicId) {
		// Deletes the matching rows in SQL without detaching entities the session has cached.
		dao().queryBuilder().where(DownloadTopicDao.Properties.TopicId.eq(topicId)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
	}

	private static DownloadTopicDao dao() {
		return MyApplication.instance.getDaoSession().getDownloadTopicDao();
	}
}
