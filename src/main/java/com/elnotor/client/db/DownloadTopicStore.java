package com.elnotor.client.db;

import com.elnotor.client.MyApplication;

import green.dao.jibird.DownloadTopic;
import green.dao.jibird.DownloadTopicDao;

import java.util.List;

/**
 * Static access to downloaded-topic rows. All methods here synchronize on the class, including
 * update.
 */
public class DownloadTopicStore {
	public static synchronized long insert(DownloadTopic entity) {
		return dao().insert(entity);
	}
	
	public static synchronized DownloadTopic queryById(String topicId){
		return dao().queryBuilder().a(DownloadTopicDao.Properties.TopicId.a(topicId)).a().d();
	}
	
	public static synchronized void deleteAll(){
		dao().deleteAll();
	}
	
	public static synchronized List<DownloadTopic> queryAllByCountryId(){
		return dao().queryBuilder().a(DownloadTopicDao.Properties.CountryId).c();
	}

	public static synchronized void update(DownloadTopic entity) {
		dao().update(entity);
	}
	
	public static synchronized void deleteById(String itineraryId) {
		dao().queryBuilder().a(DownloadTopicDao.Properties.TopicId.a(itineraryId)).b().b().c();
	}

	private static DownloadTopicDao dao() {
		// This throws NullPointerException before MyApplication.onCreate sets instance.
		return MyApplication.instance.getDaoSession().getDownloadTopicDao();
	}
}
