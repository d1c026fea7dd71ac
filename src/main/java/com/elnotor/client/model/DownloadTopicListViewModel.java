/*
 * List-row model that pairs one or two DownloadTopic entries with a click listener; downloadTopic2
 * may be null.
 */
package com.elnotor.client.model;

import com.elnotor.client.ui.main.TopicClickListener;

import green.dao.elnotor.DownloadTopic;

public class DownloadTopicListViewModel {
	public long id;
	public DownloadTopic downloadTopic1;
	public DownloadTopic downloadTopic2;
	public TopicClickListener topicClickListener;
	
	public boolean isSelect(){
		// The row counts as selected only when each topic it holds is selected; a missing second
		// topic does not count against it.
		return downloadTopic1.isSelect && (downloadTopic2 == null || downloadTopic2.isSelect);
	}
	
	/**
	 * Applies the same flag to both topics, skipping the second when it is null.
	 */
	public void setIsSelect(boolean isSelect){
		downloadTopic1.isSelect = isSelect;
		if(downloadTopic2 != null) downloadTopic2.isSelect = isSelect;
	}
}
