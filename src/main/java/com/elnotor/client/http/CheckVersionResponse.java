/*
 * Gson model of a version check reply: need and force flags, title, log text and a download URL.
 */
package com.elnotor.client.http;

import com.google.gson.annotations.Expose;

public class CheckVersionResponse {
    @Expose
    public boolean need;// 是否需要更新
    @Expose
    public boolean force;// 是否强制更新
    @Expose
    public String title;// 标题
    @Expose
    public String log;// 内容
    @Expose
    public String downUrl;
}
