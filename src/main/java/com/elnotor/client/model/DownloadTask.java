/*
 * Holds one queued download: its type, id, URL and size.
 */
package com.elnotor.client.model;

import com.elnotor.client.download.DownloadManager.DownloadType;

public class DownloadTask {

	public DownloadType downloadType;
	public String id;
	public String down_url;
	public long size;

}
