/*
 * Serializable user record that RegisterRequest receives as its reply data: id, email, headUrl and
 * screen name.
 */
package com.elnotor.client.http;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserInfo implements Serializable{
    @Expose
    public String id;

    @Expose
    public String email;

    @Expose
    public String headUrl;

    @Expose
    public String screenName;
}
