/*
 * Lifecycle states carried in resource and group download broadcasts.
 */
package com.elnotor.client.download;

public enum DownloadState {
    UnDownload,
    Downloading,
    Success,
    Fail
}
