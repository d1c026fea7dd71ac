/*
 * Holds one country's downloaded topics and whether the country is shown expanded.
 */
package com.elnotor.client.ui.main;

import green.dao.elnotor.DownloadTopic;

import java.util.ArrayList;
import java.util.List;

public class TopicGroup {
    public boolean expanded;
    public List<DownloadTopic> topics = new ArrayList<>();
}
