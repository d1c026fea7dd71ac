/*
 * Callback that receives a tapped downloaded topic.
 */
package com.elnotor.client.ui.main;

import green.dao.elnotor.DownloadTopic;

public interface TopicClickListener {
    void onTopicClick(DownloadTopic topic);
}
